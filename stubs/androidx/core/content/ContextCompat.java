/*
 * Stand-in for AndroidX Core's class androidx.core.content.ContextCompat.
 * checkSelfPermission hands on to the framework's Context.checkSelfPermission.
 */
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    protected ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}

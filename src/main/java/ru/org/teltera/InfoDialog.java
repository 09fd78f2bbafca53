package ru.org.teltera;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The About screen: the app's name and version.
 */
public class InfoDialog extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_abou);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setPadding(32, 32, 32, 32);
        text.setText(getResources().getString(R.string.app_name) + "\n" + BuildConfig.VERSION_NAME
                + " (" + BuildConfig.VERSION_CODE + ")");
        setContentView(text);
    }
}

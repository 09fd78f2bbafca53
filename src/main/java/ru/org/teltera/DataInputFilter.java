package ru.org.teltera;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps the base's separators out of a free-text field: any inserted or pasted chunk that holds
 * ';' (between the columns of the base) or '±' is dropped whole.
 */
public class DataInputFilter implements InputFilter {

    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {

        for (int i=start; i<end; i++) {
            if (source.charAt(i) == ';' || source.charAt(i) == (char) 177) {
                return "";
            }
        }
        // Null accepts the source unchanged.
        return null;
    }
}

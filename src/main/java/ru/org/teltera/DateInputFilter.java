package ru.org.teltera;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only a date through: any inserted or pasted chunk that holds something other than digits
 * and the separators '.', '/' and '-' is dropped whole.
 */
public class DateInputFilter implements InputFilter {

    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {

        for (int i=start; i<end; i++) {
            char c = source.charAt(i);
            if (!Character.isDigit(c) && c != '.' && c != '/' && c != '-') {
                return "";
            }
        }
        // Null accepts the source unchanged.
        return null;
    }
}

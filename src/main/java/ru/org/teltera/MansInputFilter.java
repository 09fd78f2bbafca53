/*
 * Rejects any edit whose inserted text contains a semicolon, colon, slash, backslash, question
 * mark or (char) 177, by returning an empty replacement. All other input passes unchanged.
 */
package ru.org.teltera;

import android.text.InputFilter;
import android.text.Spanned;

public class MansInputFilter implements InputFilter {
	 
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {

        // The check covers the whole inserted range from start to end, so pasting "a/b" drops all
        // three characters, not just the slash. Deletions have an empty range, so they always
        // pass.
        for (int i=start; i<end; i++) {
            if (source.charAt(i) == ';') {
                return "";
            }
        }
        
        for (int i=start; i<end; i++) {
            if (source.charAt(i) == ':') {
                return "";
            }
        }
        
        for (int i=start; i<end; i++) {
            if (source.charAt(i) == (char) 177) {
                return "";
            }
        }

        for (int i=start; i<end; i++) {
            if (source.charAt(i) == '/') {
                return "";
            }
        }
        
        for (int i=start; i<end; i++) {
            if (source.charAt(i) == '\\') {
                return "";
            }
        }        
        
        for (int i=start; i<end; i++) {
            if (source.charAt(i) == '?') {
                return "";
            }
        }
                
        return null;
    }
}

package ru.org.teltera;

import android.app.Activity;

// TODO: written in its own issue.
public class PrintDialogActivity extends Activity {
}

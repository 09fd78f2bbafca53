package ru.org.teltera;

import android.preference.PreferenceActivity;

// TODO: written in its own issue.
public class EditAppearance extends PreferenceActivity {
}

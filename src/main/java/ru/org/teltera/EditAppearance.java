package ru.org.teltera;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;

/**
 * Settings screen for the fonts and colours of the lists (the *MAIN keys) and of the note (the
 * *RICH keys). Each ListPreference of R.xml.appearance stores its code ("0".."4") or colour
 * ("#RRGGBB") under its GeneralConst key and shows the chosen entry as its summary; the list
 * screen reads them into GeneralValues when reLoadPref is raised.
 */
public class EditAppearance extends PreferenceActivity {

	private static final String[] KEYS = {
		GeneralConst.PREF_FONTNAMEMAIN, GeneralConst.PREF_FONTSTYLEMAIN, GeneralConst.PREF_FONTSIZEMAIN,
		GeneralConst.PREF_FONTCOLORMAIN, GeneralConst.PREF_BGCOLORMAIN,
		GeneralConst.PREF_FONTNAMERICH, GeneralConst.PREF_FONTSTYLERICH, GeneralConst.PREF_FONTSIZERICH,
		GeneralConst.PREF_FONTCOLORRICH, GeneralConst.PREF_BGCOLORRICH };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.appearance);

		// Any change marks the main screen for repaint; the framework stores the new value.
		OnPreferenceChangeListener listener = new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				GeneralValues.rePaintScreen = true;
				return true;
			}
		};
		for (String key : KEYS) findPreference(key).setOnPreferenceChangeListener(listener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GeneralValues.reLoadPref = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GeneralValues.reLoadPref = true;
	}
}

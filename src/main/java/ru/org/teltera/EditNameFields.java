/*
 * Shows an editable list of text labels for a set of record fields, loaded from R.xml.namefields
 * and kept in the app's default SharedPreferences. onCreate looks up each preference by its
 * GeneralConst key and shows the stored text as its summary. It then attaches a listener that
 * trims each new entry, saves it, updates the summary and sets GeneralValues.rePaintScreen.
 * Leaving or destroying the screen sets GeneralValues.reLoadPref, so both flags are the state this
 * screen shares with other code.
 */
package ru.org.teltera;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Each editable label follows one pattern: a static field, a GeneralConst key and a listener block
 * in onCreate.
 */
public class EditNameFields extends PreferenceActivity{
	
	
	/**
	 * Assigned from findPreference in every onCreate. The listeners read these static fields when
	 * they run, not when they are created.
	 */
	public static Preference prefFieldName;
	public static Preference prefFieldGender;
	public static Preference prefGenderMale;
	public static Preference prefGenderFemale;
	public static Preference prefFieldFather;
	public static Preference prefFieldMother;
	public static Preference prefFieldBirth;
	public static Preference prefFieldDeath;
	public static Preference prefFieldBreed;
	public static Preference prefFieldColor;
	public static Preference prefFieldSizes;
	public static Preference prefFieldOwner;
	public static Preference prefFieldRegis;
	public static Preference prefFieldAward;
	public static Preference prefFieldCountry;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call, because findPreference searches only the
        // hierarchy inflated here.
        addPreferencesFromResource(R.xml.namefields);

		// findPreference returns null for a key missing from namefields.xml, and the setSummary
		// calls below would then throw NullPointerException. Every key here must exist in that
		// XML.
		prefFieldName = findPreference(GeneralConst.PREF_FIELDNAME);
		prefFieldGender = findPreference(GeneralConst.PREF_FIELDGENDER);
		prefGenderMale = findPreference(GeneralConst.PREF_GENDERMALE);
		prefGenderFemale = findPreference(GeneralConst.PREF_GENDERFEMALE);
		prefFieldFather = findPreference(GeneralConst.PREF_FIELDFATHER);
		prefFieldMother = findPreference(GeneralConst.PREF_FIELDMOTHER);
		prefFieldBirth = findPreference(GeneralConst.PREF_FIELDBIRTH);
		prefFieldDeath = findPreference(GeneralConst.PREF_FIELDDEATH);
		prefFieldBreed = findPreference(GeneralConst.PREF_FIELDBREED);
		prefFieldColor = findPreference(GeneralConst.PREF_FIELDCOLOR);
		prefFieldSizes = findPreference(GeneralConst.PREF_FIELDSIZES);
		prefFieldOwner = findPreference(GeneralConst.PREF_FIELDOWNER);
		prefFieldRegis = findPreference(GeneralConst.PREF_FIELDREGIS);
		prefFieldAward = findPreference(GeneralConst.PREF_FIELDAWARD);
		prefFieldCountry = findPreference(GeneralConst.PREF_FIELDCOUNTRY);

		// The same default store the listeners write to, so the summaries set below match what the
		// listeners saved earlier.
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		
		// If the key has never been saved, the default "" leaves the summary blank.
		String fieldname = sPref.getString(GeneralConst.PREF_FIELDNAME, "");
		prefFieldName.setSummary(fieldname);
		// The listener trims the entry once per use, shows it, commits it under the same key,
		// raises the repaint flag and pushes the trimmed text into the preference. For example,
		// typing "  Sire " stores and shows "Sire".
		prefFieldName.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			// The preference must be an EditTextPreference in the XML, or the cast before the
			// return throws ClassCastException. newValue must also be non-null, since toString is
			// called on it.
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Updating the summary here shows the new text without reopening the screen. An
				// all-blank entry trims to "" and clears the summary.
				prefFieldName.setSummary(newValue.toString().trim());
				// The store is fetched again inside the listener rather than captured from
				// onCreate; both calls return the same default preferences.
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = sPref.edit();
				editor.putString(GeneralConst.PREF_FIELDNAME, newValue.toString().trim());					
				// commit writes to storage synchronously before the listener returns, so later
				// readers of this key see the trimmed value.
				editor.commit();
				
				// Set on every accepted edit, even when the trimmed text equals the stored one.
				GeneralValues.rePaintScreen = true;
				// The preference takes the trimmed text itself; false keeps the framework from
				// writing the raw value over it.
				((EditTextPreference) preference).setText(newValue.toString().trim());
				return false;
			}
		});
		// Same pattern as the block above, for PREF_FIELDGENDER.
		String fieldgender = sPref.getString(GeneralConst.PREF_FIELDGENDER, "");
		prefFieldGender.setSummary(fieldgender);
		prefFieldGender.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				prefFieldGender.setSummary(newValue.toString().trim());
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = sPref.edit();
				editor.putString(GeneralConst.PREF_FIELDGENDER, newValue.toString().trim());					
				editor.commit();
				
				GeneralValues.rePaintScreen = true;
				((EditTextPreference) preference).setText(newValue.toString().trim());
				return false;
			}
		});				
		// Same pattern, for PREF_GENDERMALE.
		String gendermale = sPref.getString(GeneralConst.PREF_GENDERMALE, "");
		prefGenderMale.setSummary(gendermale);
		prefGenderMale.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				prefGenderMale.setSummary(newValue.toString().trim());
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = sPref.edit();
				editor.putString(GeneralConst.PREF_GENDERMALE, newValue.toString().trim());					
				editor.commit();
				
				GeneralValues.rePaintScreen = true;
				((EditTextPreference) preference).setText(newValue.toString().trim());
				return false;
			}
		});
		// Same pattern, for PREF_GENDERFEMALE.
		String genderfemale = sPref.getString(GeneralConst.PREF_GENDERFEMALE, "");
		prefGenderFemale.setSummary(genderfemale);
		prefGenderFemale.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				prefGenderFemale.setSummary(newValue.toString().trim());
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = sPref.edit();
				editor.putString(GeneralConst.PREF_GENDERFEMALE, newValue.toString().trim());					
				editor.commit();
				
				GeneralValues.rePaintScreen = true;
				((EditTextPreference) preference).setText(newValue.toString().trim());
				return false;
			}
		});
		// Same pattern, for PREF_FIELDFATHER. To add a label, copy one block and add a matching
		// static field, key and XML entry.
		String fieldfather = sPref.getString(GeneralConst.PREF_FIELDFATHER, ""); 
		prefFieldFather.setSummary(fieldfather);
		prefFieldFather.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				prefFieldFather.setSummary(newValue.toString().trim());
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = sPref.edit();
				editor.putString(GeneralConst.PREF_FIELDFATHER, newValue.toString().trim());					
				editor.commit();
				
				GeneralValues.rePaintScreen = true;
				((EditTextPreference) preference).setText(newValue.toString().trim());
				return false;
			}
		});
		// Same pattern, for PREF_FIELDMOTHER.
		String fieldmother = sPref.getString(GeneralConst.PREF_FIELDMOTHER, ""); 
		prefFieldMother.setSummary(fieldmother);
		prefFieldMother.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				prefFieldMother.setSummary(newValue.toString().trim());
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = sPref.edit();
				editor.putString(GeneralConst.PREF_FIELDMOTHER, newValue.toString().trim());					
				editor.commit();
				
				GeneralValues.rePaintScreen = true;
				((EditTextPreference) preference).setText(newValue.toString().trim());
				return false;
			}
		});
		// Same pattern, for PREF_FIELDBIRTH.
		String fieldbirth = sPref.getString(GeneralConst.PREF_FIELDBIRTH, ""); 
		prefFieldBirth.setSummary(fieldbirth);
		prefFieldBirth.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				prefFieldBirth.setSummary(newValue.toString().trim());
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = sPref.edit();
				editor.putString(GeneralConst.PREF_FIELDBIRTH, newValue.toString().trim());					
				editor.commit();
				
				GeneralValues.rePaintScreen = true;
				((EditTextPreference) preference).setText(newValue.toString().trim());
				return false;
			}
		});
		// Same pattern, for PREF_FIELDDEATH.
		String fielddeath = sPref.getString(GeneralConst.PREF_FIELDDEATH, ""); 
		prefFieldDeath.setSummary(fielddeath);
		prefFieldDeath.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				prefFieldDeath.setSummary(newValue.toString().trim());
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = sPref.edit();
				editor.putString(GeneralConst.PREF_FIELDDEATH, newValue.toString().trim());					
				editor.commit();
				
				GeneralValues.rePaintScreen = true;				
				((EditTextPreference) preference).setText(newValue.toString().trim());
				return false;
			}
		});
		// Same pattern, for PREF_FIELDBREED.
		String fieldbreed = sPref.getString(GeneralConst.PREF_FIELDBREED, ""); 
		prefFieldBreed.setSummary(fieldbreed);
		prefFieldBreed.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				prefFieldBreed.setSummary(newValue.toString().trim());
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = sPref.edit();
				editor.putString(GeneralConst.PREF_FIELDBREED, newValue.toString().trim());					
				editor.commit();
				
				GeneralValues.rePaintScreen = true;				
				((EditTextPreference) preference).setText(newValue.toString().trim());
				return false;
			}
		});
		// Same pattern, for PREF_FIELDCOLOR.
		String fieldcolor = sPref.getString(GeneralConst.PREF_FIELDCOLOR, ""); 
		prefFieldColor.setSummary(fieldcolor);
		prefFieldColor.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				prefFieldColor.setSummary(newValue.toString().trim());
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = sPref.edit();
				editor.putString(GeneralConst.PREF_FIELDCOLOR, newValue.toString().trim());					
				editor.commit();
				
				GeneralValues.rePaintScreen = true;				
				((EditTextPreference) preference).setText(newValue.toString().trim());
				return false;
			}
		});
		// Same pattern, for PREF_FIELDSIZES.
		String fieldsizes = sPref.getString(GeneralConst.PREF_FIELDSIZES, ""); 
		prefFieldSizes.setSummary(fieldsizes);
		prefFieldSizes.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				prefFieldSizes.setSummary(newValue.toString().trim());
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = sPref.edit();
				editor.putString(GeneralConst.PREF_FIELDSIZES, newValue.toString().trim());					
				editor.commit();
				
				GeneralValues.rePaintScreen = true;				
				((EditTextPreference) preference).setText(newValue.toString().trim());
				return false;
			}
		});
		// Same pattern, for PREF_FIELDOWNER.
		String fieldowner = sPref.getString(GeneralConst.PREF_FIELDOWNER, ""); 
		prefFieldOwner.setSummary(fieldowner);
		prefFieldOwner.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				prefFieldOwner.setSummary(newValue.toString().trim());
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = sPref.edit();
				editor.putString(GeneralConst.PREF_FIELDOWNER, newValue.toString().trim());					
				editor.commit();
				
				GeneralValues.rePaintScreen = true;				
				((EditTextPreference) preference).setText(newValue.toString().trim());
				return false;
			}
		});
		// Same pattern, for PREF_FIELDREGIS.
		String fieldregis = sPref.getString(GeneralConst.PREF_FIELDREGIS, ""); 
		prefFieldRegis.setSummary(fieldregis);
		prefFieldRegis.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				prefFieldRegis.setSummary(newValue.toString().trim());
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = sPref.edit();
				editor.putString(GeneralConst.PREF_FIELDREGIS, newValue.toString().trim());					
				editor.commit();
				
				GeneralValues.rePaintScreen = true;				
				((EditTextPreference) preference).setText(newValue.toString().trim());
				return false;
			}
		});
		// Same pattern, for PREF_FIELDAWARD.
		String fieldaward = sPref.getString(GeneralConst.PREF_FIELDAWARD, ""); 
		prefFieldAward.setSummary(fieldaward);
		prefFieldAward.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				prefFieldAward.setSummary(newValue.toString().trim());
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = sPref.edit();
				editor.putString(GeneralConst.PREF_FIELDAWARD, newValue.toString().trim());					
				editor.commit();
				
				GeneralValues.rePaintScreen = true;				
				((EditTextPreference) preference).setText(newValue.toString().trim());
				return false;
			}
		});
		// Last block, for PREF_FIELDCOUNTRY. Each of the fifteen fields gets exactly one listener.
		String fieldcountry = sPref.getString(GeneralConst.PREF_FIELDCOUNTRY, ""); 
		prefFieldCountry.setSummary(fieldcountry);
		prefFieldCountry.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				prefFieldCountry.setSummary(newValue.toString().trim());
				SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				SharedPreferences.Editor editor = sPref.edit();
				editor.putString(GeneralConst.PREF_FIELDCOUNTRY, newValue.toString().trim());					
				editor.commit();
				
				GeneralValues.rePaintScreen = true;				
				((EditTextPreference) preference).setText(newValue.toString().trim());
				return false;
			}
		});
		


    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Set whenever the screen leaves view, including when it goes behind another activity, not
    	// only when it finishes.
    	GeneralValues.reLoadPref = true;
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Set again here, so the flag is raised on both the stop and the destroy path.
    	GeneralValues.reLoadPref = true;
    }

}

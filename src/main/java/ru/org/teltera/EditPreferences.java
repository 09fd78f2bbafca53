/*
 * Builds the main settings screen from R.xml.preferences and wires each entry to its action. The
 * default directory entry opens FileBrowser in directory mode; onActivityResult saves the chosen
 * path and shows it as the summary. The list-size and tree-view entries turn the stored "0" or "1"
 * into a matching title and hint. Other entries start ZipExport, ZipImport, EditNameFields or
 * EditAppearance. The screen talks to the rest of the app through the GeneralValues flags
 * rePaintScreen, reLoadPref and reLoadBase.
 */
package ru.org.teltera;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class EditPreferences extends PreferenceActivity{


	public static Preference prefListSize;
	public static Preference prefViewTree;
	public static Preference prefgedcomimport;
	public static Preference prefgedcomexport;
	public static Preference prefgedcomcharset;
	public static Preference prefzip;
	public static Preference prefunzip;
	public static Preference prefNameFields;
	public static Preference prefAppearance;
 	private static String[] list_charset;
	
	/**
	 * The directory last shown or chosen. onActivityResult compares the browser's result with it
	 * to decide whether to save.
	 */
	public static String currentDir;
	public static Preference prefDirDefault;
	
	
	

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
       
        // Cleared on each creation. A list-size change, a new directory or a name-field edit sets
        // it back to true.
        GeneralValues.rePaintScreen = false;
        
        prefDirDefault = findPreference(GeneralConst.PREF_DIRDEFAULT);
        prefListSize = findPreference(GeneralConst.PREF_LISTITEMSIZE);
        prefViewTree = findPreference(GeneralConst.PREF_VIEWITEMTREE);
        prefgedcomimport = findPreference(GeneralConst.PREF_GEDCOMIMPORT);
        prefgedcomexport = findPreference(GeneralConst.PREF_GEDCOMEXPORT);
        prefgedcomcharset = findPreference(GeneralConst.PREF_GEDCOMCHARSET);
        prefzip = findPreference(GeneralConst.PREF_ZIP);
        prefunzip = findPreference(GeneralConst.PREF_UNZIP);
        prefNameFields = findPreference(GeneralConst.PREF_NAMEFIELDS);
        prefAppearance = findPreference(GeneralConst.PREF_APPEARANCE);
		
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// If no directory was ever saved, GeneralValues.dlgPath is shown and passed to the
		// browser.
		currentDir = sPref.getString(GeneralConst.PREF_DIRDEFAULT, GeneralValues.dlgPath);
	    Preference dir = findPreference(GeneralConst.PREF_DIRDEFAULT);
        dir.setSummary(currentDir);


		prefDirDefault.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			public boolean onPreferenceClick(Preference preference) {
			    // The file mask given to the browser in directory mode is a single empty string.
			    String[] temp = {""};
                Intent intent = new Intent();
                // directory selection mode of the file browser
        		intent.putExtra("type", FileBrowser.TypeDirs);
        		intent.putExtra("mask", temp);
        		intent.putExtra("path", currentDir);
        		intent.putExtra("temp", "");
        		intent.setClass(EditPreferences.this, FileBrowser.class);
        		// The chosen path comes back through onActivityResult under the IDM_OPEN request
        		// code.
        		startActivityForResult(intent, GeneralConst.IDM_OPEN);			
        		
				return true;
			}
		});

		
		
		SharedPreferences sPref2 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

    
		// Only "0" and "1" change the title and hint. Any other stored value keeps the title and
		// summary from the XML.
		String listsize = sPref2.getString(GeneralConst.PREF_LISTITEMSIZE, "0");
    	
    	if (listsize.toString().equals("0")) {
    		EditPreferences.prefListSize.setTitle(getResources().getString(R.string.pref_list_small));
    		EditPreferences.prefListSize.setSummary(getResources().getString(R.string.hint_list_small));
    	} else if (listsize.toString().equals("1")) {
    		EditPreferences.prefListSize.setTitle(getResources().getString(R.string.pref_list_large));
    		EditPreferences.prefListSize.setSummary(getResources().getString(R.string.hint_list_large));
    	} 	

		
		String viewtree = sPref2.getString(GeneralConst.PREF_VIEWITEMTREE, "0");
    	
    	if (viewtree.toString().equals("0")) {
    		EditPreferences.prefViewTree.setTitle(getResources().getString(R.string.pref_view_tree_2d));
    		EditPreferences.prefViewTree.setSummary(getResources().getString(R.string.hint_view_tree_2d));
    	} else if (viewtree.toString().equals("1")) {
    		EditPreferences.prefViewTree.setTitle(getResources().getString(R.string.pref_view_tree_3d));
    		EditPreferences.prefViewTree.setSummary(getResources().getString(R.string.hint_view_tree_3d));
    	} 	

	
    	// An empty value is refused by returning false, so nothing is saved. Any non-empty value
    	// is saved by the framework because the listener returns true. Unlike the list-size
    	// listener, this one does not set rePaintScreen.
    	prefViewTree.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {	
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				if (newValue.toString().length() > 0) {
                  	if (newValue.toString().equals("0")) {
                  		EditPreferences.prefViewTree.setTitle(getResources().getString(R.string.pref_view_tree_2d));
                  		EditPreferences.prefViewTree.setSummary(getResources().getString(R.string.hint_view_tree_2d));
                	} else if (newValue.toString().equals("1")) {
                		EditPreferences.prefViewTree.setTitle(getResources().getString(R.string.pref_view_tree_3d));
                		EditPreferences.prefViewTree.setSummary(getResources().getString(R.string.hint_view_tree_3d));
                	} 
                  	return true;
				} else {
					return false;
				}
			}	    			
	    });			


    	prefListSize.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {	
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				
				// For example, choosing "1" shows the large-list title and hint, sets
				// rePaintScreen and saves "1".
				if (newValue.toString().length() > 0) {
	    			GeneralValues.rePaintScreen = true;
                  	if (newValue.toString().equals("0")) {
                  		EditPreferences.prefListSize.setTitle(getResources().getString(R.string.pref_list_small));
                  		EditPreferences.prefListSize.setSummary(getResources().getString(R.string.hint_list_small));
                	} else if (newValue.toString().equals("1")) {
                		EditPreferences.prefListSize.setTitle(getResources().getString(R.string.pref_list_large));
                		EditPreferences.prefListSize.setSummary(getResources().getString(R.string.hint_list_large));
                	} 
                  	return true;
				} else {
					return false;
				}
			}	    			
	    });			
    	
    	
    	// IDM_ZIP and IDM_UNZIP results do reach onActivityResult, but only IDM_OPEN is acted on
    	// there.
    	prefzip.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent();
        		intent.setClass(EditPreferences.this, ZipExport.class);
        		startActivityForResult(intent, GeneralConst.IDM_ZIP);			
				return true;
			}
		});		

       	prefunzip.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent();
        		intent.setClass(EditPreferences.this, ZipImport.class);
        		startActivityForResult(intent, GeneralConst.IDM_UNZIP);			
				return true;
			}
		});	 
    	
       	// Started without a result code. The name-field screen saves its own values and sets its
       	// own flags.
       	prefNameFields.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent();
        		intent.setClass(EditPreferences.this, EditNameFields.class);
        		startActivity(intent);			
				return true;
			}
		});	 
       	
       	prefAppearance.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent();
        		intent.setClass(EditPreferences.this, EditAppearance.class);
        		startActivity(intent);			
				return true;
			}
		});	 
    	
    	
     	// Set at creation and again on stop and destroy.
     	GeneralValues.reLoadPref = true;
        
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


	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK the result Intent must carry extras with a "file" string. Otherwise
		// getExtras or equalsIgnoreCase throws.
		if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String fPath = extras.getString("file");
                       
            if (requestCode == GeneralConst.IDM_OPEN) {
                // The comparison ignores case. For example, "/sdcard/Tree" against a currentDir of
                // "/sdcard/tree" counts as unchanged and is not saved.
                if (!fPath.equalsIgnoreCase(currentDir)) {
                	SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                	SharedPreferences.Editor editor = sPref.edit();
                	editor.putString(GeneralConst.PREF_DIRDEFAULT, fPath);					
                	editor.commit();
                	currentDir = fPath;
                    Preference dir = findPreference(GeneralConst.PREF_DIRDEFAULT);
                    dir.setSummary(fPath);
                    // A new directory asks for the base to be reloaded as well as the screen
                    // repainted.
                    GeneralValues.reLoadBase = true;
                    GeneralValues.rePaintScreen = true;
                    toast(fPath);
                }	
            }
		}		  
	}
	

	/**
	 * вывод сообщений
	 * 
	 * @param msg */

	public void toast(String msg) {
		// Shows the message briefly using the application context.
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

}

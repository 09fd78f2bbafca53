/*
 * Edits one person record (the "mans" name, gender, parents, birth and death dates, place fields,
 * free-text attributes and a photo) passed in through the launching Intent's extras, and returns
 * the edited values in a result Intent. onCreate copies each extra into its view. It builds the
 * father and mother pickers from the "lstmans"/"lstgend" lists and loads the photo stored under
 * fotoPath by name. Date fields open pickers through showDialog and onCreateDialog, while the
 * place buttons, photo chooser and toolbar launch other activities whose answers onActivityResult
 * writes back. All views and edit state sit in static fields shared by the listeners, so onCreate
 * must run before any handler fires.
 */
package ru.org.teltera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PersonEditActivity extends Activity implements OnClickListener
{
	/**
	 * Path of the photo file for the current name, fotoPath + name + ".jpg". It is set in onCreate
	 * and reset in SaveInformation when a photo is written.
	 */
	private static String imageFileName;
	/**
	 * Bitmap shown in mFoto and written out by SaveInformation. Each photo source in
	 * onActivityResult replaces it.
	 */
	private static Bitmap bmp;
	/**
	 * True when this person has a photo, either the file found at start or one picked during the
	 * edit. Together with isNewFoto it decides whether SaveInformation touches the photo file.
	 */
	private static boolean isFoto;
	/**
	 * Set when a photo came from the camera, gallery or file browser during this edit, so
	 * SaveInformation writes the file even when the name did not change.
	 */
	private static boolean isNewFoto;
	/**
	 * Cleared at start and again whenever a new photo arrives.
	 */
	private static boolean isDelFoto;
	private static EditText mBreed;
	private static EditText mColor;
	private static EditText mSizes;
	private static EditText mOwner;
	private static EditText mRegis;
	private static EditText mAward;
	private static EditText mCountry;
	private static EditText mWeight;
	private static EditText mPlaceb;
	private static EditText mPlaced;
	private static EditText mPlacel;
	private static EditText mBreeder;
	private static EditText mStamp;
	private static EditText mExter;
	private static EditText mClass;
	private static EditText mTests;
	private static EditText mPedigreeNo;
	/**
	 * Birth date text. Tapping it opens dialog 0, and the picker writes the chosen day back
	 * through updateBirthDisplay in the date_format pattern.
	 */
	private static EditText mBirth;
	/**
	 * Year, zero-based month and day last loaded into or chosen from the birth picker; they feed
	 * updateBirthDisplay.
	 */
	private static int mBirthYear;
	private static int mBirthMonth;
	private static int mBirthDay;
	/**
	 * Death date text, handled like mBirth through dialog 1 and updateDeathDisplay.
	 */
	private static EditText mDeath;
	/**
	 * Year, zero-based month and day last loaded into or chosen from the death picker.
	 */
	private static int mDeathYear;
	private static int mDeathMonth;
	private static int mDeathDay;
	/**
	 * The person's name. It is the key for the photo file and for the folder paths sent to the
	 * media activities, and nearly every action does nothing while it is blank after trimming.
	 */
	private static EditText mMans;
	private static ImageView mFoto;
	private static Spinner mGender;
	private static ImageButton buttonPlaceb;
	private static ImageButton buttonPlaced;
	private static ImageButton buttonPlacel;
	/**
	 * Reused by the toolbar onClick for each activity it launches.
	 */
	private static Intent intent;
	private static String sGender;
	private static String sFather;
	private static String sMother;
	/**
	 * Names of all persons, index-aligned with listGender: entry i of one belongs with entry i of
	 * the other. Both arrive through the extras "lstmans" and "lstgend".
	 */
	private static ArrayList<String> listMans;
	private static ArrayList<String> listGender;
	/**
	 * Calendar bounds from 1 January of year 1 to 1 December of year 9999, built in onCreate.
	 */
	private static Calendar maxCal;
	private static Calendar minCal;
	/**
	 * Static loop index shared by onCreate and IsPerson. The sort loops declare their own local i,
	 * which shadows this one.
	 */
	private static int i;
	private static Spinner mFather;
	private static Spinner mMother;
	/**
	 * Father choices: an empty first entry, then every male name except the row at
	 * GeneralValues.selectView, sorted. aMother holds the female names in the same way.
	 */
	private static ArrayList<String> aFather;
	private static ArrayList<String> aMother;
	/**
	 * Name as it was on entry. SaveInformation compares the current name against it to detect a
	 * rename and move the photo file.
	 */
	private static String oldMans;
	/**
	 * Last parsed or picked dates. They are rebuilt each time a picker is created or set.
	 */
	private static Date dateBirth;
	private static Date dateDeath;
	/**
	 * Date pattern from R.string.date_format. It is used both to parse the text fields and to
	 * format picker results, so the two stay consistent.
	 */
	private static String format;
	/**
	 * Kept in static fields so the anonymous gender listener can recolour the window background.
	 */
	private static Resources resources;
	private static View decorView;
	/**
	 * Banner created at the end of onCreate; the lifecycle methods below forward pause, resume and
	 * destroy to it.
	 */
	private AdView adView;
	
    /**
     * Wires the whole screen. It sets captions, attaches input filters, fills every field and the
     * three spinners from the extras, loads the stored photo, and installs the click listeners
     * before adding the banner. The order matters: oldMans and imageFileName depend on mMans being
     * filled first, and the parent lists need lstmans and lstgend.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.person_item);
	    TextView label_name = (TextView) findViewById(R.id.label_name);
	    TextView label_gender = (TextView) findViewById(R.id.label_gender);
	    TextView label_father = (TextView) findViewById(R.id.label_father);
	    TextView label_mother = (TextView) findViewById(R.id.label_mother);
	    TextView label_birth = (TextView) findViewById(R.id.label_birth);
	    TextView label_death = (TextView) findViewById(R.id.label_death);
	    TextView label_breed = (TextView) findViewById(R.id.label_breed);
	    TextView label_color = (TextView) findViewById(R.id.label_color);
	    TextView label_size = (TextView) findViewById(R.id.label_size);
	    TextView label_owner = (TextView) findViewById(R.id.label_owner);
	    TextView label_regis = (TextView) findViewById(R.id.label_regis);
	    TextView label_award = (TextView) findViewById(R.id.label_award);
	    TextView label_country = (TextView) findViewById(R.id.label_country);
	    TextView label_weight = (TextView) findViewById(R.id.label_weight);
	    TextView label_placeb = (TextView) findViewById(R.id.label_placeb);
	    TextView label_placed = (TextView) findViewById(R.id.label_placed);
	    TextView label_placel = (TextView) findViewById(R.id.label_placel);
	    TextView label_breeder = (TextView) findViewById(R.id.label_breeder);
	    TextView label_stamp = (TextView) findViewById(R.id.label_stamp);
	    TextView label_exter = (TextView) findViewById(R.id.label_exter);
	    TextView label_class = (TextView) findViewById(R.id.label_class);
	    TextView label_tests = (TextView) findViewById(R.id.label_tests);
	    TextView label_pedigreeno = (TextView) findViewById(R.id.label_pedigreeno);

	    // Field captions come from GeneralValues strings instead of the layout, so they can be
	    // changed at runtime.
	    label_name.setText(GeneralValues.fldName);
	    label_gender.setText(GeneralValues.fldGender);
	    label_father.setText(GeneralValues.fldFather);
	    label_mother.setText(GeneralValues.fldMother);
	    label_birth.setText(GeneralValues.fldBirth);
	    label_death.setText(GeneralValues.fldDeath);
	    label_breed.setText(GeneralValues.fldBreed);
	    label_color.setText(GeneralValues.fldColor);
	    label_size.setText(GeneralValues.fldSizes);
	    label_owner.setText(GeneralValues.fldOwner);
	    label_regis.setText(GeneralValues.fldRegis);
	    label_award.setText(GeneralValues.fldAward);
	    label_country.setText(GeneralValues.fldCountry);
	    label_weight.setText(GeneralValues.fldWeight);
	    label_placeb.setText(GeneralValues.fldPlaceb);
	    label_placed.setText(GeneralValues.fldPlaced);
	    label_placel.setText(GeneralValues.fldPlacel);
	    label_breeder.setText(GeneralValues.fldBreeder);
	    label_stamp.setText(GeneralValues.fldStamp);
	    label_exter.setText(GeneralValues.fldExter);
	    label_class.setText(GeneralValues.fldClass);
	    label_tests.setText(GeneralValues.fldTests);
	    label_pedigreeno.setText(GeneralValues.fldPedigreeNo);

	    format = getResources().getString(R.string.date_format);
	    // GregorianCalendar months are zero-based, so (1,0,1) is 1 January of year 1 and
	    // (9999,11,1) is 1 December of year 9999.
	    minCal = new GregorianCalendar(1,0,1);
	    maxCal = new GregorianCalendar(9999, 11, 1);

	    ImageButton buttonList = (ImageButton) findViewById(R.id.button_list);
	    ImageButton buttonTree = (ImageButton) findViewById(R.id.button_tree);
	    ImageButton buttonGlob = (ImageButton) findViewById(R.id.button_glob);
	    ImageButton buttonCaln = (ImageButton) findViewById(R.id.button_caln);
	    ImageButton buttonGenr = (ImageButton) findViewById(R.id.button_genr);
	    ImageButton buttonFoto = (ImageButton) findViewById(R.id.button_foto);
	    ImageButton buttonKino = (ImageButton) findViewById(R.id.button_kino);
	    ImageButton buttonFile = (ImageButton) findViewById(R.id.button_file);
	    ImageButton buttonRich = (ImageButton) findViewById(R.id.button_rich);
	    buttonList.setOnClickListener(this);
	    buttonTree.setOnClickListener(this);
	    buttonGlob.setOnClickListener(this);
	    buttonGenr.setOnClickListener(this);
	    buttonCaln.setOnClickListener(this);
	    buttonFoto.setOnClickListener(this);
	    buttonKino.setOnClickListener(this);
	    buttonFile.setOnClickListener(this);
	    buttonRich.setOnClickListener(this);

	    Button buttonSave = (Button) findViewById(R.id.button_save);
	    Button buttonCancel = (Button) findViewById(R.id.button_cancel);
	    Button buttonDelete = (Button) findViewById(R.id.button_delete);
	    buttonSave.setText(R.string.menu_save);
	    buttonCancel.setText(R.string.menu_cancel);
	    buttonDelete.setText(R.string.menu_delete);

	    mFoto = (ImageView) findViewById(R.id.imageView1);
	    mBirth = (EditText) findViewById(R.id.edit_birth);
	    // The date fields and all free-text fields share DataInputFilter, while the name field
	    // gets MansInputFilter. Setting a filter array replaces any filters from the layout.
	    mBirth.setFilters(new InputFilter[] { new DataInputFilter() });
	    mDeath = (EditText) findViewById(R.id.edit_death);
	    mDeath.setFilters(new InputFilter[] { new DataInputFilter() });
	    mMans = (EditText) findViewById(R.id.edit_mans);
	    mMans.setFilters(new InputFilter[] { new MansInputFilter() });
	    mMans.setInputType(InputType.TYPE_CLASS_TEXT);

	    mGender = (Spinner) findViewById(R.id.edit_gender);
	    mFather = (Spinner) findViewById(R.id.edit_father);
	    mMother = (Spinner) findViewById(R.id.edit_mother);
	    mBreed = (EditText) findViewById(R.id.edit_breed);
	    mBreed.setFilters(new InputFilter[] { new DataInputFilter() });
	    mBreed.setInputType(InputType.TYPE_CLASS_TEXT);
	    mColor = (EditText) findViewById(R.id.edit_color);
	    mColor.setFilters(new InputFilter[] { new DataInputFilter() });
	    mColor.setInputType(InputType.TYPE_CLASS_TEXT);
	    mSizes = (EditText) findViewById(R.id.edit_sizes);
	    mSizes.setFilters(new InputFilter[] { new DataInputFilter() });
	    mSizes.setInputType(InputType.TYPE_CLASS_TEXT);
	    mOwner = (EditText) findViewById(R.id.edit_owner);
	    mOwner.setFilters(new InputFilter[] { new DataInputFilter() });
	    mOwner.setInputType(InputType.TYPE_CLASS_TEXT);
	    mRegis = (EditText) findViewById(R.id.edit_regis);
	    mRegis.setFilters(new InputFilter[] { new DataInputFilter() });
	    mRegis.setInputType(InputType.TYPE_CLASS_TEXT);
	    mAward = (EditText) findViewById(R.id.edit_award);
	    mAward.setFilters(new InputFilter[] { new DataInputFilter() });
	    mAward.setInputType(InputType.TYPE_CLASS_TEXT);
	    mCountry = (EditText) findViewById(R.id.edit_country);
	    mCountry.setFilters(new InputFilter[] { new DataInputFilter() });
	    mCountry.setInputType(InputType.TYPE_CLASS_TEXT);
	    mWeight = (EditText) findViewById(R.id.edit_weight);
	    mWeight.setFilters(new InputFilter[] { new DataInputFilter() });
	    mWeight.setInputType(InputType.TYPE_CLASS_TEXT);
	    mPlaceb = (EditText) findViewById(R.id.edit_placeb);
	    mPlaceb.setFilters(new InputFilter[] { new DataInputFilter() });
	    mPlaceb.setInputType(InputType.TYPE_CLASS_TEXT);
	    mPlaced = (EditText) findViewById(R.id.edit_placed);
	    mPlaced.setFilters(new InputFilter[] { new DataInputFilter() });
	    mPlaced.setInputType(InputType.TYPE_CLASS_TEXT);
	    mPlacel = (EditText) findViewById(R.id.edit_placel);
	    mPlacel.setFilters(new InputFilter[] { new DataInputFilter() });
	    mPlacel.setInputType(InputType.TYPE_CLASS_TEXT);
	    mBreeder = (EditText) findViewById(R.id.edit_breeder);
	    mBreeder.setFilters(new InputFilter[] { new DataInputFilter() });
	    mBreeder.setInputType(InputType.TYPE_CLASS_TEXT);
	    mStamp = (EditText) findViewById(R.id.edit_stamp);
	    mStamp.setFilters(new InputFilter[] { new DataInputFilter() });
	    mStamp.setInputType(InputType.TYPE_CLASS_TEXT);
	    mExter = (EditText) findViewById(R.id.edit_exter);
	    mExter.setFilters(new InputFilter[] { new DataInputFilter() });
	    mExter.setInputType(InputType.TYPE_CLASS_TEXT);
	    mClass = (EditText) findViewById(R.id.edit_class);
	    mClass.setFilters(new InputFilter[] { new DataInputFilter() });
	    mClass.setInputType(InputType.TYPE_CLASS_TEXT);
	    mTests = (EditText) findViewById(R.id.edit_tests);
	    mTests.setFilters(new InputFilter[] { new DataInputFilter() });
	    mTests.setInputType(InputType.TYPE_CLASS_TEXT);
	    mPedigreeNo = (EditText) findViewById(R.id.edit_pedigreeno);
	    mPedigreeNo.setFilters(new InputFilter[] { new DataInputFilter() });
	    mPedigreeNo.setInputType(InputType.TYPE_CLASS_TEXT);
	    buttonPlaceb = (ImageButton) findViewById(R.id.button_placeb);
	    buttonPlaced = (ImageButton) findViewById(R.id.button_placed);
	    buttonPlacel = (ImageButton) findViewById(R.id.button_placel);

	    // Every value read below comes from the launching Intent's extras, so the caller must
	    // supply this bundle with the listed keys.
	    Bundle bundle = getIntent().getExtras();
	    mBirth.setText(bundle.getString("birth"));
	    mDeath.setText(bundle.getString("death"));
	    mMans.setText(bundle.getString("mans"));
        // Snapshot taken right after loading the name and before the user can edit it, so it
        // reflects the stored record.
        oldMans = mMans.getText().toString();
        sGender = bundle.getString("gender");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, GeneralValues.Genders);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mGender.setAdapter(adapter);
        // Selects the row whose text equals the incoming gender string. If nothing matches, the
        // spinner keeps its default first row.
        for (i = 0; i < mGender.getCount(); i++)
        	if (mGender.getItemAtPosition(i).equals(sGender)) {
    	        mGender.setSelection(i);
    	        break;
            }

        resources = getResources();
        decorView = getWindow().getDecorView();
        // The initial background follows the gender string. The gender_male string gives the
        // person_father colour, gender_female gives person_mother, and anything else, including
        // null, gives person_gender.
        if (getResources().getString(R.string.gender_male).equals(sGender))
            decorView.setBackgroundColor(getResources().getColor(R.color.person_father));
        else
        if (getResources().getString(R.string.gender_female).equals(sGender))
            decorView.setBackgroundColor(getResources().getColor(R.color.person_mother));
        else
            decorView.setBackgroundColor(getResources().getColor(R.color.person_gender));

        // Recolours the window by row position when the gender changes: row 1 gets the father
        // colour, row 2 the mother colour, and any other row the neutral colour. Unlike the
        // start-up check, this relies on the order of GeneralValues.Genders rather than on its
        // text.
        mGender.setOnItemSelectedListener(






        		new OnItemSelectedListener()
        		{
        			@Override
				    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					    if (pos == 1)
					        decorView.setBackgroundColor(resources.getColor(R.color.person_father));
					    else
					    if (pos == 2)
					        decorView.setBackgroundColor(resources.getColor(R.color.person_mother));
					    else
				            decorView.setBackgroundColor(resources.getColor(R.color.person_gender));
				    }

        			@Override
				    public void onNothingSelected(AdapterView<?> parent) {
        			}
				});

        // Text attributes are copied one to one from extras with the same keys that
        // SaveInformation writes back.
        mBreed.setText(getIntent().getExtras().getString("breed"));
	    mColor.setText(getIntent().getExtras().getString("color"));
	    mSizes.setText(getIntent().getExtras().getString("sizes"));
	    mOwner.setText(getIntent().getExtras().getString("owner"));
	    mRegis.setText(getIntent().getExtras().getString("regis"));
	    mAward.setText(getIntent().getExtras().getString("award"));
	    mCountry.setText(getIntent().getExtras().getString("country"));
	    mWeight.setText(getIntent().getExtras().getString("weight"));
	    mPlaceb.setText(getIntent().getExtras().getString("placeb"));
	    mPlaced.setText(getIntent().getExtras().getString("placed"));
	    mPlacel.setText(getIntent().getExtras().getString("placel"));
	    mBreeder.setText(getIntent().getExtras().getString("breeder"));
	    mStamp.setText(getIntent().getExtras().getString("stamp"));
	    mExter.setText(getIntent().getExtras().getString("exter"));
	    mClass.setText(getIntent().getExtras().getString("class"));
	    mTests.setText(getIntent().getExtras().getString("tests"));
	    mPedigreeNo.setText(getIntent().getExtras().getString("pedigreeno"));
	    listMans = getIntent().getExtras().getStringArrayList("lstmans");

	    listGender = getIntent().getExtras().getStringArrayList("lstgend");
	    sFather = bundle.getString("father");

	    // Builds the father choices. Index i of listMans is taken when listGender at the same
	    // index equals GeneralValues.Male and i is not GeneralValues.selectView. The empty first
	    // entry allows leaving the parent unset. Example: names [A,B,C], genders
	    // [Male,Female,Male] and selectView 2 give ["",A] here and ["",B] for mothers.
	    aFather = new ArrayList<String>();
	    aFather.add("");
	    for (i = 0; i < listMans.size(); i++)
	        if (GeneralValues.Male.equals(listGender.get(i)) && (GeneralValues.selectView != i))
	            aFather.add(listMans.get(i));
	    // Sorting after adding "" keeps it first, because the empty string compares below every
	    // other string.
	    SortFather();
	    adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, aFather);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    mFather.setAdapter(adapter);
	    // Selects the incoming father name. With no match the empty first row stays selected.
	    for (i = 0; i < aFather.size(); i++)
	        if (aFather.get(i).equals(sFather)) {
	            mFather.setSelection(i);
	            break;
	        }

	    sMother = bundle.getString("mother");

	    // Mother choices are built in the same way, from GeneralValues.Female entries.
	    aMother = new ArrayList<String>();
	    aMother.add("");
	    for (i = 0; i < listMans.size(); i++)
	        if (GeneralValues.Female.equals(listGender.get(i)) && (GeneralValues.selectView != i))
	            aMother.add(listMans.get(i));

	    SortMother();
	    adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, aMother);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    mMother.setAdapter(adapter);
	    for (i = 0; i < aMother.size(); i++)
	        if (aMother.get(i).equals(sMother))
	        {
	            mMother.setSelection(i);
	            break;
	        }

	    // Looks for fotoPath + name + ".jpg". If the file exists it is decoded, shown and marks
	    // isFoto; otherwise the layout's image stays and isFoto is false.
	    isFoto = false;
	    imageFileName = GeneralValues.fotoPath + mMans.getText().toString() + ".jpg";
	    if (new File(imageFileName).exists()) {
	        bmp = BitmapFactory.decodeFile(imageFileName);
	        mFoto.setImageBitmap(bmp);
	        isFoto = true;
	    }
	    isNewFoto = false;
	    isDelFoto = false;

	    // With a non-blank name, tapping the photo offers three sources. Dialog item 0 opens the
	    // gallery, 1 the file browser and 2 the camera; the item order must match the strings
	    // array.
	    mFoto.setOnClickListener(












	    		new OnClickListener()
	    		{
					@Override
					public void onClick(View view)
					{
		                if (mMans.getText().toString().trim().length() > 0) {
		                	AlertDialog.Builder builder = new AlertDialog.Builder(PersonEditActivity.this);
		    				builder.setTitle(getResources().getString(R.string.select_action));
		    				String[] menu = new String[] {
		    						getResources().getString(R.string.select_photo_from_gallery),
		    						getResources().getString(R.string.select_photo_file_browser),
		    						getResources().getString(R.string.capture_photo_from_camera) };
	
		    				builder.setItems(menu, new DialogInterface.OnClickListener() {
	
		    					@Override
		    					public void onClick(DialogInterface dialog, int which) {
		    						switch (which) {
		    						case 0:
		    							choosePhotoFromGallery();
		    							break;
		    						case 1:
		    							takePhotoFromBrowser();
		    							break;
		    						case 2:
		    							takePhotoFromCamera();
		    							break;
		    						}
		    					}
		    				});
		    				builder.show();
		                }
					}
		        });
		        // Opens managed dialog 0, which onCreateDialog builds as the birth picker.
		        mBirth.setOnClickListener(





		        		new OnClickListener()
		        		{
		        			@Override
							public void onClick(View v)
							{
		        			    showDialog(GeneralConst.DATE_BIRTH_ID);
							}
						});
		        // Opens managed dialog 1, the death picker.
		        mDeath.setOnClickListener(





		        		new OnClickListener()
		        		{
		        			@Override
							public void onClick(View v)
		        			{
		        			    showDialog(GeneralConst.DATE_DEATH_ID);
		        			}
		        		});
		        // Each place button opens MapViewActivity with a caseplace tag and the field's
		        // current text, all under request code 1006. The tag comes back in the result and
		        // tells onActivityResult which field to fill: 1 is mPlaceb, 3 is mPlacel, 4 is
		        // mPlaced.
		        buttonPlaceb.setOnClickListener(





		        		new OnClickListener()
		        		{
		        			@Override
		        			public void onClick(View v)
		        			{
		        			    Intent intent = new Intent();
		        			    intent.putExtra("caseplace", GeneralConst.CASE_PLACEB);
		        			    intent.putExtra("locationmap", mPlaceb.getText().toString());
		        			    intent.setClass(PersonEditActivity.this, MapViewActivity.class);
		        			    startActivityForResult(intent, GeneralConst.IDM_MAPS);
		        			}
		        		});
		        buttonPlacel.setOnClickListener(





		        		new OnClickListener()
		        		{
		        			@Override
		        			public void onClick(View v)
		        			{
		        			    Intent intent = new Intent();
		        			    intent.putExtra("caseplace", GeneralConst.CASE_PLACEL);
		        			    intent.putExtra("locationmap", mPlacel.getText().toString());
		        			    intent.setClass(PersonEditActivity.this, MapViewActivity.class);
		        			    startActivityForResult(intent, GeneralConst.IDM_MAPS);
		        			}
		        		});
		        buttonPlaced.setOnClickListener(





		        		new OnClickListener()
		        		{
		        			@Override
							public void onClick(View v) {
		        			    Intent intent = new Intent();
		        			    intent.putExtra("caseplace", GeneralConst.CASE_PLACED);
		        			    intent.putExtra("locationmap", mPlaced.getText().toString());
		        			    intent.setClass(PersonEditActivity.this, MapViewActivity.class);
		        			    startActivityForResult(intent, GeneralConst.IDM_MAPS);
		        			}
		        		});
		        // Save works only with a non-blank name; otherwise the tap is ignored and the
		        // screen stays open.
		        buttonSave.setOnClickListener(





		        		new OnClickListener()
		        		{
		        			@Override
		        			public void onClick(View v)
		        			{
		        			    if (mMans.getText().toString().trim().length() > 0)
		        			        SaveInformation();
		        			}
		        		});
		        // Leaves without data, so the caller sees RESULT_CANCELED and nothing is written,
		        // including any newly picked photo.
		        buttonCancel.setOnClickListener(




		        		new OnClickListener()
		        		{
		        			@Override
							public void onClick(View v)
		        			{
		        			    setResult(Activity.RESULT_CANCELED);
		        			    finish();
		        			}
		        		});
		        // Asks for confirmation, naming the person. Yes finishes with RESULT_FIRST_USER
		        // and no data; No only closes the dialog. setCancelable(false) forces one of the
		        // two answers.
		        buttonDelete.setOnClickListener(




		        		new OnClickListener()
		        		{
		        			@Override
		        			public void onClick(View v)
		        			{
		        				AlertDialog.Builder builder = new AlertDialog.Builder(PersonEditActivity.this);
		        				builder.setMessage(getResources().getString(R.string.msg_del_person) + mMans.getText().toString());
		        				builder.setPositiveButton(getResources().getString(R.string.menu_yes), new DialogInterface.OnClickListener() {
		        				    @Override
									public void onClick(DialogInterface dialog, int id) {
										setResult(Activity.RESULT_FIRST_USER);
										finish();
		                            }
		                        });
		        				builder.setNegativeButton(getResources().getString(R.string.menu_no), new DialogInterface.OnClickListener() {
		        				    @Override
									public void onClick(DialogInterface dialog, int id) {
		                                dialog.cancel();
		                            }
		                        });
		        				builder.setCancelable(false);
		        				builder.show();
		        			}
		        		});

                // Create and configure the AdView here.
    	        adView = new AdView(this);
    	        // The banner is added to the end of R.id.linearLayout in code, with its unit id
    	        // taken from resources.
    	        adView.setAdSize(AdSize.BANNER);
	    	    adView.setAdUnitId(getResources().getString(R.string.admob_publisher_id));
                LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
                layout.addView(adView);

	        	// Initiate a generic request to load it with an ad
	        	AdRequest adRequest = new AdRequest.Builder().build();
	        	adView.loadAd(adRequest);
    }

    /**
     * Resumes the banner after the activity itself has resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Pauses the banner before the activity pauses.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Destroys the banner before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
          adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds the date picker for id 0 (birth) or 1 (death), starting at the date parsed from the
     * field with format, or at today when parsing gives null. Any other id returns null.
     * showDialog caches the dialog it gets from here, so this runs only on the first request for
     * each id. Later taps reopen the same picker at its last position instead of parsing the field
     * again.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

	    Calendar objCalendar;
        switch (id) {
        case GeneralConst.DATE_BIRTH_ID:
        	// The birth text is parsed as typed, while the death text is trimmed first.
        	dateBirth = GeneralUtils.getStringDate(mBirth.getText().toString(), format);
	        if (dateBirth != null) {
        	    objCalendar = Calendar.getInstance();
                objCalendar.setTime(dateBirth);
                // Clears the time of day. Only year, month and day are read afterward, so this
                // does not change the values passed to the picker.
                objCalendar.set(Calendar.HOUR_OF_DAY, 0);
                objCalendar.set(Calendar.MINUTE, 0);
                objCalendar.set(Calendar.SECOND, 0);
                objCalendar.set(Calendar.MILLISECOND, 0);
                // Calendar.MONTH is zero-based; for example, a date in March gives 2, which is the
                // form DatePickerDialog expects.
                mBirthYear = objCalendar.get(Calendar.YEAR);
                mBirthMonth = objCalendar.get(Calendar.MONTH);
                mBirthDay = objCalendar.get(Calendar.DAY_OF_MONTH);
	        }
	        else {  // today date
	    	    objCalendar = Calendar.getInstance();
	        	objCalendar.set(Calendar.HOUR_OF_DAY, 0);
	        	objCalendar.set(Calendar.MINUTE, 0);
	        	objCalendar.set(Calendar.SECOND, 0);
	        	objCalendar.set(Calendar.MILLISECOND, 0);
	            mBirthYear = objCalendar.get(Calendar.YEAR);
	            mBirthMonth = objCalendar.get(Calendar.MONTH);
	            mBirthDay = objCalendar.get(Calendar.DAY_OF_MONTH);
	    	}
	        // This DatePickerDialog resolves to the inner subclass at the end of the class, so the
	        // picker shows the app icon.
	        return new DatePickerDialog(this, mDateBirthListener,
	                                    mBirthYear, mBirthMonth, mBirthDay);
        case GeneralConst.DATE_DEATH_ID:
        	dateDeath = GeneralUtils.getStringDate(mDeath.getText().toString().trim(), format);
	        if (dateDeath != null) {
        	    objCalendar = Calendar.getInstance();
                objCalendar.setTime(dateDeath);
                objCalendar.set(Calendar.HOUR_OF_DAY, 0);
                objCalendar.set(Calendar.MINUTE, 0);
                objCalendar.set(Calendar.SECOND, 0);
                objCalendar.set(Calendar.MILLISECOND, 0);
                mDeathYear = objCalendar.get(Calendar.YEAR);
                mDeathMonth = objCalendar.get(Calendar.MONTH);
                mDeathDay = objCalendar.get(Calendar.DAY_OF_MONTH);
	        }
	        else {  // today date
	    	    objCalendar = Calendar.getInstance();
	        	objCalendar.set(Calendar.HOUR_OF_DAY, 0);
	        	objCalendar.set(Calendar.MINUTE, 0);
	        	objCalendar.set(Calendar.SECOND, 0);
	        	objCalendar.set(Calendar.MILLISECOND, 0);
	            mDeathYear = objCalendar.get(Calendar.YEAR);
	            mDeathMonth = objCalendar.get(Calendar.MONTH);
	            mDeathDay = objCalendar.get(Calendar.DAY_OF_MONTH);
	    	}
	        return new DatePickerDialog(this, mDateDeathListener,
	                                    mDeathYear, mDeathMonth, mDeathDay);
        }
        return null;
    }

    /**
     * Static listener shared by every instance. It writes into the static date fields, so it acts
     * on whichever activity's views onCreate set last.
     */
    private static OnDateSetListener mDateBirthListener =






    		new OnDateSetListener()
    		{
    			@Override
				public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
        	        mBirthYear = year;
			        mBirthMonth = monthOfYear;
			        mBirthDay = dayOfMonth;
                    updateBirthDisplay();
                }
			};

    /**
     * Same as the birth listener, for the death date fields.
     */
    private static OnDateSetListener mDateDeathListener =





    		new OnDateSetListener()
    		{
    			@Override
				public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
        	        mDeathYear = year;
			        mDeathMonth = monthOfYear;
			        mDeathDay = dayOfMonth;
                    updateDeathDisplay();
                }
			};

    /**
     * Rebuilds a midnight Date from the picked year, month and day and writes it back to mBirth in
     * format. For example, monthOfYear 4 with dayOfMonth 9 becomes the ninth of May, because
     * Calendar months start at 0.
     */
    private static void updateBirthDisplay() {
        Calendar objCalendar = Calendar.getInstance();
        objCalendar.set(Calendar.YEAR, mBirthYear);
        objCalendar.set(Calendar.MONTH, mBirthMonth);
        objCalendar.set(Calendar.DATE, mBirthDay);
        objCalendar.set(Calendar.HOUR_OF_DAY, 0);
        objCalendar.set(Calendar.MINUTE, 0);
        objCalendar.set(Calendar.SECOND, 0);
        objCalendar.set(Calendar.MILLISECOND, 0);
        dateBirth = objCalendar.getTime();
        mBirth.setText(GeneralUtils.getDateString(dateBirth, format));
    }

    /**
     * Rebuilds the death Date at midnight from the picked parts and shows it in format, mirroring
     * updateBirthDisplay.
     */
    private static void updateDeathDisplay() {
        Calendar objCalendar = Calendar.getInstance();
        objCalendar.set(Calendar.YEAR, mDeathYear);
        objCalendar.set(Calendar.MONTH, mDeathMonth);
        objCalendar.set(Calendar.DATE, mDeathDay);
        objCalendar.set(Calendar.HOUR_OF_DAY, 0);
        objCalendar.set(Calendar.MINUTE, 0);
        objCalendar.set(Calendar.SECOND, 0);
        objCalendar.set(Calendar.MILLISECOND, 0);
        dateDeath = objCalendar.getTime();
        mDeath.setText(GeneralUtils.getDateString(dateDeath, format));
    }

    /**
     * ACTION_PICK on external images. The chosen content URI comes back as request 130.
     */
    private void choosePhotoFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(galleryIntent, GeneralConst.IDM_GALERY);
	}

    /**
     * Opens FileBrowser at GeneralValues.dlgPath, limited by the extension mask in both letter
     * cases. The chosen path returns as request 102 in the "file" extra.
     */
    private void takePhotoFromBrowser() {
        String mask[]={"jpg", "jpeg", "png", "JPG", "JPEG", "PNG"};

        Intent intent = new Intent();
        intent.putExtra("type", FileBrowser.TypeOpen);
        intent.putExtra("mask", mask);
        intent.putExtra("path", GeneralValues.dlgPath);
        intent.putExtra("temp", "");
        intent.setClass(this, FileBrowser.class);
        startActivityForResult(intent, GeneralConst.IDM_OPEN);
    }

    /**
     * Request code used when asking for camera permission and matched in
     * onRequestPermissionsResult.
     */
    private static final int MY_CAMERA_REQUEST_CODE = 100;

    /**
     * Reports the answer to the camera permission request with a toast. Only the first grant
     * result is checked; an interrupted request, with no result, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
        case MY_CAMERA_REQUEST_CODE:
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            break;
        }
    }

    /**
     * On API 23 and later, asks for CAMERA when it is not yet granted and stops there: the
     * capture intent throws SecurityException while the declared CAMERA permission is not held,
     * so the user taps again once it is granted. The capture's result comes back as request 131,
     * with a thumbnail in the "data" extra.
     */
    private void takePhotoFromCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
                return;
            }
          
	    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent, GeneralConst.IDM_CAMERA);
	}

    /**
     * Handles sub-activity answers by request code, processing only RESULT_OK. Photo results
     * replace bmp and set the flags that SaveInformation reads, and map results fill one place
     * field. Request codes launched from the toolbar (3 to 8 and 44) have no case here, so their
     * results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) return;

        if (resultCode == Activity.RESULT_OK) {
		    Bundle extras = data.getExtras();
		    String path;
		    switch (requestCode) {
			case GeneralConst.IDM_CAMERA:
				// The camera thumbnail from the "data" extra is scaled to 128 by 128 before
				// display, the same size used for the other sources.
				bmp = (Bitmap) data.getExtras().get("data");
		        bmp = GeneralImage.getResizedBmp(bmp, GeneralConst.IconWidth, GeneralConst.IconHeight);
		        mFoto.setImageBitmap(bmp);
			    isNewFoto = true;
			    isDelFoto = false;
			    isFoto = true;
				break;
			case GeneralConst.IDM_GALERY:
			    // Resolves the content URI to a file path, loads a 128 by 128 version and turns it
			    // to match the EXIF orientation. For example, ORIENTATION_ROTATE_90 turns it by 90
			    // degrees, and other values leave it as it is. If the path cannot be resolved, the
			    // empty drawable is shown and isFoto is cleared.
			    if(data != null){
                    Uri selectedImageUri = data.getData();
                    Log.v("===", "==== selectedImageUri === " + selectedImageUri);
                    String path_image = GeneralImage.getPathFromURI(this, selectedImageUri);
                    Log.v("===", "==== path === " + path_image);

                    if (path_image != null) {
                        bmp = GeneralImage.getResizedBitmap(path_image, GeneralConst.IconWidth, GeneralConst.IconHeight, GeneralConst.IconToSize);

                        // If ExifInterface cannot read the file, ei stays null and the orientation
                        // falls back to normal, so the image is shown unrotated.
                        ExifInterface ei = null;

					    try {
					    	File fl = new File(path_image);
                            ei = new ExifInterface(fl.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        int orientation = ExifInterface.ORIENTATION_NORMAL;
                        if (ei != null)
						    orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						                                     ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                        	bmp = GeneralImage.rotateBitmap(bmp, 90);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                        	bmp = GeneralImage.rotateBitmap(bmp, 180);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                        	bmp = GeneralImage.rotateBitmap(bmp, 270);
                            break;
                        }
				        isNewFoto = true;
				        isDelFoto = false;
				        isFoto = true;
                    } else {
                    	bmp = BitmapFactory.decodeResource(getResources(),
                                                           R.drawable.empty);
                        isFoto = false;
                    }
			        mFoto.setImageBitmap(bmp);
			    }
			    break;
			case GeneralConst.IDM_MAPS:
			    // Reads back the caseplace tag that the place button sent. Values 1, 3 and 4 fill
			    // mPlaceb, mPlacel and mPlaced; any other value changes nothing.
			    int locationcase = extras.getInt("caseplace");
			    String result = extras.getString("locationmap");
			    switch (locationcase) {
			    case GeneralConst.CASE_PLACEB:
			        mPlaceb.setText(result);
			        break;
			    case GeneralConst.CASE_PLACEL:
			        mPlacel.setText(result);
			        break;
			    case GeneralConst.CASE_PLACED:
			        mPlaced.setText(result);
			        break;
			    }
			    break;
			case GeneralConst.IDM_OPEN:
			    // The file browser's chosen path is used only when that file exists. A new photo
			    // here sets isNewFoto but leaves isFoto as it was.
			    path = extras.getString("file");
			    if (new File(path).exists()) {
			    	bmp = GeneralImage.getResizedBitmap(path, GeneralConst.IconWidth, GeneralConst.IconHeight, GeneralConst.IconToSize);
			        mFoto.setImageBitmap(bmp);
			        isNewFoto = true;
 				    isDelFoto = false;
			    }
				break;
		    }
        }
    }

    /**
     * Dispatches the toolbar buttons by view id. Every action is skipped while the name is blank
     * after trimming, and button_list saves and closes like the Save button.
     */
    @Override
	public void onClick(View v)
    {
	    Log.v("===", "=== listBirth = " + v.getId() + " - " + v.toString());
	    switch (v.getId()) {
	    case R.id.button_list:
	        if (mMans.getText().toString().trim().length() > 0)
	        	SaveInformation();
	        break;
	    case R.id.button_caln:
	        if (mMans.getText().toString().trim().length() > 0) {
	            // Sets calendarView to 2 before starting CalendarActivity.
	            GeneralValues.calendarView = 2;
	            intent = new Intent();
	            intent.setClass(this, CalendarActivity.class);
	            startActivityForResult(intent, GeneralConst.IDM_CALN);
	        }
	        break;
	    case R.id.button_glob:
	        if (mMans.getText().toString().trim().length() > 0) {
	            intent = new Intent();
	            intent.putExtra("mans", mMans.getText().toString());
	            intent.setClass(PersonEditActivity.this, GlobPersonActivity.class);
	            startActivityForResult(intent, GeneralConst.IDM_GLOB);
	        }
	        break;
	    // Sends every current field, including unsaved edits, to GenrPersonActivity under the same
	    // keys that SaveInformation uses.
	    case R.id.button_genr:
	        if (mMans.getText().toString().trim().length() > 0) {
	            intent = new Intent();
	            intent.putExtra("mans", mMans.getText().toString());
	            intent.putExtra("birth", mBirth.getText().toString());
	            intent.putExtra("death", mDeath.getText().toString());
	            // getItemAtPosition(getSelectedItemPosition()) gives the selected row's text. When
	            // no parent is chosen, this is the empty first row, so the value is "".
	            intent.putExtra("father", mFather.getItemAtPosition(mFather.getSelectedItemPosition()).toString());
	            intent.putExtra("mother", mMother.getItemAtPosition(mMother.getSelectedItemPosition()).toString());
	            intent.putExtra("gender", mGender.getItemAtPosition(mGender.getSelectedItemPosition()).toString());
	            intent.putExtra("breed", mBreed.getText().toString());
			    intent.putExtra("color", mColor.getText().toString());
			    intent.putExtra("sizes", mSizes.getText().toString());
			    intent.putExtra("owner", mOwner.getText().toString());
			    intent.putExtra("regis", mRegis.getText().toString());
			    intent.putExtra("award", mAward.getText().toString());
			    intent.putExtra("weight", mWeight.getText().toString());
			    intent.putExtra("placeb", mPlaceb.getText().toString());
			    intent.putExtra("placed", mPlaced.getText().toString());
			    intent.putExtra("placel", mPlacel.getText().toString());
			    intent.putExtra("country", mCountry.getText().toString());
			    intent.putExtra("breeder", mBreeder.getText().toString());
			    intent.putExtra("stamp", mStamp.getText().toString());
			    intent.putExtra("exter", mExter.getText().toString());
			    intent.putExtra("class", mClass.getText().toString());
			    intent.putExtra("tests", mTests.getText().toString());
			    intent.putExtra("pedigreeno", mPedigreeNo.getText().toString());
	            intent.setClass(PersonEditActivity.this, GenrPersonActivity.class);
	            startActivityForResult(intent, GeneralConst.IDM_GENR);
	        }
	        break;
	    // With typeViewTree 0, all current fields go to TreePersonActivity; with 1, only the name
	    // goes to Tree3DPersonActivity. Both use request code 4.
	    case R.id.button_tree:
	        if (mMans.getText().toString().trim().length() > 0) {
	            intent = new Intent();
	            if (GeneralValues.typeViewTree == 0) {
		            intent.putExtra("mans", mMans.getText().toString());
		            intent.putExtra("birth", mBirth.getText().toString());
		            intent.putExtra("death", mDeath.getText().toString());
		            intent.putExtra("father", mFather.getItemAtPosition(mFather.getSelectedItemPosition()).toString());
		            intent.putExtra("mother", mMother.getItemAtPosition(mMother.getSelectedItemPosition()).toString());
		            intent.putExtra("gender", mGender.getItemAtPosition(mGender.getSelectedItemPosition()).toString());
		            intent.putExtra("breed", mBreed.getText().toString());
		            intent.putExtra("color", mColor.getText().toString());
		            intent.putExtra("sizes", mSizes.getText().toString());
		            intent.putExtra("owner", mOwner.getText().toString());
		            intent.putExtra("regis", mRegis.getText().toString());
		            intent.putExtra("award", mAward.getText().toString());
		            intent.putExtra("weight", mWeight.getText().toString());
		            intent.putExtra("placeb", mPlaceb.getText().toString());
		            intent.putExtra("placed", mPlaced.getText().toString());
		            intent.putExtra("placel", mPlacel.getText().toString());
		            intent.putExtra("country", mCountry.getText().toString());
		            intent.putExtra("breeder", mBreeder.getText().toString());
		            intent.putExtra("stamp", mStamp.getText().toString());
		            intent.putExtra("exter", mExter.getText().toString());
		            intent.putExtra("class", mClass.getText().toString());
		            intent.putExtra("tests", mTests.getText().toString());
		            intent.putExtra("pedigreeno", mPedigreeNo.getText().toString());
		            intent.setClass(PersonEditActivity.this, TreePersonActivity.class);
	            } else
	            	if (GeneralValues.typeViewTree == 1) {
			            intent.putExtra("mans", mMans.getText().toString());
			            intent.setClass(PersonEditActivity.this, Tree3DPersonActivity.class);
	            	}
	            startActivityForResult(intent, 4);
	        }
	        break;
	    case R.id.button_kino:
	        if (mMans.getText().toString().trim().length() > 0) {
	            intent = new Intent();
	            intent.putExtra("mans", mMans.getText().toString());
	            // Media folders are built per person as base path + name + separator. The text
	            // note, by contrast, is a single file: textPath + name + ".txt".
	            intent.putExtra("path", GeneralValues.videoPath + mMans.getText().toString() + File.separator);
	            intent.setClass(PersonEditActivity.this, PersonKinoActivity.class);
	            startActivityForResult(intent, GeneralConst.IDM_KINO);
	        }
	        break;
	    case R.id.button_foto:
	        if (mMans.getText().toString().trim().length() > 0) {
	            intent = new Intent();
	            intent.putExtra("mans", mMans.getText().toString());
	            intent.putExtra("path", GeneralValues.fotosPath + mMans.getText().toString() + File.separator);
	            intent.setClass(PersonEditActivity.this, PersonFotoActivity.class);
	            startActivityForResult(intent, GeneralConst.IDM_FOTO);
	        }
	        break;
	    case R.id.button_file:
	        if (mMans.getText().toString().trim().length() > 0) {
	            intent = new Intent();
	            intent.putExtra("mans", mMans.getText().toString());
	            intent.putExtra("path", GeneralValues.filesPath + mMans.getText().toString() + File.separator);
	            intent.setClass(PersonEditActivity.this, PersonFileActivity.class);
	            startActivityForResult(intent, GeneralConst.IDM_FILE);
	        }
	        break;
	    case R.id.button_rich:
	        if (mMans.getText().toString().trim().length() > 0) {
	            intent = new Intent();
	            intent.putExtra("mans", mMans.getText().toString());
			    intent.putExtra("path", GeneralValues.textPath + mMans.getText().toString() + ".txt");
	            intent.setClass(PersonEditActivity.this, PersonRichActivity.class);
	            startActivityForResult(intent, GeneralConst.IDM_RICH);
	        }
	        break;
	    }
	}

	/**
	 * Packs every field into the result Intent under the same keys onCreate reads, writes the
	 * photo file when needed, and finishes with RESULT_OK. The caller receives only the data; the
	 * photo goes straight to disk. A name changed to one already in the list stops the save, as
	 * in PersonNewActivity: IsPerson has shown its alert and the screen stays open.
	 */
	public void SaveInformation() {
	    if (!mMans.getText().toString().equals(oldMans) && IsPerson()) return;
	    Intent intent = new Intent();
	    intent.putExtra("birth", mBirth.getText().toString());
	    intent.putExtra("death", mDeath.getText().toString());
	    intent.putExtra("mans", mMans.getText().toString());
	    intent.putExtra("gender", mGender.getItemAtPosition(mGender.getSelectedItemPosition()).toString());
	    intent.putExtra("father", mFather.getItemAtPosition(mFather.getSelectedItemPosition()).toString());
	    intent.putExtra("mother", mMother.getItemAtPosition(mMother.getSelectedItemPosition()).toString());
	    intent.putExtra("breed", mBreed.getText().toString());
	    intent.putExtra("color", mColor.getText().toString());
	    intent.putExtra("sizes", mSizes.getText().toString());
	    intent.putExtra("owner", mOwner.getText().toString());
	    intent.putExtra("regis", mRegis.getText().toString());
	    intent.putExtra("award", mAward.getText().toString());
	    intent.putExtra("country", mCountry.getText().toString());
	    intent.putExtra("weight", mWeight.getText().toString());
	    intent.putExtra("placeb", mPlaceb.getText().toString());
	    intent.putExtra("placed", mPlaced.getText().toString());
	    intent.putExtra("placel", mPlacel.getText().toString());
	    intent.putExtra("breeder", mBreeder.getText().toString());
	    intent.putExtra("stamp", mStamp.getText().toString());
	    intent.putExtra("exter", mExter.getText().toString());
	    intent.putExtra("class", mClass.getText().toString());
	    intent.putExtra("tests", mTests.getText().toString());
	    intent.putExtra("pedigreeno", mPedigreeNo.getText().toString());

	    // Photo writing. On a rename, bmp is written as JPEG at quality 100 under the new name, and
	    // then the file under the old name in imageFileName is deleted. Without a rename, it is
	    // written only when a new photo was picked. Example: a name changed from A to B with an
	    // existing photo writes fotoPath/B.jpg and removes fotoPath/A.jpg. A failed write shows a
	    // toast and keeps the screen open, with the old photo file in place.
	    if (isFoto || isNewFoto) {
			FileOutputStream outStream;
	        if (mMans.getText().toString().trim().length() > 0) {
	    	    if (!mMans.getText().toString().equals(oldMans)) {
		            File old = new File(imageFileName);
		            File file = new File(GeneralValues.fotoPath + mMans.getText().toString() + ".jpg");
		            try {
						outStream = new FileOutputStream(file);
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
						outStream.flush();
						outStream.close();
					} catch (IOException e) {
						toast(getResources().getString(R.string.msg_unable_save_file) + file.getPath());
						return;
					}
		            // A name that differs in case alone may name the same file, just written.
		            if (old.exists() && !old.getPath().equalsIgnoreCase(file.getPath())) old.delete();
		            imageFileName = file.getPath();
	    	    } else
	    	    	if (isNewFoto) {
		    	        imageFileName = GeneralValues.fotoPath + mMans.getText().toString() + ".jpg";
		                File file = new File(imageFileName);
		                try {
							outStream = new FileOutputStream(file);
					        bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
							outStream.flush();
							outStream.close();
						} catch (IOException e) {
							toast(getResources().getString(R.string.msg_unable_save_file) + imageFileName);
							return;
						}
	    	    	}
	        }
	    }
	    // Reached only when any photo needed was written.
	    setResult(Activity.RESULT_OK, intent);
	    finish();
	}

    /**
     * Returns true, after showing an OK-only dialog that cannot be cancelled, when the current
     * name exactly equals an entry of listMans. The comparison is case-sensitive and untrimmed.
     */
    public boolean IsPerson() {
        boolean bMans = false;
        for (i = 0; i < listMans.size(); i++)
            if (listMans.get(i).equals(mMans.getText().toString())) {
                bMans = true;
                break;
            }
        if (bMans) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage(getResources().getString(R.string.msg_person_already_list) + mMans.getText().toString());
		    builder.setPositiveButton(getResources().getString(R.string.menu_ok), new DialogInterface.OnClickListener() {
			    @Override
				public void onClick(DialogInterface dialog, int id) {
    				dialog.cancel();
                }
            });
		    builder.setCancelable(false);
		    builder.show();
        }
        return bMans;
	}

    /**
     * Bubble sort of aFather in place using compareToSecond. Each outer pass i moves the largest
     * remaining name to position size-i-1. Example: ["", C, A] first compares "" with C (no swap),
     * then C with A (swap), giving ["", A, C].
     */
    private void SortFather() {
        for (int i = 0; i < aFather.size() - 1; i++)
            for (int j = 0; j < aFather.size() - i - 1; j++) {
                if (compareToSecond(aFather.get(j), aFather.get(j + 1)) > 0)
                    SwapFather(j, j + 1);
	        }
    }

    /**
     * Same bubble sort for aMother; n entries take up to n(n-1)/2 comparisons.
     */
    private void SortMother() {
        for (int i = 0; i < aMother.size() - 1; i++)
            for (int j = 0; j < aMother.size() - i - 1; j++) {
                if (compareToSecond(aMother.get(j), aMother.get(j + 1)) > 0)
                    SwapMother(j, j + 1);
	        }
    }

    /**
     * Lexicographic String.compareTo, so uppercase letters sort before lowercase. A null on either
     * side counts as equal, which leaves that pair in place during sorting.
     */
    public int compareToSecond(String val1, String val2) {
        if ((val1 != null) && (val2 != null))
            return val1.toString().compareTo(val2);
        else
            return 0;
    }

    /**
     * Exchanges two entries of aFather; both indices must be in range.
     */
    public void SwapFather(int ind1, int ind2) {
        String str = aFather.get(ind1);
        aFather.set(ind1, aFather.get(ind2));
        aFather.set(ind2, str);
    }

    /**
     * Exchanges two entries of aMother; both indices must be in range.
     */
    public void SwapMother(int ind1, int ind2) {
        String str = aMother.get(ind1);
        aMother.set(ind1, aMother.get(ind2));
        aMother.set(ind2, str);
    }

    /**
     * Shows a short toast using the application context.
     */
    public void toast(String str) {
	    Toast toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
	    toast.show();
    }

    /**
     * Platform date picker with the app icon added. Inside this activity, the name
     * DatePickerDialog means this inner class, which is what onCreateDialog builds.
     */
    class DatePickerDialog extends android.app.DatePickerDialog {

        public DatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
            setIcon(R.drawable.icon);
        }

        /**
         * Builds a new SimpleDateFormat from the shared format pattern on every call.
         */
        @SuppressLint("SimpleDateFormat")
	    public SimpleDateFormat getFormat() {
            return new SimpleDateFormat(format);
        }
    }
}

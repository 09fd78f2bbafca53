/*
 * Collects the data for a new record on one form and hands it back to the calling activity as
 * result extras. onCreate sets the labels from GeneralValues. It also builds the father and mother
 * spinners from the parallel name and gender lists passed in the launch extras, and wires the
 * listeners. Dates come from picker dialogs, photos from the gallery, a file browser or the
 * camera, and places from MapViewActivity; all three arrive through onActivityResult. Static
 * fields carry state between these callbacks. On save, SaveInformation rejects a name already in
 * the list, writes any new photo as a JPEG, and returns every field value.
 */
package ru.org.teltera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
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

/**
 * Every view and state field is static, so each onCreate reassigns them and the photo flags are
 * reset explicitly there.
 */
public class PersonNewActivity extends Activity
{
	/**
	 * Image buttons that open MapViewActivity to pick a location for the three place fields.
	 */
	private static ImageButton	buttonPlaceb;
	private static ImageButton	buttonPlaced;
	private static ImageButton	buttonPlacel;

	/**
	 * Input fields, read by SaveInformation and written by the date listeners and
	 * onActivityResult.
	 */
	private static EditText		  mBirth;
	private static EditText		  mDeath;
	private static EditText     mMans;
	private static Spinner      mGender;
	private static Spinner      mFather;
	private static Spinner      mMother;
	private static EditText		  mBreed;
	private static EditText		  mColor;
	private static EditText		  mSizes;
	private static EditText		  mOwner;
	private static EditText		  mRegis;
	private static EditText		  mAward;
	private static EditText		  mCountry;
	private static EditText		  mWeight;
	private static EditText		  mPlaceb;
	private static EditText		  mPlaced;
	private static EditText		  mPlacel;
	private static EditText		  mBreeder;
	private static EditText		  mStamp;
	private static EditText		  mExter;
	private static EditText		  mClass;
	private static EditText		  mTests;
	private static EditText		  mPedigreeNo;

    /**
     * Picker state as DatePicker reports it: full year, zero-based month (0 = January) and day of
     * month.
     */
    private static int mBirthYear;
    private static int mBirthMonth;
    private static int mBirthDay;
    private static int mDeathYear;
    private static int mDeathMonth;
    private static int mDeathDay;

	/**
	 * Last date parsed from a field or built from a picker choice.
	 */
	private static Date     dateBirth;
	private static Date     dateDeath;
	/**
	 * Date pattern read from R.string.date_format in onCreate; it is used both to parse field text
	 * and to print chosen dates.
	 */
	private static String   format;
	/**
	 * Set in onCreate with zero-based months: minCal is 1 January of year 1, maxCal is 1 December
	 * of year 9999.
	 */
	private static Calendar minCal;
	private static Calendar maxCal;

	/**
	 * Gender, father and mother strings read from the launch extras.
	 */
	private static String sGender;
	private static String sFather;
	private static String sMother;

	/**
	 * Parallel lists from the extras: listGender.get(i) is the gender of listMans.get(i); listMans
	 * is also the duplicate-name list checked by IsPerson.
	 */
	private static ArrayList<String> listMans;
	private static ArrayList<String> listGender;
	/**
	 * Spinner contents for the parent choices; index 0 after sorting is the empty string, meaning
	 * no parent chosen.
	 */
	private static ArrayList<String> aFather;
	private static ArrayList<String> aMother;

	/**
	 * isNewFoto tells SaveInformation to write bmp to disk; isDelFoto and isFoto are set beside it
	 * by the photo results.
	 */
	private static boolean isNewFoto;
	private static boolean isFoto;
	private static boolean isDelFoto;

	/**
	 * bmp holds the current photo scaled to 128x128; imageFileName is built from the name only at
	 * save time.
	 */
	private static String imageFileName;
	private static Bitmap bmp;

	private static ImageView   mFoto;
	private static Resources   resources;
	private static View        view;
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	private static final int   MY_CAMERA_REQUEST_CODE = 100;
    private AdView             adView;

	/**
	 * Inside this activity the name DatePickerDialog resolves to this subclass, so the pickers
	 * built in onCreateDialog carry the app icon.
	 */
	class DatePickerDialog extends android.app.DatePickerDialog {

		public DatePickerDialog(Context context, OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context,callBack,year,monthOfYear,dayOfMonth);
			setIcon(R.drawable.icon);
		}

	    /**
	     * Builds a new SimpleDateFormat from the static pattern on every call.
	     */
	    public SimpleDateFormat getFormat() {
	        return new SimpleDateFormat(format);
	    }
	}

    /**
     * Stores the picked date in the birth fields and rewrites the birth text through
     * updateBirthDisplay.
     */
    private android.app.DatePickerDialog.OnDateSetListener mDateBirthListener = new android.app.DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	mBirthYear=year;
        	mBirthMonth=monthOfYear;
        	mBirthDay=dayOfMonth;
        	updateBirthDisplay();
        }
    };

    /**
     * Same as the birth listener, but for the death fields and updateDeathDisplay.
     */
    private android.app.DatePickerDialog.OnDateSetListener mDateDeathListener = new android.app.DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	mDeathYear=year;
        	mDeathMonth=monthOfYear;
        	mDeathDay=dayOfMonth;
        	updateDeathDisplay();
        }
    };

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_new);

        // Label texts come from GeneralValues rather than from layout resources.
        TextView lName      	= (TextView)findViewById(R.id.label_name);
        TextView lGender   		= (TextView)findViewById(R.id.label_gender);
        TextView lFather    	= (TextView)findViewById(R.id.label_father);
        TextView lMother    	= (TextView)findViewById(R.id.label_mother);
        TextView lBirth      	= (TextView)findViewById(R.id.label_birth);
        TextView lDeath      	= (TextView)findViewById(R.id.label_death);
        TextView lBreed      	= (TextView)findViewById(R.id.label_breed);
        TextView lColor      	= (TextView)findViewById(R.id.label_color);
        TextView lSizes      	= (TextView)findViewById(R.id.label_size);
        TextView lOwner      	= (TextView)findViewById(R.id.label_owner);
        TextView lRegis      	= (TextView)findViewById(R.id.label_regis);
        TextView lAward      	= (TextView)findViewById(R.id.label_award);
        TextView lCountry    	= (TextView)findViewById(R.id.label_country);
        TextView lWeight     	= (TextView)findViewById(R.id.label_weight);
        TextView lPlaceb     	= (TextView)findViewById(R.id.label_placeb);
        TextView lPlaced     	= (TextView)findViewById(R.id.label_placed);
        TextView lPlacel     	= (TextView)findViewById(R.id.label_placel);
        TextView lBreeder    	= (TextView)findViewById(R.id.label_breeder);
        TextView lStamp     	= (TextView)findViewById(R.id.label_stamp);
        TextView lExter    	= (TextView)findViewById(R.id.label_exter);
        TextView lClass    	= (TextView)findViewById(R.id.label_class);
        TextView lTests    	= (TextView)findViewById(R.id.label_tests);
        TextView lPedigreeNo    	= (TextView)findViewById(R.id.label_pedigreeno);

        lName.setText(GeneralValues.fldName);
        lGender.setText(GeneralValues.fldGender);
        lFather.setText(GeneralValues.fldFather);
        lMother.setText(GeneralValues.fldMother);
        lBirth.setText(GeneralValues.fldBirth);
        lDeath.setText(GeneralValues.fldDeath);
        lBreed.setText(GeneralValues.fldBreed);
        lColor.setText(GeneralValues.fldColor);
        lSizes.setText(GeneralValues.fldSizes);
        lOwner.setText(GeneralValues.fldOwner);
        lRegis.setText(GeneralValues.fldRegis);
        lAward.setText(GeneralValues.fldAward);
        lCountry.setText(GeneralValues.fldCountry);
        lWeight.setText(GeneralValues.fldWeight);
        lPlaceb.setText(GeneralValues.fldPlaceb);
        lPlaced.setText(GeneralValues.fldPlaced);
        lPlacel.setText(GeneralValues.fldPlacel);
        lBreeder.setText(GeneralValues.fldBreeder);
        lStamp.setText(GeneralValues.fldStamp);
        lExter.setText(GeneralValues.fldExter);
        lClass.setText(GeneralValues.fldClass);
        lTests.setText(GeneralValues.fldTests);
        lPedigreeNo.setText(GeneralValues.fldPedigreeNo);

        format    = this.getResources().getString(R.string.date_format);
        // GregorianCalendar months are zero-based, so month 0 is January and month 11 is December.
        minCal 	  = new GregorianCalendar(1,0,1);
        maxCal 	  = new GregorianCalendar(9999,11,1);

        Button buttonSave   = (Button)findViewById(R.id.button_save);
        Button buttonCancel = (Button)findViewById(R.id.button_cancel);
        buttonSave.setText(R.string.menu_save);
        buttonCancel.setText(R.string.menu_cancel);

        mFoto 	      	= (ImageView) findViewById(R.id.imageView1);

        // Birth and death text goes through DateInputFilter; a tap on either field opens the
        // picker dialog set up below.
        mBirth        	= (EditText) findViewById(R.id.edit_birth);
		mBirth.setFilters(new InputFilter[] { new DateInputFilter() });

        mDeath        	= (EditText) findViewById(R.id.edit_death);
		mDeath.setFilters(new InputFilter[] { new DateInputFilter() });

	    // The second setInputType call replaces the first, so the name field ends up as plain text
	    // input with MansInputFilter applied.
	    mMans          = (EditText) findViewById(R.id.edit_mans);
		mMans.setFilters(new InputFilter[] { new MansInputFilter() });
	    mMans.setInputType(InputType.TYPE_NULL);
	    mMans.setInputType(InputType.TYPE_CLASS_TEXT);
	    mGender        = (Spinner)  findViewById(R.id.edit_gender);
	    mFather        = (Spinner)  findViewById(R.id.edit_father);
		mMother        = (Spinner)  findViewById(R.id.edit_mother);

		// The free-text fields share DataInputFilter and plain text input.
		mBreed         = (EditText) findViewById(R.id.edit_breed);
		mBreed.setFilters(new InputFilter[] { new DataInputFilter() });
		mBreed.setInputType(InputType.TYPE_CLASS_TEXT);

		mColor         = (EditText) findViewById(R.id.edit_color);
		mColor.setFilters(new InputFilter[] { new DataInputFilter() });
		mColor.setInputType(InputType.TYPE_CLASS_TEXT);

		mSizes         = (EditText) findViewById(R.id.edit_sizes);
		mSizes.setFilters(new InputFilter[] { new DataInputFilter() });
		mSizes.setInputType(InputType.TYPE_CLASS_TEXT);

		mOwner         = (EditText) findViewById(R.id.edit_owner);
		mOwner.setFilters(new InputFilter[] { new DataInputFilter() });
		mOwner.setInputType(InputType.TYPE_CLASS_TEXT);

		mRegis         = (EditText) findViewById(R.id.edit_regis);
		mRegis.setFilters(new InputFilter[] { new DataInputFilter() });
		mRegis.setInputType(InputType.TYPE_CLASS_TEXT);

		mAward         = (EditText) findViewById(R.id.edit_award);
		mAward.setFilters(new InputFilter[] { new DataInputFilter() });
		mAward.setInputType(InputType.TYPE_CLASS_TEXT);

		mCountry         = (EditText) findViewById(R.id.edit_country);
		mCountry.setFilters(new InputFilter[] { new DataInputFilter() });
		mCountry.setInputType(InputType.TYPE_CLASS_TEXT);

		mWeight         = (EditText) findViewById(R.id.edit_weight);
		mWeight.setFilters(new InputFilter[] { new DataInputFilter() });
		mWeight.setInputType(InputType.TYPE_CLASS_TEXT);

		mPlaceb         = (EditText) findViewById(R.id.edit_placeb);
		mPlaceb.setFilters(new InputFilter[] { new DataInputFilter() });
		mPlaceb.setInputType(InputType.TYPE_CLASS_TEXT);

		mPlaced         = (EditText) findViewById(R.id.edit_placed);
		mPlaced.setFilters(new InputFilter[] { new DataInputFilter() });
		mPlaced.setInputType(InputType.TYPE_CLASS_TEXT);

		mPlacel         = (EditText) findViewById(R.id.edit_placel);
		mPlacel.setFilters(new InputFilter[] { new DataInputFilter() });
		mPlacel.setInputType(InputType.TYPE_CLASS_TEXT);

		mBreeder         = (EditText) findViewById(R.id.edit_breeder);
		mBreeder.setFilters(new InputFilter[] { new DataInputFilter() });
		mBreeder.setInputType(InputType.TYPE_CLASS_TEXT);

		mStamp         = (EditText) findViewById(R.id.edit_stamp);
		mStamp.setFilters(new InputFilter[] { new DataInputFilter() });
		mStamp.setInputType(InputType.TYPE_CLASS_TEXT);

		mExter         = (EditText) findViewById(R.id.edit_exter);
		mExter.setFilters(new InputFilter[] { new DataInputFilter() });
		mExter.setInputType(InputType.TYPE_CLASS_TEXT);

		mClass         = (EditText) findViewById(R.id.edit_class);
		mClass.setFilters(new InputFilter[] { new DataInputFilter() });
		mClass.setInputType(InputType.TYPE_CLASS_TEXT);

		mTests         = (EditText) findViewById(R.id.edit_tests);
		mTests.setFilters(new InputFilter[] { new DataInputFilter() });
		mTests.setInputType(InputType.TYPE_CLASS_TEXT);

		mPedigreeNo         = (EditText) findViewById(R.id.edit_pedigreeno);
		mPedigreeNo.setFilters(new InputFilter[] { new DataInputFilter() });
		mPedigreeNo.setInputType(InputType.TYPE_CLASS_TEXT);

		buttonPlaceb = (ImageButton)findViewById(R.id.button_placeb);
		buttonPlaced = (ImageButton)findViewById(R.id.button_placed);
		buttonPlacel = (ImageButton)findViewById(R.id.button_placel);

	    // The launch intent must carry extras with "gender", "lstmans", "lstgend", "father" and
	    // "mother"; a missing bundle fails at the first getString call.
	    Bundle extras = getIntent().getExtras();
	    sGender = extras.getString("gender");

	    // Gender choices come from GeneralValues.Genders; the position of the selection picks the
	    // window colour below.
	    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, GeneralValues.Genders);
	    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    mGender.setAdapter(arrayAdapter);

	    resources=getResources();
	    view = this.getWindow().getDecorView();

        // Position 1 tints the decor view with person_father, position 2 with person_mother, and
        // any other position with person_gender.
        mGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		    	if (position == 1) {
		    		view.setBackgroundColor(resources.getColor(R.color.person_father));
		    	} else if (position == 2) {
		    		view.setBackgroundColor(resources.getColor(R.color.person_mother));
		    	} else {
		    		view.setBackgroundColor(resources.getColor(R.color.person_gender));
		    	}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Both lists are taken from the extras. They must be non-null, and listGender must be at
        // least as long as listMans, or the loops below throw.
	    listMans = extras.getStringArrayList("lstmans");

	    listGender = extras.getStringArrayList("lstgend");

	    // Father choices are the empty entry plus every name whose parallel gender equals
	    // GeneralValues.Male. Example: names [Rex, Bella, Ace] with genders [Male, Female, Male]
	    // give aFather ["", Rex, Ace] and aMother ["", Bella].
	    sFather  = extras.getString("father");
	    aFather  = new ArrayList<String>();
    	aFather.add("");
		for (int i = 0; i < listMans.size(); i++) {
			if (GeneralValues.Male.equals(listGender.get(i))) {
		    	aFather.add(listMans.get(i));
			}
		}
	    // Sorting happens before the adapter is built because the spinner shows the list in stored
	    // order; "" sorts first since it compares below any non-empty string.
	    SortFather();
	    arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, aFather);
	    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    mFather.setAdapter(arrayAdapter);

	    sMother  = extras.getString("mother");
	    aMother  = new ArrayList<String>();
	    aMother.add("");
		for (int i = 0; i < listMans.size(); i++) {
			if (GeneralValues.Female.equals(listGender.get(i))) {
		    	aMother.add(listMans.get(i));
			}
		}
	    SortMother();
	    arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, aMother);
	    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    mMother.setAdapter(arrayAdapter);

		// Resets the static photo state so a previous instance's photo choice is not saved with
		// this record.
		imageFileName = "";
		isNewFoto = false;
		isDelFoto = false;
		isFoto = false;

        // The photo menu opens only once a name is entered, because the name later becomes the
        // photo file name. Menu index 0 opens the gallery, 1 the file browser and 2 the camera.
        mFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
            	if(mMans.getText().toString().trim().length() > 0) {
    	            AlertDialog.Builder builder = new AlertDialog.Builder(PersonNewActivity.this);
    	            builder.setTitle(getResources().getString(R.string.select_action));

    	            String[] menu = new String[] {
    	            		getResources().getString(R.string.select_photo_from_gallery),
    	            		getResources().getString(R.string.select_photo_file_browser),
    	            		getResources().getString(R.string.capture_photo_from_camera)
    	            	};

    	            builder.setItems(menu, new DialogInterface.OnClickListener() {
    	                @Override
    	                public void onClick(DialogInterface dialog, int which) {
    	                    switch(which)
    	                    {
    	                        case 0: choosePhotoFromGallery(); break;
    	                        case 1: takePhotoFromBrowser();break;
    	                        case 2: takePhotoFromCamera(); 	break;
    	                        default: break;
    	                    }
    	                }
    	            });

    	            builder.show();
            	}
            }
        });

        // showDialog(0) and showDialog(1) reach onCreateDialog. Managed dialogs are created once
        // per id and then reused, so a picker's start date is read from the text only on its first
        // opening.
        mBirth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(GeneralConst.DATE_BIRTH_ID);
            }
        });

        mDeath.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(GeneralConst.DATE_DEATH_ID);
            }
        });

        // Each place button sends its caseplace code (1, 3 or 4) and the current text under
        // request 1006; the code comes back in the result and selects which field receives the
        // location.
        buttonPlaceb.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
    			Intent intent = new Intent();
    			intent.putExtra("caseplace",GeneralConst.CASE_PLACEB);
    			intent.putExtra("locationmap",mPlaceb.getText().toString());
    	        intent.setClass(PersonNewActivity.this, MapViewActivity.class);
    			startActivityForResult(intent, GeneralConst.IDM_MAPS);
        	}
        });

        buttonPlacel.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
    			Intent intent = new Intent();
    			intent.putExtra("caseplace",GeneralConst.CASE_PLACEL);
    			intent.putExtra("locationmap",mPlacel.getText().toString());
    	        intent.setClass(PersonNewActivity.this, MapViewActivity.class);
    			startActivityForResult(intent, GeneralConst.IDM_MAPS);
        	}
        });

        buttonPlaced.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
    			Intent intent = new Intent();
    			intent.putExtra("caseplace",GeneralConst.CASE_PLACED);
    			intent.putExtra("locationmap",mPlaced.getText().toString());
    	        intent.setClass(PersonNewActivity.this, MapViewActivity.class);
    			startActivityForResult(intent, GeneralConst.IDM_MAPS);
        	}
        });

        // Save is ignored while the name is blank after trimming.
        buttonSave.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
            	if(mMans.getText().toString().trim().length() > 0) {
            		SaveInformation();
            	}
            }
        });

        // Cancel returns RESULT_CANCELED with no data intent.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	setResult(Activity.RESULT_CANCELED);
           		finish();
            }
        });

        // The banner is added in code to the layout's linearLayout, using the ad unit id stored in
        // resources.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(this.getResources().getString(R.string.admob_publisher_id));
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearLayout);
        linearLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Lifecycle calls are forwarded to the AdView: resume after super, and pause and destroy
     * before super.
     */
    @Override
    public void onResume() {
      super.onResume();
      if (adView != null) {
        adView.resume();
      }
    }

    @Override
    public void onPause() {
      if (adView != null) {
        adView.pause();
      }
      super.onPause();
    }

    @Override
    public void onDestroy() {
      if (adView != null) {
        adView.destroy();
      }
      super.onDestroy();
    }

	// date pickers: 0 - date of birth, 1 - date of death
    @Override
    protected Dialog onCreateDialog(int id) {
    	// Each case parses the field text with the shared format. A parsed date becomes the
    	// picker's start; when parsing yields null, today is used. Only year, month and day are
    	// read back, so zeroing the time fields does not change the start date.
    	Calendar calendar = null;
        switch (id) {
        case GeneralConst.DATE_BIRTH_ID:
        	dateBirth = GeneralUtils.getStringDate(mBirth.getText().toString(), format);
        	if (dateBirth != null) {
	        	calendar = Calendar.getInstance();
				calendar.setTime(dateBirth);
				calendar.set(Calendar.HOUR_OF_DAY,0);
				calendar.set(Calendar.MINUTE,0);
				calendar.set(Calendar.SECOND,0);
				calendar.set(Calendar.MILLISECOND,0);
				mBirthYear=calendar.get(Calendar.YEAR);
				mBirthMonth=calendar.get(Calendar.MONTH);
				mBirthDay=calendar.get(Calendar.DATE);
			} else {
				calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY,0);
				calendar.set(Calendar.MINUTE,0);
				calendar.set(Calendar.SECOND,0);
				calendar.set(Calendar.MILLISECOND,0);
				mBirthYear=calendar.get(Calendar.YEAR);
				mBirthMonth=calendar.get(Calendar.MONTH);
				mBirthDay=calendar.get(Calendar.DATE);
			}
            return new DatePickerDialog(this,mDateBirthListener,mBirthYear,mBirthMonth,mBirthDay);
        case GeneralConst.DATE_DEATH_ID:
        	// The death text is trimmed before parsing; the birth text is parsed as typed.
        	dateDeath = GeneralUtils.getStringDate(mDeath.getText().toString().trim(), format);
        	if (dateDeath != null) {
	        	calendar = Calendar.getInstance();
				calendar.setTime(dateDeath);
				calendar.set(Calendar.HOUR_OF_DAY,0);
				calendar.set(Calendar.MINUTE,0);
				calendar.set(Calendar.SECOND,0);
				calendar.set(Calendar.MILLISECOND,0);
				mDeathYear=calendar.get(Calendar.YEAR);
				mDeathMonth=calendar.get(Calendar.MONTH);
				mDeathDay=calendar.get(Calendar.DATE);
			} else {
				calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY,0);
				calendar.set(Calendar.MINUTE,0);
				calendar.set(Calendar.SECOND,0);
				calendar.set(Calendar.MILLISECOND,0);
				mDeathYear=calendar.get(Calendar.YEAR);
				mDeathMonth=calendar.get(Calendar.MONTH);
				mDeathDay=calendar.get(Calendar.DATE);
			}
            return new DatePickerDialog(this,mDateDeathListener,mDeathYear,mDeathMonth,mDeathDay);
        }
        // Any other id produces no dialog.
        return null;
    }

    // change Of Birth
    private void updateBirthDisplay() {
		// Starts from the current instant, overwrites year, month and day, and zeroes the time, so
		// dateBirth is midnight of the chosen day. Example: picker values 2020, 4, 9 give 9 May
		// 2020 00:00, which is then printed with format.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, mBirthYear);
		calendar.set(Calendar.MONTH, mBirthMonth);
		calendar.set(Calendar.DATE, mBirthDay);
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MILLISECOND,0);
		dateBirth = calendar.getTime();
		mBirth.setText(GeneralUtils.getDateString(dateBirth, format));
    }

    // change Of Death
	private void updateDeathDisplay() {
		// Same construction as updateBirthDisplay, for the death date and field.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, mDeathYear);
		calendar.set(Calendar.MONTH, mDeathMonth);
		calendar.set(Calendar.DATE, mDeathDay);
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.MINUTE,0);
		calendar.set(Calendar.SECOND,0);
		calendar.set(Calendar.MILLISECOND,0);
		dateDeath = calendar.getTime();
		mDeath.setText(GeneralUtils.getDateString(dateDeath, format));
    }

	/**
	 * Request 130: the gallery returns a content URI, which onActivityResult resolves to a file
	 * path.
	 */
	private void choosePhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, GeneralConst.IDM_GALERY);
	}

	/**
	 * Request 102: FileBrowser is started at GeneralValues.dlgPath with image extensions in both
	 * letter cases, and its result path is read from the "file" extra.
	 */
	private void takePhotoFromBrowser() {
	 	String[] filemask = new String[] {"jpg","jpeg","png","JPG","JPEG","PNG"};
	 	Intent intent = new Intent();
		intent.putExtra("type", FileBrowser.TypeOpen);
		intent.putExtra("mask", filemask);
		intent.putExtra("path", GeneralValues.dlgPath);
		intent.putExtra("temp", "");
	    intent.setClass(PersonNewActivity.this, FileBrowser.class);
		startActivityForResult(intent, GeneralConst.IDM_OPEN);
    }

	/**
	 * Only reports the outcome of the camera permission request with a toast; the capture is not
	 * started from here.
	 */
	@Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_CAMERA_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

	/**
	 * On API 23 and up a missing CAMERA permission is asked for and the capture waits for the
	 * next tap, since the capture intent throws SecurityException while the declared permission
	 * is not held. The permission answer arrives later in onRequestPermissionsResult.
	 */
	private void takePhotoFromCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
                return;
            }
        }
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, GeneralConst.IDM_CAMERA);
	}

    /**
     * Cancelled results return at once, and only RESULT_OK is handled, keyed by request code: 102
     * file browser, 131 camera, 130 gallery, 1006 map.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) return;
        if (resultCode == RESULT_OK) {
        	Bundle extras = data.getExtras();
            switch (requestCode){
            case GeneralConst.IDM_OPEN:
            	// A path that does not exist leaves the current photo and all flags unchanged;
            	// isFoto is not set in this branch.
            	String pathfile = extras.getString("file");
            	File f = new File(pathfile);
            	if (f.exists()) {
    	 			bmp = GeneralImage.getResizedBitmap(pathfile, GeneralConst.IconWidth, GeneralConst.IconHeight, GeneralConst.IconToSize);
                    mFoto.setImageBitmap(bmp);
            		isNewFoto = true;
            		isDelFoto = false;
            	}
            	break;
            case GeneralConst.IDM_CAMERA:
				// Without an output URI, ACTION_IMAGE_CAPTURE returns a small Bitmap under "data",
				// which is rescaled to 128x128.
				Bitmap bm=(Bitmap)data.getExtras().get("data");
				bmp = GeneralImage.getResizedBmp(bm, GeneralConst.IconWidth, GeneralConst.IconHeight);
                mFoto.setImageBitmap(bmp);
					isNewFoto = true;
					isDelFoto = false;
					isFoto = true;
                break;
            case GeneralConst.IDM_GALERY:
        		if (data != null) {
                    // A URI that cannot be resolved to a path shows R.drawable.empty and clears
                    // isFoto, while isNewFoto keeps its previous value.
                    String filePath = GeneralImage.getPathFromURI(this, data.getData());
	            	if (filePath != null) {
	           			bmp = GeneralImage.getResizedBitmap(filePath, GeneralConst.IconWidth, GeneralConst.IconHeight, GeneralConst.IconToSize);
	        			ExifInterface ei = null;
	        			// If ExifInterface cannot read the file, ei stays null, rotation stays 1
	        			// and the bitmap is not rotated.
	        			try {
	    					File file = new File(filePath);
	    					ei = new ExifInterface(file.getAbsolutePath());
	    				} catch (IOException e) {
	    					e.printStackTrace();
	    				}
	        			// EXIF orientation: 1 - normal, 6 - 90, 3 - 180, 8 - 270 degrees
	        			int rotation = ExifInterface.ORIENTATION_NORMAL;
	        			if (ei != null) {
	        				rotation=ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	        			}
	        			// Example: orientation 6 rotates the scaled bitmap by 90 degrees. Values
	        			// other than 6, 3 and 8, including the mirrored ones, leave it unrotated.
	        			switch (rotation) {
	        				case ExifInterface.ORIENTATION_ROTATE_90: bmp = GeneralImage.rotateBitmap(bmp, 90); break;
	        				case ExifInterface.ORIENTATION_ROTATE_180: bmp = GeneralImage.rotateBitmap(bmp, 180); break;
	        				case ExifInterface.ORIENTATION_ROTATE_270: bmp = GeneralImage.rotateBitmap(bmp, 270); break;
	        			}
						isNewFoto = true;
						isDelFoto = false;
						isFoto = true;
	            	} else {
       	           		bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.empty);
       	           		isFoto = false;
	            	}
	            	mFoto.setImageBitmap(bmp);
        		}
              	break;
                // The returned caseplace picks the field: 1 sets mPlaceb, 3 sets mPlacel, 4 sets
                // mPlaced; any other value changes nothing.
                case GeneralConst.IDM_MAPS:
	            	int casePlace = extras.getInt("caseplace");
					String locationName = extras.getString("locationmap");
					switch (casePlace) {
						case GeneralConst.CASE_PLACEB: mPlaceb.setText(locationName);
						break;
						case GeneralConst.CASE_PLACEL: mPlacel.setText(locationName);
						break;
						case GeneralConst.CASE_PLACED: mPlaced.setText(locationName);
						break;
					}
					break;
            }
        }
    }

    /**
     * A duplicate name stops the save: IsPerson has already shown its alert, and the activity
     * stays open with its input kept.
     */
    public void SaveInformation() {
    	if (IsPerson()) {
    		return;
    	}
		Intent intent = new Intent();
		// Text fields are sent as typed; each spinner sends the string of its selected item, which
		// is "" when no parent is chosen.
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
		// The file name is GeneralValues.fotoPath plus the name as typed plus ".jpg", written as
		// JPEG at quality 100. An existing file of that name is overwritten; a failed write shows a
		// toast and keeps the screen open.
		if (isNewFoto && mMans.getText().toString().trim().length() > 0) {
	        imageFileName = GeneralValues.fotoPath + mMans.getText().toString() + ".jpg";
			File file = new File(imageFileName);
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (IOException e) {
				toast(getResources().getString(R.string.msg_unable_save_file) + imageFileName);
				return;
			}
		}
		// The caller reads the record from the extras of this RESULT_OK intent.
		setResult(Activity.RESULT_OK, intent);
		finish();
    }

    /**
     * Compares the untrimmed name case-sensitively with each entry of listMans; "Rex " and "rex"
     * both differ from "Rex". On a match it shows a non-cancelable alert holding the name and
     * returns true.
     */
    public boolean IsPerson() {
    	boolean ret = false;
		for(int i=0; i < listMans.size(); i++){
			if(listMans.get(i).equals(mMans.getText().toString())) {
				ret = true;
				break;
			}
		}
		if( ret ) {
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
            alt_bld.setMessage(getResources().getString(R.string.msg_person_already_list) + mMans.getText().toString() );
            alt_bld.setPositiveButton(getResources().getString(R.string.menu_ok), new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                  }
            });
            alt_bld.setCancelable(false);
            alt_bld.show();
		}
		return ret;
    }

    /**
     * Ascending bubble sort: pass h carries the largest remaining entry to position size-1-h, so
     * each inner range is one shorter. Ordering is String.compareTo, which is case-sensitive, so
     * "Zed" sorts before "ace".
     */
    private void SortFather() {
		for ( int h = 0; h < aFather.size()-1; h++)
		{
			for ( int t = 0; t < aFather.size()-h-1; t++)
			{
				if ( compareToSecond(aFather.get(t), aFather.get(t+1)) > 0)
				{
					SwapFather(t, t+1);
				} 
			}
		}
    }

    /**
     * The same bubble sort, applied to aMother through SwapMother.
     */
    private void SortMother() {
		for ( int h = 0; h < aMother.size()-1; h++)
		{
			for ( int t = 0; t < aMother.size()-h-1; t++)
			{
				if ( compareToSecond(aMother.get(t), aMother.get(t+1)) > 0)
				{
					SwapMother(t, t+1);
				} 
			}
		}
    }

	/**
	 * Returns 0 when either string is null, so a null entry is never swapped past its neighbour.
	 */
	public int compareToSecond(String f1, String f2)
	{
		if (f1 != null && f2 != null) {
		    return f1.toString().compareTo(f2);
		}
		return 0; 
	}

	/**
	 * Exchanges two entries of aFather in place; both indices must lie within the list.
	 */
	public void SwapFather(int first, int second)
	{
		String temp = aFather.get(first);
		aFather.set(first,aFather.get(second));
		aFather.set(second, temp); 
	}
	
	/**
	 * Exchanges two entries of aMother in place; both indices must lie within the list.
	 */
	public void SwapMother(int first, int second)
	{
		String temp = aMother.get(first);
		aMother.set(first,aMother.get(second));
		aMother.set(second, temp); 
	}
	
	/**
	 * Short toast built on the application context, so it does not depend on this activity's
	 * window.
	 */
	public void toast (String text) {
	   	 Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT); 
	   	 toast.show();
	}
}

/*
 * Checks a semicolon-separated pedigree file and turns it into an HTML report in the background,
 * saving the page in the given SharedPreferences when done. onPreExecute starts the page and loads
 * each line into thirteen parallel lists. doInBackground first checks every row's gender and
 * parent names, and only if all checks pass does it write one table of descendants for each male
 * row without parents, recursing through ParentsAlls. The lists, page text and counters are
 * static, so all instances share them. A tracker attached late gets the last message, and
 * completion is replayed once there is a result.
 */
package asynctaskmanager.genr;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import ru.org.teltera.IProgressTracker;
import ru.org.teltera.GeneralUtils;
import ru.org.teltera.GeneralValues;
import ru.org.teltera.R;

public final class TaskGenrAll extends AsyncTask<Void, String, Boolean> {
	
	protected final Resources mResources;
	
	private String mProgressMessage;
	private Boolean mResult;	  
	
	/**
	 * Static, so the settings given to the last constructed instance are the ones written in
	 * onPostExecute.
	 */
	private static  SharedPreferences mSettings;
	
	// The progress tracker gets notified about progress updates.
	private IProgressTracker mProgressTracker;
	
	/**
	 * counter is the total number of progress steps and pos the steps done so far.
	 */
	private static long counter;
	private static long pos;
	/**
	 * Set when any validation line has been written to the page.
	 */
	private static boolean testError;
	
	private static String format;
	
	private static ArrayList<String> listMother;
	private static ArrayList<String> listFather;
	private static ArrayList<String> listMans;
	private static ArrayList<String> listBirth;
	private static ArrayList<String> listDeath;
	private static ArrayList<String> listGender;	
	
	/**
	 * coo numbers the rows of one root's table, and gnr is the generation depth of the row being
	 * written; ParentsAlls changes both, and doInBackground resets them per table.
	 */
	public static int coo=0;
	public static int gnr=0;	
	public static int old;
	public static int Bougth;
	public static ArrayList<String> listBreed;
	public static ArrayList<String> listColor;
	public static ArrayList<String> listSizes;
	public static ArrayList<String> listOwner;
	public static ArrayList<String> listRegis;
	public static ArrayList<String> listAward;
	public static ArrayList<String> listCountry;
	/**
	 * HTML page built by appending; it is begun in onPreExecute and gets its closing tags only
	 * when validation passes.
	 */
	public static String summary;

	public TaskGenrAll(Resources resources, SharedPreferences settings) {
		mResources = resources;
		mSettings = settings;
		mProgressMessage = mResources.getString(R.string.task_starting);
	}
	
	public void setProgressTracker(IProgressTracker progressTracker) {
		mProgressTracker = progressTracker;

		// Update the progress tracker with the current progress in case we
		// currently have any.
		if (mProgressTracker != null) {
			mProgressTracker.onProgress(mProgressMessage);
			if (mResult != null) {
				mProgressTracker.onComplete();
			}
		}
	}		
	
	@Override
	protected void onCancelled() {
		// Drop the reference to the progress tracker.
		mProgressTracker = null;
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		mProgressMessage = values[0];
        if (mProgressTracker != null) {
        	mProgressTracker.onProgress(mProgressMessage);
        }
    }

	@Override
	protected void onPreExecute() {
		// The page must exist before loading, because load errors are appended to it by toast.
		summary = GeneralUtils.BeginHTML();
		format = mResources.getString(R.string.date_format);
		
		listBirth=new ArrayList<String>();
		listDeath=new ArrayList<String>();
		listMans=new ArrayList<String>();
		listFather=new ArrayList<String>();
		listMother=new ArrayList<String>();
		listGender=new ArrayList<String>();
		listBreed=new ArrayList<String>();
		listColor=new ArrayList<String>();
		listSizes=new ArrayList<String>();
		listOwner=new ArrayList<String>();
		listRegis=new ArrayList<String>();
		listAward=new ArrayList<String>();
		listCountry=new ArrayList<String>();		
		// Loading runs here on the main thread, so the lists are full before doInBackground reads
		// them.
		LoadStringGrid(GeneralValues.mainPath+GeneralValues.fileCSV);			
	}		
	
    @Override
    protected void onPostExecute(Boolean result) {
    	mResult = result;
        // The report is stored under "HTML" also for a tracker attached after completion.
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString("HTML" , summary);
        editor.commit();
        if (mProgressTracker != null) {
        	mProgressTracker.onComplete();
        }
        mProgressTracker = null;
    }
	
	@Override
	protected Boolean doInBackground(Void... params) {

		// Two passes each advance pos once per row, so the total is twice the row count: with 50
		// rows each row adds 1 percent and the first pass ends at 50.
		counter=listMans.size()*2;
		pos=0;
		testError=false;
		
        for(int i=0;i<listMans.size();i++) {
    		// An outside flag, checked once per row, ends the work early as a success.
    		if (GeneralValues.runDone) {		
    			return true;
    		}        	
    		if (isCancelled()) {
    			return false;
    		}    		
    		
        	pos=pos+1;	
    		publishProgress(mResources.getString(R.string.task_working, (int)((pos *100) / counter)));    		
    		    	
        	// Gender must equal one of the two configured values ignoring case; anything else,
        	// blank included, is reported.
        	if (!listGender.get(i).equalsIgnoreCase(GeneralValues.Male) && !listGender.get(i).equalsIgnoreCase(GeneralValues.Female)) {
        		summary=summary+TextUtils.htmlEncode(listMans.get(i))+" = <b>"+mResources.getString(R.string.field_gender)+" " +TextUtils.htmlEncode(listGender.get(i))+" <i>???</i></b><br>";
        		testError=true;
        	};
        	
        	// A blank parent passes; a named parent must appear as the name of some row.
        	if (!isPerson(listFather.get(i))) {
        		summary=summary+TextUtils.htmlEncode(listMans.get(i))+" = <b>"+mResources.getString(R.string.pref_test_err2)+" - " +TextUtils.htmlEncode(listFather.get(i))+" <i>???</i></b><br>";
        		testError=true;
        	};
        	
        	if (!isPerson(listMother.get(i))) {
        		summary=summary+TextUtils.htmlEncode(listMans.get(i))+" = <b>"+mResources.getString(R.string.pref_test_err2)+" - " +TextUtils.htmlEncode(listMother.get(i))+" <i>???</i></b><br>";
        		testError=true;
        	};
        }
        
        // Any failed check ends the work here, so the page holds only the error lines, no tables
        // and no closing tags.
        if (testError) {
        	return true;
        };
        
        for(int i=0;i<listMans.size();i++) {
    		if (GeneralValues.runDone) {		
    			return true;
    		}   
    		if (isCancelled()) {
    			return false;
    		}        	
        	pos=pos+1;	
    		publishProgress(mResources.getString(R.string.task_working, (int)((pos *100) / counter)));   
    		
        	// Roots are rows whose father and mother are both blank after trimming; of these only
        	// male rows start a table.
        	if ((listFather.get(i).trim().length()==0) && (listMother.get(i).trim().length()==0)) {
        		if (SexPerson(i)==0) {
		        	// Reset so each root's table numbers its rows from 1 and starts at generation
		        	// 1.
		        	coo=0;
		        	gnr=0;
		        	summary=summary+"<i><b><center>" +mResources.getString(R.string.title_listgenerat)+"</center></b></i>";
		        	summary=summary+"<b>"+TextUtils.htmlEncode(listMans.get(i))+"</b>";
		        	summary=summary+"<table" +" border='1' style='BORDER-TOP: 2pt solid; BORDER-BOTTOM: 2pt solid; BORDER-RIGHT: 2pt solid; BORDER-LEFT: 2pt solid' width='100%'>";
		        	summary=summary+"<tr>";
		        	summary=summary+"<td width='5%' align='center'>NN</td>";
		        	summary=summary+"<td width='10%' align='center'>"+mResources.getString(R.string.title_generation)+"</td>";
		        	summary=summary+"<td width='85%'>"+mResources.getString(R.string.title_family)+"</td>";
		        	summary=summary+"</tr>";
		        	ParentsAlls(listMans.get(i),i);
		        	summary=summary+"</table>";
        		}	
        	}	
        }
        summary=summary+"</body></html>";		
        return true;
	}
	
	/**
	 * Clears all thirteen lists and adds one entry to each per line, so they stay the same length
	 * and index i means the same row in every list. A field missing from the line is stored as
	 * empty; String.split also drops trailing empty fields, so "a;b;Rex;;" gives 3 parts and
	 * father and mother become "". On a missing or unreadable file the error text goes into the
	 * page and the lists keep the rows read so far. The return value is always empty.
	 */
	public String LoadStringGrid(String FileName) {
		String[] isiArr;
		try {
			listBirth.clear();
			listDeath.clear();
			listMans.clear();
			listFather.clear();
			listMother.clear();
			listGender.clear();
			listBreed.clear();
			listColor.clear();
			listSizes.clear();
			listOwner.clear();
			listRegis.clear();
			listAward.clear();
			listCountry.clear();
			File fileku = new File(FileName);
			FileInputStream isika = new FileInputStream(fileku);
			InputStreamReader isr = new InputStreamReader(isika);
			BufferedReader bu = new BufferedReader(isr);
			String isi = "";

			while((isi = bu.readLine()) != null) {
				isiArr = isi.split(";");
				int num=isiArr.length;
				if (num>0) { listBirth.add(isiArr[0]); } else {listBirth.add("");}
				if (num>1) { listDeath.add(isiArr[1]); } else {listDeath.add("");}
				if (num>2) {
					listMans.add(isiArr[2]);
				} else {
					listMans.add("");
				}
				if (num>3) { listFather.add(isiArr[3]); } else {listFather.add("");}
				if (num>4) { listMother.add(isiArr[4]); } else {listMother.add("");}
				if (num>5) { listGender.add(isiArr[5]); } else {listGender.add("");}
				if (num>6) { listBreed.add(isiArr[6]); } else {listBreed.add("");}
				if (num>7) { listColor.add(isiArr[7]); } else {listColor.add("");}
				if (num>8) { listSizes.add(isiArr[8]); } else {listSizes.add("");}
				if (num>9) { listOwner.add(isiArr[9]); } else {listOwner.add("");}
				if (num>10) { listRegis.add(isiArr[10]); } else {listRegis.add("");}
				if (num>11) { listAward.add(isiArr[11]); } else {listAward.add("");}
				if (num>12) { listCountry.add(isiArr[12]); } else {listCountry.add("");}
			}
			bu.close();
			return "";
		} catch(FileNotFoundException e) {
			toast(mResources.getString(R.string.msg_file_not_found)+ e.getMessage());
		} catch(IOException e){
			toast(mResources.getString(R.string.msg_error_loading_file)+ e.getMessage());
		}
		return "";
	}
	
	/**
	 * Names are compared ignoring case but not surrounding spaces; a blank name counts as valid,
	 * meaning no parent is recorded.
	 */
	public boolean isPerson(String Nama) {
		if (Nama.trim().length()>0) {
			for(int i=0;i<listMans.size();i++) {
					if (listMans.get(i).equalsIgnoreCase(Nama)) {
						return true;
					}
			} 
			return false;
		} else {
			return true;
		}			
	}
	
	/**
	 * Writes one table row for Nama (row number, generation, optional photo, each non-blank field
	 * and the text file's HTML), then recurses depth first into every row whose father, for a male
	 * Index, or mother, for a female one, equals Nama. Example: root A with child B, who has child
	 * C, gives rows 1 gen 1 A, 2 gen 2 B, 3 gen 3 C, and a second child D of A comes next as row 4
	 * gen 2. The return value is always 0.
	 */
	public int ParentsAlls(String Nama, int Index) {
		coo=coo+1;
		gnr=gnr+1;		
	
		summary=summary+"<tr>";
		summary=summary+"<td align='center'>"+coo+"</td>";
		summary=summary+"<td align='center'>"+"<b>"+gnr+"</b>"+"</td>";
		summary=summary+"<td>";
		String fotoPath=GeneralValues.fotoPath+Nama+".jpg";
		// The photo is looked up by the exact name under the photo folder and is shown only when
		// that file exists.
		if (new File(fotoPath).exists()) {
			summary=summary+"<img src='file://"+TextUtils.htmlEncode(fotoPath)+"' width=32 height=32 align=left>";
		}
		summary=summary+"<b>"+TextUtils.htmlEncode(Nama)+"</b>";
		if (listBirth.get(Index).trim().length()>0) {
			summary=summary+"<br>"+GeneralValues.fldBirth +TextUtils.htmlEncode(listBirth.get(Index));
		}
		if (listDeath.get(Index).trim().length()>0) {
			summary=summary+"<br>"+GeneralValues.fldDeath +TextUtils.htmlEncode(listDeath.get(Index));
		}
		if (listBreed.get(Index).trim().length()>0) {
			summary=summary+"<br>"+GeneralValues.fldBreed +TextUtils.htmlEncode(listBreed.get(Index));
		}
		if (listColor.get(Index).trim().length()>0) {
			summary=summary+"<br>"+GeneralValues.fldColor +TextUtils.htmlEncode(listColor.get(Index));
		}
		if (listSizes.get(Index).trim().length()>0) {
			summary=summary+"<br>"+GeneralValues.fldSizes +TextUtils.htmlEncode(listSizes.get(Index));
		}
		if (listOwner.get(Index).trim().length()>0) {
			summary=summary+"<br>"+GeneralValues.fldOwner +TextUtils.htmlEncode(listOwner.get(Index));
		}
		if (listRegis.get(Index).trim().length()>0) {
			summary=summary+"<br>"+GeneralValues.fldRegis +TextUtils.htmlEncode(listRegis.get(Index));
		}
		if (listAward.get(Index).trim().length()>0) {
			summary=summary+"<br>"+GeneralValues.fldAward +TextUtils.htmlEncode(listAward.get(Index));
		}
		if (listCountry.get(Index).trim().length()>0) {
			summary=summary+"<br>"+GeneralValues.fldCountry +TextUtils.htmlEncode(listCountry.get(Index));
		}
		String textPath=GeneralValues.textPath + Nama + ".txt";
        String txtText = GeneralUtils.LoadStringHTML(textPath);		
		summary=summary+txtText;
		summary=summary +"</td></tr>";

		for(int i=0;i<listMans.size();i++) {
			// The parent's gender decides which column is searched, so a row with any other gender
			// gets no descendants listed.
			if (listGender.get(Index).equalsIgnoreCase(GeneralValues.Male)) {
				if (listFather.get(i).equalsIgnoreCase(Nama)) {
					ParentsAlls(listMans.get(i),i);
				}
			}
			if (listGender.get(Index).equalsIgnoreCase(GeneralValues.Female)) {
				if (listMother.get(i).equalsIgnoreCase(Nama)) {
					ParentsAlls(listMans.get(i),i);
				}
			}
		}
		
		// Restores the depth on the way back, so siblings each sit one generation below their
		// parent.
		gnr=gnr-1;		
		return 0;
	}
	
	
	
	/** With no screen to show a toast on, the message goes at the top of the page. */
	public void toast(String msg) {
		summary=summary+"<b>"+TextUtils.htmlEncode(msg)+"</b><br>";
	}
	
	
	/**
	 * Returns null when dt does not match the pattern; format is set in onPreExecute, so this must
	 * be called after it.
	 */
	public Date getStringDate(String dt) {
		Date date=null;
	    SimpleDateFormat formatter = new SimpleDateFormat(format);
	    try {
	        date = formatter.parse(dt);
	    }
	    catch (ParseException e) {	     
	    }

		return date;
	}
	
	/**
	 * Returns 0 for male, 1 for female and -1 for anything else, compared ignoring case.
	 */
	public int SexPerson(int ind) {
		if (listGender.get(ind).equalsIgnoreCase(GeneralValues.Male)) { return 0; }
		if (listGender.get(ind).equalsIgnoreCase(GeneralValues.Female)) { return 1; }
		else return -1;		
	}
}

/*
 * Reads a semicolon-separated file into parallel column lists in onPreExecute, then in
 * doInBackground checks every row's gender and parent names. If all rows pass, it walks each
 * family tree from the parentless rows, males first and then females, and appends positioned HTML
 * blocks to the static summary string. onPostExecute saves summary under the "HTML" preference key
 * and notifies the tracker. Progress text goes from publishProgress to onProgressUpdate and is
 * cached, so a tracker attached later through setProgressTracker still sees the latest message.
 * Because the lists, counters and summary are static, every instance shares them.
 */
package asynctaskmanager.tree;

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
import java.util.ArrayList;

import ru.org.teltera.IProgressTracker;
import ru.org.teltera.GeneralUtils;
import ru.org.teltera.GeneralValues;
import ru.org.teltera.R;

/**
 * AsyncTaskManager
 * <p>
 * This task builds the 3D HTML tree from the CSV file, 
 * sending progress update notifications back to the main thread. 
 * The notification messages are sent from doInBackground(Void... params) 
 * to onProgressUpdate(String... values).
 */
public final class TaskTreeAll3D extends AsyncTask<Void, String, Boolean>
{
	/**
	 * pos counts rows handled across the three passes of doInBackground, and counter is rows times
	 * three, so pos*100/counter is the percentage shown.
	 */
	private static long pos, counter;
	
	/**
	 * summary holds the whole page as it is built, including any error lines written by toast.
	 */
	private static String  summary="", format,  s;
	/**
	 * level is the current recursion depth in ParentsChilds, iX2 is a horizontal cursor shared by
	 * all recursion frames, and maxY is the largest y any drawn person has reached.
	 */
	private static int level, iX2, iY2, Sex, maxY;
	
	/**
	 * The thirteen lists filled in LoadStringGrid are parallel: index i in each refers to the same
	 * file line, because every line adds exactly one entry to each of them.
	 */
	private static ArrayList<String> listBirth;
	private static ArrayList<String> listDeath;
	private static ArrayList<String> listMans;
	private static ArrayList<String> listFather;
	private static ArrayList<String> listMother;
	private static ArrayList<String> listGender;
	private static ArrayList<String> listBreed;
	private static ArrayList<String> listColor;
	private static ArrayList<String> listSizes;
	private static ArrayList<String> listOwner;
	private static ArrayList<String> listRegis;
	private static ArrayList<String> listAward;
	private static ArrayList<String> listCountry;
	private static ArrayList<String> listLevel;
	/**
	 * Static, so each new instance replaces the preferences used by every other instance.
	 */
	private static SharedPreferences mSettings;
	
	/**
	 * testError is set when any row fails validation in the first pass, which makes doInBackground
	 * stop before drawing.
	 */
	private static boolean Ons = true, testError;
	// Private members
	private IProgressTracker mProgressTracker;
	private String mProgressMessage;
	/**
	 * Stays null until onPostExecute; a non-null value tells setProgressTracker that the task has
	 * finished.
	 */
	private Boolean mResult;
	protected final Resources mResources;
    
	// Ctor performs one time initialization and takes following parameters:
	// - resources: needed to localize progress messages
	public TaskTreeAll3D(Resources resources, SharedPreferences sharedPref){
		mResources = resources;
		// Assigning the static field here means the latest constructed task decides where
		// onPostExecute writes.
		mSettings = sharedPref;
		mProgressMessage = resources.getString(R.string.task_starting);
	}

	// Is called by the UI thread to (re)associate a progress tracker to us
	public void setProgressTracker(IProgressTracker progressTracker)
	{
		mProgressTracker = progressTracker;
		
		// If needed, notify tracker of current progress and result
		if (mProgressTracker != null)
		{
			mProgressTracker.onProgress(mProgressMessage);
			// A tracker attached after completion gets onComplete immediately, since onPostExecute
			// will not run again.
			if (mResult != null)
				mProgressTracker.onComplete();
		}
	}
	
	@Override
	protected void onCancelled()
	{
		// AsyncTask calls onCancelled instead of onPostExecute, so a cancelled run neither saves
		// the HTML nor sets mResult.
		mProgressTracker = null;
	}
	
	@Override
	protected void onProgressUpdate(String... values)
	{
		// Always keep track of latest message
		mProgressMessage = values[0];

		// If we have a tracker, notify of
		// progress update
		if (mProgressTracker != null)
			mProgressTracker.onProgress(mProgressMessage);
	}
	
	@Override
	protected void onPreExecute()
	{
		// onPreExecute runs on the UI thread before doInBackground, so the lists are fully loaded
		// by the time the background loops read them.
		summary = GeneralUtils.Begin3DHTML();
		summary += "<div class=\"tree\" style=\"width:"+GeneralValues.screenWidth+"px;height:"+GeneralValues.screenHeight+"px;top:0px;\">";
		format = mResources.getString(R.string.date_format);
		listBirth = new ArrayList<String>();
		listDeath = new ArrayList<String>();
		listMans = new ArrayList<String>();
		listFather = new ArrayList<String>();
		listMother = new ArrayList<String>();
		listGender = new ArrayList<String>();
		listBreed = new ArrayList<String>();
		listColor = new ArrayList<String>();
		listSizes = new ArrayList<String>();
		listOwner = new ArrayList<String>();
		listRegis = new ArrayList<String>();
		listAward = new ArrayList<String>();
		listCountry = new ArrayList<String>();
		LoadStringGrid(GeneralValues.mainPath+GeneralValues.fileCSV);
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		// mResult is set first so that a tracker attached later through setProgressTracker still
		// receives onComplete, and the HTML is saved for that tracker too.
		mResult = result;
		SharedPreferences.Editor e = mSettings.edit();
		e.putString("HTML", summary);
		e.commit();
		if (mProgressTracker != null){
			mProgressTracker.onComplete();
		}
		mProgressTracker = null;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		// Example: 10 rows give counter 30, so the end of the first pass shows 33 percent. With
		// zero rows none of the loops runs, so the division by counter never happens.
		counter = listMans.size()*3; pos = 0; testError = false;
		for(int i = 0; i<listMans.size(); i++){
			// An early stop returns true with summary as built so far, without the closing tags
			// added at the end.
			if(GeneralValues.runDone){return true;}
			if (isCancelled())
				return false;
			pos++;
			publishProgress(mResources.getString(R.string.task_working, (int) (pos * 100 / counter)));
			if(!listGender.get(i).equalsIgnoreCase(GeneralValues.Male) &&
				!listGender.get(i).equalsIgnoreCase(GeneralValues.Female)){
				summary += TextUtils.htmlEncode(listMans.get(i)) + " = <b>" + mResources.getString(R.string.field_gender)+" "+TextUtils.htmlEncode(listGender.get(i))+" <i>???</i></b><br>";
				testError = true;
			}
			// isPerson accepts blank names, so only a non-blank parent name that matches no row is
			// reported.
			if(!isPerson(listFather.get(i))){
				summary += TextUtils.htmlEncode(listMans.get(i)) + " = <b>" + mResources.getString(R.string.pref_test_err2)+" - "+TextUtils.htmlEncode(listFather.get(i))+" <i>???</i></b><br>";
				testError = true;
			}
			if(!isPerson(listMother.get(i))){
				summary += TextUtils.htmlEncode(listMans.get(i)) + " = <b>" + mResources.getString(R.string.pref_test_err2)+" - "+TextUtils.htmlEncode(listMother.get(i))+" <i>???</i></b><br>";
				testError = true;
			}
		}
		// On any error the saved page holds only the error lines, since drawing is skipped.
		if(testError){return true;}

		// Starting at -290 puts the first root at y 10. Each later root starts 300 below the
		// deepest y reached by the trees before it.
		maxY = -290;
		for(int i = 0; i<listMans.size(); i++){
			if(GeneralValues.runDone){return true;}
			if (isCancelled())
				return false;
			pos++;
			publishProgress(mResources.getString(R.string.task_working, (int) (pos * 100 / counter)));
			// Roots are rows with blank father and mother. This pass takes males, the next takes
			// females, and validation has already rejected every other gender value.
			if(listFather.get(i).trim().length()==0 && listMother.get(i).trim().length()==0 && SexPerson(i) == 0){
				Ons = true;
				iX2 = 10; iY2 = maxY + 300; level = -1;
				ParentsChilds(iX2,iY2,listMans.get(i),i);
			}
		}
		for(int i = 0; i<listMans.size(); i++){
			if(GeneralValues.runDone){return true;}
			if (isCancelled())
				return false;
			pos++;
			publishProgress(mResources.getString(R.string.task_working, (int) (pos * 100 / counter)));
			if(listFather.get(i).trim().length()==0 && listMother.get(i).trim().length()==0 && SexPerson(i) == 1){
				Ons = true;
				iX2 = 10; iY2 = maxY + 300; level = -1;
				ParentsChilds(iX2,iY2,listMans.get(i),i);
			}
		}
		summary+="</div>";
		summary+="</body></html>";
		return true;
	}
	/**
	 * String.split drops trailing empty fields, so short lines are padded with "". Example:
	 * "1990;;Ann;Bob" gives birth "1990", death "", name "Ann", father "Bob", and "" for every
	 * later column. The return value is always "".
	 */
	public String LoadStringGrid(String fileName){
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
			final File inputFile = new File(fileName);
			FileInputStream fis = new FileInputStream(inputFile);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				String[] data = line.split(";");
				int i = data.length;
				if(i > 0){listBirth.add(data[0]);} else {listBirth.add("");}
				if(i > 1){listDeath.add(data[1]);} else {listDeath.add("");}
				if(i > 2){listMans.add(data[2]);} else {listMans.add("");}
				if(i > 3){listFather.add(data[3]);} else {listFather.add("");}
				if(i > 4){listMother.add(data[4]);} else {listMother.add("");}
				if(i > 5){listGender.add(data[5]);} else {listGender.add("");}
				if(i > 6){listBreed.add(data[6]);} else {listBreed.add("");}
				if(i > 7){listColor.add(data[7]);} else {listColor.add("");}
				if(i > 8){listSizes.add(data[8]);} else {listSizes.add("");}
				if(i > 9){listOwner.add(data[9]);} else {listOwner.add("");}
				if(i > 10){listRegis.add(data[10]);} else {listRegis.add("");}
				if(i > 11){listAward.add(data[11]);} else {listAward.add("");}
				if(i > 12){listCountry.add(data[12]);} else {listCountry.add("");}
			}
			br.close();
		}
		catch (FileNotFoundException e) {
			toast(mResources.getString(R.string.msg_file_not_found)+e.getMessage());
		}
		catch (IOException e) {
			toast(mResources.getString(R.string.msg_error_loading_file)+e.getMessage());
		}
		return "";
	}	
	/** With no screen to show a toast on, the message goes at the top of the page. */
	public void toast(String s){
		summary += "<b>" + TextUtils.htmlEncode(s) + "</b><br>";
	}
	/**
	 * Does a linear, case-insensitive search of the names column, and returns true for a blank
	 * name.
	 */
	public boolean isPerson(String Nama){
		boolean ons = false;
		if(Nama.trim().length()>0){
			ons = false;
			for(int i = 0; i<listMans.size(); i++){
				if(listMans.get(i).equalsIgnoreCase(Nama)){
					ons = true;
					break;
				}
			}
		}
		else{
			ons = true;}

		return ons; // false - такого человека нет
	}
	/**
	 * The horizontal offset comes only from level (screenMean plus 50 per depth), and the vertical
	 * offset is Y/5 using integer division. Example: level 2 and Y 310 give
	 * translate3d(screenMean+100, 62). The Y and Z rotations are drawn at random on each call. The
	 * block class is chosen by sex, and a photo named after the person is used when the file
	 * exists, otherwise empty.png.
	 */
	public String Draw3DHMen(int index, int X, int Y){
		double z = -GeneralUtils.randomIncline();
		double y = GeneralUtils.randomUgol();
		String s = "<div style=\"width:"+200+"px;height:"+26+"px;"+
					"transform:translate3d("+
					(double)(GeneralValues.screenMean+(level*50))+
					"px,"+
					(double)(Y/5)+
					"px,"+
					0+
					"px) rotateX("+0+
					"deg) rotateY("+y+
					"deg) rotateZ("+z+
					"deg);\">";
		s += "<div class='shadow' style='POSITION: absolute; WIDTH: 185px; HEIGHT: 60px'>";
		int sex = SexPerson(index);
		if(sex == 0){s += "<div class='blockm' style='POSITION: absolute; LEFT: 0px; TOP: 0px; WIDTH: 180px; HEIGHT: 60px'>";}
		else if(sex == 1){s += "<div class='blockw' style='POSITION: absolute; LEFT: 0px; TOP: 0px; WIDTH: 180px; HEIGHT: 60px'>";}
		else {s += "<div class='blockn' style='POSITION: absolute; LEFT: 0px; TOP: 0px; WIDTH: 180px; HEIGHT: 60px'>";}
		String fN = listMans.get(index);
		String foto = GeneralValues.fotoPath+fN+".jpg";
		File fileFoto = new File(foto);
		if(fileFoto.exists()){
			s += "<img src='file://"+TextUtils.htmlEncode(foto)+"' width=32 height=32 align=left>";
		}
		else{
			s += "<img src='file://"+GeneralValues.mainPath+"empty.png' width=32 height=32 align=left>";
		}
		s += "<font size=-1><b>"+TextUtils.htmlEncode(fN)+"</b><br>";
		if(listBirth.get(index).trim().length()>0){s += "<i>"+GeneralValues.fldBirth+"</i> <b>"+TextUtils.htmlEncode(listBirth.get(index))+"</b><br>";}
		if(listDeath.get(index).trim().length()>0){s += "<i>"+GeneralValues.fldDeath+"</i> <b>"+TextUtils.htmlEncode(listDeath.get(index))+"</b><br>";}
		if(listBreed.get(index).trim().length()>0){s += "<i>"+GeneralValues.fldBreed+"</i> <b>"+TextUtils.htmlEncode(listBreed.get(index))+"</b><br>";}
		s += "</font>";
		s += "</div>";
		s += "</div>";
		s += "</div>";
	    return s;
		
	}
	/**
	 * This draws the person, then recurses into every row whose father (for a male) or mother (for
	 * a female) matches Nama. level rises on entry and falls on exit, giving the depth used for
	 * the horizontal offset. Horizontal placement comes from the shared iX2, which grows by 200
	 * per child, not from x.
	 */
	public void ParentsChilds(int x, int y, String Nama, int index){
		// last is the index of the partner drawn most recently. Consecutive children of the same
		// partner therefore draw that partner once, while a change of partner draws the new one.
		int last = -1, ix;
		level++;
		// Tracking the deepest y here lets doInBackground place the next root below this whole
		// tree.
		if(maxY < y){maxY = y;}
		ix = x + 35;
		Sex = SexPerson(index); s = DateName(index);
		summary += Draw3DHMen(index, iX2, y);
		for(int i = 0; i<listMans.size(); i++){
			// The person's gender picks the column to match: a male matches children by the father
			// column, a female by the mother column.
			if(listGender.get(index).equalsIgnoreCase(GeneralValues.Male) && 
					listFather.get(i).equalsIgnoreCase(Nama)){
				int m = iRetrMother(listMother.get(i));
				if(last != m){
					// A blank or unknown partner gives -1, which draws nothing but still updates
					// last.
					if(m>-1){
						summary += Draw3DHMen(m, iX2, y+155);
					}
					last = m;
				}
				// The cursor advances before the recursion, so every descendant at any depth
				// shifts it by 200.
				iX2 += 200;
				// Example: a root at y 10 draws a partner at 165 and a child at 50, and that
				// child's children land at 90.
				ParentsChilds(ix,y+40,listMans.get(i),i);
			}
			if(listGender.get(index).equalsIgnoreCase(GeneralValues.Female) && 
					listMother.get(i).equalsIgnoreCase(Nama)){
				int m = iRetrFather(listFather.get(i));
				if(last != m){
					if(m>-1){
						summary += Draw3DHMen(m, iX2, y+155);
					}
					last = m;
				}
				iX2 += 200;
				ParentsChilds(ix,y+40,listMans.get(i),i);
			}
		}
		// Restoring the depth on exit lets siblings that are visited later reuse the parent's
		// level.
		level--;
	 }
	/**
	 * Returns 0 for Male, 1 for Female and -1 for anything else, compared ignoring case.
	 */
	public int SexPerson(int ind){
		int Jns;
		if(listGender.get(ind).equalsIgnoreCase(GeneralValues.Male)){
			Jns = 0;
		}
		else if(listGender.get(ind).equalsIgnoreCase(GeneralValues.Female)){
			Jns = 1;
		}
		else{
			Jns = -1;
		}
		return Jns;
	}
	/**
	 * Returns the first case-insensitive match in the names column, so with duplicate names the
	 * earliest row wins. It returns -1 for a blank or absent name.
	 */
	public int iRetrFather(String Nama){
		int index = -1;
		if(Nama.trim().length()>0){
			for(int i = 0; i<listMans.size(); i++){
				if(listMans.get(i).equalsIgnoreCase(Nama)){
					index = i;
					break;
				}
			}
		}
		return index;
	}
	/**
	 * Uses the same lookup as iRetrFather.
	 */
	public int iRetrMother(String Nama){
		int index = -1;
		if(Nama.trim().length()>0){
			for(int i = 0; i<listMans.size(); i++){
				if(listMans.get(i).equalsIgnoreCase(Nama)){
					index = i;
					break;
				}
			}
		}
		return index;
	}
	/**
	 * Example: birth "1900" and death "" give "(1900)", birth "" and death "1950" give "(-1950)",
	 * and both blank give "".
	 */
	public String DateName(int ind){
		String str = "";
		if( listBirth.get(ind).toString().trim().length() > 0 || listDeath.get(ind).toString().trim().length() > 0){
			if( listBirth.get(ind).toString().trim().length() > 0){
				str = "(" + listBirth.get(ind);
			}
			else{
				str = "(";
			}
			if( listDeath.get(ind).toString().trim().length() > 0){
				str+="-" + listDeath.get(ind);
			}
			str += ")";
		}
		return str;
	}
}

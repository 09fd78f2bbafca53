/*
 * Builds an HTML page that draws a family tree from a semicolon-separated file, as a background
 * task that reports progress to a tracker that can be attached at any time. onPreExecute starts
 * the page and loads the file into thirteen static lists, one per column, all indexed by row.
 * doInBackground first checks genders and parent names, and stops after writing any problems into
 * the page. Otherwise it lays out each parentless male and then each parentless female, with their
 * descendants, through the recursive ParentsChilds. The page text, layout cursors and lists are
 * static and shared by every method and instance, and onPostExecute saves the page to preferences
 * under the key HTML.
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

public final class TaskTreeAll extends AsyncTask<Void, String, Boolean> {

	protected final Resources mResources;
	/**
	 * Set by the constructor; being static, the most recently constructed task's preferences are
	 * the ones any instance saves to.
	 */
	private static SharedPreferences mSettings;
	private String mProgressMessage;
	private IProgressTracker mProgressTracker;
	/**
	 * Stays null until onPostExecute, which lets setProgressTracker tell a finished task from a
	 * running one.
	 */
	private Boolean mResult;

	/**
	 * The page under construction; every drawing and message method appends to it, and
	 * onPreExecute resets it.
	 */
	private static String summary = "";

	private static boolean testError;
	/**
	 * iX2 is the column cursor shared by the whole layout: it restarts at 10 for each root and
	 * grows by 200 for each child drawn, so every descendant gets its own column. maxY is the
	 * lowest block top used so far, from which the next root's row is placed.
	 */
	private static int iY2, iX2, maxY, Sex;
	private static String dateName;
	/**
	 * True only for the first ParentsChilds call of each root, so a root gets no connector lines.
	 */
	private static boolean Ons = true;
	private static String format;
	/**
	 * counter is the total number of progress steps, one per person in each of the three passes,
	 * and pos is the number of steps done.
	 */
	private static long counter, pos;

	/**
	 * Entry i of each list belongs to file row i; LoadStringGrid adds to all thirteen lists for
	 * every line, so their sizes stay equal.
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

	public TaskTreeAll(Resources resources, SharedPreferences settings) {
		mResources = resources;
		mSettings = settings;
		mProgressMessage = resources.getString(R.string.task_starting);
	}

	/**
	 * Attaching a tracker replays the latest progress text and, if the task has already finished,
	 * its completion, so a tracker attached late catches up.
	 */
	public void setProgressTracker(IProgressTracker progressTracker) {
		mProgressTracker = progressTracker;

		if (mProgressTracker != null) {
			mProgressTracker.onProgress(mProgressMessage);
			if (mResult != null) {
				mProgressTracker.onComplete();
			}
		}
	}

	@Override
	protected void onCancelled() {
		// AsyncTask does not run onPostExecute after a cancel, so a cancelled task saves nothing
		// to preferences.
		mProgressTracker = null;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		mProgressMessage = progress[0];
		if (mProgressTracker != null) {
			mProgressTracker.onProgress(mProgressMessage);
		}
	}

	@Override
	protected void onPreExecute() {
		// The page and lists are static and survive from any earlier task, so they are rebuilt
		// before the file is reloaded.
		summary = GeneralUtils.BeginHTML();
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
		LoadStringGrid(GeneralValues.mainPath + GeneralValues.fileCSV);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The HTML is saved to preferences also when no tracker is attached at completion, for
		// the one that setProgressTracker attaches later.
		mResult = result;
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putString("HTML", summary);
		editor.commit();
		if (mProgressTracker != null) {
			mProgressTracker.onComplete();
		}
		mProgressTracker = null;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// With 4 persons, counter is 12 and the first step shows 1*100/12 = 8 percent. An empty
		// list never divides by zero, because no loop body runs.
		counter = listMans.size() * 3;
		pos = 0;

		testError = false;
		for (int i = 0; i < listMans.size(); i++) {
			// A set runDone flag ends the work early and still reports success, before the closing
			// tags are appended.
			if(GeneralValues.runDone) return true;
			if (isCancelled()) {
				return false;
			}
			publishProgress(mResources.getString(R.string.task_working, (int) (++pos * 100 / counter)));

			// Pass one writes an error line into the page for any gender other than the Male or
			// Female value (case ignored), and for any parent name not found among the persons.
			if (!(listGender.get(i).equalsIgnoreCase(GeneralValues.Male)) & !(listGender.get(i).equalsIgnoreCase(GeneralValues.Female))) {
				summary += TextUtils.htmlEncode(listMans.get(i)) + " = <b>" + mResources.getString(R.string.field_gender) + " " + TextUtils.htmlEncode(listGender.get(i))
						+ " <i>???</i></b><br>";
				testError = true;
			}
			if (!isPerson(listFather.get(i))) {
				summary += TextUtils.htmlEncode(listMans.get(i)) + " = <b>" + mResources.getString(R.string.pref_test_err2) + " - " + TextUtils.htmlEncode(listFather.get(i))
						+ " <i>???</i></b><br>";
				testError = true;
			}
			if (!isPerson(listMother.get(i))) {
				summary += TextUtils.htmlEncode(listMans.get(i)) + " = <b>" + mResources.getString(R.string.pref_test_err2) + " - " + TextUtils.htmlEncode(listMother.get(i))
						+ " <i>???</i></b><br>";
				testError = true;
			}
		}

		// Any error stops here, so the page shows only the errors and the progress ends near a
		// third.
		if (testError)
			return true;

		// Starting at -290 puts the first root's row at -290 + 300 = 10. Each later root goes 300
		// px below the lowest block of the trees before it.
		maxY = -290;
		for (int i = 0; i < listMans.size(); i++) {
			if(GeneralValues.runDone) return true;
			if (isCancelled()) {
				return false;
			}
			publishProgress(mResources.getString(R.string.task_working, (int) (++pos * 100 / counter)));

			// Pass two lays out each male with neither parent given as a root. Resetting iX2 to 10
			// and Ons to true restarts the columns and suppresses the root's connectors.
			if (((listFather.get(i).trim().length() == 0) & (listMother.get(i).trim().length() == 0)) & (SexPerson(i) == 0)) {
				iX2 = 10;
				Ons = true;
				iY2 = maxY + 300;
				ParentsChilds(10, iY2, listMans.get(i), i);
			}
		}

		for (int i = 0; i < listMans.size(); i++) {
			if(GeneralValues.runDone) return true;
			if (isCancelled()) {
				return false;
			}
			publishProgress(mResources.getString(R.string.task_working, (int) (++pos * 100 / counter)));

			// Female roots follow the same way, below all male-rooted trees, because maxY carries
			// over from pass two.
			if (((listFather.get(i).trim().length() == 0) & (listMother.get(i).trim().length() == 0)) & (SexPerson(i) == 1)) {
				iX2 = 10;
				Ons = true;
				iY2 = maxY + 300;
				ParentsChilds(10, iY2, listMans.get(i), i);
			}
		}

		summary += "</body></html>";

		return true;
	}

	/**
	 * Load file CSV
	 */
	@SuppressWarnings("resource")
	public String LoadStringGrid(String Nama) {
		String temp;
		String[] str;
		int i;
		try {
			// Clearing first makes a reload replace the data instead of extending it.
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

			File fileName = new File(Nama);
			FileInputStream fstream = new FileInputStream(fileName);
			InputStreamReader isr = new InputStreamReader(fstream);
			BufferedReader br = new BufferedReader(isr);
			while ((temp = br.readLine()) != null) {
				// String.split drops trailing empty fields, so "a;b;Rex;;" gives three parts, and
				// every missing column below is stored as an empty string.
				str = temp.split(";");
				i = str.length;
				if (i > 0)
					listBirth.add(str[0]);
				else
					listBirth.add("");
				if (i > 1)
					listDeath.add(str[1]);
				else
					listDeath.add("");
				if (i > 2)
					listMans.add(str[2]);
				else
					listMans.add("");
				if (i > 3)
					listFather.add(str[3]);
				else
					listFather.add("");
				if (i > 4)
					listMother.add(str[4]);
				else
					listMother.add("");
				if (i > 5)
					listGender.add(str[5]);
				else
					listGender.add("");
				if (i > 6)
					listBreed.add(str[6]);
				else
					listBreed.add("");
				if (i > 7)
					listColor.add(str[7]);
				else
					listColor.add("");
				if (i > 8)
					listSizes.add(str[8]);
				else
					listSizes.add("");
				if (i > 9)
					listOwner.add(str[9]);
				else
					listOwner.add("");
				if (i > 10)
					listRegis.add(str[10]);
				else
					listRegis.add("");
				if (i > 11)
					listAward.add(str[11]);
				else
					listAward.add("");
				if (i > 12)
					listCountry.add(str[12]);
				else
					listCountry.add("");
			}
			br.close();
		} catch (FileNotFoundException e) {
			toast(mResources.getString(R.string.msg_file_not_found) + e.getMessage());
		} catch (IOException e) {
			toast(mResources.getString(R.string.msg_error_loading_file) + e.getMessage());
		}
		return "";
	}

	/**
	 * Check Parent
	 */
	public boolean isPerson(String Nama) {
		// A blank name counts as valid, meaning no parent was given; otherwise the untrimmed name
		// must equal some person's name, ignoring case.
		if (Nama.trim().length() > 0) {
			for (int i = 0; i < listMans.size(); i++) {
				if (listMans.get(i).equalsIgnoreCase(Nama))
					return true;
			}
		} else
			return true;
		return false;
	}

	/**
	 * Render person block
	 */
	public String DrawHMen(int Index, int X, int Y) {
		String memo;
		memo = "<div class='shadow' style='POSITION: absolute; LEFT: " + X + "px; TOP: " + Y + "px; WIDTH: 185px; HEIGHT: 60px'>";
		// The inner block's CSS class (blockm, blockw or blockn) follows the SexPerson code.
		if (SexPerson(Index) == 0)
			memo += "<div class='blockm' style='POSITION: absolute; LEFT: 0px; TOP: 0px; WIDTH: 180px; HEIGHT: 145px'>";
		else if (SexPerson(Index) == 1)
			memo += "<div class='blockw' style='POSITION: absolute; LEFT: 0px; TOP: 0px; WIDTH: 180px; HEIGHT: 145px'>";
		else
			memo += "<div class='blockn' style='POSITION: absolute; LEFT: 0px; TOP: 0px; WIDTH: 180px; HEIGHT: 145px'>";

		String nama = listMans.get(Index);

		// The photo path is the photo folder plus the exact person name plus .jpg; when that file
		// is absent, empty.png from the main folder is shown instead.
		String FI = GeneralValues.fotoPath + nama + ".jpg";

		File file = new File(FI);
		if (file.exists())
			memo += "<img src='file://" + TextUtils.htmlEncode(FI) + "' width=32 height=32 align=left>";
		else
			memo += "<img src='file://" + GeneralValues.mainPath + "empty.png' width=32 height=32 align=left>";

		memo += "<font size=-1><b>" + TextUtils.htmlEncode(nama) + "</b><br>";

		// Only non-blank fields get a labelled line; the values are HTML-encoded, but the labels
		// are inserted as they are.
		if (listBirth.get(Index).trim().length() > 0)
			memo += "<i>" + GeneralValues.fldBirth + "</i> <b>" + TextUtils.htmlEncode(listBirth.get(Index)) + "</b><br>";
		if (listDeath.get(Index).trim().length() > 0)
			memo += "<i>" + GeneralValues.fldDeath + "</i> <b>" + TextUtils.htmlEncode(listDeath.get(Index)) + "</b><br>";
		if (listBreed.get(Index).trim().length() > 0)
			memo += "<i>" + GeneralValues.fldBreed + "</i> <b>" + TextUtils.htmlEncode(listBreed.get(Index)) + "</b><br>";
		if (listColor.get(Index).trim().length() > 0)
			memo += "<i>" + GeneralValues.fldColor + "</i> <b>" + TextUtils.htmlEncode(listColor.get(Index)) + "</b><br>";
		if (listSizes.get(Index).trim().length() > 0)
			memo += "<i>" + GeneralValues.fldSizes + "</i> <b>" + TextUtils.htmlEncode(listSizes.get(Index)) + "</b><br>";
		if (listOwner.get(Index).trim().length() > 0)
			memo += "<i>" + GeneralValues.fldOwner + "</i> <b>" + TextUtils.htmlEncode(listOwner.get(Index)) + "</b><br>";
		if (listRegis.get(Index).trim().length() > 0)
			memo += "<i>" + GeneralValues.fldRegis + "</i> <b>" + TextUtils.htmlEncode(listRegis.get(Index)) + "</b><br>";
		if (listAward.get(Index).trim().length() > 0)
			memo += "<i>" + GeneralValues.fldAward + "</i> <b>" + TextUtils.htmlEncode(listAward.get(Index)) + "</b><br>";
		if (listCountry.get(Index).trim().length() > 0)
			memo += "<i>" + GeneralValues.fldCountry + "</i> <b>" + TextUtils.htmlEncode(listCountry.get(Index)) + "</b><br>";

		memo += "</font>";
		memo += "</div>";
		return memo + "</div>";
	}

	/**
	 * Check Sex
	 */
	public int SexPerson(int ind) {
		// Case is ignored; the layout and block class depend on these codes 0, 1 and -1.
		if (listGender.get(ind).equalsIgnoreCase(GeneralValues.Male))
			return 0;
		else if (listGender.get(ind).equalsIgnoreCase(GeneralValues.Female))
			return 1;
		else
			return -1;
	}

	/**
	 * Retrieve parents (Father)
	 */
	public int iRetrFather(String Nama) {
		// Returns the index of the first person whose name equals Nama ignoring case, or -1 for a
		// blank or unknown name; iRetrMother does the same search.
		if (Nama.trim().length() > 0) {
			for (int i = 0; i < listMans.size(); i++) {
				if (listMans.get(i).equalsIgnoreCase(Nama))
					return i;
			}
		}
		return -1;
	}

	/**
	 * Retrieve parents (Mother)
	 */
	public int iRetrMother(String Nama) {
		if (Nama.trim().length() > 0) {
			for (int i = 0; i < listMans.size(); i++) {
				if (listMans.get(i).equalsIgnoreCase(Nama))
					return i;
			}
		}
		return -1;
	}

	/**
	 * Render tree
	 */
	public void ParentsChilds(int X, int Y, String Nama, int Index) {
		// N holds the index of the partner last drawn under this person and starts at -1.
		int i, N = -1;
		// Raising maxY here lets doInBackground place the next root below this tree.
		if (maxY < Y)
			maxY = Y;

		// X is the parent's column plus 35, so the horizontal line starts at parent column + 192,
		// just past the 185 px block, and ends at X + 157 + (iX2 - X - 137) = iX2 + 20. There it
		// meets the vertical line at iX2 + 18, which drops 30 px onto this block.
		if (Ons == false) {
			summary += "<table bordercolor=#008000 style='POSITION: absolute; LEFT: " + (iX2 + 18) + "px; " + "TOP: " + (Y - 30)
					+ "px; BORDER-TOP: 0pt solid; BORDER-BOTTOM: 0pt solid; BORDER-RIGHT: 0pt solid; " + "BORDER-LEFT: 2pt solid; WIDTH: 0px; HEIGHT: 30px'>"
					+ "<tr><td></td></tr></table>";
			summary += "<table bordercolor=#008000 style='POSITION: absolute; LEFT: " + (X + 157) + "px; TOP: " + (Y - 30)
					+ "px; BORDER-TOP: 2pt solid; BORDER-BOTTOM: 0pt solid; BORDER-RIGHT: 0pt solid; " + "BORDER-LEFT: 0pt solid; WIDTH: " + (iX2 - X - 137) + "px; HEIGHT: 0px'>"
					+ "<tr><td></td></tr></table>";
		}

		Ons = false;
		Sex = SexPerson(Index);

		dateName = DateName(Index);

		summary += DrawHMen(Index, iX2, Y);
		// children connect back to this person's block position
		int childX = iX2 + 35;
		// Children are found by scanning every row, in file order, for one that names this person
		// as father if male, or as mother if female.
		for (i = 0; i < listMans.size(); i++) {
			if ((listGender.get(Index).equalsIgnoreCase(GeneralValues.Male)) & (listFather.get(i).equalsIgnoreCase(Nama))) {
				// The other parent is drawn 155 px below, at the current column, only when it
				// differs from the one drawn last, so a run of children by the same partner shows
				// that partner once. A blank or unknown other parent (-1) draws nothing.
				if (N != iRetrMother(listMother.get(i))) {
					if (iRetrMother(listMother.get(i)) > -1)
						summary += DrawHMen(iRetrMother(listMother.get(i)), iX2, Y + 155);
					N = iRetrMother(listMother.get(i));
				}
				// Advancing the shared cursor before recursing puts the child 200 px right of
				// everything drawn so far and 40 px lower. Its own descendants push iX2 further,
				// so the next sibling lands after them.
				iX2 += 200;
				ParentsChilds(childX, Y + 40, listMans.get(i), i);
			}
			if ((listGender.get(Index).equalsIgnoreCase(GeneralValues.Female)) & (listMother.get(i).equalsIgnoreCase(Nama))) {
				if (N != iRetrFather(listFather.get(i))) {
					if (iRetrFather(listFather.get(i)) > -1)
						summary += DrawHMen(iRetrFather(listFather.get(i)), iX2, Y + 155);
					N = iRetrFather(listFather.get(i));
				}
				iX2 += 200;
				ParentsChilds(childX, Y + 40, listMans.get(i), i);
			}
		}
	}

	/**
	 * Dates string
	 */
	public String DateName(int Index) {
		// Gives "(birth-death)", "(birth)" or "(-death)" with the dates untrimmed, and "" when
		// both are blank; for example, birth 1990 with a blank death gives "(1990)".
		String DateName = "";
		if ((listBirth.get(Index).toString().trim().length() > 0) || (listDeath.get(Index).toString().trim().length() > 0)) {
			DateName = "(";
			if (listBirth.get(Index).toString().trim().length() > 0)
				DateName += listBirth.get(Index);
			if (listDeath.get(Index).toString().trim().length() > 0) {
				DateName += "-";
				DateName += listDeath.get(Index);
			}
			DateName += ")";
		}
		return (DateName);
	}

	/** With no screen to show a toast on, the message goes at the top of the page. */
	public void toast(final String message) {
		// Messages from LoadStringGrid land just after the page start set in onPreExecute.
		summary += "<b>" + TextUtils.htmlEncode(message) + "</b><br>";
	}
}

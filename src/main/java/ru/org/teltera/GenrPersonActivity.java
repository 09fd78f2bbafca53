/*
 * Shows one animal's record as an HTML page in a WebView and exports it. onCreate reads the
 * record's fields from the launching intent's extras. It looks up parents, offspring and siblings
 * by case-insensitive name in the parallel GeneralValues lists, appends a per-animal text file,
 * and keeps the whole page in the static summary string. The options menu reuses summary to save
 * it as HTML, to render the WebView into a JPEG for sharing, to print a copy without pictures, or
 * to mail it with its pictures attached. All record state is held in static fields, so onCreate
 * must run before any menu action or file-browser result.
 */
package ru.org.teltera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GenrPersonActivity extends Activity {

	/**
	 * The view onCreate loaded the page into; createJPEG renders it.
	 */
	private WebView webView;
	private static String iconfile;
	private static String text;
	private static String html;
	private static int pos;
	private static int yOffset = 40;
	private static String sMans;
	private static String sBirth;
	private static String sDeath;
	private static String sFather;
	private static String sMother;
	private static String sGender;
	private static String sBreed;
	private static String sColor;
	private static String sSizes;
	private static String sOwner;
	private static String sRegis;
	private static String sAward;
	private static String sWeight;
	private static String sPlaceb;
	private static String sPlaced;
	private static String sPlacel;
	private static String sClass;
	private static String sCountry;
	private static String sBreeder;
	private static String sStamp;
	private static String sExter;
	private static String sTests;
	private static String sPedigreeNo;
	private static int separatorIndex;
	private static int sex;
	private static String fotoPath;
	/**
	 * The generated page. onCreate writes it, and the save, print and send actions and
	 * onActivityResult read it.
	 */
	public static String summary;
	public static File f;
	public static FileWriter writer;
	private static int maxX;
	private static int maxY;
	private AdView adView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.web_view);
		// A fixed target for the JPEG rendered before each social share, so every share overwrites
		// the same file.
		fotoPath = GeneralValues.mainPath + "genr.jpg";
		// Every key read below except gender must be present, because the page building calls
		// trim() on each value.
		Bundle b = getIntent().getExtras();
		sMans = b.getString("mans");
		sBirth = b.getString("birth");
		sDeath = b.getString("death");
		sFather = b.getString("father");
		sMother = b.getString("mother");
		sGender = b.getString("gender");
		sBreed = b.getString("breed");
		sColor = b.getString("color");
		sSizes = b.getString("sizes");
		sOwner = b.getString("owner");
		sRegis = b.getString("regis");
		sAward = b.getString("award");
		sWeight = b.getString("weight");
		sPlaceb = b.getString("placeb");
		sPlaced = b.getString("placed");
		sPlacel = b.getString("placel");
		sCountry = b.getString("country");
		sBreeder = b.getString("breeder");
		sStamp = b.getString("stamp");
		sExter = b.getString("exter");
		sClass = b.getString("class");
		sTests = b.getString("tests");
		sPedigreeNo = b.getString("pedigreeno");

		webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		summary = "<html><body>";
		summary = summary + "<?xml version='1.0' encoding='UTF-8' ?>";

		// The photo is looked up by the animal's name under GeneralValues.fotoPath, so the name
		// Rex gives <fotoPath>Rex.jpg. The send action later finds this src='...' value and
		// attaches the file.
		summary = summary + "<img src='file://" + htmlText(GeneralValues.fotoPath + sMans + ".jpg")
				+ "' width=64 height=64 align=left>";
		summary = summary + "<b>" + htmlText(sMans) + "</b>";
		summary = summary + "<hr>";
		// Each optional field adds a bold labelled line only when it holds more than whitespace.
		// Values go through htmlText, so characters such as < or & show as text.
		if (sBirth.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldBirth + " " + htmlText(sBirth) + "</b><br>";
		}
		if (sDeath.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldDeath + " " + htmlText(sDeath) + "</b><br>";
		}
		if (sPlaceb.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldPlaceb + " " + htmlText(sPlaceb) + "</b><br>";
		}
		if (sPlaced.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldPlaced + " " + htmlText(sPlaced) + "</b><br>";
		}
		if (sPlacel.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldPlacel + " " + htmlText(sPlacel) + "</b><br>";
		}
		if (sFather.trim().length() > 0) {
			summary = summary + "<br>";
			summary = summary + "<b>" + GeneralValues.fldFather + " " + htmlText(sFather) + "</b><br>";
			// listMans, listBirth, listDeath, listFather, listMother and listGender are read as
			// parallel lists. The index found in listMans is used to read the father's dates from
			// the other lists, and only the first case-insensitive match is taken.
			int i = -1;
			for (int j = 0; j < GeneralValues.listMans.size(); j++) {
				if (GeneralValues.listMans.get(j).toString().equalsIgnoreCase(sFather)) {
					i = j;
					break;
				}
			}
			// the father's dates are shown only when he is in the list
			if (i >= 0) {
				if (GeneralValues.listBirth.get(i).toString().trim().length() > 0) {
					summary = summary + "<b>" + GeneralValues.fldBirth + " " + htmlText(GeneralValues.listBirth.get(i).toString())
							+ "</b><br>";
				}
				if (GeneralValues.listDeath.get(i).toString().trim().length() > 0) {
					summary = summary + "<b>" + GeneralValues.fldDeath + " " + htmlText(GeneralValues.listDeath.get(i).toString())
							+ "</b><br>";
				}
			}
		}
		if (sMother.trim().length() > 0) {
			summary = summary + "<br>";
			summary = summary + "<b>" + GeneralValues.fldMother + " " + htmlText(sMother) + "</b><br>";
			// This uses the same first-match lookup as for the father.
			int j = -1;

			for (int k = 0; k < GeneralValues.listMans.size(); k++) {
				if (GeneralValues.listMans.get(k).toString().equalsIgnoreCase(sMother)) {
					j = k;
					break;
				}
			}
			// the mother's dates are shown only when she is in the list
			if (j >= 0) {
				if (GeneralValues.listBirth.get(j).toString().trim().length() > 0) {
					summary = summary + "<b>" + GeneralValues.fldBirth + " " + htmlText(GeneralValues.listBirth.get(j).toString())
							+ "</b><br>";
				}
				if (GeneralValues.listDeath.get(j).toString().trim().length() > 0) {
					summary = summary + "<b>" + GeneralValues.fldDeath + " " + htmlText(GeneralValues.listDeath.get(j).toString())
							+ "</b><br>";
				}
			}
		}
		if (sBreeder.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldBreeder + " " + htmlText(sBreeder) + "</b><br>";
		}

		if (sPedigreeNo.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldPedigreeNo + " " + htmlText(sPedigreeNo) + "</b><br>";
		}

		if (sBreed.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldBreed + " " + htmlText(sBreed) + "</b><br>";
		}
		if (sCountry.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldCountry + " " + htmlText(sCountry) + "</b><br>";
		}
		if (sColor.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldColor + " " + htmlText(sColor) + "</b><br>";
		}
		if (sSizes.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldSizes + " " + htmlText(sSizes) + "</b><br>";
		}
		if (sOwner.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldOwner + " " + htmlText(sOwner) + "</b><br>";
		}
		if (sRegis.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldRegis + " " + htmlText(sRegis) + "</b><br>";
		}
		if (sAward.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldAward + " " + htmlText(sAward) + "</b><br>";
		}
		if (sWeight.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldWeight + " " + htmlText(sWeight) + "</b><br>";
		}
		if (sStamp.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldStamp + " " + htmlText(sStamp) + "</b><br>";
		}
		if (sExter.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldExter + " " + htmlText(sExter) + "</b><br>";
		}
		if (sClass.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldClass + " " + htmlText(sClass) + "</b><br>";
		}
		if (sTests.trim().length() > 0) {
			summary = summary + "<b>" + GeneralValues.fldTests + " " + htmlText(sTests) + "</b><br>";
		}

		// A male is matched against listFather and a female against listMother. Each match is
		// labelled son or daughter by its own gender, and an entry whose gender is neither value
		// is skipped. If sGender is neither value, no offspring are listed.
		if (GeneralValues.Male.equals(sGender)) {
			summary = summary + "<br>";
			for (int j = 0; j < GeneralValues.listFather.size(); j++) {
				if (GeneralValues.listFather.get(j).toString().equalsIgnoreCase(sMans)) {
					if (GeneralValues.Male.equals(GeneralValues.listGender.get(j).toString())) {
						summary = summary + "<b>" + getResources().getString(R.string.field_son) + " "
								+ htmlText(GeneralValues.listMans.get(j).toString()) + "</b><br>";
						if (GeneralValues.listBirth.get(j).toString().trim().length() > 0) {
							summary = summary + "<b>" + GeneralValues.fldBirth + " "
									+ htmlText(GeneralValues.listBirth.get(j).toString()) + "</b><br>";
						}
						if (GeneralValues.listDeath.get(j).toString().trim().length() > 0) {
							summary = summary + "<b>" + GeneralValues.fldDeath + " "
									+ htmlText(GeneralValues.listDeath.get(j).toString()) + "</b><br>";
						}
					}
					if (GeneralValues.Female.equals(GeneralValues.listGender.get(j).toString())) {
						summary = summary + "<b>" + getResources().getString(R.string.field_daughter) + " "
								+ htmlText(GeneralValues.listMans.get(j).toString()) + "</b><br>";
						if (GeneralValues.listBirth.get(j).toString().trim().length() > 0) {
							summary = summary + "<b>" + GeneralValues.fldBirth + " "
									+ htmlText(GeneralValues.listBirth.get(j).toString()) + "</b><br>";
						}
						if (GeneralValues.listDeath.get(j).toString().trim().length() > 0) {
							summary = summary + "<b>" + GeneralValues.fldDeath + " "
									+ htmlText(GeneralValues.listDeath.get(j).toString()) + "</b><br>";
						}
					}
				}
			}
		}
		// Works like the block above, but children are found through their mother's name.
		if (GeneralValues.Female.equals(sGender)) {
			summary = summary + "<br>";
			for (int j = 0; j < GeneralValues.listMother.size(); j++) {
				if (GeneralValues.listMother.get(j).toString().equalsIgnoreCase(sMans)) {
					if (GeneralValues.Male.equals(GeneralValues.listGender.get(j).toString())) {
						summary = summary + "<b>" + getResources().getString(R.string.field_son) + " "
								+ htmlText(GeneralValues.listMans.get(j).toString()) + "</b><br>";
						if (GeneralValues.listBirth.get(j).toString().trim().length() > 0) {
							summary = summary + "<b>" + GeneralValues.fldBirth + " "
									+ htmlText(GeneralValues.listBirth.get(j).toString()) + "</b><br>";
						}
						if (GeneralValues.listDeath.get(j).toString().trim().length() > 0) {
							summary = summary + "<b>" + GeneralValues.fldDeath + " "
									+ htmlText(GeneralValues.listDeath.get(j).toString()) + "</b><br>";
						}
					}
					if (GeneralValues.Female.equals(GeneralValues.listGender.get(j).toString())) {
						summary = summary + "<b>" + getResources().getString(R.string.field_daughter) + " "
								+ htmlText(GeneralValues.listMans.get(j).toString()) + "</b><br>";
						if (GeneralValues.listBirth.get(j).toString().trim().length() > 0) {
							summary = summary + "<b>" + GeneralValues.fldBirth + " "
									+ htmlText(GeneralValues.listBirth.get(j).toString()) + "</b><br>";
						}
						if (GeneralValues.listDeath.get(j).toString().trim().length() > 0) {
							summary = summary + "<b>" + GeneralValues.fldDeath + " "
									+ htmlText(GeneralValues.listDeath.get(j).toString()) + "</b><br>";
						}
					}
				}
			}
		}


		summary = summary + "<br>";

		// Siblings share the father or the mother by case-insensitive name. An empty parent name
		// never matches, and the entry at GeneralValues.selectView is skipped.
		for (int j = 0; j < GeneralValues.listMans.size(); j++) {
			if (j != GeneralValues.selectView) {
				if (
      					(GeneralValues.listFather.get(j).toString().equalsIgnoreCase(sFather) && sFather.toString().trim().length() > 0)
						|| (GeneralValues.listMother.get(j).toString().equalsIgnoreCase(sMother) && sMother.toString().trim().length() > 0)
				  ) {

					// The label depends on the entry's gender alone.
					if (GeneralValues.Male.equals(GeneralValues.listGender.get(j).toString())) {
						summary = summary + "<b>" + getResources().getString(R.string.field_brother) + " "
								+ htmlText(GeneralValues.listMans.get(j).toString()) + "</b><br>";

						if (GeneralValues.listBirth.get(j).toString().trim().length() > 0) {
							summary = summary + "<b>" + GeneralValues.fldBirth + " "
									+ htmlText(GeneralValues.listBirth.get(j).toString()) + "</b><br>";
						}

						if (GeneralValues.listDeath.get(j).toString().trim().length() > 0) {
							summary = summary + "<b>" + GeneralValues.fldDeath + " "
									+ htmlText(GeneralValues.listDeath.get(j).toString()) + "</b><br>";
						}
					}

					if (GeneralValues.Female.equals(GeneralValues.listGender.get(j).toString())) {
						summary = summary + "<b>" + getResources().getString(R.string.field_sister) + " "
								+ htmlText(GeneralValues.listMans.get(j).toString()) + "</b><br>";

						if (GeneralValues.listBirth.get(j).toString().trim().length() > 0) {
							summary = summary + "<b>" + GeneralValues.fldBirth + " "
									+ htmlText(GeneralValues.listBirth.get(j).toString()) + "</b><br>";
						}

						if (GeneralValues.listDeath.get(j).toString().trim().length() > 0) {
							summary = summary + "<b>" + GeneralValues.fldDeath + " "
									+ htmlText(GeneralValues.listDeath.get(j).toString()) + "</b><br>";
						}
					}
				}
			}
		}
		summary = summary + "<hr>";

		// The free text for the animal comes from <textPath><name>.txt. A missing or unreadable
		// file adds nothing.
		summary = summary + LoadStringText(GeneralValues.textPath + sMans + ".txt");

		summary = summary + "</body></html>";

		// summary stays in the static field after display, and the save, print and send actions
		// all start from it rather than from the WebView.
		webView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);

    	// The banner is built last in onCreate, which is why the lifecycle callbacks below test
    	// adView for null before forwarding to it.
    	adView = new AdView(this);
    	adView.setAdSize(AdSize.BANNER);
    	adView.setAdUnitId(getResources().getString(R.string.admob_publisher_id));

    	LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayout);
    	layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder()
		.build();

		adView.loadAd(adRequest);
	}

	@Override
	public void onResume() {
	  super.onResume();
	  if (adView != null) {
	    adView.resume();
	  }
	}

	@Override
	public void onPause() {
	  // The ad is paused before the activity's own pause work, mirroring onResume, where it
	  // resumes afterwards.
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

	/**
	 * Reads a text file line by line and returns it as HTML, each line escaped and followed by
	 * <br>. A file with lines a and b&c gives a<br>b&amp;c<br>. Any IOException, including a
	 * missing file, is swallowed, and the text read so far is returned, which is empty if the file
	 * never opened.
	 */
	public String LoadStringText(String filePath) {

		String s = "";
		try {
			File file = new File(filePath);
			FileInputStream inputStream = new FileInputStream(file);
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				s = s + htmlText(line) + "<br>";
			}
			bufferedReader.close();
		} catch (IOException e) {
		}
		return s;
	}

	/**
	 * Escapes a value for HTML. String.valueOf turns null into the text null, so a missing value
	 * shows as that word instead of throwing.
	 */
	private static String htmlText(String value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids here are the cases in onOptionsItemSelected. Ids 104 and 118 are also reused as
		// request codes for the file-browser results.
		menu.add(0, GeneralConst.IDM_EXIT, 0, getResources().getString(R.string.menu_back)).setIcon(R.drawable.ic_menu_revert);
		menu.add(0, GeneralConst.IDM_SAVE, 0, getResources().getString(R.string.menu_save)).setIcon(R.drawable.ic_menu_save);
		menu.add(0, GeneralConst.IDM_FACE, 0, getResources().getString(R.string.menu_face)).setIcon(R.drawable.ic_menu_facebook);
		menu.add(0, GeneralConst.IDM_INST, 0, getResources().getString(R.string.menu_inst)).setIcon(R.drawable.ic_menu_instagram);
		menu.add(0, GeneralConst.IDM_TWIT, 0, getResources().getString(R.string.menu_twit)).setIcon(R.drawable.ic_menu_twitter);
		menu.add(0, GeneralConst.IDM_JPEG, 0, getResources().getString(R.string.menu_jpeg)).setIcon(R.drawable.ic_menu_gallery);
		menu.add(0, GeneralConst.IDM_SEND, 0, getResources().getString(R.string.menu_send)).setIcon(R.drawable.ic_menu_send);
		menu.add(0, GeneralConst.IDM_PRIN, 0, getResources().getString(R.string.menu_prin)).setIcon(R.drawable.ic_menu_print);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case GeneralConst.IDM_SAVE:
			ItemDialog();
			break;

		case GeneralConst.IDM_JPEG:
			JpegDialog();
			break;

		case GeneralConst.IDM_EXIT:
			finish();
			break;

		// Each share first renders the page to fotoPath, so the file exists before the share
		// target reads it. The result of createJPEG is not checked.
		case GeneralConst.IDM_FACE:
			createJPEG(fotoPath);
			createFacebookIntent(fotoPath);
			break;

		case GeneralConst.IDM_INST:
			createJPEG(fotoPath);
			createInstagramIntent(fotoPath);
			break;

		case GeneralConst.IDM_TWIT:
			createJPEG(fotoPath);
			share("com.twitter.android", fotoPath);
			break;

		case GeneralConst.IDM_PRIN:
			toast(getResources().getString(R.string.task_runing));
			html = "";
			text = summary;

			// strip the <img> tags before printing
			pos = text.indexOf("<img");
			while (pos > 0) {
				html = html + text.substring(0, pos - 1);
				text = text.substring(pos + 1, text.length());
				pos = text.indexOf(">");
				if (pos > 0) {
					text = text.substring(pos, text.length());
				}
				pos = text.indexOf("<img");
			}

			html = html + text;

			try {
				f = new File(GeneralValues.filePost);
				if (f.exists()) {
					f.delete();
				}
				// Open the file for writing and append contents.
				writer = new FileWriter(new File(GeneralValues.filePost));
				writer.append(html);
				writer.flush();
				writer.close();
			} catch (IOException e) {
				toast(getResources().getString(R.string.msg_unable_save_file));
			}

			// beg print
			Uri printthis = Uri.parse("file://" + GeneralValues.filePost);
			Intent printcall = new Intent(this, PrintDialogActivity.class);
			printcall.setDataAndType(printthis, "text/html");
			printcall.putExtra("print", "FamilyTree");
			startActivity(printcall);
			// end print
			break;

		case GeneralConst.IDM_SEND:
			toast(getResources().getString(R.string.task_runing));
			html = "";
			text = summary;

			ArrayList<Uri> uris = new ArrayList<Uri>();

			// collect the image files as attachments and keep only their names in the html
			pos = text.indexOf("src='");
			// pos > 0 is enough here, because summary starts with <html> and a match can never be
			// at index 0.
			while (pos > 0) {
				html = html + text.substring(0, pos + 5);
				text = text.substring(pos + 5, text.length());
				pos = text.indexOf("'");
				if (pos > 0) {
					iconfile = text.substring(0, pos);
					uris.add(Uri.parse(iconfile));
					text = text.substring(pos, text.length());

					// A path with no separator, or with one only at index 0, is kept whole.
					separatorIndex = iconfile.lastIndexOf(File.separator);
					if (separatorIndex > 0) {
						html = html + iconfile.substring(separatorIndex + 1, iconfile.length());
					} else {
						html = html + iconfile;
					}
				}
				pos = text.indexOf("src='");
			}

			html = html + text;

			try {
				f = new File(GeneralValues.filePost);
				if (f.exists()) {
					f.delete();
				}
				// Open the file for writing and append contents.
				writer = new FileWriter(new File(GeneralValues.filePost));
				writer.append(html);
				writer.flush();
				writer.close();
				// The written HTML file is attached too, but only when the write succeeded.
				uris.add(Uri.parse("file://" + GeneralValues.filePost));
			} catch (IOException e) {
				toast(getResources().getString(R.string.msg_unable_save_file));
			}

			Intent out = new Intent(Intent.ACTION_SEND);
			out.setType("text/html");
			out.putExtra(Intent.EXTRA_SUBJECT, "FamilyTree");
			// With at least one attachment the intent becomes ACTION_SEND_MULTIPLE, which carries
			// a list in EXTRA_STREAM. The HTML is also passed as styled body text.
			if (uris.size() > 0) {
				out.setAction(Intent.ACTION_SEND_MULTIPLE);
				out.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			}
			out.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html));
			startActivity(Intent.createChooser(out, "Email:"));
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Opens FileBrowser with type 2, a jpg filter and a default name. The chosen path comes back
	 * in onActivityResult under request code 118.
	 */
	public void JpegDialog() {
		String[] mask = {"jpg"};
		Intent intent = new Intent();
		intent.putExtra("type", FileBrowser.TypeSave);
		intent.putExtra("mask", mask);
		intent.putExtra("path", GeneralValues.dlgPath);
		intent.putExtra("temp", "genrperson.jpg");
		intent.setClass(this, FileBrowser.class);
		startActivityForResult(intent, GeneralConst.IDM_JPEG);
	}

	/**
	 * Works like JpegDialog, but for .htm and .html files and with request code 104.
	 */
	public void ItemDialog() {
		String[] mask = {"htm", "html"};
		Intent intent = new Intent();
		intent.putExtra("type", FileBrowser.TypeSave);
		intent.putExtra("mask", mask);
		intent.putExtra("path", GeneralValues.dlgPath);
		intent.putExtra("temp", "genrperson.html");
		intent.setClass(this, FileBrowser.class);
		startActivityForResult(intent, GeneralConst.IDM_SAVE);
	}

	/**
	 * Handles only RESULT_OK, and the browser returns the chosen path in the file extra. Request
	 * 104 overwrites that file with the full summary, images included. Request 118 renders the
	 * WebView into it as a JPEG, with a toast when that fails.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String resPath = "";
		File f;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GeneralConst.IDM_SAVE:
				Bundle bi = data.getExtras();
				resPath = bi.getString("file");
				toast(resPath);
				f = new File(resPath);
				try {
					if (f.exists()) {
						f.delete();
					}
					// Open the file for writing and append contents.
					FileWriter writer = new FileWriter(f);
					writer.append(summary);
					writer.flush();
					writer.close();
				} catch (Exception e) {
					toast(getResources().getString(R.string.msg_unable_save_file) + resPath);
				}
				break;
			case GeneralConst.IDM_JPEG:
				Bundle bjpg = data.getExtras();
				resPath = bjpg.getString("file");
				if (createJPEG(resPath)) toast(getResources().getString(R.string.msg_unable_save_file) + resPath);
				break;
			}
		}
	}

	/**
	 * Renders the WebView into a JPEG at mediaFile, using a bitmap of the view's width by its content
	 * height. On OutOfMemoryError the height drops by 100 and it retries: 3000 fails, then 2900,
	 * 2800 and so on, ending with no bitmap once the height falls below zero. Returns false when
	 * the file was written and true otherwise.
	 */
	public boolean createJPEG(String mediaFile) {
		toast(mediaFile);
		// These locals shadow the static maxX and maxY fields, which stay untouched. GeneralValues
		// gets the full, unshrunk size; the content height is in CSS pixels, scaled here to the
		// screen's.
		int maxX = GeneralValues.maxX = webView.getWidth();
		int maxY = GeneralValues.maxY = (int) (webView.getContentHeight() * getResources().getDisplayMetrics().density);
		boolean error = true;
		Boolean outmem = true;
		Bitmap bitmap = null;
		// shrink the height until the bitmap fits into memory
		while (outmem == true) {
			try {
				outmem = false;
				bitmap = Bitmap.createBitmap(maxX, maxY, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				maxY = maxY - 100;
				if (maxX < 0 || maxY < 0) {
					outmem = false;
				} else {
					outmem = true;
				}
			}
		}
		if (bitmap != null) {
			Canvas canvas = new Canvas(bitmap);
			// Only the top part that fits into the possibly shortened bitmap is drawn, and
			// anything below is cut off.
			webView.draw(canvas);
			try {
				File file = new File(mediaFile);
				if (file.exists()) {
					file.delete();
				}
				OutputStream fileoutputStream = new FileOutputStream(file);
				// Uses JPEG quality 90 of 100. Any write error is caught and leaves error true.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileoutputStream);
				fileoutputStream.flush();
				fileoutputStream.close();
				error = false;
			} catch (Exception exception) {
			}
			// The bitmap is recycled whether or not the write succeeded.
			bitmap.recycle();
		}
		return error;
	}

	/**
	 * Passes the JPEG path to MyFacebook with an empty video extra.
	 */
	public void createFacebookIntent(String foto) {
		toast(getResources().getString(R.string.task_runing));
		Intent intent = new Intent();
		intent.putExtra("foto", foto);
		intent.putExtra("video", "");
		intent.setClass(this, MyFacebook.class);
		startActivity(intent);
	}

	/**
	 * If the fixed target package has a launch intent, the JPEG is first inserted into the media
	 * store and the returned content URI is shared. Otherwise the store's details page for that
	 * package is opened. If the file is missing, the stack trace is printed and the intent is sent
	 * without a stream, as it is when the media store gives no URI.
	 */
	public void createInstagramIntent(String foto){
		toast(getResources().getString(R.string.task_runing));
		if (getPackageManager().getLaunchIntentForPackage("com.instagram.android")!= null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setPackage("com.instagram.android");

			try{
			     String url = MediaStore.Images.Media.insertImage (getContentResolver(),foto, getResources().getString(R.string.app_name), getResources().getString(R.string.app_market));
			     if (url != null) intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
			  }
			  catch (FileNotFoundException e) {
			     e.printStackTrace();
			  }

			intent.setType("image/*");
			startActivity(intent);

		}
		else {
		    Intent intent = new Intent(Intent.ACTION_VIEW);
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.setData(Uri.parse("market://details?id=com.instagram.android"));
		    startActivity(intent);
		}
	}

	public void share(String nameApp, String mediaFile) {
		toast(getResources().getString(R.string.task_runing));
		Intent intent;
		try {
			if (getPackageManager().getLaunchIntentForPackage(nameApp)!= null){
				List<Intent> targetsShare = new ArrayList<Intent>();
				Intent intent1 = new Intent(Intent.ACTION_SEND);
				intent1.setType("image/*");
				List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(intent1, 0);
				if (!resolveInfo.isEmpty()) {
					for (ResolveInfo info : resolveInfo) {
						Intent targetshare = new Intent(Intent.ACTION_SEND);
							targetshare.setType("image/*");
						if ((info.activityInfo.packageName.toLowerCase().contains(nameApp) || info.activityInfo.name.toLowerCase().contains(nameApp))) {
							targetshare.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
							targetshare.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_market));
							targetshare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mediaFile)));
							targetshare.setPackage(info.activityInfo.packageName);
							targetsShare.add(targetshare);
						}
					}
					intent = Intent.createChooser(targetsShare.remove(0), getResources().getString(R.string.app_name));						
					intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetsShare.toArray(new Parcelable[] {}));
					startActivity(intent);
				}
			}
			else {
				// When no app for nameApp can be launched, the store's details page for nameApp is
				// opened instead.
				intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("market://details?id=" + nameApp));
				startActivity(intent);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a short toast on the application context, used by every action for progress and
	 * errors.
	 */
	public void toast(String s) {
		Toast toast = Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT);
		toast.show();
	}

}

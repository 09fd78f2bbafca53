/*
 * Builds an HTML pedigree page for one animal, shows it in a WebView and exports it from menu
 * commands. onCreate reads the animal's fields from the intent extras and writes a header with
 * Draw_Animal_Begin. The recursive PediGreeAnimal then looks each ancestor up by name in the
 * GeneralValues lists and stores an HTML card per slot in static per-generation lists. Draw_Tree
 * lays those lists out as columns, and Draw_Animal_End appends a notes file. The page stays in
 * summary for saving, mailing and printing, and createJPEG renders the WebView at the size
 * Draw_Tree left in GeneralValues.maxX and maxY, so the page must be built first.
 */
package ru.org.teltera;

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

public class TreePersonActivity extends Activity {
	
	/**
	 * The view onCreate loaded the page into; createJPEG draws it.
	 */
	private WebView webView;
	/**
	 * The whole generated HTML page; saving writes it as is, while mailing and printing rewrite
	 * copies of it.
	 */
	private String summary;
	private AdView adView;
	/**
	 * fotoPath is the JPEG written before each social share; html and iconfile are scratch values
	 * of the mail and print branches.
	 */
	private static String html, iconfile, fotoPath;
	public static ArrayList<Bitmap> listFoto;
	/**
	 * Scratch state of the mail and print branches of onOptionsItemSelected: f and writer target
	 * GeneralValues.filePost, s is the part of summary still to scan, and p and n are positions
	 * found in it.
	 */
	public static File f;
	public static FileWriter writer;
	private static String s;
	private static int p, n;
	
	/**
	 * The shown animal's own fields, copied from the intent extras. Every one must be non-null,
	 * because Draw_Animal_Begin calls trim on each, and sMans also names the photo and the notes
	 * file.
	 */
	private static String sMans,sBirth,sDeath,sFather,sMother,sGender,
		sBreed,sColor,sSizes,sOwner,sRegis,sAward,sWeight,sPlaceb,sPlaced,sPlacel,
		sCountry,sBreeder,sStamp,sExter,sClass,sTests,sPedigreeNo;
	
	/**
	 * Current generation depth of the PediGreeAnimal recursion; depth 1 holds the parents of the
	 * shown animal.
	 */
	private int hor=0;
	/**
	 * Per-generation counters: verK counts the calls made at depth K so far, so verK-1 is the slot
	 * index the current call fills. They only grow during one build.
	 */
	private int ver1=0, ver2=0, ver3=0, ver4=0, ver5=0, ver6=0;
	/**
	 * Deepest generation at which some call had a non-blank father or mother name; Draw_Tree draws
	 * that many columns.
	 */
	private int max_hor=0;
	/**
	 * Cards for generation K, indexed by pair: level K has 2^(K-1) pairs, with aKobelK holding the
	 * male card and aSuchaK the other card. Because the recursion finishes the father side first,
	 * pair j at level K holds the parents of the male side of pair j/2 at level K-1 when j is
	 * even, and of the female side when j is odd. For example, level 3 pair 2 holds the parents of
	 * the mother's father.
	 */
	public static ArrayList<String> aKobel1, aKobel2, aKobel3, aKobel4, aKobel5, aKobel6;
	public static ArrayList<String> aSucha1, aSucha2, aSucha3, aSucha4, aSucha5, aSucha6;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);

		fotoPath = GeneralValues.mainPath+"pedigree.jpg";

		// getExtras is used without a null check, so this activity must be started with all the
		// extras below; a missing key yields null, which later fails in trim.
		Bundle extras=getIntent().getExtras();
		sMans=extras.getString("mans");
		sBirth=extras.getString("birth");
		sDeath=extras.getString("death");
		sFather=extras.getString("father");
		sMother=extras.getString("mother");
		sGender=extras.getString("gender");
		sBreed=extras.getString("breed");
		sColor=extras.getString("color");
		sSizes=extras.getString("sizes");
		sOwner=extras.getString("owner");
		sRegis=extras.getString("regis");
		sAward=extras.getString("award");
		sWeight=extras.getString("weight");
		sPlaceb=extras.getString("placeb");
		sPlaced=extras.getString("placed");
		sPlacel=extras.getString("placel");
		sCountry=extras.getString("country");
		sBreeder=extras.getString("breeder");
		sStamp=extras.getString("stamp");
		sExter=extras.getString("exter");
		sClass=extras.getString("class");
		sTests=extras.getString("tests");
		sPedigreeNo=extras.getString("pedigreeno");
		
		// Resets the recursion state before the build, because PediGreeAnimal counts slots from
		// these zeros.
		hor=0; ver1=0; ver2=0; ver3=0; ver4=0; ver5=0; ver6=0; max_hor=0;

		int i;
		
		// The card lists are static, so they are rebuilt on each create to drop a previous
		// animal's cards.
		aKobel1=new ArrayList<String>();
		aKobel2=new ArrayList<String>();
		aKobel3=new ArrayList<String>();
		aKobel4=new ArrayList<String>();
		aKobel5=new ArrayList<String>();
		aKobel6=new ArrayList<String>();
		
		aSucha1=new ArrayList<String>();
		aSucha2=new ArrayList<String>();
		aSucha3=new ArrayList<String>();
		aSucha4=new ArrayList<String>();
		aSucha5=new ArrayList<String>();
		aSucha6=new ArrayList<String>();
		
		// Pre-fills each generation with 2^(K-1) blank cards so DrawMenHTML can set entries by
		// index and untouched slots render as empty cells.
		for(i=0; i<1; i++) aKobel1.add("");
		for(i=0; i<2; i++) aKobel2.add("");
		for(i=0; i<4; i++) aKobel3.add("");
		for(i=0; i<8; i++) aKobel4.add("");
		for(i=0; i<16; i++) aKobel5.add("");
		for(i=0; i<32; i++) aKobel6.add("");
		
		for(i=0; i<1; i++) aSucha1.add("");
		for(i=0; i<2; i++) aSucha2.add("");
		for(i=0; i<4; i++) aSucha3.add("");
		for(i=0; i<8; i++) aSucha4.add("");
		for(i=0; i<16; i++) aSucha5.add("");
		for(i=0; i<32; i++) aSucha6.add("");
		
		webView = (WebView) findViewById(R.id.webView1);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		
		// Order matters: PediGreeAnimal must fill the lists and max_hor before Draw_Tree reads
		// them, and Draw_Tree also sets the bitmap size that createJPEG uses.
		summary=Draw_Animal_Begin();

	    PediGreeAnimal(sFather,sMother);
	    
		summary+=Draw_Tree();	    

		summary+=Draw_Animal_End();
		
	    webView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);

		// The banner is created in code and appended to the layout; the lifecycle methods below
		// forward resume, pause and destroy to it.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getResources().getString(R.string.admob_publisher_id));

		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    if (adView != null)  adView.resume(); 
	}

	@Override
	public void onPause() {
	    if (adView != null) adView.pause();
	    super.onPause();
	}

	@Override
	public void onDestroy() {
	    if (adView != null) adView.destroy();
	    super.onDestroy();
	}

	/**
	 * Returns the opening HTML: the page title, the animal's name, its photo from
	 * GeneralValues.fotoPath named after sMans, and three columns of labeled fields. Each field is
	 * written only when it has non-blank text, and every value passes through htmlText so markup
	 * in the data shows as text.
	 */
	public String Draw_Animal_Begin() {
		
		String begin="<html><body>";
		begin+="<?xml version='1.0' encoding='UTF-8' ?>";
		begin+="<CENTER><H1>"+getResources().getString(R.string.title_tree)+"</H1></CENTER>";
		begin+="<H2>"+htmlText(sMans)+"</H2>";
		
		begin+="<table width=900px><tr valign='top'>";
		
		begin+="<td width=10%>";
		begin+="<img src='file://"+ GeneralValues.fotoPath + htmlText(sMans) + ".jpg' width=64 height=64 align=left>";
		begin+="</td>";
		
		begin+="<td width=30%>";
		if(sBirth.trim().length()>0) begin+="<b>"+ GeneralValues.fldBirth+" "+htmlText(sBirth)+"</b>"+"<br>";
		if(sDeath.trim().length()>0) begin+="<b>"+ GeneralValues.fldDeath+" "+htmlText(sDeath)+"</b>"+"<br>";
		if(sPlaceb.trim().length()>0) begin+="<b>"+ GeneralValues.fldPlaceb+" "+htmlText(sPlaceb)+"</b>"+"<br>";
		if(sPlaced.trim().length()>0) begin+="<b>"+ GeneralValues.fldPlaced+" "+htmlText(sPlaced)+"</b>"+"<br>";
		if(sPlacel.trim().length()>0) begin+="<b>"+ GeneralValues.fldPlacel+" "+htmlText(sPlacel)+"</b>"+"<br>";
		if(sPedigreeNo.trim().length()>0) begin+="<b>"+ GeneralValues.fldPedigreeNo+" "+htmlText(sPedigreeNo)+"</b>"+"<br>";
		if(sOwner.trim().length()>0) begin+="<b>"+ GeneralValues.fldOwner+" "+htmlText(sOwner)+"</b>"+"<br>";
		
		begin+="</td>";
		begin+="<td width=30%>";
		if(sBreed.trim().length()>0) begin+="<b>"+ GeneralValues.fldBreed+" "+htmlText(sBreed)+"</b>"+"<br>";
		if(sCountry.trim().length()>0) begin+="<b>"+ GeneralValues.fldCountry+" "+htmlText(sCountry)+"</b>"+"<br>";
		if(sColor.trim().length()>0) begin+="<b>"+ GeneralValues.fldColor+" "+htmlText(sColor)+"</b>"+"<br>";
		if(sSizes.trim().length()>0) begin+="<b>"+ GeneralValues.fldSizes+" "+htmlText(sSizes)+"</b>"+"<br>";
		if(sWeight.trim().length()>0) begin+="<b>"+ GeneralValues.fldWeight+" "+htmlText(sWeight)+"</b>"+"<br>";
		begin+="</td>";
		
		begin+="<td width=30%>";
		if(sBreeder.trim().length()>0) begin+="<b>"+ GeneralValues.fldBreeder+" "+htmlText(sBreeder)+"</b>"+"<br>";
		if(sRegis.trim().length()>0) begin+="<b>"+ GeneralValues.fldRegis+" "+htmlText(sRegis)+"</b>"+"<br>";
		if(sAward.trim().length()>0) begin+="<b>"+ GeneralValues.fldAward+" "+htmlText(sAward)+"</b>"+"<br>";
		if(sStamp.trim().length()>0) begin+="<b>"+ GeneralValues.fldStamp+" "+htmlText(sStamp)+"</b>"+"<br>";
		if(sExter.trim().length()>0) begin+="<b>"+ GeneralValues.fldExter+" "+htmlText(sExter)+"</b>"+"<br>";
		if(sClass.trim().length()>0) begin+="<b>"+ GeneralValues.fldClass+" "+htmlText(sClass)+"</b>"+"<br>";
		if(sTests.trim().length()>0) begin+="<b>"+ GeneralValues.fldTests+" "+htmlText(sTests)+"</b>"+"<br>";
		
		begin+="</tr></table>";

		return begin;
	}
	
	/**
	 * Closes the page with a rule, then the animal's notes file from GeneralValues.textPath named
	 * sMans plus .txt, then the closing tags. A missing notes file adds nothing.
	 */
	public String Draw_Animal_End() {
		
	    String end="<table><tr valign='top'><td>";
		end+="<hr>";
		end+=LoadStringText(GeneralValues.textPath+sMans+".txt");
		end+="</tr></table>";
		end+="<P>" + "<BR>" + "</P>";

		end+="</body></html>";
		
		return end;
	}
	
	/**
	 * Reads a text file line by line into HTML. On any IOException, including a missing file, it
	 * returns whatever was read so far, which is often an empty string.
	 */
	public String LoadStringText(String filePath) {

	    String text="";
	    try {	    	
	        File file = new File(filePath);
	        //Get the text file
	        FileInputStream fis = new FileInputStream(file);
	        
	        InputStreamReader in = new InputStreamReader(fis);
	        
	        //create buffer for the file
	        BufferedReader buf = new BufferedReader(in);
	 
	        //get first line of txt file
	        String line = buf.readLine();
	 
	        //read the file line by line and append it to the result
	        while (line != null) {
				// Each line is escaped and ends with <br>, so the lines a and b<c yield
				// a<br>b&lt;c<br>.
				text+=htmlText(line)+"<br>";
	            line = buf.readLine();
	        }
	        buf.close();
	        return text;
	 
	    } catch (IOException e) {
	        return text;
	    }
	}		

	/**
	 * Lays out the stored cards as one table row, with one column per generation from 1 up to
	 * max_hor. Cell heights halve from column to column, so every column has the same total
	 * height. With max_hor 3, the cells are 1024, 512 and 256 px across 2, 4 and 8 cells, making
	 * each column 2048 px before padding and borders.
	 */
	public String Draw_Tree() {
		
		int i=1;
		
		String tree="";
		tree+="<TABLE BORDER=0 BORDERCOLOR='#000000' CELLPADDING=0 CELLSPACING=0 STYLE='page-break-before: always'>";
		tree+="<TR>";
		if (max_hor>=1) {
			i=256 * SquareI(max_hor);
			tree+="<TD>";
			tree+="<TABLE WIDTH=256px BORDER=2 BORDERCOLOR='#000000' CELLPADDING=5 CELLSPACING=0 STYLE='page-break-before: always'>";
			for (int j = 0; j < 1; j++) {
				tree+="<TR>";
				// Each pair is a cyan cell for the aKobel card above a pink cell for the aSucha
				// card.
				tree+="<TD HEIGHT="+Integer.toString(i)+"px WIDTH:"+Integer.toString(256)+"px BGCOLOR='#00ffff' VALIGN='TOP'>";
				tree+="<P>"+aKobel1.get(j).toString()+"</P>";
				tree+="</TD>";
				tree+="</TR>";
				tree+="<TR>";
				tree+="<TD HEIGHT="+Integer.toString(i)+"px WIDTH:"+Integer.toString(256)+"px BGCOLOR='#ff66cc' VALIGN='TOP'>";
				tree+="<P>"+aSucha1.get(j).toString()+"</P>";
				tree+="</TD>";
				tree+="</TR>";
			}
			tree+="</TABLE>";
			tree+="</TD>";
		}
		if (max_hor>=2) {
			i=256 * SquareI(max_hor-1);
			tree+="<TD>";
			tree+="<TABLE WIDTH=256px BORDER=2 BORDERCOLOR='#000000' CELLPADDING=5 CELLSPACING=0 STYLE='page-break-before: always'>";
			for (int j = 0; j < 2; j++) {
				tree+="<TR>";
				tree+="<TD HEIGHT="+Integer.toString(i)+"px WIDTH:"+Integer.toString(256)+"px BGCOLOR='#00ffff' VALIGN='TOP'>";
				tree+="<P>"+aKobel2.get(j).toString()+"</P>";
				tree+="</TD>";
				tree+="</TR>";
				tree+="<TR>";
				tree+="<TD HEIGHT="+Integer.toString(i)+"px WIDTH:"+Integer.toString(256)+"px BGCOLOR='#ff66cc' VALIGN='TOP'>";
				tree+="<P>"+aSucha2.get(j).toString()+"</P>";
				tree+="</TD>";
				tree+="</TR>";
			}
			tree+="</TABLE>";
			tree+="</TD>";
		}
		if (max_hor>=3) {
			i=256 * SquareI(max_hor-2);
			tree+="<TD>";
			tree+="<TABLE WIDTH=256px BORDER=2 BORDERCOLOR='#000000' CELLPADDING=5 CELLSPACING=0 STYLE='page-break-before: always'>";
			for (int j = 0; j < 4; j++) {
				tree+="<TR>";
				tree+="<TD HEIGHT="+Integer.toString(i)+"px WIDTH:"+Integer.toString(256)+"px BGCOLOR='#00ffff' VALIGN='TOP'>";
				tree+="<P>"+aKobel3.get(j).toString()+"</P>";
				tree+="</TD>";
				tree+="</TR>";
				tree+="<TR>";
				tree+="<TD HEIGHT="+Integer.toString(i)+"px WIDTH:"+Integer.toString(256)+"px BGCOLOR='#ff66cc' VALIGN='TOP'>";
				tree+="<P>"+aSucha3.get(j).toString()+"</P>";
				tree+="</TD>";
				tree+="</TR>";
			}
			tree+="</TABLE>";
			tree+="</TD>";
		}
		if (max_hor>=4) {
			i=256 * SquareI(max_hor-3);
			tree+="<TD>";
			tree+="<TABLE WIDTH=256px BORDER=2 BORDERCOLOR='#000000' CELLPADDING=5 CELLSPACING=0 STYLE='page-break-before: always'>";
			for (int j = 0; j < 8; j++) {
				tree+="<TR>";
				tree+="<TD HEIGHT="+Integer.toString(i)+"px WIDTH:"+Integer.toString(256)+"px BGCOLOR='#00ffff' VALIGN='TOP'>";
				tree+="<P>"+aKobel4.get(j).toString()+"</P>";
				tree+="</TD>";
				tree+="</TR>";
				tree+="<TR>";
				tree+="<TD HEIGHT="+Integer.toString(i)+"px WIDTH:"+Integer.toString(256)+"px BGCOLOR='#ff66cc' VALIGN='TOP'>";
				tree+="<P>"+aSucha4.get(j).toString()+"</P>";
				tree+="</TD>";
				tree+="</TR>";
			}
			tree+="</TABLE>";
			tree+="</TD>";
		}
		if (max_hor>=5) {
			i=256 * SquareI(max_hor-4);
			tree+="<TD>";
			tree+="<TABLE WIDTH=256px BORDER=2 BORDERCOLOR='#000000' CELLPADDING=5 CELLSPACING=0 STYLE='page-break-before: always'>";
			for (int j = 0; j < 16; j++) {
				tree+="<TR>";
				tree+="<TD HEIGHT="+Integer.toString(i)+"px WIDTH:"+Integer.toString(256)+"px BGCOLOR='#00ffff' VALIGN='TOP'>";
				tree+="<P>"+aKobel5.get(j).toString()+"</P>";
				tree+="</TD>";
				tree+="</TR>";
				tree+="<TR>";
				tree+="<TD HEIGHT="+Integer.toString(i)+"px WIDTH:"+Integer.toString(256)+"px BGCOLOR='#ff66cc' VALIGN='TOP'>";
				tree+="<P>"+aSucha5.get(j).toString()+"</P>";
				tree+="</TD>";
				tree+="</TR>";
			}
			tree+="</TABLE>";
			tree+="</TD>";
		}
		if (max_hor>=6) {
			i=256 * SquareI(max_hor-5);
			tree+="<TD>";
			tree+="<TABLE WIDTH=256px BORDER=2 BORDERCOLOR='#000000' CELLPADDING=5 CELLSPACING=0 STYLE='page-break-before: always'>";
			for (int j = 0; j < 32; j++) {
				tree+="<TR>";
				tree+="<TD HEIGHT="+Integer.toString(i)+"px WIDTH:"+Integer.toString(256)+"px BGCOLOR='#00ffff' VALIGN='TOP'>";
				tree+="<P>"+aKobel6.get(j).toString()+"</P>";
				tree+="</TD>";
				tree+="</TR>";
				tree+="<TR>";
				tree+="<TD HEIGHT="+Integer.toString(i)+"px WIDTH:"+Integer.toString(256)+"px BGCOLOR='#ff66cc' VALIGN='TOP'>";
				tree+="<P>"+aSucha6.get(j).toString()+"</P>";
				tree+="</TD>";
				tree+="</TR>";
			}
			tree+="</TABLE>";
			tree+="</TD>";
		}
		tree+="</TR>";
		tree+="</TABLE>";

		// Leaves the page width for createJPEG: at least three 256 px columns, otherwise one more
		// column than there are generations, for example 1792 px for six.
		if(max_hor<3)
			GeneralValues.maxX=256*3;
		else	
			GeneralValues.maxX=256*(max_hor+1);
		// i now holds the last column's cell height, 256 when max_hor is at least 1, so max_hor 3
		// gives 3*4*256+200 = 3272. With no generations, i stays 1 and the height is 200.
		GeneralValues.maxY=max_hor*4*i+200;

		return tree;
	}
	
	
	/**
	 * Fills one generation of cards for the given parents and recurses into each found parent's
	 * own parents, finishing the father side before the mother side. Every call at depth 1 to 6
	 * writes exactly two cards, either a found record or a blank one, and recurses even for blank
	 * names. As a result, the calls at each depth visit every slot in order and the counters stay
	 * aligned with the tree.
	 */
	public void PediGreeAnimal(String AnimalFather, String AnimalMother) {
		
		int VerticalHeigth=0;
		
        // Stops the recursion: a call at depth 7 still runs once, but its cards fall outside
        // DrawMenHTML's levels and its own recursive calls return here.
        if (hor>6) return;

        hor=hor+1;
        
		// Takes the next slot of this generation; at depth 7 VerticalHeigth is 0, which
		// DrawMenHTML never uses as an index because it ignores that level.
		switch(hor) {
	        case 1: ver1=ver1+1;VerticalHeigth=ver1;break;
	        case 2: ver2=ver2+1;VerticalHeigth=ver2;break;
	        case 3: ver3=ver3+1;VerticalHeigth=ver3;break;
	        case 4: ver4=ver4+1;VerticalHeigth=ver4;break;
	        case 5: ver5=ver5+1;VerticalHeigth=ver5;break;
	        case 6: ver6=ver6+1;VerticalHeigth=ver6;break;
	        default: VerticalHeigth=0;

		}
		
		// A blank name, or one not found in listMans, still writes an empty card marked
		// GeneralValues.Male and recurses with blanks, so the ancestor slots above this branch are
		// still consumed.
		if (AnimalFather.trim().length() > 0) {

			// The found record's own gender, not this branch, decides in DrawMenHTML which list
			// the card goes to.
			int i=iRetrFather(AnimalFather);
			
			if (i>-1) {
				DrawMenHTML(hor,
						VerticalHeigth,
						GeneralValues.listMans.get(i).toString(),
						GeneralValues.listBirth.get(i).toString(),
						GeneralValues.listDeath.get(i).toString(),
						GeneralValues.listGender.get(i).toString(),
						GeneralValues.listBreed.get(i).toString(),
						GeneralValues.listColor.get(i).toString(),
						GeneralValues.listSizes.get(i).toString(),
						GeneralValues.listOwner.get(i).toString());
				// Recurses before the mother is handled, which places the father's ancestors at
				// lower slot indices than the mother's.
				PediGreeAnimal(
						GeneralValues.listFather.get(i).toString(),
						GeneralValues.listMother.get(i).toString());
			}
			else {
				DrawMenHTML(hor,VerticalHeigth,"","","",GeneralValues.Male,"","","","");
				PediGreeAnimal("","");
			}
			
		}
		else {
			DrawMenHTML(hor,VerticalHeigth,"","","",GeneralValues.Male,"","","","");
			PediGreeAnimal("","");
		}
		
		// Mirrors the father branch, with blank cards marked GeneralValues.Female.
		if (AnimalMother.trim().length() > 0) {

			int i=iRetrMother(AnimalMother);
			
			if (i>-1) {
				DrawMenHTML(hor,
						VerticalHeigth,
						GeneralValues.listMans.get(i).toString(),
						GeneralValues.listBirth.get(i).toString(),
						GeneralValues.listDeath.get(i).toString(),
						GeneralValues.listGender.get(i).toString(),
						GeneralValues.listBreed.get(i).toString(),
						GeneralValues.listColor.get(i).toString(),
						GeneralValues.listSizes.get(i).toString(),
						GeneralValues.listOwner.get(i).toString());
				PediGreeAnimal(
					GeneralValues.listFather.get(i).toString(),
					GeneralValues.listMother.get(i).toString());
			}
			else {
				DrawMenHTML(hor,VerticalHeigth,"","","",GeneralValues.Female,"","","","");
				PediGreeAnimal("","");
			}
		}
		else {
			DrawMenHTML(hor,VerticalHeigth,"","","",GeneralValues.Female,"","","","");
			PediGreeAnimal("","");
		}
		
		// A generation counts toward max_hor when at least one parent name was given, even if no
		// record matched it; max_hor stops at 6, the last generation drawn.
		if (AnimalFather.trim().length()>0 || AnimalMother.trim().length()>0) 
			if (max_hor<hor && hor<=6) max_hor=hor;
		// Restores the depth for the caller's mother branch, which must see the same generation
		// number.
		hor=hor-1;
	}
	
	/**
	 * Builds one ancestor's card: a photo when a name is given, then each non-blank field with a
	 * label from the string resources, with all values escaped. It stores the card at index
	 * vertical-1 of generation horizont. A case-insensitive match of GeneralValues.Male goes to
	 * aKobel, and every other gender, including an unrecognized one, goes to aSucha. Levels
	 * outside 1 to 6 store nothing.
	 */
	public void DrawMenHTML(int horizont, int vertical, String Nams, String Birth, String Death, String Sex, String Breed, String Colors, String Sizes, String Owner) {

		int Sexs;
		if(Sex.equalsIgnoreCase(GeneralValues.Male)) Sexs=0;
		else if(Sex.equalsIgnoreCase(GeneralValues.Female)) Sexs=1;
		else Sexs=-1;
		
	    String sImg="";

		if(Nams.trim().length() > 0) 
			sImg="<img src='file://"+ GeneralValues.fotoPath + htmlText(Nams) + ".jpg' width=64 height=64 align=left>";

		if(Nams.trim().length()>0) sImg+="<b><i>"+getResources().getString(R.string.field_name)+"</i> "+htmlText(Nams)+"</b>"+"<br>";
		if(Birth.trim().length()>0) sImg+="<b><i>"+getResources().getString(R.string.field_birth)+"</i> "+htmlText(Birth)+"</b>"+"<br>";
		if(Death.trim().length()>0) sImg+="<b><i>"+getResources().getString(R.string.field_death)+"</i> "+htmlText(Death)+"</b>"+"<br>";
		if(Breed.trim().length()>0) sImg+="<b><i>"+getResources().getString(R.string.field_breed)+"</i> "+htmlText(Breed)+"</b>"+"<br>";
		if(Colors.trim().length()>0) sImg+="<b><i>"+getResources().getString(R.string.field_color)+"</i> "+htmlText(Colors)+"</b>"+"<br>";
		if(Sizes.trim().length()>0) sImg+="<b><i>"+getResources().getString(R.string.field_sizes)+"</i> "+htmlText(Sizes)+"</b>"+"<br>";
		if(Owner.trim().length()>0) sImg+="<b><i>"+getResources().getString(R.string.field_owner)+"</i> "+htmlText(Owner)+"</b>"+"<br>";
		
		switch(horizont) {
	        case 1: if (Sexs==0) aKobel1.set(vertical-1,sImg); else aSucha1.set(vertical-1,sImg); break;
	        case 2: if (Sexs==0) aKobel2.set(vertical-1,sImg); else aSucha2.set(vertical-1,sImg); break;
	        case 3: if (Sexs==0) aKobel3.set(vertical-1,sImg); else aSucha3.set(vertical-1,sImg); break;
	        case 4: if (Sexs==0) aKobel4.set(vertical-1,sImg); else aSucha4.set(vertical-1,sImg); break;
	        case 5: if (Sexs==0) aKobel5.set(vertical-1,sImg); else aSucha5.set(vertical-1,sImg); break;
	        case 6: if (Sexs==0) aKobel6.set(vertical-1,sImg); else aSucha6.set(vertical-1,sImg); break;
		}
	}
	
	/**
	 * Maps the record's gender at ind to 0 for male, 1 for female and -1 otherwise, ignoring case;
	 * ind must be a valid index of GeneralValues.listGender.
	 */
	public int SexPerson(int ind) {
		int Sex;
		if(GeneralValues.listGender.get(ind).equalsIgnoreCase(GeneralValues.Male)) Sex=0;
		else if(GeneralValues.listGender.get(ind).equalsIgnoreCase(GeneralValues.Female)) Sex=1;
		else Sex=-1;
		return Sex;
	}
	
	/**
	 * Returns the index of the first listMans entry equal to Nama ignoring case, or -1 when the
	 * name is blank or absent; when names repeat, the first match wins.
	 */
	public int iRetrFather(String Nama) {
		
		int j=-1;
		if (Nama.trim().length()>0)
			for(int i=0; i < GeneralValues.listMans.size(); i++) 
				if (GeneralValues.listMans.get(i).equalsIgnoreCase(Nama)) {
					j=i; break;
				}
		return j;
	}

	/**
	 * Same lookup as iRetrFather over the same listMans list, so fathers and mothers share one
	 * name index.
	 */
	public int iRetrMother(String Nama) {
		
		int j=-1;
		if (Nama.trim().length()>0) 
			for(int i=0; i < GeneralValues.listMans.size(); i++) 
				if (GeneralValues.listMans.get(i).equalsIgnoreCase(Nama)) {
					j=i; break;
				}
		return j;
	}
	
	/**
	 * Formats a record's dates: birth and death give (birth-death), for example (2010-2020); only
	 * a death gives (-death); only a birth gives (birth); neither gives an empty string.
	 */
	public String DateName(int Index) {
		String s="";
		if (GeneralValues.listBirth.get(Index).toString().trim().length()>0 || GeneralValues.listDeath.get(Index).toString().trim().length()>0 ) {
			s="(";
			if (GeneralValues.listBirth.get(Index).toString().trim().length()>0) s+=GeneralValues.listBirth.get(Index);
			if (GeneralValues.listDeath.get(Index).toString().trim().length()>0) s+="-"+GeneralValues.listDeath.get(Index);
			s+=")";
		}
		return s;
	}
	
	/**
	 * Item IDs are the codes onOptionsItemSelected switches on; 104 and 118 also serve as request
	 * codes for the file-browser results.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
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
		// Each social share first renders the page to fotoPath and then hands that file on; the
		// share goes ahead even when createJPEG reports a failure.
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
			share("com.twitter.android",fotoPath);
			break;
		case GeneralConst.IDM_SEND:
			toast(getResources().getString(R.string.task_runing));
			// Builds a mail copy of the page. Each image source is collected as an attachment URI
			// and replaced in the HTML by its bare file name, so the mailed HTML refers to the
			// attached images by name.
			html="";
			s=summary;
			ArrayList <Uri> imageUris = new ArrayList <Uri> ();  
			p = s.indexOf("src=\'");
			// p>0 rather than p>=0 works here because summary begins with <html>, so no match can
			// be at index 0.
			while(p>0) {
				html+=s.substring(0, p+5);
				s=s.substring(p+5, s.length());
				p = s.indexOf("\'");
				if(p>0) {
					iconfile=s.substring(0, p);
					imageUris.add(Uri.parse(iconfile));
					s=s.substring(p, s.length());
					n=iconfile.lastIndexOf(File.separator);
					if(n>0)
						html+=iconfile.substring(n+1, iconfile.length());
					else
						html+=iconfile;
				}
				p = s.indexOf("src=\'");
			}
			html+=s;
			// SAVE FILE
			try {
				// Replaces GeneralValues.filePost with the rewritten page; on failure a toast is
				// shown and the mail is still sent, without the page attachment.
				f = new File(GeneralValues.filePost);
				if (f.exists()) f.delete(); 
				writer = new FileWriter(new File(GeneralValues.filePost ));
				writer.append(html);
				writer.flush();
				writer.close();
				imageUris.add(Uri.parse("file://" + GeneralValues.filePost));
			} catch (IOException e) {
				toast(getResources().getString(R.string.msg_unable_save_file));
			}

			Intent send;
			send = new Intent(Intent.ACTION_SEND);
			send.setType("text/html");
			send.putExtra(Intent.EXTRA_SUBJECT, "FamilyTree");
			// Switches to ACTION_SEND_MULTIPLE whenever any URI was collected, since EXTRA_STREAM
			// then carries a list.
			if(imageUris.size()>0) {
				send.setAction(Intent.ACTION_SEND_MULTIPLE);
				send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
			}
			// Besides the attachments, the body carries the page as styled text from
			// Html.fromHtml.
			send.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(html));
			startActivity(Intent.createChooser(send, "Email:"));
			
			break;
		case GeneralConst.IDM_PRIN:
			toast(getResources().getString(R.string.task_runing));
			// Builds a print copy without images. Each <img is dropped together with the character
			// before it, and the text resumes at the tag's closing >, so <td><img ...>text becomes
			// <td>text. This relies on every generated image tag following a >, as the renderers
			// write them.
			html="";
			s=summary;
			p = s.indexOf("<img");
			while(p>0) {
				html+=s.substring(0, p-1);
				s=s.substring(p+1, s.length());
				p = s.indexOf(">");
				if(p>0) {
					s=s.substring(p, s.length());
				}
				p = s.indexOf("<img");
			}
			html+=s;
			// SAVE FILE

			try {
				f = new File(GeneralValues.filePost);
				if (f.exists()) f.delete(); 
				writer = new FileWriter(new File(GeneralValues.filePost ));
				writer.append(html);
				writer.flush();
				writer.close();
			} catch (IOException e) {
				toast(getResources().getString(R.string.msg_unable_save_file));
			}
			
			// The print activity receives the saved file as text/html data.
			Uri uri = Uri.parse("file://" + GeneralValues.filePost);
			Intent intent = new Intent(this, PrintDialogActivity.class);
			intent.setDataAndType(uri, "text/html");
			intent.putExtra("print", "FamilyTree");
			startActivity(intent);

			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Asks FileBrowser for a .jpg target under GeneralValues.dlgPath, offering treeperson.jpg as
	 * the name; the chosen path returns to onActivityResult under code 118.
	 */
	public void JpegDialog() {
		
		String[] extensions = new String[1];
		extensions[0] = "jpg";
		Intent intent = new Intent();
		intent.putExtra("type", FileBrowser.TypeSave);
		intent.putExtra("mask", extensions);
		intent.putExtra("path", GeneralValues.dlgPath);
		intent.putExtra("temp", "treeperson.jpg");
		intent.setClass(this, FileBrowser.class);
		startActivityForResult(intent, GeneralConst.IDM_JPEG);
	}
	
	/**
	 * Asks FileBrowser for an .htm or .html target under GeneralValues.dlgPath, offering
	 * treeperson.html; the chosen path returns under code 104.
	 */
	public void ItemDialog() {
		
		String[] extensions = new String[2];
		extensions[0] = "htm";
		extensions[1] = "html";
		Intent intent = new Intent();
		intent.putExtra("type", FileBrowser.TypeSave);
		intent.putExtra("mask", extensions);
		intent.putExtra("path", GeneralValues.dlgPath);
		intent.putExtra("temp", "treeperson.html");
		intent.setClass(this, FileBrowser.class);
		startActivityForResult(intent, GeneralConst.IDM_SAVE);
	}
	
	/**
	 * Handles only RESULT_OK answers, reading the chosen path from the file extra. Code 104 writes
	 * summary unchanged, keeping its absolute image paths, and code 118 renders the JPEG to that
	 * path, with a toast when that fails.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK) {
			Bundle extras=data.getExtras();
			String resPath=extras.getString("file");
			switch(requestCode) {
			case GeneralConst.IDM_SAVE:
				toast(resPath);
				File file=new File(resPath);
				try {
					if(file.exists()) file.delete();
					FileWriter writer = new FileWriter(file);
					writer.append(summary);
					writer.flush();
					writer.close();
				} catch (Exception e) {
					toast(getResources().getString(R.string.msg_unable_save_file)+resPath);
				}
				break;
			case GeneralConst.IDM_JPEG:
				if (createJPEG(resPath)) toast(getResources().getString(R.string.msg_unable_save_file)+resPath);
				break;
			}
		}
	}

	/**
	 * Renders the WebView into a JPEG of GeneralValues.maxX by maxY CSS pixels, scaled to the
	 * screen's, at quality 90. Returns true on failure and false once the file is written. Any
	 * existing file is deleted first, and the bitmap is recycled whether or not the write
	 * succeeded.
	 */
	public boolean createJPEG(String mediaFile) {
		
		toast(mediaFile);
		int bitmapWidth = (int) (GeneralValues.maxX * getResources().getDisplayMetrics().density);
		int bitmapHeight = (int) (GeneralValues.maxY * getResources().getDisplayMetrics().density);
		
		Bitmap bitmap=null;
		Boolean tryAgain = true;
		// shrink the height until the bitmap fits into memory
		while (tryAgain) {
			try {
			    tryAgain = false;
			    bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
			} 
			catch(OutOfMemoryError e){
			    // Each OutOfMemoryError trims 100 px from the height and retries, so a 3272 px
			    // request next tries 3172; once the height is negative it stops with bitmap null,
			    // and the method returns true.
			    bitmapHeight -= 100;
			    if (bitmapWidth < 0 || bitmapHeight < 0) {
			        tryAgain = false;
			    }
			    else tryAgain = true;
			}
		}

		boolean error=true;
		if (bitmap!=null) {
			Canvas c = new Canvas(bitmap);
			// The page already loaded into webView is what gets rendered.
			webView.draw(c);
			try {
				File file=new File(mediaFile);
				if(file.exists()) file.delete();
				OutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
				error=false;
			} catch (Exception e) {}	
			bitmap.recycle();
		}
		return error;
	}
	
	/**
	 * Hands the image path to MyFacebook in the foto extra with an empty video extra; the upload
	 * is left to that activity.
	 */
	public void createFacebookIntent(String mediaFile) {
		
        toast(getResources().getString(R.string.task_runing));
        Intent mShareFacebook=new Intent();
        mShareFacebook.putExtra("foto",mediaFile);
        mShareFacebook.putExtra("video","");
        mShareFacebook.setClass(this, MyFacebook.class);
        startActivity(mShareFacebook);
        return;
	}
	
	/**
	 * When Instagram has a launch intent, the JPEG is copied into the media store and its content
	 * URI is sent straight to Instagram; otherwise Instagram's store page opens.
	 */
	public void createInstagramIntent(String mediaFile) {

		toast(getResources().getString(R.string.task_runing));
	  	if (getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {// Instagram installed, share the photo
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
    		share.setPackage("com.instagram.android");
    		try {
    			// insertImage throws FileNotFoundException when the file is missing, and gives null
    			// when the media store takes no picture; in both cases the share starts without a
    			// stream.
    			String url = MediaStore.Images.Media.insertImage(getContentResolver(),
                            mediaFile, getResources().getString(R.string.app_name), getResources().getString(R.string.app_market));
    			if (url != null) share.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
    		share.setType("image/*");
    		startActivity(share);
        } 
	  	else {// Instagram not installed
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            intent.setData(Uri.parse("market://details?id=com.instagram.android"));
	            this.startActivity(intent);
        }
	}

	/**
	 * Shares the JPEG with package nameApp through a chooser limited to that app's ACTION_SEND
	 * image handlers, or opens its store page when it has no launch intent. Any exception is
	 * swallowed, so failures end silently after the toast.
	 */
	public void share(final String nameApp, final String mediaFile) {
		
	    toast(getResources().getString(R.string.task_runing));
	    
	    try {
	    if (getPackageManager().getLaunchIntentForPackage(nameApp) != null) {

        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);
        if(!resInfos.isEmpty()){
            for(ResolveInfo resInfo : resInfos){
                Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                targetedShare.setType("image/*"); 
                // A handler qualifies when its lowercased package or activity name contains
                // nameApp, so nameApp only matches when written in lowercase.
                if (resInfo.activityInfo.packageName.toLowerCase().contains(nameApp) ||
                		resInfo.activityInfo.name.toLowerCase().contains(nameApp)) {
                    targetedShare.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    targetedShare.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_market));
                    targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(mediaFile)));
                    targetedShare.setPackage(resInfo.activityInfo.packageName);
                    targetedShareIntents.add(targetedShare);
                }
            }
            // The first match becomes the chooser's own intent and the rest are offered as extra
            // initial intents; with no match, remove(0) throws and the outer catch ends the share.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getResources().getString(R.string.app_name));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
            startActivity(chooserIntent);
        }
	    }
	    else { // app not installed
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            intent.setData(Uri.parse("market://details?id=" + nameApp));
	            this.startActivity(intent);
          }
	    } catch(Exception e) {}
	}

    public void toast(String str) 
    {
    	Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }
    
	/**
	 * Escapes markup characters for HTML; String.valueOf turns null into the text null instead of
	 * throwing.
	 */
	private static String htmlText(String value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Returns 2^(indx-1) for generations 1 to 6, the number of pairs at that depth, and -1 for
	 * anything else; Draw_Tree multiplies it by 256 to get a cell height.
	 */
	private int SquareI(int indx) {
		switch(indx) {
		case 1: return 1; 
		case 2: return 2; 
		case 3: return 4; 
		case 4: return 8; 
		case 5: return 16;
		case 6: return 32;
		default: return -1;
		}
	}

}

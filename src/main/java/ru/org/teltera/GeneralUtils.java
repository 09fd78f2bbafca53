/*
 * Builds HTML markup for person cards and for the page headers they sit in, and supplies static
 * helpers for dates, strings, fonts, screen size, random angles, a storage check, a memory report
 * and an XOR text transform. The card builders read photo paths, date-format settings and the
 * parallel person lists from static fields of GeneralValues, so those must be filled before a card
 * is drawn. A page is built by taking BeginHTML or Begin3DHTML, which stop after an open body tag,
 * and appending cards from DrawHMen or Draw3DHMen; the caller must then close body and html. The
 * class keeps no state of its own.
 */
package ru.org.teltera;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

/**
 * Every method except DateName is static, so the helpers are called on the class without an
 * Application instance.
 */
public class GeneralUtils extends Application {

	// Compare two dates up to a second
    public static int compareToSecond(Date a, Date b)
    {
        int ret = 0;
        if ((a != null) && (b != null))  {
           // Both dates are printed as fixed-width digit strings in the default time zone, so
           // comparing the strings orders them like the dates while ignoring milliseconds; the
           // result is the String.compareTo difference, not only -1, 0 or 1, and is 0 when either
           // date is null.
           SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmss");
           ret = (sdf.format(a)).compareTo(sdf.format(b));
        }
        return ret;
    }

   public static Date stringToDate( String sDate ) throws ParseException {
        // Expects day/month/year with slashes, for example "15/07/1890"; SimpleDateFormat is
        // lenient by default, so "31/02/1890" rolls over into March instead of failing, and text
        // that does not match throws ParseException.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        return df.parse(sDate);
    }

// Функция форматирует дату в нужный формат 
public static String ReFormatDate( String sDate ) {

  // Both strings are split on GeneralValues.DateSeparate, which String.split treats as a regular
  // expression; the format parts tell which input part holds the day (contains "d"), month ("M")
  // or year ("y"), and the result is year, month and day joined with no separator.
  String[] lDivideFormat = GeneralValues.format.split(GeneralValues.DateSeparate);
  String[] lDivideStr = sDate.split(GeneralValues.DateSeparate);

  // These defaults survive for any field the input does not supply, so an input with more than
  // three parts returns "00010101".
  String d = "01", m = "01", y = "0001" ;
  int cou = 0 ;
  String fc = "";

  // A single part is taken as the year alone, for example "1890" gives "18900101".
  if (lDivideStr.length==1) {
    y = lDivideStr[0] ;
    d = "01" ;
    m = "01" ;
    } else {
    if ( lDivideStr.length == 2 ) {
      // Only month and year are taken, in the order of the format's month and year fields; the
      // month is kept if it is valid
      int i = 0 ;
      fc = "01" ;
      // With format parts "dd", "MM", "yyyy" and input "07" and "1890", the first format part
      // names neither month nor year, so i stays 0; "MM" then takes "07" and "yyyy" takes "1890",
      // giving "18900701".
      if (lDivideFormat[0].indexOf("M") != -1) {fc = lDivideStr[i++];
        } else {if (lDivideFormat[0].indexOf("y") != -1) {y = lDivideStr[i++];}
        }
      if (lDivideFormat[1].indexOf("M") != -1) {fc = lDivideStr[i++];
        } else { if (lDivideFormat[1].indexOf("y") != -1) {y = lDivideStr[i++];}
        }      
      if (lDivideFormat[2].indexOf("M") != -1) {fc = lDivideStr[i++];
        } else { if (lDivideFormat[2].indexOf("y") != -1) {y = lDivideStr[i++];}
        }
      d = "01" ;
      // A month that is not a number leaves cou at 0, and a value above 12 fails the test, so
      // either way the month stays "01"; the day is always "01" in this branch.
      try { cou = (Integer.parseInt(fc)) ; } catch (NumberFormatException ignored) {} 
      if ((cou != 0) && (cou <= 12)) {m = fc ;} 
    } else { if ( lDivideStr.length == 3) {
      d = "01" ;
      // Each format part is tested for "d" first, then "M", then "y", with case-sensitive matches,
      // so a part matching none leaves that field at its default; with format "dd", "MM", "yyyy"
      // and input "15", "07", "1890" the result is "18900715".
      if (lDivideFormat[0].indexOf("d") != -1) {d = lDivideStr[0] ;
        } else { if (lDivideFormat[0].indexOf("M") != -1) {m = lDivideStr[0];
                        } else { if (lDivideFormat[0].indexOf("y") != -1) {y = lDivideStr[0];}
               }
        }
      if (lDivideFormat[1].indexOf("d") != -1) {d = lDivideStr[1] ;
        } else { if (lDivideFormat[1].indexOf("M") != -1) {m = lDivideStr[1];
                        } else { if (lDivideFormat[1].indexOf("y") != -1) {y = lDivideStr[1];}
               }
        }
      if (lDivideFormat[2].indexOf("d") != -1) {d = lDivideStr[2] ;
        } else { if (lDivideFormat[2].indexOf("M") != -1) {m = lDivideStr[2];
                        } else { if (lDivideFormat[2].indexOf("y") != -1) {y = lDivideStr[2];}
               }
        }
      // A day that is not a number, is 0 or is above 31 is reset to "01"; cou is still 0 here, so
      // a failed parse counts as 0.
      try { cou = (Integer.parseInt(d)) ; } catch (NumberFormatException ignored) {} 
      if ((cou > 31) || (cou == 0))  {d = "01" ;}
      // cou is cleared so that a failed month parse is not judged by the day value left over from
      // the step above.
      cou = 0 ;
      try { cou = (Integer.parseInt(m)) ; } catch (NumberFormatException ignored) {} 
      if ((cou > 12) || (cou == 0)) {m = "01" ;}
    }}
  }
  // Parts are copied as typed and not padded, so day "5" and month "7" with year "1890" yield
  // "189075", and a two-digit year stays two digits.
  return y + m + d ;
}

public static float toNumber(int hours, int minutes) {
    // Whole hours plus the minute fraction, for example 9 hours 45 minutes gives 9.75.
    return (float) hours + (float) minutes / 60f;
}

public static float toNumber(Date time) {
    // The calendar uses the default time zone, and seconds and milliseconds are dropped before the
    // conversion.
    GregorianCalendar calendar = new GregorianCalendar();
    calendar.setTime(time);
    return toNumber(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
}

   public static String GetMemorySize(Context context) {
	  String lMems = "";
	  ActivityManager.MemoryInfo memoryInfo;
	  // Fills a MemoryInfo from the system ActivityManager and returns the available memory and
	  // the threshold in bytes plus the low-memory flag, one labelled value per line.
	  ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	  memoryInfo = new ActivityManager.MemoryInfo();
	  activityManager.getMemoryInfo( memoryInfo );
	  lMems = " memoryInfo.availMem " + memoryInfo.availMem + "\n" ;
	  lMems += " memoryInfo.lowMemory " + memoryInfo.lowMemory + "\n" ;
	  lMems += " memoryInfo.threshold " + memoryInfo.threshold + "\n" ;
	  return lMems;
    }

public String DateName(ArrayList<String> listBirth, ArrayList<String> listDeath, int Index) {
    // Builds "(birth-death)" from the entries at Index: both present gives "(1890-1950)", birth
    // only "(1890)", death only "(-1950)", and both blank gives an empty string; both lists need
    // an entry at Index.
    String namePerson = "";
	// 1. Add date list
	if ((listBirth.get(Index).toString().trim().length() > 0) || (listDeath.get(Index).toString().trim().length() > 0)) {
        namePerson = namePerson + "(" ;
        if (listBirth.get(Index).toString().trim().length() > 0) {namePerson = namePerson + listBirth.get(Index);} 
        if (listDeath.get(Index).toString().trim().length() > 0) {namePerson = namePerson + "-"; namePerson = namePerson + listDeath.get(Index);} 
            namePerson = namePerson + ")" ;
	}	 
	return  namePerson;
	}
	 
public static void DeleteDirRecursive(File lDir) {
       // Contents are removed depth-first, so each directory is empty by the time its own delete
       // runs; a path that is not a directory is left untouched, and the boolean results of delete
       // are not checked.
       if (lDir.isDirectory()) {
            String[] lChildren = lDir.list();
            for (int i = 0; i < lChildren.length; i++) {
                File lFile = new File(lDir, lChildren[i]);
                if (lFile.isDirectory()) {
                    DeleteDirRecursive(lFile);
                } else  {lFile.delete();}
            }
        // The directory is now empty so delete it
        lDir.delete();
        } }
    
public static String DrawHMen(int lIndex, int aLeft, int aTop, String aPerson, String aDat, int aSexs) {
    String lChildHMen = "";
    int lWidth = 185 ; 
    int lHeight = 60 ;
    // The outer shadow div is 185 by 60 pixels at the given absolute position, and the inner block
    // set below is 180 by 55 at the shadow's top-left corner.
    String lSizeForm = "POSITION: absolute; LEFT: " + aLeft + "px; TOP: " + aTop + "px; WIDTH: "+ lWidth + "px; HEIGHT: " + lHeight + "px";
    lChildHMen = lChildHMen + "<div class='shadow' style='" + lSizeForm +"'>";
    lWidth = 180 ; 
    lHeight = 55 ;
    String lSizeForm2 = "POSITION: absolute; LEFT: 0px; TOP: 0px; WIDTH: "+ lWidth + "px; HEIGHT: " + lHeight + "px";
    // aSexs 0 selects class blockm, 1 selects blockw and any other value selects blockn; these
    // classes are defined by both BeginHTML and Begin3DHTML, so the card needs one of those
    // headers on the page.
    if (aSexs==0) {
        lChildHMen = lChildHMen + "<div class='blockm' style='" + lSizeForm2 +"'>";
    } else
	    { if (aSexs==1) {
	        lChildHMen = lChildHMen + "<div class='blockw' style='" + lSizeForm2 +"'>";
	    } else
	    { lChildHMen = lChildHMen + "<div class='blockn' style='" + lSizeForm2 +"'>";
	   } }

 	String lMens = "";
 	// 1. Insert the photo
		lMens = GeneralValues.fotoPath + aPerson + ".jpg";
		File zoomImageFileDisk = new File (lMens);
		if (zoomImageFileDisk.exists()){
			lChildHMen = lChildHMen + "<img src='file://" + lMens + "' width=32 height=32 align=left>" ;
		}  else {lChildHMen = lChildHMen + "<img src='file://" + GeneralValues.mainPath + "empty.png' width=32 height=32 align=left>" ;}

 	// The person and date text are inserted as given, and the two closing divs end the block and
 	// the shadow opened above.
 	lChildHMen = lChildHMen + "<font size=-1>" + aPerson + "<br><i>" + aDat + "</i></font></div></div>" ;

   return lChildHMen;
   }
 
/**
 * Returns one card for the person at index lIndex. GeneralValues.listMans, listBirth, listDeath
 * and listBreed are read at that same index, so they must have at least lIndex + 1 entries. The
 * card opens three divs (transform, shadow, block), and the final string closes all three.
 */
public static String Draw3DHMen(int lIndex, int aLeft, int aTop, int aSexs, int Count) {
    String lChildHMen = "";
    // Both angles come from generators seeded with the current millisecond, so cards built within
    // the same millisecond get the same angles; rotateY is a whole number from 0 to 359 degrees
    // and rotateZ a whole number from 0 to -14.
    double lUgol = randomUgol(); 
    double lIncline = -randomIncline(); 
    // The x offset is GeneralValues.screenMean for every card, and the y offset is aTop/5 plus 50
    // per Count, using integer division, so aTop 120 and Count 2 give 24 + 100 = 124 pixels.
    String lStyle = "<div style=\"width:200px;height:"+ 26 + "px;transform:translate3d("+ (double) GeneralValues.screenMean+ "px," + (double) (aTop/5 + Count*50) + "px,0px) rotateX(" + 0 + "deg) rotateY(" + lUgol + "deg) rotateZ(" + lIncline +"deg);\">";
    lChildHMen = lChildHMen + lStyle ;
    
    int lWidth = 185 ; 
    int lHeight = 60 ;
    // Unlike in DrawHMen, the shadow div has no left or top of its own, so the card's place comes
    // only from the translate3d above.
    String lSizeForm = "POSITION: absolute; WIDTH: "+ lWidth + "px; HEIGHT: " + lHeight + "px";
    lChildHMen = lChildHMen + "<div class='shadow' style='" + lSizeForm +"'>";
    lWidth = 180 ; 
    lHeight = 60 ;
    String lSizeForm2 = "POSITION: absolute; LEFT: 0px; TOP: 0px; WIDTH: "+ lWidth + "px; HEIGHT: " + lHeight + "px";
    if (aSexs==0) {
        lChildHMen = lChildHMen + "<div class='blockm' style='" + lSizeForm2 +"'>";
    } else
	    { if (aSexs==1) {
	        lChildHMen = lChildHMen + "<div class='blockw' style='" + lSizeForm2 +"'>";
	    } else
	    { lChildHMen = lChildHMen + "<div class='blockn' style='" + lSizeForm2 +"'>";
	   } }
    // The name both labels the card in bold and forms the photo file name looked up below.
    String lPerson = GeneralValues.listMans.get(lIndex) ;
 	String lMens = "";
 	// 1. Insert photo
		lMens = GeneralValues.fotoPath + lPerson + ".jpg";
		File zoomImageFileDisk = new File (lMens);
		if (zoomImageFileDisk.exists()){
			lChildHMen = lChildHMen + "<img src='file://" + lMens + "' width=32 height=32 align=left>" ;
		}  else {lChildHMen = lChildHMen + "<img src='file://" + GeneralValues.mainPath + "empty.png' width=32 height=32 align=left>" ;}

 	lChildHMen = lChildHMen + "<font size=-1><b>" + lPerson + "</b><br>" ;
	 // 2. Add date list
	 if (GeneralValues.listBirth.get(lIndex).trim().length() > 0) {
	     lChildHMen = lChildHMen + "<i>" + GeneralValues.fldBirth + "</i> <b>" + GeneralValues.listBirth.get(lIndex) + "</b><br>" ; 
  	 } 
	 if (GeneralValues.listDeath.get(lIndex).trim().length() > 0) {
	     lChildHMen = lChildHMen + "<i>" + GeneralValues.fldDeath + "</i> <b>" + GeneralValues.listDeath.get(lIndex) + "</b><br>" ; 
	 }
	 if (GeneralValues.listBreed.get(lIndex).trim().length() > 0) {
	     lChildHMen = lChildHMen + "<i>" + GeneralValues.fldBreed + "</i> <b>" + GeneralValues.listBreed.get(lIndex) + "</b><br>" ; 
	 }
	 lChildHMen = lChildHMen + "</font></div></div></div>" ; 
	
   return lChildHMen;

}

public static String LoadStringHTML(String Filename) {
	   	String L1str = "";
	   	
	   	String Aline = "";
    	// try-with-resources closes the file stream; a missing file throws before "<p><i>" is
    	// added, so the result is then an empty string.
    	try (FileInputStream fstream = new FileInputStream(Filename)) {
            // The reader uses the platform default charset, and each line is followed by <br>, so
            // lines "a" and "b" become "<p><i>a<br>b<br></i></p>".
            BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
            L1str = L1str + "<p><i>";
            	while ((Aline = br.readLine()) != null)  {
            		L1str = L1str + Aline + "<br>";
            	}
            	L1str = L1str + "</i></p>";
            }
           catch (IOException e)
            {
            // On a read error the text gathered so far is returned
    	}
    	
        return L1str;
}

public static String Begin3DHTML() {

	// Returns a document head with a style sheet and an open body tag; body and html are left open
	// for the caller to fill with cards and close.
	String Beg3DSourse = "";

  Beg3DSourse += "<?xml version='1.0' encoding='UTF-8' ?>";
  Beg3DSourse += "<html><head>";
  Beg3DSourse += "<meta http-equiv='content-type' content='text/html;charset=UTF-8'>";
  Beg3DSourse += "</head>";
  Beg3DSourse += "<style type='text/css'>";

  // The reset rules zero margins and padding and drop default borders and list markers, and body
  // and html fill the view with overflow hidden, so the page does not scroll.
  Beg3DSourse +=  "html{color:#000;background:#ffffff;}" ;
  Beg3DSourse +=  "a{cursor:pointer;}" ;
  Beg3DSourse +=  "html,body,div,dl,dt,dd,ul,ol,li,h1,h2,h3,h4,h5,h6,pre,code,form,fieldset,legend,input,textarea,p,blockquote,th,td{margin:0;padding:0;}" ;
  Beg3DSourse +=  "table{border-collapse:collapse;border-spacing:0;}" ;
  Beg3DSourse +=  "fieldset,img{border:0;}" ;
  Beg3DSourse +=  "address,caption,cite,code,dfn,em,strong,th,var{font-style:normal;font-weight:normal;}" ;
  Beg3DSourse +=  "li{list-style:none;}" ;
  Beg3DSourse +=  "caption,th{text-align:left;}" ;
  Beg3DSourse +=  "q:before,q:after{content:'';}" ;
  Beg3DSourse +=  "abbr,acronym {border:0;font-variant:normal;}" ;
  Beg3DSourse +=  "sup {vertical-align:text-top;}" ;
  Beg3DSourse +=  "sub {vertical-align:text-bottom;}" ;
  Beg3DSourse +=  "input,textarea,select{font-family:inherit;font-size:inherit;font-weight:inherit;outline-style:none;outline-width:0pt;}" ;
  Beg3DSourse +=  "legend{color:#000;}" ;
  Beg3DSourse +=  "a:focus,object,h1,h2,h3,h4,h5,h6{-moz-outline-style: none; border:0px;}" ;
  Beg3DSourse +=  "strong {font-weight: bold;}" ;
  Beg3DSourse +=  "body, html {" ;
  Beg3DSourse +=  "overflow: hidden;" ;
  Beg3DSourse +=  "font-family: Helvetica, Arial, sans-serif;" ;
  Beg3DSourse +=  "color: #000;" ;
  Beg3DSourse +=  "font-size: 11px;" ;
  Beg3DSourse +=  "width: 100%;" ;
  Beg3DSourse +=  "height: 100%;" ;
  Beg3DSourse +=  "background: #ffffff;" ;
  Beg3DSourse +=  "}" ;
  // The header rules style a top bar 35 pixels high with a translucent dark background; this
  // method writes no header element, so they only take effect if the caller adds one.
  Beg3DSourse +=  "header {" ;
  Beg3DSourse +=  "position: relative;" ;
  Beg3DSourse +=  "width: 100%;" ;
  Beg3DSourse +=  "height: 35px;" ;
  Beg3DSourse +=  "margin: 0;" ;
  Beg3DSourse +=  "overflow: hidden;" ;
  Beg3DSourse +=  "z-index: 5;" ;
  Beg3DSourse +=  "line-height: 35px;" ;
  Beg3DSourse +=  "background: rgba( 0, 0, 0, 0.3 );" ;
  Beg3DSourse +=  "color: #fff;" ;
  Beg3DSourse +=  "-webkit-transition: height .22s ease-out;" ;
  Beg3DSourse +=  "-moz-transition: height .22s ease-out;" ;
  Beg3DSourse +=  "-o-transition: height .22s ease-out;" ;
  Beg3DSourse +=  "transition: height .22s ease-out;" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  "header h1 {" ;
  Beg3DSourse +=  "margin: 0 10px;" ;
  Beg3DSourse +=  "float: left;" ;
  Beg3DSourse +=  "font-family: Armata, Helvetica, Arial, sans-serif;" ;
  Beg3DSourse +=  "font-size: 18px;" ;
  Beg3DSourse +=  "line-height: 35px;" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  "header .attribution {" ;
  Beg3DSourse +=  "color: #eee;" ;
  Beg3DSourse +=  "font-size: 13px;" ;
  Beg3DSourse +=  "line-height: 35px;" ;
  Beg3DSourse +=  "float: left;" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  "header .attribution a {" ;
  Beg3DSourse +=  "color: #fbb9b9;" ;
  Beg3DSourse +=  "text-decoration: none;" ;
  Beg3DSourse +=  "font-weight: bold;" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  "header .attribution a:hover {" ;
  Beg3DSourse +=  "color: #fff;" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  "header .share div {" ;
  Beg3DSourse +=  "float: right;" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  "header .share .twitter {" ;
  Beg3DSourse +=  "margin-top: 7px;" ;
  Beg3DSourse +=  "margin-right: 20px;" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  "header .share .plusone {" ;
  Beg3DSourse +=  "margin-top: 7px;" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  "header .share .facebook {" ;
  Beg3DSourse +=  "margin-top: 7px;" ;
  Beg3DSourse +=  "margin-right: 140px;" ;
  Beg3DSourse +=  "}" ;
  // The spin keyframes turn an element once around the Y axis, written once per vendor prefix and
  // once unprefixed.
  Beg3DSourse +=  "@-webkit-keyframes spin {" ;
  Beg3DSourse +=  "0% { -webkit-transform: rotateY( 0deg ); }" ;
  Beg3DSourse +=  "100% { -webkit-transform: rotateY( 360deg ); }" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  "@-moz-keyframes spin {" ;
  Beg3DSourse +=  "0% { -moz-transform: rotateY( 0deg ); }" ;
  Beg3DSourse +=  "100% { -moz-transform: rotateY( 360deg ); }" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  "@-ms-keyframes spin {" ;
  Beg3DSourse +=  "0% { -ms-transform: rotateY( 0deg ); }" ;
  Beg3DSourse +=  "100% { -ms-transform: rotateY( 360deg ); }" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  "@-o-keyframes spin {" ;
  Beg3DSourse +=  "0% { -o-transform: rotateY( 0deg ); }" ;
  Beg3DSourse +=  "100% { -o-transform: rotateY( 360deg ); }" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  "@keyframes spin {" ;
  Beg3DSourse +=  "0% { transform: rotateY( 0deg ); }" ;
  Beg3DSourse +=  "100% { transform: rotateY( 360deg ); }" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  "body {" ;
  // A 3000-pixel perspective with its origin at the left edge, 20% down, gives the 3D transforms
  // inside body their depth; without it the cards' rotateY would render flat.
  Beg3DSourse +=  "-webkit-perspective: 3000px;" ;
  Beg3DSourse +=  "-moz-perspective: 3000px;" ;
  Beg3DSourse +=  "-ms-perspective: 3000px;" ;
  Beg3DSourse +=  "-o-perspective: 3000px;" ;
  Beg3DSourse +=  "perspective: 3000px;" ;
  Beg3DSourse +=  "-webkit-perspective-origin: 0 20%;" ;
  Beg3DSourse +=  "-moz-perspective-origin: 0 20%;" ;
  Beg3DSourse +=  "-ms-perspective-origin: 0 20%;" ;
  Beg3DSourse +=  "-o-perspective-origin: 0 20%;" ;
  Beg3DSourse +=  "perspective-origin: 0 20%;" ;
  Beg3DSourse +=  "}" ;
  // Any element with class tree runs the spin animation every 18 seconds without end, pivoting on
  // its top centre, and preserve-3d keeps its children's own 3D transforms instead of flattening
  // them into its plane.
  Beg3DSourse +=  ".tree {" ;
  Beg3DSourse +=  "margin: 0 auto;" ;
  Beg3DSourse +=  "position: relative;" ;
  Beg3DSourse +=  "-webkit-animation: spin 18s infinite linear;" ;
  Beg3DSourse +=  "-moz-animation: spin 18s infinite linear;" ;
  Beg3DSourse +=  "-ms-animation: spin 18s infinite linear;" ;
  Beg3DSourse +=  "-o-animation: spin 18s infinite linear;" ;
  Beg3DSourse +=  "animation: spin 18s infinite linear;" ;
  Beg3DSourse +=  "-webkit-transform-origin: 50% 0;" ;
  Beg3DSourse +=  "-moz-transform-origin: 50% 0;" ;
  Beg3DSourse +=  "-ms-transform-origin: 50% 0;" ;
  Beg3DSourse +=  "-o-transform-origin: 50% 0;" ;
  Beg3DSourse +=  "transform-origin: 50% 0;" ;
  Beg3DSourse +=  "-webkit-transform-style: preserve-3d;" ;
  Beg3DSourse +=  "-moz-transform-style: preserve-3d;" ;
  Beg3DSourse +=  "-ms-transform-style: preserve-3d;" ;
  Beg3DSourse +=  "-o-transform-style: preserve-3d;" ;
  Beg3DSourse +=  "transform-style: preserve-3d;" ;
  Beg3DSourse +=  "}" ;
  // Every descendant of a tree element is positioned absolutely and transforms around its own
  // top-left corner.
  Beg3DSourse +=  ".tree * {" ;
  Beg3DSourse +=  "position: absolute;" ;
  Beg3DSourse +=  "-webkit-transform-origin: 0 0;" ;
  Beg3DSourse +=  "-moz-transform-origin: 0 0;" ;
  Beg3DSourse +=  "-ms-transform-origin: 0 0;" ;
  Beg3DSourse +=  "-o-transform-origin: 0 0;" ;
  Beg3DSourse +=  "transform-origin: 0 0;" ;
  Beg3DSourse +=  "}" ;
  // The shadow and block classes match those in BeginHTML; the card builders here choose only
  // blockm, blockw and blockn.
  Beg3DSourse +=  ".shadow {" ;
  Beg3DSourse +=  "background:#bbb;" ;
  Beg3DSourse +=  "border:1px solid #ddd;" ;
  Beg3DSourse +=  "width:200px;" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  ".blockm {" ;
  Beg3DSourse +=  "background:#00ffff;" ;
  Beg3DSourse +=  "border:1px solid #6b6b6b;" ;
  Beg3DSourse +=  "position:relative;" ;
  Beg3DSourse +=  "padding:5px;" ;
  Beg3DSourse +=  "top:-3px;" ;
  Beg3DSourse +=  "left:-3px;" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  ".blockw {" ;
  Beg3DSourse +=  "background:#ffc0cb;" ;
  Beg3DSourse +=  "border:1px solid #6b6b6b;" ;
  Beg3DSourse +=  "position:relative;" ;
  Beg3DSourse +=  "padding:5px;" ;
  Beg3DSourse +=  "top:-3px;" ;
  Beg3DSourse +=  "left:-3px;" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  ".blockr {" ;
  Beg3DSourse +=  "background:#0fc;" ;
  Beg3DSourse +=  "border:1px solid #6b6b6b;" ;
  Beg3DSourse +=  "position:relative;" ;
  Beg3DSourse +=  "padding:5px;" ;
  Beg3DSourse +=  "top:-3px;" ;
  Beg3DSourse +=  "left:-3px;" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  ".blockn {" ;
  Beg3DSourse +=  "background:#8f8989;" ;
  Beg3DSourse +=  "border:1px solid #6b6b6b;" ;
  Beg3DSourse +=  "position:relative;" ;
  Beg3DSourse +=  "padding:5px;" ;
  Beg3DSourse +=  "top:-3px;" ;
  Beg3DSourse +=  "left:-3px;" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  ".roundn {" ;
  Beg3DSourse +=  "border-radius: 5px" ;
  Beg3DSourse +=  "border: 3px solid #d0d3db" ;
  Beg3DSourse +=  "box-shadow: 0 0 7px #666" ;
  Beg3DSourse +=  "radius: 16px" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  ".roundm {" ;
  Beg3DSourse +=  "border-radius: 5px" ;
  Beg3DSourse +=  "border: 3px solid #00ffff" ;
  Beg3DSourse +=  "box-shadow: 0 0 7px #666" ;
  Beg3DSourse +=  "radius: 16px" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  ".roundw {" ;
  Beg3DSourse +=  "border-radius: 5px" ;
  Beg3DSourse +=  "border: 3px solid #ffc0cb" ;
  Beg3DSourse +=  "box-shadow: 0 0 7px #666" ;
  Beg3DSourse +=  "radius: 16px" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  ".roundb {" ;
  Beg3DSourse +=  "border-radius: 5px" ;
  Beg3DSourse +=  "border: 3px solid black" ;
  Beg3DSourse +=  "box-shadow: 0 0 7px #666" ;
  Beg3DSourse +=  "radius: 16px" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse += "</style>";
  Beg3DSourse += "<body>" ;

	return Beg3DSourse;
}
	
public static String BeginHTML() {

	// Returns only the card classes of Begin3DHTML, without the reset, header, perspective or
	// animation rules, and likewise leaves body and html open for the caller.
	String Beg3DSourse = "";

  Beg3DSourse += "<?xml version='1.0' encoding='UTF-8' ?>";
  Beg3DSourse += "<html><head>";
  Beg3DSourse += "<meta http-equiv='content-type' content='text/html; charset=UTF-8'>";
  Beg3DSourse += "</head>";
  Beg3DSourse += "<style type='text/css'>";
  
  Beg3DSourse +=  ".shadow {" ;
  Beg3DSourse +=  "background:#bbb;" ;
  Beg3DSourse +=  "border:1px solid #ddd;" ;
  Beg3DSourse +=  "width:200px;" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  ".blockm {" ;
  Beg3DSourse +=  "background:#00ffff;" ;
  Beg3DSourse +=  "border:1px solid #6b6b6b;" ;
  Beg3DSourse +=  "position:relative;" ;
  Beg3DSourse +=  "padding:5px;" ;
  Beg3DSourse +=  "top:-3px;" ;
  Beg3DSourse +=  "left:-3px;" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  ".blockw {" ;
  Beg3DSourse +=  "background:#ffc0cb;" ;
  Beg3DSourse +=  "border:1px solid #6b6b6b;" ;
  Beg3DSourse +=  "position:relative;" ;
  Beg3DSourse +=  "padding:5px;" ;
  Beg3DSourse +=  "top:-3px;" ;
  Beg3DSourse +=  "left:-3px;" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  ".blockr {" ;
  Beg3DSourse +=  "background:#0fc;" ;
  Beg3DSourse +=  "border:1px solid #6b6b6b;" ;
  Beg3DSourse +=  "position:relative;" ;
  Beg3DSourse +=  "padding:5px;" ;
  Beg3DSourse +=  "top:-3px;" ;
  Beg3DSourse +=  "left:-3px;" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse +=  ".blockn {" ;
  Beg3DSourse +=  "background:#8f8989;" ;
  Beg3DSourse +=  "border:1px solid #6b6b6b;" ;
  Beg3DSourse +=  "position:relative;" ;
  Beg3DSourse +=  "padding:5px;" ;
  Beg3DSourse +=  "top:-3px;" ;
  Beg3DSourse +=  "left:-3px;" ;
  Beg3DSourse +=  "}" ;
  Beg3DSourse += "</style>";
  Beg3DSourse += "<body>" ;

	return Beg3DSourse;
}

public static int parentPerson( String lPerson, String lParent) {
	// Returns the position of the first colon-separated part of lParent that equals lPerson
	// ignoring case, so "Ann:Bob" with "bob" gives 1; a blank lParent or no match gives -1.
	int lPersonFind = -1;
	if (lParent.trim().length()> 0) {
        // split drops trailing empty parts but keeps inner ones, so a blank lPerson can still
        // match an empty part, such as the middle of "a::b", which gives 1.
        String[] lDivideStr = lParent.split("\\:");
        for (int i=0; i<lDivideStr.length; i++) {
        	// Определяем- совпадает ли с текущим индексом
            if (lDivideStr[i].equalsIgnoreCase(lPerson)) {lPersonFind = i; break;} 
	    }
	}
    return lPersonFind ;
}	
	
/**
 * Returns the first index whose entry equals lPerson ignoring case, or -1. A blank lPerson always
 * gives -1.
 */
public static int iRetrPersona(ArrayList<String> lRetrPersona, String lPerson) {
		int lRetrFind = -1;
		int i = 0;
		if (lPerson.trim().length()>0) {
		     for (i=0; i<lRetrPersona.size(); i++) {
		        if (lRetrPersona.get(i).equalsIgnoreCase(lPerson)) {lRetrFind = i; break;}
	        }	
		}
		return lRetrFind;
}
	
    public static String getSubStringBeforeLastMark(String Path, String aMark) {
    	
    	String  sepVal = aMark ;
    	// The mark is searched from the end and the text before it is kept, so
    	// "/sdcard/tree/a.jpg" with "/" gives "/sdcard/tree", while a mark that is missing or
    	// found only at position 0, as in "/a", gives an empty string.
    	int     lp     = Path.lastIndexOf(sepVal);
    	String result = "";
    	
    	if     (lp != -1 && lp != 0) result = Path.substring(0, lp);
    	return result  ;
    }

    public static boolean hasExternalSDCard() { // Check external SD
   	 boolean lResult = false;
   	 try {
			String state = Environment.getExternalStorageState(); 
             // Read-only media also count as present, so a true result does not mean the card can
             // be written; any throwable from the check yields false.
             if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                lResult = true;
             } else {
            	 lResult = false;
             }
   	     } catch (Throwable e) {
   	  	       lResult = false;
   	     }
   	 return lResult;
    }
	
	 public static String decodeString(String sourse, String Charset1, String Charset2) throws UnsupportedEncodingException {
	    	String aStrDec2 = "";
	    	// The text is turned into bytes with the first charset and those bytes are read back
	    	// as the second, so characters change wherever the two charsets map bytes differently;
	    	// characters the first charset cannot encode become its replacement bytes, and an
	    	// unknown charset name throws UnsupportedEncodingException.
	    	byte[] aMessageByte = sourse.getBytes(Charset1);  
	    	aStrDec2 = new String(aMessageByte, Charset2);  
	    	return aStrDec2;
	  }

    public static Typeface getFontName(String font) {
    	// Codes "0", "1" and "2" pick monospace, serif and sans-serif, and any other code falls
    	// back to monospace; font must not be null.
    	Typeface lTypeface = Typeface.MONOSPACE;
    	if (font.equals("0")) { lTypeface = Typeface.MONOSPACE; }
    	else if (font.equals("1")) { lTypeface = Typeface.SERIF; }
    	else if (font.equals("2")) { lTypeface = Typeface.SANS_SERIF; }
    	return lTypeface;
    }

    public static int getFontStyle(String font) {
    	// Codes "0" to "3" pick normal, bold, italic and bold italic; any other code gives bold.
    	int lStyle = Typeface.BOLD;
    	if (font.equals("0")) { lStyle = Typeface.NORMAL; }
    	else if (font.equals("1")) { lStyle = Typeface.BOLD; }
    	else if (font.equals("2")) { lStyle = Typeface.ITALIC; }
    	else if (font.equals("3")) { lStyle = Typeface.BOLD_ITALIC; }
    	return lStyle;
    }

    public static float getFontSize(String font) {
    	// Codes "0" to "4" give 10, 12, 14, 18 and 28; any other code gives 12.
    	float lSize = 12.0F;
    	if (font.equals("0")) { lSize = 10.0F; }
    	else if (font.equals("1")) { lSize = 12.0F; }
    	else if (font.equals("2")) { lSize = 14.0F; }
    	else if (font.equals("3")) { lSize = 18.0F; }
    	else if (font.equals("4")) { lSize = 28.0F; }
    	return lSize;
    }
	    
	    public static String strBetween(String str, String symb) {
	    	int pos1 = 0;
	    	int pos2 = 0;
	    	
			// Skipping to pos1 + 1 assumes symb is one character long; with "x@12@y" and "@" the
			// positions are 1 and 4 and the result is "12", while a string with one or no
			// occurrence comes back unchanged.
			pos1 = str.indexOf(symb);
			pos2 = str.lastIndexOf(symb);
			if (pos2>pos1) {
				str = str.substring(pos1+1, pos2);
			}
	    	return str;
	    }
	    
    public static String strDeleteAll(String str, char symb) {
    	String strDel = "";
		// Each character other than symb is appended in order, so "a-b-c" with '-' gives "abc".
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i)!=symb) {
				strDel += str.charAt(i) ;
        }}
		return strDel;
    }
    
    public static String strDelNotNumChar(String str) {
    	String strDel = "";
		for (int i = 0; i < str.length(); i++) {
			// Character.isDigit also accepts digits of other scripts; when nothing is kept the
			// result is "0", so the output always holds at least one digit for number parsing.
			if (Character.isDigit(str.charAt(i))) {
				strDel += str.charAt(i) ;
        }}
		if (strDel.length()<=0) { strDel = "0";}
		return strDel;
    }
    
    public static String strNumBetween(String str) {
     	// Takes the text between the first and last "@" and keeps its digits, so "ab@x12y@" gives
     	// "12"; without two "@" marks the digits of the whole string are used, and no digits give
     	// "0".
     	return strDelNotNumChar(strBetween(str, "@"));
    }
    
    //Функция для шифрации одного байта .
    public static char Cryptor_XOR_Char(char Source, char Cryptor) 
    {
    		// Applying the same key a second time returns the original character, since XOR undoes
    		// itself.
    		char code = (char) (Source ^ Cryptor);//побитово складываем байт данных с байтом ключа.
    	return code ;
    } 
    
    public static String strDel64Char(String str) {
    	 	// Returns the text from just after the first "@" up to, but not including, the
    	 	// character before the last "@", so "a@123@b" gives "12"; fewer than two marks give an
    	 	// empty string.
    	 	int pos1 = str.indexOf("@");
    	 	int pos2 = str.lastIndexOf("@");
    	if (pos1 < pos2) {
    		str = str.substring( pos1 + 1, pos2 - 1);
    	} else {str = "" ;}
    	return str;
    }
   
  
public static String Cryptor_Code_String(String source) {

	int len = source.length();
	// The key starts at 255 and falls by one per character, returning to 255 after it reaches 0,
	// so it repeats every 255 characters; since each character is XORed with the key for its
	// position, running the result through this method again gives back the source.
	char keygen0 = 255;
    String kaya = "";

    for (int i = 0; i < len; i++) {
            kaya += Cryptor_XOR_Char(source.charAt(i), keygen0);
            keygen0-- ;
            if (keygen0 == 0) {
            	keygen0 = 255;
            	}
        }
	return kaya;	
}
public static double randomIncline() {
	Random generator = new Random(new Date().getTime());
	// nextInt(1500) gives 0 to 1499, and the integer division by 100 happens before the cast, so
	// the result is a whole number from 0 to 14, for example 1499 gives 14.0.
	int randomIndex = generator.nextInt(1500);
	return (double) (randomIndex/100) ;
}	

public static double randomUgol() {
	Random generator = new Random(new Date().getTime());
	// In the same way, 0 to 3599 divided by 10 gives whole degrees from 0 to 359.
	int randomIndex = generator.nextInt(3600);
	return (double) (randomIndex/10) ;
}	

public static double randomDouble(int lMax) {
	// Returns a whole number from 0 to lMax - 1; lMax must be positive, or nextInt throws
	// IllegalArgumentException.
	Random generator = new Random(new Date().getTime());
	return (double) generator.nextInt(lMax);
}	
// Получаем ширину экрана
public static int getScreenWidth() {
	// System resources give the display size in pixels for the current orientation, so width and
	// height swap when the device turns.
	return Resources.getSystem().getDisplayMetrics().widthPixels;
} 

public static int getScreenHeight() {
	return Resources.getSystem().getDisplayMetrics().heightPixels;
}

// Получаем максимальную бОльшую сторону экрана.
public static int getScreenMax() {
	DisplayMetrics Metric = Resources.getSystem().getDisplayMetrics();
	// On a tie the height is returned, which equals the width anyway.
	if (Metric.widthPixels > Metric.heightPixels) {
		return  Metric.widthPixels;
	} else
	{ return Metric.heightPixels; }
}
 
 
public static Date getDate(int lYear, int lMonth, int lDay) {
		// The month follows Calendar and starts at 0 for January, and the lenient calendar rolls
		// over out-of-range values, so getDate(1890, 6, 15) is 15 July 1890 and day 32 of month 0
		// is 1 February; the time is midnight in the default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, lYear);
		calendar.set(Calendar.MONTH, lMonth);
		calendar.set(Calendar.DATE, lDay);
		calendar.set(Calendar.HOUR_OF_DAY, 00);
		calendar.set(Calendar.MINUTE, 00);
		calendar.set(Calendar.SECOND, 00);
		calendar.set(Calendar.MILLISECOND, 00);
		return calendar.getTime();
}

public static String getDateString(Date aDate, String aFormat) {
		// The pattern uses the default locale, so month and day names follow the device language.
		SimpleDateFormat formater = new SimpleDateFormat(aFormat);
		return formater.format(aDate).toString();
}

public static Date getStringDate(String lString, String lFormat) {
    	SimpleDateFormat sdfHour = new SimpleDateFormat(lFormat);
    	Date lDate = null;
		// A string that does not fit the pattern is logged and null is returned, so callers must
		// check the result; a successful parse is logged at verbose level.
		try {lDate = sdfHour.parse(lString);
		      Log.v("===", "=== Date ->" + lDate);
		} catch (ParseException ex) {
		      Log.e("===", "=== Error formating hour from string " + ex.getMessage());
		}
		return lDate;
}
		

}

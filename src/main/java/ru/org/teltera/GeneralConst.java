/*
 * Constant holder extending Application: numeric menu and action codes, string keys for intent
 * extras and record fields, image sizes, file suffixes and templates, field indices, separator
 * strings, and preference key strings. Nothing in it has behavior; other classes read these values
 * by name. FileBrowser in this package uses the extra keys "type", "mask", "path", "temp" and
 * "file" as literals, together with rzd4 and the 32-pixel icon sizes.
 */
package ru.org.teltera;

import android.app.Application;

public class GeneralConst extends Application {
/*  для кнопок */
    public static final int IDM_LIST = 1;
    /**
     * The IDM_ codes are all distinct across the file, including the later ones in the 111 to 119
     * and 1002 to 1006 ranges, so any two can share one dispatch without clashing.
     */
    public static final int IDM_TREE = 2;
    public static final int IDM_GLOB = 3;
    public static final int IDM_GENR = 4;
    public static final int IDM_FOTO = 5;
    public static final int IDM_KINO = 6;
    public static final int IDM_FILE = 7;
    public static final int IDM_RICH = 8;
    public static final int IDM_CALN = 44;
    public static final int IDM_NEW = 101;
    public static final int IDM_OPEN = 102;
    public static final int IDM_EDIT = 103;
    public static final int IDM_SAVE = 104;
    public static final int IDM_DELE = 105;
    public static final int IDM_SORT = 106;
    public static final int IDM_FIND = 107;
    public static final int IDM_TUNE = 108;
    public static final int IDM_ABOU = 109;
    public static final int IDM_EXIT = 110;
    public static final int IDM_PRIN = 113;
    public static final int IDM_SEND = 114;
    public static final int IDM_GALERY = 130;
    public static final int IDM_CAMERA = 131;
    public static final int IDM_BROWSE = 132;
    public static final int IDM_BILLING = 1001;
/*  для базы данных имена файлов */
    public static final String DEFAULT_DIR = "TelteRa";
    /**
     * EXT_FILE, EXT_TYPE, EXT_TEMP, EXT_PATH and EXT_MASK carry the same strings FileBrowser reads
     * from and writes to its intents, so changing one of these values breaks that exchange.
     */
    public static final String EXT_FILE = "file";
    public static final String EXT_FULL = "full";
    public static final String EXT_MANS = "mans";
    public static final String EXT_HTML = "HTML";
    public static final String EXT_TYPE = "type";
    public static final String EXT_GEDCOM = "gedcom";
    public static final String EXT_TEMP = "temp";
    public static final String EXT_PATH = "path";
    public static final String EXT_MASK = "mask";
    public static final String EXT_ZIP = "zip";
    public static final String EXT_FOTO = "foto";
    public static final String EXT_VIDEO = "video";
    public static final String EXT_LOCMAP = "locationmap";
/*  для поля имена столбцов basemans и имена списков */
    public static final String EXT_REGIS = "regis";        
    /**
     * The stored text is what matters, not the constant name: a key is matched by its value.
     */
    public static final String EXT_FATHER = "father";
    public static final String EXT_MOTHER = "mother";
    public static final String EXT_GENDER = "gender"; 
    public static final String EXT_OWNER = "owner";
    public static final String EXT_BREEDER = "breeder"; 
    public static final String EXT_NOTE = "note";      
    public static final String EXT_BREED = "breed";        
    public static final String EXT_COLOR = "color";        
    public static final String EXT_SIZES = "sizes";        
    public static final String EXT_BIRTH = "birth";
    public static final String EXT_DEATH = "death";
    public static final String EXT_EXTER = "exter";
    public static final String EXT_AWARD = "award";
    public static final String EXT_STAMP = "stamp";        
    public static final String EXT_WEIGHT = "weight";
    public static final String EXT_COUNTRY = "country";    
    public static final String EXT_PLACEB = "placeb";
    public static final String EXT_PLACED = "placed";
    public static final String EXT_PLACEL = "placel";
    public static final String EXT_CASEPL = "caseplace";
    public static final String EXT_CLASS = "class";        
    public static final String EXT_TESTS = "tests";
    public static final String EXT_PEDIGREENO = "pedigreeno";
    /**
     * List names, shortened differently from the EXT_ field names they appear to pair with.
     */
    public static final String LST_GENDER = "lstgend";
    public static final String LST_BIRTH = "lstbirt";
    public static final String LST_DEATH = "lstdeat";
    public static final String LST_FATHER = "lstfath";
    public static final String LST_MOTHER = "lstmoth";
    public static final String LST_PLACEB = "lstplcb";
    public static final String LST_PLACED = "lstplcd";
    public static final String LST_PLACEL = "lstplcl";
    public static final String LST_MANS = "lstmans";
/*  для размеров изображений / минимальный если IconWidth = IconHeight */
    public static final int IconWidth = 128;
    /**
     * FileBrowser passes the 32-pixel pair and IconToSize to GeneralImage.getResizedBitmap for
     * image-file thumbnails.
     */
    public static final int IconHeight = 128;
    public static final int Icon96Width = 96;
    public static final int Icon96Height = 96;
    public static final int Icon64Width = 64;
    public static final int Icon64Height = 64;
    public static final int Icon32Width = 32;
    public static final int Icon32Height = 32;
    public static final int IconToSize = 1;
    public static final int IDM_IMPORT = 1002;
    public static final int IDM_EXPORT = 1003;
    public static final int IDM_ZIP = 1004;
    public static final int IDM_UNZIP = 1005;
    public static final int IDM_MAPS = 1006;
    public static final int IDM_FACE = 111;
    public static final int IDM_JPEG = 118;
    public static final int IDM_PDFE = 117;
    /**
     * EXTE_ forms include the dot, while the MASKA_ forms do not; FileBrowser's mask test compares
     * only the last characters of a path, so "jpg" already matches "photo.jpg".
     */
    public static final String EXTE_TXT = ".txt";
    public static final String EXTE_JPG = ".jpg";
    /**
     * Complete file names rather than suffixes; FileBrowser places its "temp" extra in the name
     * field, and a name like these fits there.
     */
    public static final String TEMPL_GED = "teltera.ged";
    public static final String TEMPL_ZIP = "teltera.zip";
    public static final String TEMPL_HTM = "teltera.html";
    public static final String MASKA_GED = "ged";
    public static final String MASKA_HTM = "htm";
    public static final String MASKA_HTML = "html";
    public static final String MASKA_TXT = "txt";
    public static final String MASKA_JPG = "jpg";
    public static final String MASKA_JPEG = "jpeg";
    public static final String MASKA_PNG = "png";
    public static final String MASKA_MP4 = "mp4";
    public static final String MASKA_3GP = "3gp";
    public static final String MASKA_ZIP = "zip";
    /**
     * FileBrowser lowercases a file's suffix before comparing it with a mask, so in that check
     * these uppercase forms never equal it, while the MASKA_ forms match files of either case.
     */
    public static final String MASKB_JPG = "JPG";
    public static final String MASKB_JPEG = "JPEG";
    public static final String MASKB_PNG = "PNG";
    public static final int IDM_FEED = 115;
    public static final int IDM_INST = 119;
    public static final int IDM_TWIT = 112;
    /**
     * Values 1 to 5 in sequence, one per place variant.
     */
    public static final int CASE_PLACEB = 1;
    public static final int CASE_PLACEW = 2;
    public static final int CASE_PLACEL = 3;
    public static final int CASE_PLACED = 4;
    public static final int CASE_PLACET = 5;
/******************************************************************************************************************* 
 * поля которые учавствуют в печати и других действиях
 */
    public static final int fldBEG = 0;
    /**
     * Indices run from 0 to 22 without gaps, so together they can index an array of 23 entries;
     * fldBEG and fldEND are 0 and 1.
     */
    public static final int fldEND = 1;
    public static final int fldNAM = 2;
    public static final int fldFAT = 3;
    public static final int fldMOT = 4;
    public static final int fldMEN = 5;
    public static final int fldBRE = 6;
    public static final int fldCLR = 7;
    public static final int fldSIZ = 8;
    public static final int fldOWN = 9;
    public static final int fldREG = 10;
    public static final int fldAWA = 11;
    public static final int fldCTR = 12;
    public static final int fldWGT = 13;
    public static final int fldPLB = 14;
    public static final int fldPLD = 15;
    public static final int fldPLL = 16;
    public static final int fldBRR = 17;
    public static final int fldSTM = 18;
    public static final int fldEXT = 19;
    public static final int fldCLS = 20;
    public static final int fldTST = 21;
    public static final int fldPNO = 22;
 /********************************************************************************************************************
  * строки где разделитель      
  */
    public static final String rzd1 = ";";
    /**
     * rzd4 is the separator FileBrowser puts between folder and file name in its result, and rzd8
     * is a single backslash once the escape is read. rzd3 is a non-ASCII character, so it depends
     * on the source file being compiled with the right encoding.
     */
    public static final String rzd2 = ":";
    public static final String rzd3 = "±";
    public static final String rzd4 = "/";
    public static final String rzd5 = "[";
    public static final String rzd6 = "]";
    public static final String rzd7 = "|";
    public static final String rzd8 = "\\";
  /**********************************************************************************************************************
   * Общие константы и настройки программы  
   */
    public static final int RESULT_DEL = -1; 
    /**
     * The two date ids are 0 and 1, distinct from each other.
     */
    public static final int DATE_BIRTH_ID = 0;
    public static final int DATE_DEATH_ID = 1;
	/**********************************************************************************************************************
	* настройки которые можно будет менять в параметрах работы персональных
	*/
	public static String PREF_GEDCOMCHARSET = "prefgedcomcharset";
	/**
	 * Unlike the rest of the file these are not final, so any code can reassign them at run time.
	 * Some values differ from their names, such as PREF_LISTITEMSIZE holding "prefsizeitemlist"
	 * and PREF_FIELDBREEDER holding "preffieldbreader", so a search for the value must use the
	 * value.
	 */
	public static String PREF_LISTITEMSIZE = "prefsizeitemlist";
	public static String PREF_VIEWITEMTREE = "prefviewitemtree";
	public static String PREF_TREEALLMOTHER = "treeallmother";
	public static String PREF_TREEALLFATHER = "treeallfather";
	public static String PREF_TREEALLTREE = "treealltree";
	public static String PREF_GENDERFEMALE = "prefgenderfemale";
	public static String PREF_GENDERMALE = "prefgendermale";
	public static String PREF_BGCOLORRICH = "bgcolorrich";
	public static String PREF_FONTSTYLERICH = "fontstylerich";
	public static String PREF_FONTNAMERICH = "fontnamerich";
	public static String PREF_FONTTYPERICH = "fonttyperich";
	public static String PREF_FONTSIZERICH = "fontsizerich";
	public static String PREF_FONTCOLORRICH = "fontcolorrich";
	public static String PREF_DIRDEFAULT = "prefdirdefault";
	public static String PREF_BGCOLORMAIN = "bgcolormain";
	public static String PREF_FONTSTYLEMAIN = "fontstylemain";
	public static String PREF_FONTNAMEMAIN = "fontnamemain";
	public static String PREF_FONTTYPEMAIN = "fonttypemain";
	public static String PREF_FONTSIZEMAIN = "fontsizemain";
	public static String PREF_FONTCOLORMAIN = "fontcolormain";
	public static String PREF_GEDCOMEXPORT = "prefgedcomexport";
	public static String PREF_GEDCOMIMPORT = "prefgedcomimport";
	public static String PREF_APPELOCALE = "prefapplocale";
	public static String PREF_APPEARANCE = "prefappearance";
	public static String PREF_BILLINGBUY = "prefbillingbuy";
	public static String PREF_ZIP = "prefzip";
	public static String PREF_UNZIP = "prefunzip";
	public static String PREF_NAMEFIELDS = "prefnamefields";
	public static String PREF_FIELDNAME = "preffieldname";
	public static String PREF_FIELDAWARD = "preffieldaward";
	public static String PREF_FIELDBIRTH = "preffieldbirth";
	public static String PREF_FIELDBREED = "preffieldbreed";
	public static String PREF_FIELDBREEDER = "preffieldbreader";
	public static String PREF_FIELDCLASS = "preffieldclass";
	public static String PREF_FIELDCOUNTRY = "preffieldcountry";
	public static String PREF_FIELDCOLOR = "preffieldcolor";
	public static String PREF_FIELDDEATH = "preffielddeath";
	public static String PREF_FIELDEXTER = "preffieldexter";
	public static String PREF_FIELDFATHER = "preffieldfather";
	public static String PREF_FIELDGENDER = "preffieldgender";
	public static String PREF_FIELDMOTHER = "preffieldmother";
	public static String PREF_FIELDOWNER = "preffieldowner";
	public static String PREF_FIELDREGIS = "preffieldregis";
	public static String PREF_FIELDPEDIGREENO = "preffieldpedigreeno";
	public static String PREF_FIELDSIZES = "preffieldsizes";
	public static String PREF_FIELDSTAMP = "preffieldstamp";
	public static String PREF_FIELDTESTS = "preffieldtests";
	public static String PREF_FIELDWEIGTH = "preffieldweigth";
	public static String PREF_FIELDPLACEB = "preffieldplaceb";
	public static String PREF_FIELDPLACED = "preffieldplaced";
	public static String PREF_FIELDPLACEL = "preffieldplacel";
	public static String PREF_FACEBOOK = "preffacebook";
   
}

package ru.org.teltera;

import java.util.ArrayList;

/**
 * State shared by the screens: the base's folders and files, the persons' columns (parallel by
 * row), the field labels, the appearance settings and the calendar and drawing values. The list
 * screen fills it from the settings and the base file.
 */
public class GeneralValues {
/*  папки и файлы базы */
    public static String mainPath = "";
    public static String fotoPath = "";
    public static String fotosPath = "";
    public static String videoPath = "";
    public static String filesPath = "";
    public static String textPath = "";
    public static String dlgPath = "";
    public static String fileCSV = "teltera.csv";
    public static String filePost = "";
    public static String fileFotos = "fotos.txt";
    public static String fileKinos = "kinos.txt";
    public static String fileFiles = "files.txt";
    public static String nameFileSrc = "";
    public static String nameFileDst = "";
/*  столбцы базы */
    public static ArrayList<String> listMans = new ArrayList<String>();
    public static ArrayList<String> listBirth = new ArrayList<String>();
    public static ArrayList<String> listDeath = new ArrayList<String>();
    public static ArrayList<String> listGender = new ArrayList<String>();
    public static ArrayList<String> listFather = new ArrayList<String>();
    public static ArrayList<String> listMother = new ArrayList<String>();
    public static ArrayList<String> listBreed = new ArrayList<String>();
    public static ArrayList<String> listColor = new ArrayList<String>();
    public static ArrayList<String> listSizes = new ArrayList<String>();
    public static ArrayList<String> listOwner = new ArrayList<String>();
    public static ArrayList<String> listPlaceb = new ArrayList<String>();
/*  названия полей */
    public static String fldName = "";
    public static String fldGender = "";
    public static String fldFather = "";
    public static String fldMother = "";
    public static String fldBirth = "";
    public static String fldDeath = "";
    public static String fldBreed = "";
    public static String fldColor = "";
    public static String fldSizes = "";
    public static String fldOwner = "";
    public static String fldRegis = "";
    public static String fldAward = "";
    public static String fldCountry = "";
    public static String fldWeight = "";
    public static String fldPlaceb = "";
    public static String fldPlaced = "";
    public static String fldPlacel = "";
    public static String fldBreeder = "";
    public static String fldStamp = "";
    public static String fldExter = "";
    public static String fldClass = "";
    public static String fldTests = "";
    public static String fldPedigreeNo = "";
/*  пол: Genders[1] Male, Genders[2] Female */
    public static String Male = "";
    public static String Female = "";
    public static String[] Genders = {"", "", ""};
/*  шрифты и цвета */
    public static String fontnamemain = "0";
    public static String fontstylemain = "0";
    public static String fontsizemain = "1";
    public static String fontnamerich = "0";
    public static String fontstylerich = "0";
    public static String fontsizerich = "1";
    public static int fontcolormain = 0xFF000000;
    public static int fontcolorrich = 0xFF000000;
    public static int bgcolormain = 0xFFFFFFFF;
    public static int bgcolorrich = 0xFFFFFFFF;
/*  даты */
    public static String format = "dd.MM.yyyy";
    public static String DateSeparate = "\\.";
/*  состояние */
    public static int selectView = -1;
    public static int typeViewTree = 0;
    public static int calendarView = 1;
    public static boolean runDone = false;
    public static boolean reLoadBase = false;
    public static boolean reLoadPref = false;
    public static boolean rePaintScreen = false;
/*  календарь и рисование */
    public static int year;
    public static int month;
    public static int day;
    public static int day1;
    public static int[] longmonth = new int[12];
    public static String[] smonth = new String[12];
    public static String[] swek = new String[7];
    public static int maxX;
    public static int maxY;
    public static int screenWidth;
    public static int screenHeight;
    public static int screenMean;
}

/*
 * Builds a one-month calendar screen. onCreate picks the year, month and day (today, or the birth
 * date of the selected record), fills month lengths and localized month and weekday names in
 * GeneralValues, and wires a month spinner whose choice triggers DrawMonth. DrawMonth keeps the
 * records from GeneralValues' parallel lists whose birth month matches GeneralValues.month. It
 * then feeds a day grid and a record grid through GridCalendarAdapter and GridPersonAdapter.
 * Screen state lives in static fields and in GeneralValues, so the spinner, DrawMonth and the
 * adapters all read the same year and month.
 */
package ru.org.teltera;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

//  Класс CalendarActivity.java
//  Приложение TelteRa
//
// формирует календарь
@SuppressWarnings("UnusedAssignment")
public class CalendarActivity extends Activity {
	
	private AdView adView;                                             // баннер
	
	/**
	 * Static views and adapters are shared by every instance of this activity; each onCreate and
	 * DrawMonth call replaces them.
	 */
	private static GridView gridView1;     		                       // таблица выбора дня даты
	private static GridCalendarAdapter calendarAdapter;                // адаптер даенй по дням
	private static GridView gridView2;     		                       // таблица выбора животного
	private static GridPersonAdapter personAdapter;                    // адаптер данных по животным
	private static Spinner mMonth;                                     // спинер выбора месяца

	/**
	 * Filtered copies of the GeneralValues lists for the shown month; index i in all three refers
	 * to the same record.
	 */
	private static ArrayList<String>  listMans;
	private static ArrayList<String>  listBirth;
	private static ArrayList<String> listGender;

	@SuppressWarnings("FieldCanBeLocal")
	private static int col01 = 4, crl01 = 3, row01 = 3, rrw01 = 4;
	/**
	 * With TypeList, HorzLines and VertLines all 0, DrawMonth calls CntMonthHorz(1), which sets
	 * RowCnt to 3 and ColCnt to 4.
	 */
	private static int TypeList = 0;
	private static int ScreenHeight = 0, ScreenWidth = 0;
	private static int ColCnt = 0, RowCnt = 0;                         // кол-во колонок и строк в таблице
	private static int localizat  = 0;
	private static int HorzLines = 0; 
	private static int VertLines = 0;
	private static int TypeWeek = 0;
	private static int leap = 0;
	/**
	 * Month numbers 1 to 12 laid out row by row; for example cmatriz01[1][2] is 7 and
	 * rmatriz01[1][2] is 6.
	 */
	private static int[][] cmatriz01 = new int[][]{{1 , 2 , 3 ,  4},{5 , 6 , 7 ,  8},{9 , 10, 11, 12}};
	private static int[][] rmatriz01 = new int[][]{{1 , 2 , 3},{4 , 5 , 6},{7 , 8 , 9},{10, 11, 12}};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);

		// New lists on each creation; DrawMonth also clears them before every fill.
		listGender = new ArrayList<>();
		listBirth = new ArrayList<>();
		listMans = new ArrayList<>();

		ScreenHeight = GeneralUtils.getScreenHeight();
		ScreenWidth  = GeneralUtils.getScreenWidth();

		// определить год, месяц и день
		// если вызвали просмотр текущего,  то выставляем текущую дату
		// если вызвали меню то на дату выбранной строки
		if (GeneralValues.calendarView == 1) {
			Calendar cal = Calendar.getInstance();
			GeneralValues.year  = cal.get(Calendar.YEAR);
			GeneralValues.month = cal.get(Calendar.MONTH);
			GeneralValues.day   = cal.get(Calendar.DAY_OF_MONTH);
		} else {
			// selectView must index GeneralValues.listBirth; a blank value or one that fails
			// parsing shows the current date.
			String mvalue = GeneralValues.listBirth.get(GeneralValues.selectView);
			Date mDate = GeneralUtils.getStringDate(mvalue, GeneralValues.format);
			if ( mvalue.trim().length() > 0 && mDate != null ) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(mDate.getTime());
				GeneralValues.year  = calendar.get(Calendar.YEAR);
				GeneralValues.month = calendar.get(Calendar.MONTH);
				GeneralValues.day   = calendar.get(Calendar.DAY_OF_MONTH);
			} else {
				// выставляем текущую
				Date date1 = java.util.Calendar.getInstance().getTime();
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(date1.getTime());
				GeneralValues.year  = calendar.get(Calendar.YEAR);
				GeneralValues.month = calendar.get(Calendar.MONTH);
				GeneralValues.day   = calendar.get(Calendar.DAY_OF_MONTH);
			}
		}
		Log.v("===","=== CalendarActivity = "+GeneralValues.year+"-"+GeneralValues.month+"-"+GeneralValues.day);

		// Month lengths depend only on the year, and the spinner changes only the month, so one
		// computation here serves every later DrawMonth call.
		SetLengthMonth1(); // заполняем дни месяцов

		// месяцы
		for(int i=0; i<12; i++){
			// Each name comes from formatting a date in month i with the pattern MMMM, so it
			// follows the device locale.
			GeneralValues.smonth[i] = (String) DateFormat.format("MMMM", GeneralUtils.getDate(2000, i, 1));
		}
		// недели
		for(int i=0; i<7; i++){
			GeneralValues.swek[i] = (String) DateFormat.format("EEE", GeneralUtils.getDate(2000, 1, i));
		}

		// Обработчик таблицы выбора дня
		gridView1 = (GridView) findViewById(R.id.gridView1);
		// Taps on a day are accepted but do nothing.
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
									long id) {
			}
		});

		// таблица выбора животного
		gridView2 = (GridView) findViewById(R.id.gridView2);

		// Обработчик спинера выбора месяца
		mMonth = (Spinner) findViewById(R.id.viev_month);
        mMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) {
				// If the listener fires for the month already shown, for example after
				// setSelection below, this check keeps it from drawing that month a second time.
				if(GeneralValues.month != position){
                    GeneralValues.month = position; // текущий номер месяца
                    DrawMonth();
                }
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		ArrayList<String> list = new ArrayList<>();
		for(int i=0; i<GeneralValues.smonth.length; i++){
			// Every entry carries the same year, since only the month can be picked; position i
			// maps to month index i, with 0 for January.
			list.add(GeneralValues.year+" "+GeneralValues.smonth[i]);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<>(
			this, android.R.layout.simple_spinner_item, list);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mMonth.setAdapter(adapter);
			// The selection index is the zero-based Calendar month, the same value DrawMonth
			// filters on.
			mMonth.setSelection(GeneralValues.month);

		DrawMonth();

		adView = new AdView(this);                                         // инициализация рекламы
		adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.admob_publisher_id));
		LinearLayout v = (LinearLayout) findViewById(R.id.linearLayout);
		v.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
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
		// The banner is paused and destroyed before the superclass calls, and resumed after
		// super.onResume.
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

	private void DrawMonth(){

	if (TypeList == 0) {
		CntMonthHorz(HorzLines+1);
	} else {
		CntMonthVert(VertLines+1);
	}
	// выбрать animals по месяцу рождения
	listMans.clear();
	listBirth.clear();
	listGender.clear();
	String mvalue;
	// The loop walks listMans indices but reads listBirth and listGender at the same index, so
	// those lists must be at least as long as listMans. Blank dates and dates that fail parsing
	// are skipped.
	for(int i=0;i<GeneralValues.listMans.size(); i++){
		mvalue = GeneralValues.listBirth.get(i);
		if ( mvalue.trim().length()>0 ) {
			Date mDate = GeneralUtils.getStringDate(mvalue, GeneralValues.format);
			if ( mDate != null) {
				Log.v("===","=== listBirth = "+i+" - "+ GeneralValues.listBirth.get(i));
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(mDate.getTime());
				int month = cal.get(Calendar.MONTH);
				cal.get(Calendar.DAY_OF_MONTH);
				if (month == GeneralValues.month) {
					listGender.add(GeneralValues.listGender.get(i));
					listBirth.add(GeneralValues.listBirth.get(i));
					listMans.add(GeneralValues.listMans.get(i));
				}
			}
		}
	}

	Log.v("===","=== CalendarActivity3= "+listBirth.size()+"-"+listMans.size());
		// формируем массивы для таблицы дней
		GregorianCalendar calendar = new GregorianCalendar(GeneralValues.year, GeneralValues.month, 0);
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		GeneralValues.day1 = calendar.get(Calendar.DAY_OF_WEEK); // день недели последнего дня предыдущего месяца

		ArrayList<Integer> arrayListDays = new ArrayList<>();
		//add all the days of month
		int alen = GeneralValues.day1 + 6 + GeneralValues.longmonth[GeneralValues.month];
		for(int i=0;i< alen; i++) {
			arrayListDays.add(i);
		}
		calendarAdapter = new GridCalendarAdapter(this,getResources(), arrayListDays, listBirth);
		gridView1.setNumColumns(7);
		gridView1.setAdapter(calendarAdapter);

		personAdapter = new GridPersonAdapter(this,getResources(), listGender, listBirth, listMans);
		gridView2.setAdapter(personAdapter);
	}

//----------------------------------------------------------------------------
//
// SetLengthMonth1() - длина всех месяцев года GeneralValues.year
	private static void SetLengthMonth1() {
		GeneralValues.longmonth[0] = 31;
		// LeapYear returns 0 or 1, which is added to 28 for February.
		leap = LeapYear(GeneralValues.year);
		GeneralValues.longmonth[1] = 28 + leap;
		GeneralValues.longmonth[2] = 31;
		GeneralValues.longmonth[3] = 30;
		GeneralValues.longmonth[4] = 31;
		GeneralValues.longmonth[5] = 30;
		GeneralValues.longmonth[6] = 31;
		GeneralValues.longmonth[7] = 31;
		GeneralValues.longmonth[8] = 30;
		GeneralValues.longmonth[9] = 31;
		GeneralValues.longmonth[10] = 30;
		GeneralValues.longmonth[11] = 31;
	}
//----------------------------------------------------------------------------
//
// LeapYear(int) - проверяет високосный год
	private static int LeapYear(int year) {
		int leap = 0;
		// Any year divisible by 4 counts: 2024 gives 1 and a 29-day February, while 2023 gives 0.
		if ( year%4 == 0)
			leap = 1;
		return leap;
	}
//---------------------------------------------------------------------------
//
// CntMonthHorz(nm) - задает кол-во строк и колонок горизонтальной матрицы месяцев
// nm - тип матрицы
//
// возвращаемое значение всегда 0
	private int CntMonthHorz(int nm){
		// Only nm 1 sets the counts; any other value leaves RowCnt and ColCnt unchanged. The
		// result is 0 either way.
		if (nm == 1) {
			RowCnt = row01;
			ColCnt = col01;
			return 0;
		}

		return 0;
	}
//---------------------------------------------------------------------------
//
// NumMonthHorz(nm, wk, rek) - возвращает номер месяца
// nm   - тип матрицы
// wk   - номер строки
// rek  - номер колонки
	@SuppressWarnings("ConstantConditions")
	private int NumMonthHorz(int nm, int wk, int rek){
		// Only nm 0 reads the matrix; wk must be 0 to 2 and rek 0 to 3, otherwise the array access
		// throws. Any other nm returns 0.
		if (nm == 0)
			return cmatriz01[wk][rek];

		return 0;
	}

//---------------------------------------------------------------------------
//
// CntMonthVert(nm) - задает кол-во строк и колонок вертикальной матрицы месяцев
// nm - тип матрицы
//
// возвращаемое значение всегда 0
	private int CntMonthVert(int nm){
		if (nm == 1) {
			RowCnt = rrw01;
			ColCnt = crl01;
			return 0;
		}

		return 0;
	}
//---------------------------------------------------------------------------
//
// NumMonthVert(nm, wk, rek) - возвращает номер месяца
// nm   - тип матрицы
// wk   - номер строки
// rek  - номер колонки
	@SuppressWarnings("ConstantConditions")
	private int NumMonthVert(int nm, int wk, int rek){
		// Works like the horizontal lookup but on 4 rows by 3 columns, so wk must be 0 to 3 and
		// rek 0 to 2.
		if (nm == 0)
			return rmatriz01[wk][rek];

		return 0;
	}

}

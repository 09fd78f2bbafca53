/*
 * Adapter for a month grid: the first seven cells show weekday headers and later cells show day
 * numbers. A day cell is highlighted when any stored birth date falls on that day of
 * GeneralValues.month. The cell count comes from listDays, while the day shown in each cell is
 * computed from its position and GeneralValues.day1.
 */
package ru.org.teltera;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GridCalendarAdapter extends BaseAdapter  {

    private static ArrayList<Integer> listDays;
    private static ArrayList<String> listBirth;
    private static Activity activity;
    private static Resources resources;

    public GridCalendarAdapter(Activity activity, Resources resources, ArrayList<Integer> listDays, ArrayList<String> listBirth) {
        this.listDays = listDays;
        this.listBirth = listBirth;
        this.resources = resources;
        this.activity = activity;
    }

    public int getCount() {
        // listDays must hold the seven header cells plus the blank and day cells; getView never
        // reads its values.
        return listDays.size();
    }

    public Integer getItem(int position) {
        return listDays.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();

        if (convertView == null) {
            holder = new ViewHolder();

            vi = inflater.inflate(R.layout.gridlist_calendar, null);

            holder.txtViewDays = (TextView) vi.findViewById(R.id.textView1);

            vi.setTag(holder);

        } else
            holder = (ViewHolder) vi.getTag();

        // A recycled cell loses the highlight of the day it showed before.
        holder.txtViewDays.setBackground(null);
        // Headers come from GeneralValues.swek; cells 0 to 4 are red, and cells 5 and 6 use
        // person_foreground.
        if(position >= 0 && position < 7) {
            if(position < 5)
                holder.txtViewDays.setTextColor(resources.getColor(R.color.red));
            else
                holder.txtViewDays.setTextColor(resources.getColor(R.color.person_foreground));
            holder.txtViewDays.setText(GeneralValues.swek[position]);
        }
        else {
            // Day number = position - (5 + day1). Cells at or before day1 + 5 are blank.
            if(position > GeneralValues.day1 + 5) {
                boolean bFound = false;
                for(int i = 0; i < listBirth.size(); i++) {
                    String sDateB = listBirth.get(i);
                    // Every birth string is parsed with the date_format resource each time a day
                    // cell is drawn, so the work grows with cells times births.
                    Date dateB = GeneralUtils.getStringDate(sDateB, resources.getString(R.string.date_format));
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(dateB.getTime());
                    // Highlights the day if any birth date falls on it in the current month,
                    // whatever the year.
                    if(cal.get(Calendar.MONTH) == GeneralValues.month && cal.get(Calendar.DATE) == (position - (5 + GeneralValues.day1))) {
                        bFound = true;
                        break;
                    }
                }
                if(bFound)
                    holder.txtViewDays.setBackgroundColor(resources.getColor(R.color.person_foreground));

                // Text colour is reset for each day cell because a recycled header cell may still
                // be red.
                holder.txtViewDays.setTextColor(resources.getColor(R.color.black));
                holder.txtViewDays.setText("" + (position - (5 + GeneralValues.day1)));
            }
            else
                holder.txtViewDays.setText("");
        }

        return vi;
    }

    private LayoutInflater getSystemService(String layoutInflaterService) {
        return null;
    }

    public static class ViewHolder {
        public TextView txtViewDays;
    }
}

/*
 * Checks the birthday calendar screen, opened both from a person's edit screen and from the list
 * menu. The helpers read what the screen shows: the month selected in the spinner, the days grid
 * whose first seven cells are the weekday headers from Monday, and the grid of names born in the
 * shown month. The cases rest on fixed dates whose weekdays are known, plus today's date for the
 * list menu case.
 */
package ru.org.teltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns the names in the born-this-month grid, in adapter order.
     */
    private static List<String> persons(CalendarActivity calendar) {
        GridView grid = (GridView) calendar.findViewById(R.id.gridView2);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) names.add((String) grid.getAdapter().getItem(i));
        return names;
    }

    /** The text of a cell of the days grid; positions 0-6 are the weekdays from Monday. */
    private static String day(CalendarActivity calendar, int position) {
        // The cell is built fresh with no view to reuse, so the text comes only from the adapter's
        // data for that position.
        GridView grid = (GridView) calendar.findViewById(R.id.gridView1);
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.textView1)).getText().toString();
    }

    /**
     * The position is zero-based, so June is 5.
     */
    private static int month(CalendarActivity calendar) {
        return ((Spinner) calendar.findViewById(R.id.viev_month)).getSelectedItemPosition();
    }

    @Test
    public void calendarShowsTheMonthsDaysAndThoseBornInIt() throws Exception {
        Calendar today = Calendar.getInstance();
        List<String> base = new ArrayList<String>(Arrays.asList(TestBase.family()));
        // Kit is born on the 1st of the current month, so the calendar opened for this month has
        // to list Kit.
        base.add(TestBase.line("Kit", "Female", "", "", String.format(Locale.ROOT, "01.%02d.2019", today.get(Calendar.MONTH) + 1), ""));
        PersonListActivity list = TestBase.open(tmp.getRoot(), base.toArray(new String[0]));

        // from the child's edit screen: its birth month, June 2020, whose 1st was a Monday
        PersonEditActivity edit = TestBase.edit(list, 2);
        edit.findViewById(R.id.button_caln).performClick();
        CalendarActivity june = TestBase.next(edit, CalendarActivity.class);
        assertEquals(5, month(june));
        assertTrue(persons(june).contains("Ace"));
        // Rex and Bella are born in other months, so June's name grid leaves them out.
        assertTrue(!persons(june).contains("Rex") && !persons(june).contains("Bella"));
        // With a Monday 1st, day 1 lands in cell 7, right under the Monday header, and day 30
        // lands in 7 + 29 = 36.
        assertEquals("1", day(june, 7));
        assertEquals("30", day(june, 36));

        // from the list screen: this month of this year
        shadowOf(list).clickMenuItem(GeneralConst.IDM_CALN);
        CalendarActivity now = TestBase.next(list, CalendarActivity.class);
        assertEquals(today.get(Calendar.MONTH), month(now));
        assertTrue(persons(now).contains("Kit"));
        today.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. (d + 5) % 7 turns Monday=2 into 0 and
        // Sunday=1 into 6, which gives the column of the 1st counted from Monday, and 7 is added
        // for the header row.
        assertEquals("1", day(now, 7 + (today.get(Calendar.DAY_OF_WEEK) + 5) % 7));
    }

    @Test
    public void recycledCellsLoseTheirDayAndAnUnreadableBirthShowsThisMonth() throws Exception {
        // Odd's birth field holds only a year, which the calendar cannot read as a full date.
        PersonListActivity list = TestBase.open(tmp.getRoot(),
                TestBase.line("Rex", "Male", "", "", "01.02.2015", ""), TestBase.line("Odd", "Male", "", "", "2015", ""));
        // February 2015 began on a Sunday: cells 7-12 are blank and cell 13, Rex's 1st, is marked
        PersonEditActivity edit = TestBase.edit(list, 0);
        edit.findViewById(R.id.button_caln).performClick();
        GridView grid = (GridView) TestBase.next(edit, CalendarActivity.class).findViewById(R.id.gridView1);
        // For each target, cell 13 is first built marked, then reused as the convertView for a
        // blank cell (8) and for the 2nd (14). Neither may keep the old background, and the blank
        // cell may not keep the old text.
        for (int position : new int[] { 8, 14 }) {
            View marked = grid.getAdapter().getView(13, null, grid);
            assertNotNull(marked.getBackground());
            TextView cell = (TextView) grid.getAdapter().getView(position, marked, grid);
            assertEquals(position == 8 ? "" : "2", cell.getText().toString());
            assertNull(cell.getBackground());
        }

        edit = TestBase.edit(list, 1);
        edit.findViewById(R.id.button_caln).performClick();
        // A birth date that cannot be read falls back to the current month.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), month(TestBase.next(edit, CalendarActivity.class)));
    }
}

package ru.org.teltera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A base folder with a base file that a test writes, and the list screen opened on it. */
public final class TestBase {

    private TestBase() {
    }

    /** One line of the base: the 23 fields with the given name, gender, parents, birth and place. */
    public static String line(String name, String gender, String father, String mother, String birth, String placeb) {
        String[] row = new String[23];
        Arrays.fill(row, "");
        row[GeneralConst.fldNAM] = name;
        row[GeneralConst.fldMEN] = gender;
        row[GeneralConst.fldFAT] = father;
        row[GeneralConst.fldMOT] = mother;
        row[GeneralConst.fldBEG] = birth;
        row[GeneralConst.fldPLB] = placeb;
        return String.join(";", row);
    }

    /** A father, a mother and their child, each with a birth date and place. */
    public static String[] family() {
        return new String[] {
            line("Rex", "Male", "", "", "01.02.2015", "Moscow [55.7558|37.6173]"),
            line("Bella", "Female", "", "", "03.04.2016", "Kazan [55.7887|49.1221]"),
            line("Ace", "Male", "Rex", "Bella", "05.06.2020", "Tver [56.8587|35.9176]"),
        };
    }

    /** Points the settings at the folder, writes the base file and opens the list screen. */
    public static PersonListActivity open(File dir, String... lines) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(GeneralConst.PREF_DIRDEFAULT, dir.getPath()).commit();
        Files.write(new File(dir, "teltera.csv").toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        return Robolectric.buildActivity(PersonListActivity.class).setup().get();
    }

    public static List<String> base(File dir) throws Exception {
        return Files.readAllLines(new File(dir, "teltera.csv").toPath(), StandardCharsets.UTF_8);
    }

    /** Taps the person at this row of the list screen and opens the edit screen it asks for. */
    public static PersonEditActivity edit(PersonListActivity list, int row) {
        ((android.widget.GridView) list.findViewById(R.id.gridView1)).performItemClick(null, row, 0);
        return next(list, PersonEditActivity.class);
    }

    /** Starts the activity that the caller asked for with the caller's intent. */
    public static <T extends Activity> T next(Activity caller, Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the callee's result back to the caller, as the framework does when it finishes. */
    public static void result(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }
}

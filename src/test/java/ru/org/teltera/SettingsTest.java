/*
 * Robolectric tests that change settings through the preference screens and check that the list
 * and edit screens pick them up. They cover a renamed field label, grid item size, tree type, base
 * folder, and list colours and fonts. The helpers open the settings from the list menu, tap a
 * preference row by key and pick a list entry by value. They then mimic the return to the list by
 * pausing and resuming it, and the changes are checked after that.
 */
package ru.org.teltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The IDM_TUNE menu item opens the settings screen, taken from the list's started activities.
     */
    private static EditPreferences settings(PersonListActivity list) {
        shadowOf(list).clickMenuItem(GeneralConst.IDM_TUNE);
        return TestBase.next(list, EditPreferences.class);
    }

    /** Taps the row of the preference with this key on its screen. */
    private static void tap(PreferenceActivity screen, String key) {
        ListView rows = screen.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (rows.getAdapter().getItem(i) == screen.findPreference(key)) rows.performItemClick(null, i, i);
        PersonEditTest.idle();
    }

    /** Taps a list preference and picks the entry of this value in its dialog. */
    private static void choose(PreferenceActivity screen, String key, String value) {
        tap(screen, key);
        // The dialog lists entries in the order of the values, so the value's index is the row to
        // click. An unknown value gives -1.
        int entry = ((ListPreference) screen.findPreference(key)).findIndexOfValue(value);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        PersonEditTest.idle();
    }

    /** The list screen comes to the front again when the settings close. */
    private static void back(PersonListActivity list) {
        // The platform instrumentation runs the list's real onPause and onResume, as when the
        // settings screen closes over it.
        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        instrumentation.callActivityOnPause(list);
        instrumentation.callActivityOnResume(list);
    }

    @Test
    public void renamedLabelShowsInTheEditScreen() throws Exception {
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        EditPreferences settings = settings(list);
        tap(settings, GeneralConst.PREF_NAMEFIELDS);
        EditNameFields names = TestBase.next(settings, EditNameFields.class);
        // Tapping the row opens the text dialog, whose field is then set and confirmed with the
        // positive button.
        tap(names, GeneralConst.PREF_FIELDBREED);
        ((EditTextPreference) names.findPreference(GeneralConst.PREF_FIELDBREED)).getEditText().setText(" Kind: ");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PersonEditTest.idle();
        // The label is stored trimmed: " Kind: " becomes "Kind:".
        assertEquals("Kind:", names.findPreference(GeneralConst.PREF_FIELDBREED).getSummary());
        back(list);

        // An edit screen opened after the return shows the new breed label.
        assertEquals("Kind:", PersonEditTest.text(TestBase.edit(list, 2), R.id.label_breed));
    }

    @Test
    public void listSizeTreeTypeAndFolderApplyOnReturn() throws Exception {
        File other = tmp.newFolder("other");
        // A second base holding a single person, Solo, in another folder for the base-folder
        // setting to switch to.
        Files.write(new File(other, "teltera.csv").toPath(), Arrays.asList(TestBase.line("Solo", "Male", "", "", "", "")));
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        EditPreferences settings = settings(list);
        // Item size 1 gives the large grid adapter, and tree type 1 gives the 3D tree, whose title
        // follows the choice.
        choose(settings, GeneralConst.PREF_LISTITEMSIZE, "1");
        choose(settings, GeneralConst.PREF_VIEWITEMTREE, "1");
        assertEquals(list.getString(R.string.pref_view_tree_3d), settings.findPreference(GeneralConst.PREF_VIEWITEMTREE).getTitle());
        back(list);

        GridView grid = (GridView) list.findViewById(R.id.gridView1);
        assertTrue(grid.getAdapter() instanceof GridLargeAdapter);
        PersonEditActivity edit = TestBase.edit(list, 2);
        edit.findViewById(R.id.button_tree).performClick();
        // After the change, the edit screen's tree button starts the 3D tree screen.
        assertEquals(Tree3DPersonActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        // The folder preference opens a FileBrowser that lists /other among its rows.
        tap(settings, GeneralConst.PREF_DIRDEFAULT);
        FileBrowser folders = TestBase.next(settings, FileBrowser.class);
        ListView dirs = (ListView) folders.findViewById(R.id.list_dir);
        FileBrowser.myAdapter names = (FileBrowser.myAdapter) dirs.getAdapter();
        for (int i = 0; i < names.getCount(); i++)
            if (names.getString(i).equals("/other")) dirs.performItemClick(null, i, i);
        PersonEditTest.idle();
        folders.findViewById(R.id.btn_ok).performClick();
        TestBase.result(settings, folders);
        back(list);

        // The grid looked up before the switch now holds only Solo from the other folder's base.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Solo", grid.getAdapter().getItem(0));

        tap(settings, GeneralConst.PREF_DIRDEFAULT); // and back up to the first folder
        folders = TestBase.next(settings, FileBrowser.class);
        // btn_back goes up from other to the temporary root, so the family base shows again after
        // OK.
        folders.findViewById(R.id.btn_back).performClick();
        PersonEditTest.idle();
        folders.findViewById(R.id.btn_ok).performClick();
        TestBase.result(settings, folders);
        back(list);
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void appearanceColoursAndFontsTheList() throws Exception {
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        EditPreferences settings = settings(list);
        tap(settings, GeneralConst.PREF_APPEARANCE);
        EditAppearance look = TestBase.next(settings, EditAppearance.class);
        // Values are colour strings, and the summary shows the entry's display name.
        choose(look, GeneralConst.PREF_BGCOLORMAIN, "#FFFFE0");
        choose(look, GeneralConst.PREF_FONTCOLORMAIN, "#8B0000");
        choose(look, GeneralConst.PREF_FONTSIZEMAIN, "4");
        choose(look, GeneralConst.PREF_FONTNAMEMAIN, "1");
        choose(look, GeneralConst.PREF_FONTSTYLEMAIN, "2");
        assertEquals("Light yellow", look.findPreference(GeneralConst.PREF_BGCOLORMAIN).getSummary());
        back(list);

        GridView grid = (GridView) list.findViewById(R.id.gridView1);
        // 0xFFFFFFE0 is the chosen #FFFFE0 with full alpha.
        assertEquals(0xFFFFFFE0, ((ColorDrawable) grid.getBackground()).getColor());
        TextView name = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.textView1);
        assertEquals(0xFF8B0000, name.getCurrentTextColor());
        // Font size value 4 gives a text size of 28.
        assertEquals(28f, name.getTextSize(), 0);
        // Font name 1 and style 2 together give the serif italic typeface.
        assertEquals(Typeface.create(Typeface.SERIF, Typeface.ITALIC), name.getTypeface());
    }
}

/*
 * Robolectric tests of the main list screen. They cover the grid of persons with photos, adding a
 * person, refusing a blank or duplicate name, editing, deleting, and the about screen. Each test
 * writes the family base to a temporary folder through TestBase and drives the child screen. It
 * passes that screen's result back to the list with TestBase.result and then re-reads the base
 * file line by line. Each saved line the tests check splits into 23 semicolon-separated fields.
 */
package ru.org.teltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class PersonListActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Native graphics mode gives bitmaps real pixels, so the shown photo's colour can be read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsThePersonsOfTheBaseWithTheirPhotos() throws Exception {
        // Only Rex gets a photo file, and Rex is the first grid cell.
        AlbumFotoTest.jpeg(new File(tmp.getRoot(), "foto/Rex.jpg"));
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        GridView grid = (GridView) list.findViewById(R.id.gridView1);
        // Three base lines give three cells, holding the names Rex, Bella and Ace in that order.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Rex", grid.getAdapter().getItem(0));
        assertEquals("Bella", grid.getAdapter().getItem(1));
        assertEquals("Ace", grid.getAdapter().getItem(2));
        ImageView image = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageView1);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // All three channels below 50 means the centre of the shown image is dark.
        assertTrue(Color.red(pixel) < 50 && Color.green(pixel) < 50 && Color.blue(pixel) < 50);
    }

    @Test
    public void newPersonIsWrittenAsA23FieldLine() throws Exception {
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        // The IDM_NEW menu item opens the new-person screen, taken from the list's started
        // activities.
        shadowOf(list).clickMenuItem(GeneralConst.IDM_NEW);
        PersonNewActivity edit = TestBase.next(list, PersonNewActivity.class);
        ((EditText) edit.findViewById(R.id.edit_mans)).setText("Luna");
        ((EditText) edit.findViewById(R.id.edit_breed)).setText("Husky");
        ((Button) edit.findViewById(R.id.button_save)).performClick();
        TestBase.result(list, edit);

        List<String> base = TestBase.base(tmp.getRoot());
        // The new person is appended as a fourth line after the three family lines.
        assertEquals(4, base.size());
        String[] row = base.get(3).split(";", -1);
        // All 23 fields are written even though only name and breed were filled; the rest are
        // empty.
        assertEquals(23, row.length);
        assertEquals("Luna", row[GeneralConst.fldNAM]);
        assertEquals("Husky", row[GeneralConst.fldBRE]);
    }

    @Test
    public void newPersonWithABlankNameIsNotSaved() throws Exception {
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        shadowOf(list).clickMenuItem(GeneralConst.IDM_NEW);
        PersonNewActivity edit = TestBase.next(list, PersonNewActivity.class);
        ((EditText) edit.findViewById(R.id.edit_mans)).setText("   ");
        ((Button) edit.findViewById(R.id.button_save)).performClick();
        // A name made only of spaces counts as blank: the screen stays open and the base keeps its
        // three lines.
        assertTrue(!edit.isFinishing());
        assertEquals(3, TestBase.base(tmp.getRoot()).size());
    }

    @Test
    public void editedPersonChangesItsLine() throws Exception {
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        PersonEditActivity edit = TestBase.edit(list, 2);
        // The edit screen opens filled from the person at index 2, Ace.
        assertEquals("Ace", ((EditText) edit.findViewById(R.id.edit_mans)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_color)).setText("Black");
        ((Button) edit.findViewById(R.id.button_save)).performClick();
        TestBase.result(list, edit);

        String[] row = TestBase.base(tmp.getRoot()).get(2).split(";", -1);
        assertEquals(23, row.length);
        assertEquals("Black", row[GeneralConst.fldCLR]);
        // Fields left alone survive the save: parents, and the place with its coordinates.
        assertEquals("Rex", row[GeneralConst.fldFAT]);
        assertEquals("Bella", row[GeneralConst.fldMOT]);
        assertEquals("Tver [56.8587|35.9176]", row[GeneralConst.fldPLB]);
    }

    @Test
    public void renamingToANameInTheListIsRefused() throws Exception {
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        PersonEditActivity edit = TestBase.edit(list, 2);
        ((EditText) edit.findViewById(R.id.edit_mans)).setText("Rex");
        ((Button) edit.findViewById(R.id.button_save)).performClick();
        // Renaming Ace to the existing Rex keeps the screen open and shows a dialog.
        assertTrue(!edit.isFinishing());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The base file still matches the family lines exactly.
        assertEquals(Arrays.asList(TestBase.family()), TestBase.base(tmp.getRoot()));
    }

    @Test
    public void deletedPersonLosesItsLine() throws Exception {
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        PersonEditActivity edit = TestBase.edit(list, 1);
        ((Button) edit.findViewById(R.id.button_delete)).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Deletion happens only after the positive button of the confirm dialog.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The edit screen finishes with RESULT_FIRST_USER. Once the list gets it, the line at
        // index 1, Bella, is gone.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(edit).getResultCode());
        TestBase.result(list, edit);

        List<String> base = TestBase.base(tmp.getRoot());
        assertEquals(2, base.size());
        // Wrapping the name in semicolons matches the whole name field, not part of another field.
        assertTrue(base.get(0).contains(";Rex;") && base.get(1).contains(";Ace;"));
    }

    @Test
    public void aboutNamesTheAppAndItsVersion() throws Exception {
        // The base is opened with no person lines, since the about screen needs none.
        PersonListActivity list = TestBase.open(tmp.getRoot());
        shadowOf(list).clickMenuItem(GeneralConst.IDM_ABOU);
        InfoDialog about = TestBase.next(list, InfoDialog.class);
        android.view.ViewGroup content = (android.view.ViewGroup) about.findViewById(android.R.id.content);
        // The about text is read from the first child of the screen's content view.
        String text = ((android.widget.TextView) content.getChildAt(0)).getText().toString();
        assertTrue(text.contains("TelteRa") && text.contains(BuildConfig.VERSION_NAME));
    }
}

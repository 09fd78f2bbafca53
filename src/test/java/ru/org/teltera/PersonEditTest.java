/*
 * Robolectric tests for adding and editing a person. They cover date pickers, parent spinners,
 * semicolons dropped from typed text, photos from the file browser or from the camera behind its
 * permission, a rename whose photo can't be written, and one date reformat. Each test opens the
 * family base in a temporary folder through TestBase and drives the screens by clicks and dialogs.
 * It hands the child's result to the list with TestBase.result and then reads lines back with row.
 * The idle and text helpers are also used by the other test classes.
 */
package ru.org.teltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonEditTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();


    /**
     * Runs the main looper's queued work, so effects posted by dialog buttons and listeners have
     * happened before the checks.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads any TextView on the screen by id as a plain String.
     */
    static String text(android.app.Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    private String[] row(int i) throws Exception {
        // The -1 limit keeps trailing empty fields, so "a;;" splits into three items, not one. The
        // 23-field checks depend on this.
        return TestBase.base(tmp.getRoot()).get(i).split(";", -1);
    }

    @Test
    public void newPersonGetsThePickedDateAndTheChosenParents() throws Exception {
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        shadowOf(list).clickMenuItem(GeneralConst.IDM_NEW);
        PersonNewActivity add = TestBase.next(list, PersonNewActivity.class);
        ((EditText) add.findViewById(R.id.edit_mans)).setText("Luna");
        ((Spinner) add.findViewById(R.id.edit_gender)).setSelection(2);
        ((Spinner) add.findViewById(R.id.edit_father)).setSelection(2); // "", Ace, Rex
        ((Spinner) add.findViewById(R.id.edit_mother)).setSelection(1); // "", Bella
        // Clicking the birth field opens a DatePickerDialog, which becomes the latest dialog.
        add.findViewById(R.id.edit_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March. The field then shows 09.03.2021, with
        // day and month padded to two digits.
        picker.updateDate(2021, 2, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("09.03.2021", text(add, R.id.edit_birth));
        add.findViewById(R.id.button_save).performClick();
        // The list receives the new screen's result and appends the person to the base.
        TestBase.result(list, add);

        // Index 3 is the fourth line, after the three family lines.
        String[] luna = row(3);
        assertEquals("09.03.2021", luna[GeneralConst.fldBEG]);
        // Gender spinner position 2 is written as Female.
        assertEquals("Female", luna[GeneralConst.fldMEN]);
        // Father position 2 is Rex because the spinner starts with an empty entry before Ace and
        // Rex, as listed above.
        assertEquals("Rex", luna[GeneralConst.fldFAT]);
        assertEquals("Bella", luna[GeneralConst.fldMOT]);
    }

    @Test
    public void deathDatePickedInTheEditScreenStartsAtTheFieldsDate() throws Exception {
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        PersonEditActivity edit = TestBase.edit(list, 2);
        ((EditText) edit.findViewById(R.id.edit_death)).setText("07.08.2030");
        // The picker opens on the date already typed into the field, not on today.
        edit.findViewById(R.id.edit_death).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2030, picker.getDatePicker().getYear());
        // The typed 07 shows as month 7 in DatePicker's zero-based months, which is August.
        assertEquals(7, picker.getDatePicker().getMonth());
        // January 2 2031, with month 0, is stored as 02.01.2031.
        picker.updateDate(2031, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        edit.findViewById(R.id.button_save).performClick();
        TestBase.result(list, edit);
        assertEquals("02.01.2031", row(2)[GeneralConst.fldEND]);
    }

    @Test
    public void semicolonTypedIntoTheFieldsStaysOutOfTheBase() throws Exception {
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        PersonEditActivity edit = TestBase.edit(list, 2);
        for (int id : new int[] { R.id.edit_mans, R.id.edit_color, R.id.edit_owner }) {
            EditText field = (EditText) edit.findViewById(id);
            // Each field gets x, ;, y appended one character at a time to its current text.
            for (char c : "x;y".toCharArray()) field.getText().append(c);
        }
        edit.findViewById(R.id.button_save).performClick();
        TestBase.result(list, edit);

        // The semicolon separates fields in the base, so a kept one would split the line. Length
        // 23 shows it was dropped, and Bella still in the mother field shows no field shifted.
        String[] ace = row(2);
        assertEquals(23, ace.length);
        // The name was Ace, so the typed xy is appended to give Acexy.
        assertEquals("Acexy", ace[GeneralConst.fldNAM]);
        assertEquals("xy", ace[GeneralConst.fldCLR]);
        assertEquals("xy", ace[GeneralConst.fldOWN]);
        assertEquals("Bella", ace[GeneralConst.fldMOT]);
    }

    @Test
    public void photoChosenInTheFileBrowserIsSavedUnderTheName() throws Exception {
        // A 200 by 100 PNG in the folder root gives the file browser a picture to list.
        try (FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "pic.png"))) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        PersonEditActivity edit = TestBase.edit(list, 2);
        edit.findViewById(R.id.imageView1).performClick();
        // Item 1 of the photo menu opens the file browser.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        FileBrowser browser = TestBase.next(edit, FileBrowser.class);
        ListView files = (ListView) browser.findViewById(R.id.list_dir);
        FileBrowser.myAdapter names = (FileBrowser.myAdapter) files.getAdapter();
        // Clicks the row named pic.png. Without such a row nothing is picked and the size check
        // fails.
        for (int i = 0; i < names.getCount(); i++)
            if (names.getString(i).equals("pic.png")) files.performItemClick(null, i, i);
        TestBase.result(edit, browser);
        edit.findViewById(R.id.button_save).performClick();

        // The picked picture is written under the person's name in the foto folder as a jpg.
        assertTrue(new File(tmp.getRoot(), "foto/Ace.jpg").length() > 0);
    }

    @Test
    public void cameraWaitsForItsPermissionAndItsPictureIsSaved() throws Exception {
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        PersonEditActivity edit = TestBase.edit(list, 2);
        edit.findViewById(R.id.imageView1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Item 2 of the photo menu is the camera, which asks for the CAMERA permission first.
        assertEquals(Manifest.permission.CAMERA, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(edit).getNextStartedActivity().getAction());
        // The permission request is the only started activity; the capture waits for the answer.
        assertNull(shadowOf(edit).getNextStartedActivity()); // no capture yet
        // Empty arrays, as when a request is interrupted, are treated as a refusal and shown as a
        // toast.
        edit.onRequestPermissionsResult(shadowOf(edit).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals("camera permission denied", ShadowToast.getTextOfLatestToast()); // request interrupted

        // Once the permission is granted, the same menu item starts the capture at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        edit.findViewById(R.id.imageView1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // peek leaves the intent queued, so receiveResult can match it to the request it started.
        Intent capture = shadowOf(edit).peekNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture result carries a 40 by 30 bitmap in the data extra.
        Intent picture = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, picture);
        edit.findViewById(R.id.button_save).performClick();

        assertTrue(new File(tmp.getRoot(), "foto/Ace.jpg").length() > 0);
    }

    @Test
    public void renameWhosePhotoCannotBeWrittenKeepsThePhotoAndStays() throws Exception {
        File foto = AlbumFotoTest.jpeg(new File(tmp.getRoot(), "foto/Ace.jpg"));
        // A directory named Max.jpg is in the way, so the renamed photo file can't be created.
        assertTrue(new File(tmp.getRoot(), "foto/Max.jpg").mkdir()); // the new photo cannot be written
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        PersonEditActivity edit = TestBase.edit(list, 2);
        ((EditText) edit.findViewById(R.id.edit_mans)).setText("Max");
        edit.findViewById(R.id.button_save).performClick();

        // When writing the renamed photo fails, the old photo stays and the edit screen does not
        // finish.
        assertTrue(foto.exists());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void monthAndYearAloneReformatAsTheFirstOfTheMonth() {
        // Month and year alone become yyyyMMdd with day 01: 03.2021 gives 20210301.
        assertEquals("20210301", GeneralUtils.ReFormatDate("03.2021"));
    }
}

/*
 * Robolectric tests for the file album and the text note reached from Rex's edit screen. Each test
 * builds its data under a fresh temporary base folder and opens the screen through
 * AlbumFotoTest.open. It then drives menu items, grid clicks and dialogs, and checks the files on
 * disk: files/Rex with its index files.txt of "name:note" lines, and text/Rex.txt for the note.
 * The last test also runs the photo and video albums, so all three are checked on the same edit
 * flow under request 103.
 */
package ru.org.teltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.org.teltera.AlbumFotoTest.lines;
import static ru.org.teltera.AlbumFotoTest.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Rex's files and his note, opened from the edit screen. */
@RunWith(RobolectricTestRunner.class)
public class AlbumFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File base;
    private File album;

    @Before
    public void setUp() throws Exception {
        base = tmp.newFolder("base");
        // Not created here; text() makes the parent folders when a test writes into it.
        album = new File(base, "files/Rex");
    }

    /** Long-presses the grid's cell and picks the context menu's item with that title. */
    private void contextItem(Activity files, int position, int title) {
        GridView grid = (GridView) files.findViewById(R.id.gridfoto);
        // Runs pending main-thread work so the grid has children to press.
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The context menu shows as the latest AlertDialog. Its rows are matched by their title
        // text, and a title that is absent clicks nothing.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        String wanted = files.getString(title);
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (menu.getListView().getItemAtPosition(i).toString().equals(wanted)) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PersonFileActivity albumWithReport() throws Exception {
        text(new File(album, "report.txt"), "vet");
        // One row for report.txt with an empty note, written before the screen opens and reads it.
        text(new File(album, "files.txt"), "report.txt:\n");
        return AlbumFotoTest.open(base, R.id.button_file, PersonFileActivity.class);
    }

    @Test
    public void fileFromTheBrowserIsAttached() throws Exception {
        text(new File(base, "papers.txt"), "pedigree");
        PersonFileActivity files = AlbumFotoTest.open(base, R.id.button_file, PersonFileActivity.class);
        // Menu item 101 starts FileBrowser; its pick comes back through TestBase.result.
        shadowOf(files).clickMenuItem(101);
        FileBrowser browser = TestBase.next(files, FileBrowser.class);
        AlbumFotoTest.pick(browser, "papers.txt");
        TestBase.result(files, browser);
        // The index row is asserted at once, while the copied content is waited for, since it
        // appears later.
        assertEquals(Arrays.asList("papers.txt:"), lines(new File(album, "files.txt")));
        AlbumFotoTest.waitFor(() -> lines(new File(album, "papers.txt")).equals(Arrays.asList("pedigree")));
    }

    @Test
    public void tappedFileIsOpenedByTheViewer() throws Exception {
        PersonFileActivity files = albumWithReport();
        ((GridView) files.findViewById(R.id.gridfoto)).performItemClick(null, 0, 0);
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The tap opens the album's own copy by its file URI.
        assertEquals(Uri.fromFile(new File(album, "report.txt")), open.getData());
    }

    @Test
    public void fileIsRenamedThenDeleted() throws Exception {
        PersonFileActivity files = albumWithReport();
        contextItem(files, 0, R.string.menu_edit);
        InfoFotoDialog info = TestBase.next(files, InfoFotoDialog.class);
        ((EditText) info.findViewById(R.id.edit_foto)).setText("vet.txt");
        ((EditText) info.findViewById(R.id.edit_note)).setText("2024");
        info.findViewById(R.id.button_save).performClick();
        TestBase.result(files, info);
        // The rename moves the file, and the note lands after the colon of the same row.
        assertEquals(Arrays.asList("vet.txt:2024"), lines(new File(album, "files.txt")));
        assertTrue(new File(album, "vet.txt").exists());

        contextItem(files, 0, R.string.menu_dele);
        AlbumFotoTest.confirm();
        // Deleting the only row leaves an empty index, which lines() reads as no lines.
        assertEquals(Arrays.asList(), lines(new File(album, "files.txt")));
        assertFalse(new File(album, "vet.txt").exists());
    }

    @Test
    public void noteIsWrittenSavedLoadedAndExtendedFromAFile() throws Exception {
        PersonRichActivity rich = AlbumFotoTest.open(base, R.id.button_rich, PersonRichActivity.class);
        ((EditText) rich.findViewById(R.id.note)).setText("Calm dog.\n");
        // Item 104 saves the field to text/Rex.txt; item 102 later appends a file picked in
        // FileBrowser.
        shadowOf(rich).clickMenuItem(104);
        File note = new File(base, "text/Rex.txt");
        assertEquals(Arrays.asList("Calm dog."), lines(note));

        rich = AlbumFotoTest.open(base, R.id.button_rich, PersonRichActivity.class);
        EditText text = (EditText) rich.findViewById(R.id.note);
        // Reopened, the field holds the saved text with its trailing newline.
        assertEquals("Calm dog.\n", text.getText().toString());
        text(new File(base, "show.txt"), "Best in show.");
        shadowOf(rich).clickMenuItem(102);
        FileBrowser browser = TestBase.next(rich, FileBrowser.class);
        AlbumFotoTest.pick(browser, "show.txt");
        TestBase.result(rich, browser);
        // The appended text gets a newline of its own, although show.txt ends without one.
        assertEquals("Calm dog.\nBest in show.\n", text.getText().toString());
        shadowOf(rich).clickMenuItem(104);
        assertEquals(Arrays.asList("Calm dog.", "Best in show."), lines(note));
    }

    /** Each album's edit dialog answers after its screen was recreated, with a note of two lines. */
    @Test
    public void editAnsweredToARecreatedAlbumKeepsItsRowAndNote() throws Exception {
        PersonEditActivity edit = TestBase.edit(TestBase.open(base, TestBase.family()), 0);
        Object[][] albums = { { R.id.button_foto, PersonFotoActivity.class, "fotos/Rex/fotos.txt" },
                { R.id.button_kino, PersonKinoActivity.class, "video/Rex/kinos.txt" },
                { R.id.button_file, PersonFileActivity.class, "files/Rex/files.txt" } };
        for (Object[] album : albums) {
            // Two rows with empty notes; position 1 is b.txt.
            File index = text(new File(base, (String) album[2]), "a.txt:\nb.txt:\n");
            edit.findViewById((Integer) album[0]).performClick();
            @SuppressWarnings("unchecked")
            ActivityController<Activity> screen = Robolectric.buildActivity((Class<Activity>) album[1],
                    shadowOf(edit).getNextStartedActivity()).setup();
            contextItem(screen.get(), 1, R.string.menu_edit);
            // recreate() replaces the album screen, so the result reaches a new instance that must
            // still know which row was edited.
            shadowOf(screen.recreate().get()).callOnActivityResult(103, Activity.RESULT_OK,
                    new Intent().putExtra("mans", "b.txt").putExtra("note", "calm\nfriendly"));
            // The note's line break is stored as a space, which keeps one row per file in the
            // index; a.txt's row is untouched.
            assertEquals(Arrays.asList("a.txt:", "b.txt:calm friendly"), lines(index));
        }
    }
}

/*
 * Checks FileBrowser in two uses: as the folder picker behind the base-folder setting, and as an
 * open dialog that lists files matching a mask. Rows are read from the list adapter, where folders
 * show with a leading slash and files by name. The first test also checks that the list screen
 * reloads its people from the newly chosen base when it comes back to the foreground.
 */
package ru.org.teltera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.org.teltera.AlbumFotoTest.text;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** FileBrowser's folder mode from the settings, and what its open mode lists. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Uses the adapter's own getString, the label of each row, so no row views are built.
     */
    private static List<String> rows(FileBrowser browser) {
        FileBrowser.myAdapter adapter = (FileBrowser.myAdapter) ((ListView) browser.findViewById(R.id.list_dir)).getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) rows.add(adapter.getString(i));
        return rows;
    }

    @Test
    public void folderChosenInTheSettingsBecomesTheBase() throws Exception {
        File base = tmp.newFolder("base");
        File kennel = tmp.newFolder("kennel");
        // The kennel folder holds a single person, Lady, so a list of one row after the switch
        // shows that the new base was loaded.
        text(new File(kennel, "teltera.csv"), TestBase.line("Lady", "Female", "", "", "", "") + "\n");
        // The controller is kept so that the list can be paused, stopped and later restarted
        // through its lifecycle.
        ActivityController<PersonListActivity> list = ZipTest.list(base, TestBase.family());
        shadowOf(list.get()).clickMenuItem(GeneralConst.IDM_TUNE);
        EditPreferences prefs = TestBase.next(list.get(), EditPreferences.class);
        // Stopping the list behind the settings screen makes the later restart go through the
        // stop/restart path.
        list.pause().stop();

        FileBrowser browser = ZipTest.click(prefs, GeneralConst.PREF_DIRDEFAULT, FileBrowser.class);
        // After back, the browser shows the temporary root, which holds only the two folders made
        // here.
        browser.findViewById(R.id.btn_back).performClick();
        // Idling the main looper lets the work queued by the click run before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("/base", "/kennel"), rows(browser));
        AlbumFotoTest.pick(browser, "/kennel");
        browser.findViewById(R.id.btn_ok).performClick();
        TestBase.result(prefs, browser);
        // The setting stores the chosen folder's path with no trailing slash.
        assertEquals(kennel.getPath(), PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString(GeneralConst.PREF_DIRDEFAULT, ""));

        // The restart and resume are where the list picks up the base that was changed while it
        // was stopped.
        list.restart().start().resume();
        GridView grid = (GridView) list.get().findViewById(R.id.gridView1);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Lady", grid.getAdapter().getItem(0));
    }

    @Test
    public void openModeListsFoldersFirstThenTheFilesOfItsMask() throws Exception {
        File base = tmp.newFolder("base");
        // Mixed-case extensions and one text file test the mask: the two pictures are listed and
        // c.txt is not.
        AlbumFotoTest.jpeg(new File(base, "b.JPG"));
        AlbumFotoTest.jpeg(new File(base, "A.png"));
        text(new File(base, "c.txt"), "not a picture");
        PersonFotoActivity foto = AlbumFotoTest.open(base, R.id.button_foto, PersonFotoActivity.class);
        shadowOf(foto).clickMenuItem(132);
        FileBrowser browser = TestBase.next(foto, FileBrowser.class);
        // Folders come first, then the files in name order. The extra folders and empty.png are
        // already in the base once the photo screen is open.
        assertEquals(Arrays.asList("/files", "/foto", "/fotos", "/text", "/video", "A.png", "b.JPG", "empty.png"), rows(browser));
    }

    @Test
    public void folderWithATrailingSlashListsWholeNamesWithTheirIconsAndHomeIsTheStorage() throws Exception {
        File papers = tmp.newFolder("papers");
        text(new File(papers, "vet.txt"), "vet");
        // The start path ends in a slash, and the row must still show the plain file name.
        Intent open = new Intent().putExtra("type", FileBrowser.TypeOpen).putExtra("mask", new String[] { "txt" })
                .putExtra("path", papers.getPath() + "/").putExtra("temp", "");
        FileBrowser browser = Robolectric.buildActivity(FileBrowser.class, open).setup().get();
        assertEquals(Arrays.asList("vet.txt"), rows(browser));
        ListView list = (ListView) browser.findViewById(R.id.list_dir);
        ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.iconfile);
        // The row icon is picked by extension, so a .txt file gets the txt drawable.
        assertEquals(R.drawable.file_extension_txt, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // External storage is marked mounted, and a file is put there, before home is pressed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        text(new File(Environment.getExternalStorageDirectory(), "home.txt"), "home");
        browser.findViewById(R.id.btn_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("home.txt"), rows(browser));
    }
}

/*
 * Exercises the settings' zip export and import through the real screens. The list screen opens
 * the settings, a preference click starts the export or import screen, button_proces asks for a
 * file browser, and the browser's result starts the screen's background task. The main test
 * archives a base with a photo and its caption file, checks the archive's entries, empties the
 * folder, restores it, and restarts the list screen to see the reloaded base. The failure test
 * gives a truncated archive and a destination folder that does not exist, and expects an error
 * toast naming the path while the screen stays open.
 */
package ru.org.teltera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.org.teltera.AlbumFotoTest.lines;
import static ru.org.teltera.AlbumFotoTest.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Settings' zip export of the base folder and zip import of it into the emptied folder. */
@RunWith(RobolectricTestRunner.class)
public class ZipTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The list screen on the base, with its controller so that it can be resumed. */
    static ActivityController<PersonListActivity> list(File base, String... lines) throws Exception {
        // The folder goes into the preferences before the activity is built, because the list
        // screen reads it while starting.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(GeneralConst.PREF_DIRDEFAULT, base.getPath()).commit();
        Files.write(new File(base, "teltera.csv").toPath(), Arrays.asList(lines));
        // setup() runs create, start and resume; the controller is returned so that the test can
        // stop the screen and later restart it.
        return Robolectric.buildActivity(PersonListActivity.class).setup();
    }

    /** Clicks the settings' preference and starts the screen it asks for. */
    static <T extends android.app.Activity> T click(EditPreferences prefs, String key, Class<T> type) {
        Preference preference = prefs.findPreference(key);
        // Calls the preference's click listener directly, as a tap on it would.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        return TestBase.next(prefs, type);
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        // listFiles gives null for a plain file, which ends the recursion; a folder's contents go
        // first because File.delete fails on a folder that is not empty.
        if (files != null) for (File f : files) delete(f);
        file.delete();
    }

    @Test
    public void baseIsExportedAndImportedIntoTheEmptiedFolder() throws Exception {
        File base = tmp.newFolder("base");
        File photo = AlbumFotoTest.jpeg(new File(base, "fotos/Rex/a.jpg"));
        text(new File(base, "fotos/Rex/fotos.txt"), "a.jpg:nap\n");
        byte[] photoBytes = Files.readAllBytes(photo.toPath());
        ActivityController<PersonListActivity> list = list(base, TestBase.family());
        shadowOf(list.get()).clickMenuItem(GeneralConst.IDM_TUNE);
        EditPreferences prefs = TestBase.next(list.get(), EditPreferences.class);
        // The list screen is paused and stopped as it would be behind the settings, so that
        // restarting it after the import shows the restored base.
        list.pause().stop();

        ZipExport export = click(prefs, GeneralConst.PREF_ZIP, ZipExport.class);
        export.findViewById(R.id.button_proces).performClick();
        // The browser offers teltera.zip in the base folder itself: the archive leaves itself out.
        FileBrowser save = TestBase.next(export, FileBrowser.class);
        save.findViewById(R.id.btn_ok).performClick();
        File zip = new File(base, "teltera.zip");
        // The browser returns the chosen path in the extra file.
        assertEquals(zip.getPath(), shadowOf(save).getResultIntent().getStringExtra("file"));
        TestBase.result(export, save);
        // The export runs in the background, and the screen finishes when it is done.
        AlbumFotoTest.waitFor(export::isFinishing);
        List<String> names = new ArrayList<String>();
        try (ZipFile z = new ZipFile(zip)) {
            z.stream().forEach(e -> names.add(e.getName()));
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("teltera.csv", "fotos/Rex/a.jpg", "fotos/Rex/fotos.txt")));
        assertFalse(names.contains("teltera.zip"));

        // The archive is kept elsewhere, and the base is lost.
        zip.renameTo(new File(tmp.getRoot(), "teltera.zip"));
        delete(base);
        base.mkdir();
        ZipImport restore = click(prefs, GeneralConst.PREF_UNZIP, ZipImport.class);
        restore.findViewById(R.id.button_proces).performClick();
        FileBrowser open = TestBase.next(restore, FileBrowser.class);
        // btn_back takes the browser up from the base folder to its parent, where the archive now
        // is; idling lets the new listing arrive before the pick.
        open.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlbumFotoTest.pick(open, "teltera.zip");
        TestBase.result(restore, open);
        AlbumFotoTest.waitFor(restore::isFinishing);

        // The restored base file, photo bytes and caption file equal what was archived.
        assertEquals(Arrays.asList(TestBase.family()), lines(new File(base, "teltera.csv")));
        assertArrayEquals(photoBytes, Files.readAllBytes(photo.toPath()));
        assertEquals(Arrays.asList("a.jpg:nap"), lines(new File(base, "fotos/Rex/fotos.txt")));
        // After restarting, the list shows the three persons of the restored base, with Ace at row
        // 2.
        list.restart().start().resume();
        GridView grid = (GridView) list.get().findViewById(R.id.gridView1);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Ace", grid.getAdapter().getItem(2));
    }

    /** Hands the screen the browser's choice, waits for its task's toast and checks that the screen stays. */
    private static void choose(Activity screen, File file, int message, int toasts) throws Exception {
        screen.findViewById(R.id.button_proces).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        // The browser screen is never run; its result is given directly as RESULT_OK with the path
        // in the extra file.
        shadowOf(screen).receiveResult(browser, Activity.RESULT_OK, new Intent().putExtra("file", file.getPath()));
        // toasts is the running total for this test, because ShadowToast counts every toast shown:
        // 1 after the import, 2 after the export.
        AlbumFotoTest.waitFor(() -> ShadowToast.shownToastCount() == toasts);
        // The toast is the message string followed directly by the path.
        assertEquals(screen.getString(message) + file.getPath(), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void failedImportAndExportSaySoAndLoadNothing() throws Exception {
        list(tmp.newFolder("base"), TestBase.family());
        // An archive cut short in its first file, as a broken copy leaves it.
        File zip = new File(tmp.getRoot(), "teltera.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("teltera.csv"));
            // The whole base goes into a single entry, and the file is then cut to its first 50
            // bytes.
            out.write(String.join("\n", TestBase.family()).getBytes());
        }
        Files.write(zip.toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), 50));
        // Clearing the flag first lets the check below show that a failed import does not ask for
        // a reload.
        GeneralValues.reLoadBase = false;
        choose(Robolectric.buildActivity(ZipImport.class).setup().get(), zip, R.string.msg_error_loading_file, 1);
        assertFalse(GeneralValues.reLoadBase);

        // The folder gone is never made, so the export cannot write its archive there.
        File gone = new File(tmp.getRoot(), "gone/teltera.zip");
        choose(Robolectric.buildActivity(ZipExport.class).setup().get(), gone, R.string.msg_unable_save_file, 2);
    }
}

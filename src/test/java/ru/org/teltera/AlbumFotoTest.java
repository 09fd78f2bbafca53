/*
 * Robolectric tests for Rex's photo album and its viewer, plus static helpers that AlbumFileTest
 * reuses. A test seeds files under a fresh temporary base with jpeg() and text(), then opens the
 * album through open(). It acts through menu ids, the grid, FileBrowser, a gallery or camera
 * result and the viewer, then checks fotos/Rex and its index fotos.txt of "name:note" lines. Work
 * that finishes later on the main looper is awaited with waitFor(), and MediaScan is registered as
 * the media store's provider for the camera test.
 */
package ru.org.teltera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Rex's photo album, opened from the edit screen; the other album tests use its helpers. */
@RunWith(RobolectricTestRunner.class)
public class AlbumFotoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File base;
    private File album;

    @Before
    public void setUp() throws Exception {
        base = tmp.newFolder("base");
        // Not created here; the helpers create parent folders when writing into it.
        album = new File(base, "fotos/Rex");
    }

    /** The list screen on the family, Rex's edit screen, then the screen its button opens. */
    static <T extends Activity> T open(File base, int button, Class<T> type) throws Exception {
        // Opens the list on TestBase's family and edits row 0, whose folders these tests name Rex.
        PersonListActivity list = TestBase.open(base, TestBase.family());
        PersonEditActivity edit = TestBase.edit(list, 0);
        edit.findViewById(button).performClick();
        return TestBase.next(edit, type);
    }

    static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        // A blank 8 by 6 RGB image encoded as JPEG, enough to give a decodable photo.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    static File text(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        // Replaces any existing content. Parents are created first, so any path under the temp
        // folder works.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** The file's lines, none while it is missing. */
    static List<String> lines(File file) {
        try {
            return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return Arrays.asList();
        }
    }

    /** Runs the main looper until the condition holds (background tasks post their results). */
    static void waitFor(BooleanSupplier done) throws Exception {
        // At most 500 rounds of idling plus a 10 ms sleep, about five seconds, stopping as soon as
        // the condition holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A final idle runs anything posted in the last round; the assert fails the test on
        // timeout.
        assertTrue(done.getAsBoolean());
    }

    /** Taps the named row of FileBrowser's list. */
    static void pick(FileBrowser browser, String name) {
        ListView view = (ListView) browser.findViewById(R.id.list_dir);
        FileBrowser.myAdapter adapter = (FileBrowser.myAdapter) view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every row whose text equals the name is clicked; a missing name clicks nothing.
            if (adapter.getString(i).equals(name)) view.performItemClick(null, i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands a gallery pick (a file URI) back for the last request the activity started. */
    static void gallery(Activity activity, File file) {
        // Takes the next started request, which must be ACTION_PICK, and answers it with OK and
        // the file's URI as data.
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills Rex's album with a.jpg and b.jpg before it opens. */
    private PersonFotoActivity albumOfTwo() throws Exception {
        jpeg(new File(album, "a.jpg"));
        jpeg(new File(album, "b.jpg"));
        // b.jpg carries the note "first", so later asserts can see which row kept or lost it.
        text(new File(album, "fotos.txt"), "a.jpg:\nb.jpg:first\n");
        return open(base, R.id.button_foto, PersonFotoActivity.class);
    }

    private ViewFotoActivity view(PersonFotoActivity foto, int position) {
        ((GridView) foto.findViewById(R.id.gridfoto)).performItemClick(null, position, position);
        return TestBase.next(foto, ViewFotoActivity.class);
    }

    private void rename(PersonFotoActivity foto, ViewFotoActivity view, String name, String note) {
        ((EditText) view.findViewById(R.id.edit_foto)).setText(name);
        ((EditText) view.findViewById(R.id.edit_note)).setText(note);
        view.findViewById(R.id.button_save).performClick();
        // Hands the viewer's RESULT_OK and extras back to the album.
        TestBase.result(foto, view);
    }

    @Test
    public void photoFromTheGalleryIsCopiedIntoTheAlbum() throws Exception {
        // Outside base, so the album has to copy it in.
        File cat = jpeg(new File(tmp.getRoot(), "pictures/cat.jpg"));
        PersonFotoActivity foto = open(base, R.id.button_foto, PersonFotoActivity.class);
        // Menu item 130 asks for a gallery pick.
        shadowOf(foto).clickMenuItem(130);
        gallery(foto, cat);
        File index = new File(album, "fotos.txt");
        waitFor(() -> lines(index).equals(Arrays.asList("cat.jpg:")));
        // The album copy is byte-for-byte the picked file.
        assertArrayEquals(Files.readAllBytes(cat.toPath()), Files.readAllBytes(new File(album, "cat.jpg").toPath()));
        // The grid reloads to show the single new row.
        assertEquals(1, ((GridView) foto.findViewById(R.id.gridfoto)).getAdapter().getCount());
    }

    @Test
    public void photoFromTheFileBrowserIsCopiedIntoTheAlbum() throws Exception {
        File dog = jpeg(new File(base, "dog.jpg"));
        PersonFotoActivity foto = open(base, R.id.button_foto, PersonFotoActivity.class);
        // Menu item 132 opens FileBrowser instead.
        shadowOf(foto).clickMenuItem(132);
        FileBrowser browser = TestBase.next(foto, FileBrowser.class);
        pick(browser, "dog.jpg");
        // The browser returns the full path under "file", not just the name.
        assertEquals(dog.getPath(), shadowOf(browser).getResultIntent().getStringExtra("file"));
        TestBase.result(foto, browser);
        waitFor(() -> lines(new File(album, "fotos.txt")).equals(Arrays.asList("dog.jpg:")));
        assertEquals(dog.length(), new File(album, "dog.jpg").length());
    }

    /**
     * The device's media store as far as starting a capture asks it: for an app below targetSdk 30
     * the framework scans a file EXTRA_OUTPUT; this scan leaves it a file URI.
     */
    public static class MediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // arg is taken as a file path and returned as a file URI under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returns true so the provider counts as started once registered.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // These return null or zero in every case.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void photoFromTheCameraIsSavedUnderANewName() throws Exception {
        // CAMERA is granted so the capture can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registered under the media store's authority so the framework's scan call reaches
        // MediaScan.
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        PersonFotoActivity foto = open(base, R.id.button_foto, PersonFotoActivity.class);
        // Menu item 131 starts CameraActivity, which in turn starts the capture intent.
        shadowOf(foto).clickMenuItem(131);
        CameraActivity camera = TestBase.next(foto, CameraActivity.class);
        // The camera app's side: it writes the picture where EXTRA_OUTPUT says.
        IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // A file URI inside the album, as the asserts below confirm.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(output.getPath()));
        // No data intent comes back, so the saved file is known only through EXTRA_OUTPUT.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // CameraActivity finishes itself once the capture returns.
        assertTrue(camera.isFinishing());
        TestBase.result(foto, camera);

        String name = new File(output.getPath()).getName();
        // The prefix IMG_, eight digits, an underscore, six digits, then .jpg.
        assertTrue(name.matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(new File(album, name), new File(output.getPath()));
        // The new photo is indexed with an empty note.
        assertEquals(Arrays.asList(name + ":"), lines(new File(album, "fotos.txt")));
    }

    @Test
    public void viewerRenamesThePhotoAndChangesItsNote() throws Exception {
        PersonFotoActivity foto = albumOfTwo();
        ViewFotoActivity view = view(foto, 0);
        assertEquals("a.jpg", ((EditText) view.findViewById(R.id.edit_foto)).getText().toString());
        // show() decoded the JPEG into the ImageView.
        assertNotNull(((ImageView) view.findViewById(R.id.imageView1)).getDrawable());
        rename(foto, view, "cat.jpg", "asleep");
        // The renamed row keeps its place and takes the new note; b.jpg's row is unchanged.
        assertEquals(Arrays.asList("cat.jpg:asleep", "b.jpg:first"), lines(new File(album, "fotos.txt")));
        assertTrue(new File(album, "cat.jpg").exists());
        // The old name is gone, so the file was moved rather than copied.
        assertFalse(new File(album, "a.jpg").exists());
    }

    @Test
    public void viewerDeletesThePhoto() throws Exception {
        PersonFotoActivity foto = albumOfTwo();
        ViewFotoActivity view = view(foto, 1);
        view.findViewById(R.id.button_delete).performClick();
        confirm();
        // Result code 1 is the viewer's confirmed delete.
        assertEquals(1, shadowOf(view).getResultCode());
        TestBase.result(foto, view);
        assertEquals(Arrays.asList("a.jpg:"), lines(new File(album, "fotos.txt")));
        assertFalse(new File(album, "b.jpg").exists());
        // One photo is left in the grid after the reload.
        assertEquals(1, ((GridView) foto.findViewById(R.id.gridfoto)).getAdapter().getCount());
    }

    @Test
    public void nameAlreadyInTheAlbumIsRefused() throws Exception {
        PersonFotoActivity foto = albumOfTwo();
        // Renaming a.jpg to b.jpg keeps both files; only the note changes.
        rename(foto, view(foto, 0), "b.jpg", "new");
        assertEquals(Arrays.asList("a.jpg:new", "b.jpg:first"), lines(new File(album, "fotos.txt")));
        assertTrue(new File(album, "a.jpg").exists());
        // Another b.jpg from the gallery is not copied over it.
        File other = jpeg(new File(tmp.getRoot(), "b.jpg"));
        // One byte of content, so the album's b.jpg can be told apart by its length.
        Files.write(other.toPath(), new byte[] { 1 });
        shadowOf(foto).clickMenuItem(130);
        gallery(foto, other);
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal is shown as a dialog instead of a copy.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, lines(new File(album, "fotos.txt")).size());
        assertTrue(new File(album, "b.jpg").length() > 1);
    }
}

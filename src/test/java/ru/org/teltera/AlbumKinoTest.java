/*
 * Drives the video album screen through Robolectric. Each test opens the album from the edit
 * screen over a fresh temporary base, adds or changes clips through the screens that the menu and
 * the grid start, and then checks the album folder on disk. The album folder is base/video/Rex. In
 * it, kinos.txt holds one "name:note" line per clip, so the assertions read that file and the
 * copied files, and of the views only the grid count. The clips are short text files, so each copy
 * is checked by its contents.
 */
package ru.org.teltera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.org.teltera.AlbumFotoTest.lines;
import static ru.org.teltera.AlbumFotoTest.text;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Rex's video album, opened from the edit screen (the clips are bytes, no real video). */
@RunWith(RobolectricTestRunner.class)
public class AlbumKinoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Both folders are rebuilt for each test from the TemporaryFolder rule. The album folder is
     * only named here, never created, so in the first two tests the code under test has to create
     * it.
     */
    private File base;
    private File album;

    @Before
    public void setUp() throws Exception {
        base = tmp.newFolder("base");
        // This is the path where the tests expect Rex's video album inside the base.
        album = new File(base, "video/Rex");
    }

    @Test
    public void clipsFromTheGalleryAndTheFileBrowserAreCopiedIntoTheAlbum() throws Exception {
        // walk.mp4 lies outside the base, under the temporary root, so the gallery import has to
        // copy it in. run.3gp sits in the base root and is reached through the file browser.
        File walk = text(new File(tmp.getRoot(), "movies/walk.mp4"), "walk");
        File run = text(new File(base, "run.3gp"), "run");
        PersonKinoActivity kino = AlbumFotoTest.open(base, R.id.button_kino, PersonKinoActivity.class);
        shadowOf(kino).clickMenuItem(130);
        AlbumFotoTest.gallery(kino, walk);
        // The test polls kinos.txt instead of asserting at once, because the copy need not be
        // finished when the pick returns. The second import starts only after the first line is
        // there.
        AlbumFotoTest.waitFor(() -> lines(new File(album, "kinos.txt")).size() == 1);

        shadowOf(kino).clickMenuItem(132);
        FileBrowser browser = TestBase.next(kino, FileBrowser.class);
        AlbumFotoTest.pick(browser, "run.3gp");
        TestBase.result(kino, browser);
        AlbumFotoTest.waitFor(() -> lines(new File(album, "kinos.txt")).size() == 2);

        // Lines follow the import order, and each new clip gets an empty note after the colon.
        assertEquals(Arrays.asList("walk.mp4:", "run.3gp:"), lines(new File(album, "kinos.txt")));
        assertEquals(Arrays.asList("walk"), lines(new File(album, "walk.mp4")));
        assertEquals(Arrays.asList("run"), lines(new File(album, "run.3gp")));
        assertEquals(2, ((GridView) kino.findViewById(R.id.gridfoto)).getAdapter().getCount());
    }

    @Test
    public void recordedClipIsCopiedUnderANewName() throws Exception {
        // The camera permission is granted before the menu click that starts recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The recorded clip lies under DCIM outside the base, and only its file URI reaches the
        // app.
        File clip = text(new File(tmp.getRoot(), "DCIM/clip.mp4"), "recorded");
        PersonKinoActivity kino = AlbumFotoTest.open(base, R.id.button_kino, PersonKinoActivity.class);
        shadowOf(kino).clickMenuItem(131);
        VideoActivity video = TestBase.next(kino, VideoActivity.class);
        // The camera app's side: it hands back the URI of the clip it recorded.
        IntentForResult capture = shadowOf(video).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // Answering the capture request with RESULT_OK and the clip's URI makes VideoActivity copy
        // the clip and finish, which the next line checks.
        shadowOf(video).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertTrue(video.isFinishing());
        // Hands VideoActivity's result back to the album screen so that it lists the new clip.
        TestBase.result(kino, video);

        Intent result = shadowOf(video).getResultIntent();
        String name = result.getStringExtra("file");
        // The copy gets a generated name: VID_, eight digits, an underscore, six digits, then
        // .mp4. The name has nothing to do with clip.mp4.
        assertTrue(name.matches("VID_\\d{8}_\\d{6}\\.mp4"));
        // The path ends in a slash, so path and file name join by plain concatenation.
        assertEquals(album.getPath() + "/", result.getStringExtra("path"));
        // The album file must match the recorded clip byte for byte.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(new File(album, name).toPath()));
        assertEquals(Arrays.asList(name + ":"), lines(new File(album, "kinos.txt")));
    }

    @Test
    public void viewerRenamesTheClipThenDeletesIt() throws Exception {
        // Seeds the album with one clip and its kinos.txt line, with an empty note, before the
        // screen opens, so the grid loads it at start.
        text(new File(album, "a.mp4"), "a");
        text(new File(album, "kinos.txt"), "a.mp4:\n");
        PersonKinoActivity kino = AlbumFotoTest.open(base, R.id.button_kino, PersonKinoActivity.class);
        GridView grid = (GridView) kino.findViewById(R.id.gridfoto);

        // Cell 0 is the only clip, and clicking it opens the viewer for that clip.
        grid.performItemClick(null, 0, 0);
        ViewKinoActivity view = TestBase.next(kino, ViewKinoActivity.class);
        ((EditText) view.findViewById(R.id.edit_foto)).setText("puppy.mp4");
        ((EditText) view.findViewById(R.id.edit_note)).setText("first steps");
        // Saving renames the file on disk and rewrites its kinos.txt line with the new name and
        // note.
        view.findViewById(R.id.button_save).performClick();
        TestBase.result(kino, view);
        assertEquals(Arrays.asList("puppy.mp4:first steps"), lines(new File(album, "kinos.txt")));
        assertTrue(new File(album, "puppy.mp4").exists());

        // After the result the grid again has one cell, which is now puppy.mp4.
        grid.performItemClick(null, 0, 0);
        view = TestBase.next(kino, ViewKinoActivity.class);
        view.findViewById(R.id.button_delete).performClick();
        // Deleting waits for a confirmation dialog, which the helper accepts.
        AlbumFotoTest.confirm();
        TestBase.result(kino, view);
        // Once the only clip is gone, kinos.txt has no lines left.
        assertEquals(Arrays.asList(), lines(new File(album, "kinos.txt")));
        assertFalse(new File(album, "puppy.mp4").exists());
    }
}

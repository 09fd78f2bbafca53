/*
 * Robolectric checks on several screens and one background task. They cover the video gallery
 * intent, the places map, and the task that puts all persons' places on a map. They also cover the
 * pedigree page for a chain of nine generations and album notes whose text holds colons. Each test
 * opens the family base, or its own lines, in a temporary folder through TestBase.
 */
package ru.org.teltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import asynctaskmanager.glob.TaskGlobAll;

/** Slips in the video album, the birth-place map, the pedigree and the album notes, each through the screen or task that had it. */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();


    @Test
    public void videoGalleryPicksVideos() throws Exception {
        PersonEditActivity edit = TestBase.edit(TestBase.open(tmp.getRoot(), TestBase.family()), 2);
        edit.findViewById(R.id.button_kino).performClick();
        PersonKinoActivity kino = TestBase.next(edit, PersonKinoActivity.class);
        // GalleryDialog is called directly, and its intent must point at the video media store, so
        // videos are offered.
        kino.GalleryDialog();
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, shadowOf(kino).getNextStartedActivity().getData());
    }

    /**
     * Compares both coordinates of a position to four decimal places.
     */
    private static void assertAt(LatLng at, double lat, double lng) {
        assertEquals(lat, at.latitude, 1e-4);
        assertEquals(lng, at.longitude, 1e-4);
    }

    @Test
    public void birthPlacesAreReadWhole() throws Exception {
        PersonEditActivity edit = TestBase.edit(TestBase.open(tmp.getRoot(), TestBase.family()), 0);
        // The permission is granted first, so the screen shows its map without asking.
        shadowOf(edit.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        edit.findViewById(R.id.button_glob).performClick();
        GlobPersonActivity glob = TestBase.next(edit, GlobPersonActivity.class);
        List<GoogleMap> maps = new ArrayList<GoogleMap>();
        ((MapFragment) glob.getFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(maps::add);
        // The first marker is at 55.7558, 37.6173 for the person opened at index 0.
        assertAt(maps.get(0).getMarkers().get(0).getPosition(), 55.7558, 37.6173);

        // A separate map is handed to the task, so its markers and lines can be read on their own.
        GoogleMap all = new GoogleMap();
        TaskGlobAll task = new TaskGlobAll(glob.getResources(), glob, all);
        task.execute();
        // Waits up to 30 seconds for the task. It then runs the main looper, so work posted back
        // by the task reaches the map.
        task.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertAt(all.getMarkers().get(0).getPosition(), 55.7558, 37.6173);
        // Each polyline's second point is a place. The two lines end at different places, 55.7558,
        // 37.6173 and 55.7887, 49.1221.
        assertAt(all.getPolylines().get(0).getPoints().get(1), 55.7558, 37.6173);
        assertAt(all.getPolylines().get(1).getPoints().get(1), 55.7887, 49.1221);
    }

    @Test
    public void pedigreeStopsAtTheSixthGeneration() throws Exception {
        // Nine men G0 to G8, each with the next one as father; G8 has no father.
        String[] chain = new String[9];
        for (int i = 0; i < chain.length; i++) {
            chain[i] = TestBase.line("G" + i, "Male", i < 8 ? "G" + (i + 1) : "", "", "", "");
        }
        PersonEditActivity edit = TestBase.edit(TestBase.open(tmp.getRoot(), chain), 0);
        edit.findViewById(R.id.button_tree).performClick();
        TreePersonActivity tree = TestBase.next(edit, TreePersonActivity.class);
        // The page checked is the HTML last loaded into the tree screen's WebView.
        String html = shadowOf((WebView) tree.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
        // No negative HEIGHT value appears, though the chain is deeper than the page draws.
        assertFalse(html.contains("HEIGHT=-"));
        // The shared static maxX must read 256 * 7 = 1792 after this chain's page is built.
        assertEquals(256 * 7, GeneralValues.maxX);
    }

    @Test
    public void albumNotesKeepTheirColons() throws Exception {
        File base = tmp.getRoot();
        // A note line is a file name, a colon and the note. Only the first colon splits, so
        // "a.jpg:time: 10:30" gives the note "time: 10:30".
        AlbumFotoTest.text(new File(base, "fotos/Rex/fotos.txt"), "a.jpg:time: 10:30\n");
        AlbumFotoTest.text(new File(base, "video/Rex/kinos.txt"), "a.mp4:time: 10:30\n");
        AlbumFotoTest.text(new File(base, "files/Rex/files.txt"), "a.txt:time: 10:30\n");
        AlbumFotoTest.open(base, R.id.button_foto, PersonFotoActivity.class);
        // listNote is a static field on each album screen class, read after that screen opens.
        assertEquals("time: 10:30", PersonFotoActivity.listNote.get(0));
        AlbumFotoTest.open(base, R.id.button_kino, PersonKinoActivity.class);
        assertEquals("time: 10:30", PersonKinoActivity.listNote.get(0));
        AlbumFotoTest.open(base, R.id.button_file, PersonFileActivity.class);
        assertEquals("time: 10:30", PersonFileActivity.listNote.get(0));
    }
}

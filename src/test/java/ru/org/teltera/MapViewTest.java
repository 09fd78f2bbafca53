/*
 * Robolectric tests for the map screen that picks a place for a person's place field. The first
 * test follows the whole path. It requests the location permission, relaunches with the result
 * forwarded, takes a map tap and OK, and then checks the text written back into the edit screen.
 * The second test taps the map-type button before the map is ready, on both map screens, and
 * checks that the map still shows a marker. Each test opens a fresh base in a temporary folder
 * through TestBase.
 */
package ru.org.teltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    /**
     * Each test gets a new temporary folder for its base and photos, so tests share no files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The map stand-in behind the screen's map fragment. */
    static GoogleMap map(Activity screen) {
        // The one-slot array lets the lambda store the map. The null is returned unless
        // getMapAsync calls back before it returns.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    @Test
    public void tappedPlaceReachesTheFieldThatAsked() throws Exception {
        // Index 2 is Ace. Ace's place field already holds Tver with coordinates 56.8587|35.9176.
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        PersonEditActivity edit = TestBase.edit(list, 2);
        edit.findViewById(R.id.button_placeb).performClick();

        // The first time, the screen asks for the location and starts again once it is allowed,
        // handing on the edit screen's wait for its answer.
        ShadowActivity.IntentForResult asked = shadowOf(edit).getNextStartedActivityForResult();
        // The first launch has no location permission yet, so it asks for fine location instead of
        // showing a map.
        MapViewActivity ask = Robolectric.buildActivity(MapViewActivity.class, asked.intent).setup().get();
        String fine = Manifest.permission.ACCESS_FINE_LOCATION;
        assertEquals(fine, shadowOf(ask).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted at the application level before the result is reported, so the
        // relaunched screen finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(fine);
        ask.onRequestPermissionsResult(0, new String[] { fine }, new int[] { PackageManager.PERMISSION_GRANTED });
        Intent again = shadowOf(ask).getNextStartedActivity();
        // With FLAG_ACTIVITY_FORWARD_RESULT the relaunched screen answers the edit screen
        // directly. That is why the edit screen's own request code is used below.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

        MapViewActivity pick = Robolectric.buildActivity(MapViewActivity.class, again).setup().get();
        GoogleMap map = map(pick);
        // The single marker starts at the field's current place, 56.8587 being Tver's stored
        // latitude.
        assertEquals(56.8587, map.getMarkers().get(0).getPosition().latitude, 1e-4);
        // A tap moves the marker rather than adding a second one: the count stays 1 and the
        // longitude becomes exactly 20.25.
        map.getOnMapClickListener().onMapClick(new LatLng(10.5, 20.25));
        assertEquals(1, map.getMarkers().size());
        assertEquals(20.25, map.getMarkers().get(0).getPosition().longitude, 0);
        pick.findViewById(R.id.imageOK).performClick();
        // forwarded: the answer reaches the edit screen under its own request
        shadowOf(edit).callOnActivityResult(asked.requestCode, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

        // The place name Tver is kept and only the coordinates change to the tapped 10.5|20.25.
        // The other place field stays empty, so the answer reached only the field that asked.
        assertEquals("Tver [10.5|20.25]", PersonEditTest.text(edit, R.id.edit_placeb));
        assertEquals("", PersonEditTest.text(edit, R.id.edit_placed));
    }

    @Test
    public void mapTypeTappedBeforeTheMapComesLeavesTheScreenOpen() throws Exception {
        // The permission is granted up front, so both screens go straight to their map without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PersonEditActivity edit = TestBase.edit(TestBase.open(tmp.getRoot(), TestBase.family()), 0);
        for (Class<? extends Activity> type : Arrays.asList(MapViewActivity.class, GlobPersonActivity.class)) {
            // Each screen is opened from its own button on person 0's edit screen.
            edit.findViewById(type == MapViewActivity.class ? R.id.button_placeb : R.id.button_glob).performClick();
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, shadowOf(edit).getNextStartedActivity()).create();
            // The tap comes after create but before start, ahead of the map callback. The screen
            // must then start and show its marker.
            screen.get().findViewById(R.id.rb_satellite).performClick();
            screen.start();
            assertEquals(55.7558, map(screen.get()).getMarkers().get(0).getPosition().latitude, 1e-4);
        }
    }
}

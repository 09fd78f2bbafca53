/*
 * Checks the birth-place maps: a person's own map from the edit screen and the whole-base map from
 * the list menu. Each marker carries a name, a birth position and the birth date as its snippet,
 * and each polyline joins a child's position to one parent's. The tests compare these through
 * string keys rounded to four decimals. The lines helper names each polyline by the markers found
 * at its ends.
 */
package ru.org.teltera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobPersonTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static String at(LatLng point) {
        // Four decimals match the coordinates written in the birth-place fields, such as
        // 55.7558|37.6173, and Locale.ROOT keeps the dot as the decimal separator.
        return String.format(Locale.ROOT, "%.4f|%.4f", point.latitude, point.longitude);
    }

    @Test
    public void mapShowsTheFatherHisDescendantsAndTheirLinesFromBirthPlaces() throws Exception {
        // Location permission is granted up front for the map screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        PersonEditActivity edit = TestBase.edit(list, 0);
        edit.findViewById(R.id.button_glob).performClick();
        GoogleMap map = MapViewTest.map(TestBase.next(edit, GlobPersonActivity.class));

        List<String> markers = new ArrayList<String>();
        for (MarkerOptions marker : map.getMarkers())
            markers.add(marker.getTitle() + " " + at(marker.getPosition()) + " " + marker.getSnippet());
        // Rex's map lists him first, then Bella as the mother of his son, then Ace, each with a
        // date snippet in brackets.
        assertEquals("[Rex 55.7558|37.6173 (01.02.2015), Bella 55.7887|49.1221 (03.04.2016),"
                + " Ace 56.8587|35.9176 (05.06.2020)]", markers.toString());
        List<String> lines = new ArrayList<String>();
        for (PolylineOptions line : map.getPolylines())
            lines.add(at(line.getPoints().get(0)) + " to " + at(line.getPoints().get(1)));
        // Both lines start at Ace and end at one of his parents, father first.
        assertEquals("[56.8587|35.9176 to 55.7558|37.6173, 56.8587|35.9176 to 55.7887|49.1221]", lines.toString());
    }

    /** Each line of the map as "child>parent", named by the markers at its ends. */
    static Set<String> lines(GoogleMap map) {
        // Markers are keyed by rounded position, so a later marker at the same spot replaces an
        // earlier one in this map.
        Map<String, String> names = new HashMap<String, String>();
        for (MarkerOptions marker : map.getMarkers()) names.put(at(marker.getPosition()), marker.getTitle());
        Set<String> lines = new HashSet<String>();
        for (PolylineOptions line : map.getPolylines())
            lines.add(names.get(at(line.getPoints().get(0))) + ">" + names.get(at(line.getPoints().get(1))));
        return lines;
    }

    @Test
    public void mapsFollowRenamedGendersAndJoinNoChildToAParentItLacks() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Custom gender names: the maps have to treat Dog as male and Bitch as female, as the rows
        // below use them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(GeneralConst.PREF_GENDERMALE, "Dog").putString(GeneralConst.PREF_GENDERFEMALE, "Bitch").commit();
        PersonListActivity list = TestBase.open(tmp.getRoot(),
                TestBase.line("Kasimir", "Dog", "", "", "", "Moscow [55.7558|37.6173]"),
                TestBase.line("Lotta", "Bitch", "", "", "", "Kazan [55.7887|49.1221]"),
                TestBase.line("Zorro", "Dog", "Kasimir", "Lotta", "", "Tver [56.8587|35.9176]"),
                TestBase.line("Rufus", "Dog", "Kasimir", "", "", "Omsk [54.9885|73.3242]"),
                TestBase.line("Bingo", "Dog", "", "Lotta", "", "Perm [58.0105|56.2502]"));
        // Kasimir's map has his pups Zorro and Rufus and Lotta as Zorro's mother, four markers in
        // all. Bingo has no father, so he is not on it.
        Set<String> expected = new HashSet<String>(Arrays.asList("Zorro>Kasimir", "Zorro>Lotta", "Rufus>Kasimir"));
        PersonEditActivity edit = TestBase.edit(list, 0);
        edit.findViewById(R.id.button_glob).performClick();
        GoogleMap map = MapViewTest.map(TestBase.next(edit, GlobPersonActivity.class));
        assertEquals(4, map.getMarkers().size());
        assertEquals(expected, lines(map));

        // Lotta's map: her second pup has no father, so no line to her first pup's father
        edit = TestBase.edit(list, 1);
        edit.findViewById(R.id.button_glob).performClick();
        // Lotta's map drops Rufus and adds her own pup Bingo.
        expected.remove("Rufus>Kasimir");
        expected.add("Bingo>Lotta");
        assertEquals(expected, lines(MapViewTest.map(TestBase.next(edit, GlobPersonActivity.class))));
        // The whole-base map must hold all four lines.
        expected.add("Rufus>Kasimir");

        shadowOf(list).clickMenuItem(GeneralConst.IDM_GLOB);
        GoogleMap all = MapViewTest.map(TestBase.next(list, WholeBaseActivity.class));
        // The whole-base markers are not there at once, so the test polls until some appear.
        AlbumFotoTest.waitFor(() -> !all.getMarkers().isEmpty());
        assertEquals(expected, lines(all));
        // a partner found from the other parent is placed at its own birth place too
        Set<String> placed = new HashSet<String>();
        for (MarkerOptions marker : all.getMarkers()) placed.add(marker.getTitle() + " " + at(marker.getPosition()));
        // Each of the five people has to give a distinct name-and-position pair. Markers with the
        // same pair would collapse into one entry of the set.
        assertEquals(5, placed.size());
    }
}

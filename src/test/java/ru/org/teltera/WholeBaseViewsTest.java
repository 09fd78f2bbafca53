/*
 * Opens the whole-base views from the list screen's menu on a base of four persons and checks what
 * they show: the tree and generations pages in a WebView, the 3D tree, and the map with its
 * markers and lines. These views build their result in a background task, so await pumps the main
 * looper until the result arrives. Other tests end the task early by cancelling its progress
 * dialog, or let it finish while the screen is rebuilt, handing the task on as the retained
 * non-configuration instance. A base file deleted after the list screen opened gives a page that
 * says the file was not found.
 */
package ru.org.teltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WholeBaseViewsTest {

    /**
     * The names that each tree page must show as cards, in the <b>name</b> form that assertCards
     * looks for.
     */
    private static final List<String> NAMES = Arrays.asList("Rex", "Bella", "Ace", "Bea");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Two parents and their two children, each born at a place with coordinates. */
    private static String[] family() {
        return new String[] {
            TestBase.line("Rex", "Male", "", "", "01.02.2015", "Moscow [55.75|37.61]"),
            TestBase.line("Bella", "Female", "", "", "03.04.2016", "Kazan [55.78|49.12]"),
            TestBase.line("Ace", "Male", "Rex", "Bella", "05.06.2020", "Tver [56.85|35.91]"),
            TestBase.line("Bea", "Female", "Rex", "Bella", "05.06.2020", "Omsk [54.98|73.32]"),
        };
    }

    /** Opens the list screen on the base, picks the menu item and starts the screen it asked for. */
    private <T extends Activity> T view(int item, Class<T> type, String... base) throws Exception {
        PersonListActivity list = TestBase.open(tmp.getRoot(), base);
        shadowOf(list).clickMenuItem(item);
        return TestBase.next(list, type);
    }

    /** Lets the background task run and its result reach the main thread, for at most 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 25 ms give the 10 s bound; each round idles the main looper so that
        // results posted by the task are delivered.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String page(Activity activity) throws InterruptedException {
        WebView web = (WebView) activity.findViewById(R.id.webView1);
        // Waits for the first loadDataWithBaseURL call, since the page is loaded only when the
        // task ends.
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static void assertCards(String page) {
        for (String name : NAMES) assertTrue(name, page.contains("<b>" + name + "</b>"));
    }

    private static void tree3D() {
        // With PREF_VIEWITEMTREE set to "1", the tree item opens Tree3DPersonActivity instead of
        // WholeBaseActivity, as the tests that call this show.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(GeneralConst.PREF_VIEWITEMTREE, "1").commit();
    }

    @Test
    public void treeNamesEveryPerson() throws Exception {
        String page = page(view(GeneralConst.IDM_TREE, WholeBaseActivity.class, family()));
        assertCards(page);
        // ??? marks a parent who could not be found, as the unknown-father test shows; this base
        // has none.
        assertFalse(page.contains("???"));
    }

    @Test
    public void generationsReportListsTheLineOfTheRootMale() throws Exception {
        String page = page(view(GeneralConst.IDM_GENR, WholeBaseActivity.class, family()));
        // Rex is generation 1 and both of his children are generation 2.
        assertTrue(page.contains("<b>1</b></td><td><b>Rex</b>"));
        assertTrue(page.contains("<b>2</b></td><td><b>Ace</b>"));
        assertTrue(page.contains("<b>2</b></td><td><b>Bea</b>"));
    }

    @Test
    public void tree3DHoldsACardPerPersonFromTheListAndTheEditScreen() throws Exception {
        tree3D();
        Tree3DPersonActivity tree = view(GeneralConst.IDM_TREE, Tree3DPersonActivity.class, family());
        assertCards(page(tree));

        PersonListActivity list = TestBase.open(tmp.getRoot(), family());
        PersonEditActivity edit = TestBase.edit(list, 2);
        edit.findViewById(R.id.button_tree).performClick();
        tree = TestBase.next(edit, Tree3DPersonActivity.class);
        // Opened from Ace's edit screen, the 3D tree takes his name as its title yet still holds a
        // card for all four persons.
        assertEquals("Ace", tree.getTitle().toString());
        assertCards(page(tree));
    }

    @Test
    public void mapHoldsAMarkerPerPlacedPersonAndALinePerKnownParent() throws Exception {
        WholeBaseActivity glob = view(GeneralConst.IDM_GLOB, WholeBaseActivity.class, family());
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) glob.getFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(m -> map[0] = m);
        // The markers arrive from the task, so the test waits until the map has at least one.
        await(() -> !map[0].getMarkers().isEmpty());

        Set<String> names = new HashSet<String>();
        for (MarkerOptions marker : map[0].getMarkers()) names.add(marker.getTitle());
        assertEquals(new HashSet<String>(NAMES), names);
        // GlobPersonTest.lines gives each line as child>parent, so the two children, each with
        // both parents known, give four lines, and Rex and Bella give none.
        assertEquals(new HashSet<String>(Arrays.asList("Ace>Rex", "Ace>Bella", "Bea>Rex", "Bea>Bella")), GlobPersonTest.lines(map[0]));

        ((RadioButton) glob.findViewById(R.id.rb_satellite)).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map[0].getMapType());
    }

    @Test
    public void treeOfABaseWithAnUnknownFatherShowsTheErrorLine() throws Exception {
        String page = page(view(GeneralConst.IDM_TREE, WholeBaseActivity.class,
                TestBase.line("Bella", "Female", "", "", "", ""),
                TestBase.line("Ace", "Male", "Zed", "Bella", "", "")));
        // Zed has no line in the base, so Ace's card is replaced by the error line with ???.
        assertTrue(page.contains("Ace = <b>Parent not found - Zed <i>???</i></b>"));
        // In that case no element of the page has class='shadow'.
        assertFalse(page.contains("class='shadow'"));
    }

    @Test
    public void cancellingTheProgressDialogStopsTheTaskAndClosesTheView() throws Exception {
        // An executor that drops every command keeps the task from ever running, so only
        // cancelling can end it.
        ShadowPausedAsyncTask.overrideExecutor(command -> { });
        WholeBaseActivity genr = view(GeneralConst.IDM_GENR, WholeBaseActivity.class, family());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        progress.cancel();
        // Idling lets the cancel callbacks run: they set GeneralValues.runDone, show the
        // task_cancelled toast and finish the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GeneralValues.runDone);
        assertEquals(genr.getString(R.string.task_cancelled), ShadowToast.getTextOfLatestToast());
        assertTrue(genr.isFinishing());
    }

    /** Opens the view, lets its task end while the screen turns, and returns the next screen's page. */
    private <T extends Activity> String turned(int item, Class<T> type) throws Exception {
        List<Runnable> jobs = new ArrayList<Runnable>();
        // Commands are kept instead of run, so the test decides when the task's work happens.
        ShadowPausedAsyncTask.overrideExecutor(jobs::add);
        T first = view(item, type, family());
        // The task is taken as the screen's retained instance before it runs, as the framework
        // does when the screen turns.
        Object task = first.onRetainNonConfigurationInstance();
        // jobs.get(0) is the task's work; idling then delivers its result while only the first
        // screen holds the task.
        jobs.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<T> next = Robolectric.buildActivity(type, first.getIntent());
        // The second screen is built from the same intent and gets the finished task before setup,
        // so its start finds the task and shows that task's page.
        shadowOf(next.get()).setLastNonConfigurationInstance(task);
        return page(next.setup().get());
    }

    @Test
    public void aTaskThatEndsWhileTheScreenTurnsShowsItsPageOnTheNextScreen() throws Exception {
        assertCards(turned(GeneralConst.IDM_TREE, WholeBaseActivity.class));
        assertTrue(turned(GeneralConst.IDM_GENR, WholeBaseActivity.class).contains("<b>1</b></td><td><b>Rex</b>"));
        tree3D();
        assertCards(turned(GeneralConst.IDM_TREE, Tree3DPersonActivity.class));
    }

    @Test
    public void viewsOfABaseWhoseFileIsGoneSaySo() throws Exception {
        tree3D();
        PersonListActivity list = TestBase.open(tmp.getRoot(), family());
        // The file is deleted after the list screen has read it, so the views meet a missing file.
        new File(tmp.getRoot(), "teltera.csv").delete();
        shadowOf(list).clickMenuItem(GeneralConst.IDM_GENR);
        // Both the generations page and the 3D tree report the missing file in their page.
        assertTrue(page(TestBase.next(list, WholeBaseActivity.class)).contains("File not found: "));
        shadowOf(list).clickMenuItem(GeneralConst.IDM_TREE);
        assertTrue(page(TestBase.next(list, Tree3DPersonActivity.class)).contains("File not found: "));
    }
}

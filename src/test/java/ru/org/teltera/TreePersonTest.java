/*
 * Drives the person tree screen from start to end. A family base is written, the child's edit
 * screen is opened from the list, and its tree button starts the tree screen, whose WebView HTML
 * is checked. Menu items then save the page and a picture through the file browser, print it
 * through a PrintManager shadow that only records job names, and hand the picture to the Facebook
 * share screen. ShadowPrintManager.jobs is static and shared by all tests, so print clears it
 * before it counts.
 */
package ru.org.teltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TreePersonTest.ShadowPrintManager.class)
public class TreePersonTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The printer is a device: this keeps the names of the jobs handed to the print manager. */
    @Implements(PrintManager.class)
    public static class ShadowPrintManager {
        static final List<String> jobs = new ArrayList<String>();

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            jobs.add(name);
            // No PrintJob is built; the caller of print gets null.
            return null;
        }
    }

    /** The HTML that the screen's WebView was given. */
    static String page(Activity screen) {
        // Reads the last loadDataWithBaseURL call that the WebView shadow recorded; a screen that
        // never made that call gives null, and reading data then throws.
        return shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
    }

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /** Picks the file name that the screen offers in the file browser. */
    static void saveAs(Activity screen, int menu) {
        shadowOf(screen).clickMenuItem(menu);
        FileBrowser browser = TestBase.next(screen, FileBrowser.class);
        browser.findViewById(R.id.btn_ok).performClick();
        // The browser's OK accepts the name it offers, and handing its result back is what makes
        // the screen write the file.
        TestBase.result(screen, browser);
    }

    /** Starts the print screen that the caller asked for and lets its page load. */
    static String print(Activity screen) {
        ShadowPrintManager.jobs.clear();
        shadowOf(screen).clickMenuItem(113);
        PrintDialogActivity print = TestBase.next(screen, PrintDialogActivity.class);
        // The print screen's WebView has no id, so it is found as the first child of the content
        // view.
        WebView view = (WebView) ((ViewGroup) print.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand; the single
        // recorded job shows that the print screen prints from that callback.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        assertEquals(1, ShadowPrintManager.jobs.size());
        // The URL that was loaded tells which file the print screen printed.
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void pedigreeNamesBothParentsAndIsSavedPrintedAndShared() throws Exception {
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        // Row 2 is Ace, the third line of TestBase.family, whose father is Rex and whose mother is
        // Bella.
        PersonEditActivity edit = TestBase.edit(list, 2);
        edit.findViewById(R.id.button_tree).performClick();
        TreePersonActivity tree = TestBase.next(edit, TreePersonActivity.class);
        String html = page(tree);
        assertTrue(html.contains("<H2>Ace</H2>"));
        // The father's and mother's cells are told apart by background colour, and each shows the
        // photo named after the person under GeneralValues.fotoPath.
        assertTrue(html.contains("BGCOLOR='#00ffff' VALIGN='TOP'><P><img src='file://" + GeneralValues.fotoPath + "Rex.jpg'"));
        assertTrue(html.contains("BGCOLOR='#ff66cc' VALIGN='TOP'><P><img src='file://" + GeneralValues.fotoPath + "Bella.jpg'"));

        // Item 104 saves treeperson.html in the base folder, equal to the HTML the WebView got;
        // item 118 saves a picture as treeperson.jpg.
        saveAs(tree, 104);
        assertEquals(html, read(tmp.getRoot() + "/treeperson.html"));
        saveAs(tree, 118);
        assertTrue(new File(tmp.getRoot(), "treeperson.jpg").length() > 0);

        assertEquals("file://" + GeneralValues.filePost, print(tree));
        assertEquals("FamilyTree", ShadowPrintManager.jobs.get(0));
        // The printed page is a separate file at GeneralValues.filePost that names the persons but
        // holds no images.
        String printed = read(GeneralValues.filePost);
        assertTrue(printed.contains("</i> Bella</b>"));
        assertFalse(printed.contains("<img"));

        // Item 111 asks for the share screen with the path of a saved picture in the extra foto;
        // with no Facebook app installed, the share screen opens the app's store page.
        shadowOf(tree).clickMenuItem(111);
        Intent facebook = shadowOf(tree).getNextStartedActivity();
        assertTrue(new File(facebook.getStringExtra("foto")).length() > 0);
        MyFacebook share = Robolectric.buildActivity(MyFacebook.class, facebook).setup().get();
        assertEquals("market://details?id=com.facebook.katana", shadowOf(share).getNextStartedActivity().getDataString());
    }

    @Test
    public void facebookGetsThePictureWhenItsAppIsThere() throws Exception {
        // Registering a launcher activity for MyFacebook.FACEBOOK makes the package manager report
        // the app as installed, so the share screen sends the picture instead of opening the
        // store.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = MyFacebook.FACEBOOK;
        app.activityInfo.name = "Main";
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(MyFacebook.FACEBOOK);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launch, app);

        Intent intent = new Intent().putExtra("foto", "/base/pedigree.jpg").putExtra("video", "");
        MyFacebook share = Robolectric.buildActivity(MyFacebook.class, intent).setup().get();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(MyFacebook.FACEBOOK, send.getPackage());
        // The foto extra's path reaches EXTRA_STREAM as a file: URI.
        assertEquals(Uri.parse("file:///base/pedigree.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.isFinishing());
    }

    @Test
    public void pedigreeWithAGrandparentOfTheSeventhGenerationDrawsSixColumns() throws Exception {
        String[] line = new String[7];
        // Each Ai names A(i+1) as its father, and A7 has no line of its own, so A0's father line
        // runs through A1 to A6, six generations above A0.
        for (int i = 0; i < 7; i++) line[i] = TestBase.line("A" + i, "Male", "A" + (i + 1), "", "", "");
        PersonEditActivity edit = TestBase.edit(TestBase.open(tmp.getRoot(), line), 0);
        edit.findViewById(R.id.button_tree).performClick();
        String html = page(TestBase.next(edit, TreePersonActivity.class));
        // No cell may get a negative height, which would show in the HTML as HEIGHT=-.
        assertTrue(html.contains("<b><i>Name:</i> A6</b>") && !html.contains("HEIGHT=-"));
        // Worked out, the expected maxY is 6 * 4 = 24, then 24 * 256 = 6144, then 6144 + 200 =
        // 6344.
        assertEquals(6 * 4 * 256 + 200, GeneralValues.maxY);
    }
}

/*
 * Checks the record card screen reached from the edit screen's genr button. It covers the HTML
 * page the screen builds for a person and that person's parents or son, and what its menu does
 * with that page: mail, save, print, JPEG and an Instagram share. There are two local helpers: a
 * WebView shadow that reports a fixed content height, and a content provider whose insert returns
 * null. Page reading, saving, printing and file reading come from TreePersonTest, whose print
 * manager shadow the class config installs for every test.
 */
package ru.org.teltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TreePersonTest.ShadowPrintManager.class)
public class GenrPersonTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A loaded page 500 CSS pixels high, as the renderer reports it; the test gives the view its width. */
    @Implements(WebView.class)
    public static class ShadowPage extends ShadowWebView {
        @Implementation
        protected int getContentHeight() {
            return 500;
        }
    }

    /** A media store that takes no picture: its insert gives no URI. */
    public static class FullMediaStore extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        /**
         * A null URI from insert is the case the Instagram share has to survive.
         */
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Opens the person at the given list row for editing, then follows the genr button to that
     * person's card.
     */
    private GenrPersonActivity card(PersonListActivity list, int row) {
        PersonEditActivity edit = TestBase.edit(list, row);
        edit.findViewById(R.id.button_genr).performClick();
        return TestBase.next(edit, GenrPersonActivity.class);
    }

    @Test
    public void recordCardListsTheChildUnderEachParentAndIsMailedAndPrinted() throws Exception {
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        // Rex (row 0) and Bella (row 1) each show Ace as their son, and Rex's card has Ace's birth
        // date right after.
        assertTrue(TreePersonTest.page(card(list, 0)).contains("<b>Son: Ace</b><br><b>Born: 05.06.2020</b>"));
        assertTrue(TreePersonTest.page(card(list, 1)).contains("<b>Son: Ace</b>"));
        GenrPersonActivity ace = card(list, 2);
        String html = TreePersonTest.page(ace);
        assertTrue(html.contains("<b>Father: Rex</b>") && html.contains("<b>Mother: Bella</b>"));

        // Menu item 114 starts a chooser, and the chooser's EXTRA_INTENT is the send-multiple
        // mail.
        shadowOf(ace).clickMenuItem(114);
        Intent mail = shadowOf(ace).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The last attachment is the generated post file, which refers to the photo by the
        // relative name Ace.jpg.
        assertEquals(Uri.parse("file://" + GeneralValues.filePost), files.get(files.size() - 1));
        assertTrue(TreePersonTest.read(GeneralValues.filePost).contains("<img src='Ace.jpg'"));

        // Item 104 saves the page into the temporary root, and the saved file must equal the page
        // shown.
        TreePersonTest.saveAs(ace, 104);
        assertEquals(html, TreePersonTest.read(tmp.getRoot() + "/genrperson.html"));
        // Printing loads the post file, which then holds the card wrapped in html and body tags,
        // ahead of the XML prolog.
        assertEquals("file://" + GeneralValues.filePost, TreePersonTest.print(ace));
        assertTrue(TreePersonTest.read(GeneralValues.filePost).startsWith("<html><body><?xml version='1.0' encoding='UTF-8' ?><b>Ace</b>"));
    }

    @Test
    public void recordCardNamesParentsMissingFromTheList() throws Exception {
        PersonEditActivity edit = TestBase.edit(TestBase.open(tmp.getRoot(), TestBase.family()), 2);
        edit.findViewById(R.id.button_genr).performClick();
        // Father and mother extras are added to the intent the edit screen sent. The card has to
        // show Zed and Mia even though neither is in the list.
        Intent intent = shadowOf(edit).getNextStartedActivity().putExtra("father", "Zed").putExtra("mother", "Mia");
        String html = TreePersonTest.page(Robolectric.buildActivity(GenrPersonActivity.class, intent).setup().get());
        assertTrue(html.contains("<b>Father: Zed</b>") && html.contains("<b>Mother: Mia</b>"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xhdpi", shadows = {TreePersonTest.ShadowPrintManager.class, ShadowPage.class})
    public void jpegHoldsTheWholePageAndInstagramWithoutAPictureDoesNotCrash() throws Exception {
        GenrPersonActivity ace = card(TestBase.open(tmp.getRoot(), TestBase.family()), 2);
        // Sets the WebView's right edge field directly to 640 so that the capture has a width.
        ReflectionHelpers.setField(ace.findViewById(R.id.webView1), "mRight", 640);
        TreePersonTest.saveAs(ace, 118);
        // At xhdpi the density is 2, so the 500 CSS px that ShadowPage reports become 1000 px of
        // bitmap height.
        assertEquals(1000, GeneralValues.maxY);

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.instagram.android";
        app.activityInfo.name = "Main";
        // Registers an Instagram launcher activity, so the package lookup finds the app installed.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.instagram.android");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launch, app);
        // The null-returning store is registered under MediaStore's authority, so storing the
        // picture for the share yields no URI.
        Robolectric.setupContentProvider(FullMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(ace).clickMenuItem(119);
        // Even without an image URI, the share still launches the Instagram package.
        assertEquals("com.instagram.android", shadowOf(ace).getNextStartedActivity().getPackage());
    }
}

package ru.org.teltera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TreePersonTest.ShadowPrintManager.class)
public class GenrPersonTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GenrPersonActivity card(PersonListActivity list, int row) {
        PersonEditActivity edit = TestBase.edit(list, row);
        edit.findViewById(R.id.button_genr).performClick();
        return TestBase.next(edit, GenrPersonActivity.class);
    }

    @Test
    public void recordCardListsTheChildUnderEachParentAndIsMailedAndPrinted() throws Exception {
        PersonListActivity list = TestBase.open(tmp.getRoot(), TestBase.family());
        assertTrue(TreePersonTest.page(card(list, 0)).contains("<b>Son: Ace</b><br><b>Born: 05.06.2020</b>"));
        assertTrue(TreePersonTest.page(card(list, 1)).contains("<b>Son: Ace</b>"));
        GenrPersonActivity ace = card(list, 2);
        String html = TreePersonTest.page(ace);
        assertTrue(html.contains("<b>Father: Rex</b>") && html.contains("<b>Mother: Bella</b>"));

        shadowOf(ace).clickMenuItem(114);
        Intent mail = shadowOf(ace).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse("file://" + GeneralValues.filePost), files.get(files.size() - 1));
        assertTrue(TreePersonTest.read(GeneralValues.filePost).contains("<img src='Ace.jpg'"));

        TreePersonTest.saveAs(ace, 104);
        assertEquals(html, TreePersonTest.read(tmp.getRoot() + "/genrperson.html"));
        assertEquals("file://" + GeneralValues.filePost, TreePersonTest.print(ace));
        assertTrue(TreePersonTest.read(GeneralValues.filePost).startsWith("<html><body><?xml version='1.0' encoding='UTF-8' ?><b>Ace</b>"));
    }
}

/*
 * Runs under Robolectric with native graphics, so the list screen goes through its full start and
 * its window can be drawn into a real bitmap. The base folder is put into the default preferences
 * before the activity is built, because the list screen reads it while starting. The grid's
 * adapter then gives the number of persons and the text of each row.
 */
package ru.org.teltera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the list screen on the base folder named by -Dteltera.base (or a new empty
 * one), prints the persons that its grid shows and saves a picture of the window as
 * target/person-list.png. See the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String given = System.getProperty("teltera.base", "");
        // An empty property, which is the default, makes a fresh temporary folder, so a run
        // without -Dteltera.base still has a folder of its own.
        File dir = given.isEmpty() ? Files.createTempDirectory("teltera").toFile() : new File(given);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(GeneralConst.PREF_DIRDEFAULT, dir.getAbsolutePath()).commit();
        PersonListActivity list = Robolectric.buildActivity(PersonListActivity.class).setup().get();

        GridView grid = (GridView) list.findViewById(R.id.gridView1);
        System.out.println("Base " + dir.getAbsolutePath() + ": " + grid.getAdapter().getCount() + " persons");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            System.out.println("  " + grid.getAdapter().getItem(i));
        }
        View window = list.getWindow().getDecorView();
        // Math.max(1, ...) keeps the bitmap at least 1 x 1, because createBitmap rejects a zero
        // width or height, which a window that was never laid out reports.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        File png = new File("target/person-list.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved as " + png.getAbsolutePath());
    }
}

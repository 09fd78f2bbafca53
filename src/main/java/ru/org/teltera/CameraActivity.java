package ru.org.teltera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a picture through the device's camera app (ACTION_IMAGE_CAPTURE). The camera app writes
 * the JPEG straight to a new name in the folder given in the "foto" extra (EXTRA_OUTPUT, a file
 * URI, which targetSdk 23 allows); RESULT_OK returns that name in "file".
 */
public class CameraActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;

    private String sPath;
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sPath = getIntent().getExtras().getString("foto");
        // The camera app may outlive this screen: the name is kept for the result.
        if (savedInstanceState != null) {
            fileName = savedInstanceState.getString("file");
            return;
        }
        fileName = newName(sPath, "IMG_", GeneralConst.EXTE_JPG);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sPath + fileName)));
        capture(this, intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("file", fileName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        File file = new File(sPath + fileName);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && file.length() > 0) {
            Intent output = new Intent();
            output.putExtra("file", fileName);
            setResult(RESULT_OK, output);
        } else {
            file.delete();
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** A name free in the folder, from the time: e.g. IMG_20240131_154502.jpg, then _1, _2... */
    public static String newName(String folder, String prefix, String ext) {
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String result = name + ext;
        for (int i = 1; new File(folder + result).exists(); i++) {
            result = name + "_" + i + ext;
        }
        return result;
    }

    /** Starts the capture app; without one (or without the camera permission) the screen closes. */
    public static void capture(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(activity.getApplicationContext(), R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            activity.setResult(RESULT_CANCELED);
            activity.finish();
        }
    }
}

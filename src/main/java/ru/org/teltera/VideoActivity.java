package ru.org.teltera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records a clip through the device's camera app (ACTION_VIDEO_CAPTURE) and copies the clip it
 * returns into the folder given in the "foto" extra under a new name; RESULT_OK returns "path"
 * (that folder) and "file" (the name).
 */
public class VideoActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;

    private String sPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sPath = getIntent().getExtras().getString("foto");
        if (savedInstanceState == null) {
            CameraActivity.capture(this, new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(RESULT_CANCELED);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The clip's own type gives the extension (3gp or mp4); mp4 when it is not known.
            String type = getContentResolver().getType(uri);
            String ext = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
            String fileName = CameraActivity.newName(sPath, "VID_", "." + (ext != null ? ext : "mp4"));
            File file = new File(sPath + fileName);
            try {
                InputStream in = getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                Intent output = new Intent();
                output.putExtra("path", sPath);
                output.putExtra("file", fileName);
                setResult(RESULT_OK, output);
            } catch (IOException e) {
                file.delete();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_unable_save_file) + file.getPath(), Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}

/*
 * Shows one album item and hands the user's choice back to the screen that started it. onCreate
 * sets the content from layout(), fills the view area through show(), then wires save, delete and
 * cancel. Each of those paths sets a result and finishes, so the caller learns the outcome from
 * the result code: RESULT_OK with the edited extras, 1 after a confirmed delete, RESULT_CANCELED
 * otherwise. Subclasses change only layout(), deleteMessage() and show(), so their layouts must
 * hold the same view ids.
 */
package ru.org.teltera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Shows the photo in the "foto" extra (full path) with its name ("mans") and note ("note").
 * Save returns RESULT_OK with the edited "mans" and "note"; delete, once confirmed, returns
 * result 1. PersonFotoActivity handles both under request 103; ViewKinoActivity shows a video
 * the same way.
 */
public class ViewFotoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById here and in show(); the ids are looked up in
        // whichever layout the subclass returns.
        setContentView(layout());

        Bundle extras = getIntent().getExtras();
        final String sMans = extras.getString("mans");
        setTitle(sMans);
        show(extras.getString("foto"));

        final EditText fotoEdit = (EditText) findViewById(R.id.edit_foto);
        final EditText noteEdit = (EditText) findViewById(R.id.edit_note);
        // The name is a file name in the album's index, filtered as in InfoFotoDialog.
        fotoEdit.setFilters(new InputFilter[] { new MansInputFilter() });
        fotoEdit.setText(sMans);
        noteEdit.setText(extras.getString("note"));

        ((Button) findViewById(R.id.button_save)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("mans", fotoEdit.getText().toString());
                intent.putExtra("note", noteEdit.getText().toString());
                // The extras hold the field texts as they stand, even when they are left unchanged
                // or empty.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        ((Button) findViewById(R.id.button_delete)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ViewFotoActivity.this);
                // The message names the item by its original name from the extra, not by any edit
                // made in the field.
                builder.setMessage(getResources().getString(deleteMessage()) + sMans);
                builder.setPositiveButton(getResources().getString(R.string.menu_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Result 1: the album deletes the file and its index line.
                        setResult(RESULT_FIRST_USER);
                        finish();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.menu_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only closes the dialog; no result is set, so the viewer stays open.
                        dialog.cancel();
                    }
                });
                // Back and taps outside the dialog are ignored, so it ends only through yes or no.
                builder.setCancelable(false);
                builder.show();
            }
        });

        ((Button) findViewById(R.id.button_cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Set here as well, although the back key leaves the activity's default result,
                // which is also RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    protected int layout() {
        return R.layout.view_foto;
    }

    protected int deleteMessage() {
        return R.string.msg_del_foto;
    }

    /** Decodes the photo at about the screen size, turned as the camera's EXIF orientation says. */
    protected void show(String sFoto) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Scaled toward the screen's pixel size. When decoding fails the bitmap is null, and the
        // ImageView is then cleared below.
        Bitmap bitmap = GeneralImage.getResizedBitmap(sFoto, dm.widthPixels, dm.heightPixels, GeneralConst.IconToSize);
        if (bitmap != null) {
            // Stays normal when the EXIF data cannot be read, so the picture is shown unturned.
            int orientation = ExifInterface.ORIENTATION_NORMAL;
            try {
                orientation = new ExifInterface(sFoto).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only these three tags turn the bitmap; mirrored and other values leave it as
            // decoded. For example, a portrait shot stored landscape with ROTATE_90 is turned 90
            // degrees.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) bitmap = GeneralImage.rotateBitmap(bitmap, 90);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) bitmap = GeneralImage.rotateBitmap(bitmap, 180);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) bitmap = GeneralImage.rotateBitmap(bitmap, 270);
        }
        ((ImageView) findViewById(R.id.imageView1)).setImageBitmap(bitmap);
    }
}

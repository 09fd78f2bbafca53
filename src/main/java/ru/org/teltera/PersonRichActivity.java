/*
 * Edits a plain text note: the file at the "path" extra is loaded into an editable field, the font
 * and colors from GeneralValues are applied on each start, and the menu saves the whole text back
 * to that same path. Opening another txt file appends its contents to the current text instead of
 * replacing it.
 */
package ru.org.teltera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class PersonRichActivity extends Activity {
    private TextView text;
    private static String sMans;
    private static String sPath;
    private AdView adView;
    private LinearLayout mainContainer;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.person_rich);
        setTitle(getResources().getString(R.string.title_rich));
        mainContainer = (LinearLayout) findViewById(R.id.linearLayout);
        // The field is declared as TextView but holds the EditText from the layout.
        text = (EditText)findViewById(R.id.note);
        Bundle b = getIntent().getExtras();
        sMans = b.getString("mans");
        sPath = b.getString("path");
        setTitle(sMans);
        // LoadStringGrid returns an empty string when the file cannot be read, so a new note
        // starts blank.
        String content = LoadStringGrid(sPath);
        text.setText(content);
        text.requestFocus();
        text.setFocusableInTouchMode(true);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.admob_publisher_id));
        LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout);
        ll.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Styling is applied in onStart so changes made to GeneralValues elsewhere show when the
        // user comes back to this screen.
        text.setTypeface(GeneralUtils.getFontName(GeneralValues.fontnamerich), GeneralUtils.getFontStyle(GeneralValues.fontstylerich));
        text.setTextSize(GeneralUtils.getFontSize(GeneralValues.fontsizerich));
        text.setTextColor(GeneralValues.fontcolorrich);
        text.setBackgroundColor(GeneralValues.bgcolorrich);
        mainContainer.setBackgroundColor(GeneralValues.bgcolorrich);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
    
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu ids: 102 opens a text file to append, 104 saves, 110 goes back.
        menu.add(Menu.NONE, GeneralConst.IDM_OPEN, Menu.NONE, getResources().getString(R.string.menu_open)).setIcon(R.drawable.ic_menu_upload);
        menu.add(Menu.NONE, GeneralConst.IDM_SAVE, Menu.NONE, getResources().getString(R.string.menu_save)).setIcon(R.drawable.ic_menu_save);
        menu.add(Menu.NONE, GeneralConst.IDM_EXIT, Menu.NONE, getResources().getString(R.string.menu_back)).setIcon(R.drawable.ic_menu_revert);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case GeneralConst.IDM_EXIT:
                finish();
                break;
            case GeneralConst.IDM_OPEN:
                String[] masks = { "txt" };
                Intent intent = new Intent();
                intent.putExtra("type", FileBrowser.TypeOpen);
                intent.putExtra("mask", masks);
                intent.putExtra("path", GeneralValues.dlgPath);
                intent.putExtra("temp", "");
                intent.setClass(this, FileBrowser.class);
                // Request 102 matches the branch in onActivityResult that appends the chosen file.
                startActivityForResult(intent, GeneralConst.IDM_OPEN);
                break;
            case GeneralConst.IDM_SAVE:
                // Saving replaces the file at sPath with the full current text.
                SaveStringGrid(sPath, text.getText().toString());
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Bundle b = data.getExtras();
            // The file browser returns the full path of the chosen file in the "file" extra.
            String fileName = b.getString("file");
            switch(requestCode) {
                case GeneralConst.IDM_OPEN:
                    String content = LoadStringGrid(fileName);
                    // An empty or unreadable file returns "", which leaves the text untouched.
                    if (content.length() > 0) 
                        text.append(content);
                    break;
            }
        }
    }
    
    /**
     * Every line read gets '\n' appended, so a file "a\nb" without a final newline comes back as
     * "a\nb\n". Read errors are swallowed and whatever was read so far is returned.
     */
    public String LoadStringGrid(String path) {
        BufferedReader reader;
        String content = "";
        try {
            File file = new File(path);
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            reader = new BufferedReader(isr);
            String data = "";
            while ((data = reader.readLine()) != null) {
                content = content + data + '\n';
            }
            reader.close();
        } catch (IOException e) { }
        return content;
    }
    
    /**
     * Deletes any existing file and writes buf as the whole new content; a failure is reported by
     * toast and the return value is always empty.
     */
    public String SaveStringGrid(String path, String buf) {
        try {
            File file = new File(path);
            if (file.exists())
                file.delete();
            try (FileWriter fstream = new FileWriter(new File(path))) {
                fstream.append(buf);
                fstream.flush();
            }
        } catch (Exception e) {
            toast(getResources().getString(R.string.msg_unable_save_file) + path );
        }
        return "";
    }
    
    public void toast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}

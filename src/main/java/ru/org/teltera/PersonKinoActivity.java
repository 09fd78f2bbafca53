/*
 * Shows a grid of video thumbnails for one entry, backed by an index text file in that entry's
 * folder where each line is "name:note". onCreate makes sure the folder and index exist and loads
 * the index into three parallel static lists (thumbnails, names, notes) that GridFotoAdapter
 * displays. Every add, edit or delete changes those lists, rewrites the whole index with
 * SaveStringGrid and rebuilds the adapter through updateList. New videos come from the recording
 * activity, the file browser or the gallery picker through onActivityResult; browser and gallery
 * files are first copied into the folder by an AsyncTaskManager task and appended in
 * onTaskComplete.
 */
package ru.org.teltera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import asynctaskmanager.core.AsyncTaskManager;
import asynctaskmanager.core.OnTaskCompleteListener;
import asynctaskmanager.core.Task;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

public class PersonKinoActivity extends Activity implements OnTaskCompleteListener {
    private static String sMans;
    private static String sPath;
    /**
     * Full path of the index file, built in onCreate from the folder path and
     * GeneralValues.fileKinos.
     */
    private static String filePath;
    private static GridFotoAdapter mAdapter;
    private static GridView gridView;
    private AdView adView;
    /**
     * listFoto, listMans and listNote are parallel: index i in each describes the same grid item,
     * so every add or remove must touch all three at the same position.
     */
    public static ArrayList<Bitmap> listFoto;
    public static ArrayList<String> listMans;
    public static ArrayList<String> listNote;
    /**
     * Position of the item last acted on, carried from a menu action to the result that comes back
     * in onActivityResult; -1 means nothing is selected yet.
     */
    public static Integer selectView;
    private static File srcFile;
    /**
     * fileDialog, fileName and dstFileName describe the copy in progress; onTaskComplete reads
     * fileName and dstFileName after the task finishes, so they must not change while a copy runs.
     */
    private static String fileDialog;
    private static String fileName;
    private static String dstFileName;
    private static final int MY_CAMERA_REQUEST_CODE = 100;
    private AsyncTaskManager mAsyncTaskManager;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_kino);
        // The lists are static and would outlive an earlier instance, so they are replaced on
        // every creation before the index is loaded into them. A screen recreated while a dialog
        // is open gets back the position that the dialog's result is for.
        selectView = (savedInstanceState != null) ? savedInstanceState.getInt("selectView", -1) : -1;
        listFoto  = new ArrayList<Bitmap>();
        listMans  = new ArrayList<String>();
        listNote  = new ArrayList<String>();
        Bundle b = getIntent().getExtras();
        sMans = b.getString("mans");
        sPath = b.getString("path");
        // Paths are built by plain concatenation, so sPath must already end with a separator for
        // the index and the video files to land inside the folder.
        filePath = sPath + GeneralValues.fileKinos;
        File path = new File(sPath); 
        // mkdir creates only the last folder level; a missing parent leaves the folder uncreated.
        if (!path.exists())
            path.mkdir();
        setTitle(sMans);
        // The empty index must exist before LoadStringGrid runs, otherwise the first visit to a
        // new entry would report file not found.
        CreateStringGrid(filePath, "");
        LoadStringGrid(filePath);
        mAdapter = new GridFotoAdapter(this, listFoto, listMans, listNote);
        gridView = (GridView)findViewById(R.id.gridfoto);
        gridView.setAdapter(mAdapter);
        // A long press on a cell opens the context menu with the per-item actions; a plain tap
        // opens the item.
        registerForContextMenu(gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                selectView = position;
                ItemOpen(selectView);
            }
        });
        mAsyncTaskManager = new AsyncTaskManager(this, this);
        // Reattaches a copy task kept through onRetainNonConfigurationInstance, so a copy started
        // before a rotation still ends in onTaskComplete.
        mAsyncTaskManager.handleRetainedTask(getLastNonConfigurationInstance());
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.admob_publisher_id));
        LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout);
        ll.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectView", selectView);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Title shows item count and 1-based selection, e.g. 5 items with position 2 selected
        // gives "[5:3] name"; with nothing selected it shows 0, as in "[0:0] name".
        setTitle("[" + Integer.toString(listFoto.size()) + ":" + Integer.toString(selectView + 1) + "] " + sMans);
        gridView.setBackgroundColor(GeneralValues.bgcolormain);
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
        try {
            // The static lists hold the bitmaps, so they are emptied here to drop those references
            // when the screen goes away.
            listFoto.clear();
            listMans.clear();
            listNote.clear();
        } catch (Exception e) {}
    }
    
    /**
     * A fresh adapter is built instead of notifying the old one, so the grid always reflects the
     * current contents of the three lists.
     */
    private void updateList() {
        mAdapter = new GridFotoAdapter(this, listFoto, listMans, listNote);
        gridView = (GridView)findViewById(R.id.gridfoto);
        gridView.setAdapter(mAdapter);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            Bundle b = intent.getExtras();
            switch(requestCode) {
                // Recording result: the thumbnail is made from the full path, but only the file
                // name is stored, and later loads resolve it against sPath, the folder passed to
                // the recording activity.
                case GeneralConst.IDM_CAMERA:
                    String path = b.getString("path");
                    String file = b.getString("file");
                    toast(file);
                    Bitmap bm = getVideoFrame(path + file);
                    listFoto.add(bm);
                    listMans.add(file);
                    listNote.add("");
                    SaveStringGrid(filePath);
                    updateList();
                    break;
                // Result from both ViewKinoActivity and InfoFotoDialog. The file is renamed only
                // when the name changed, the old file exists and no file has the new name; e.g.
                // renaming a.mp4 to b.mp4 while b.mp4 exists keeps a.mp4 but still saves the new
                // note.
                case GeneralConst.IDM_EDIT:
                    String mans = listMans.get(selectView);
                    if (!mans.equals(b.getString("mans"))) {
                        File f1 = new File(sPath + mans);
                        if (f1.exists()) {
                            File f2 = new File(sPath + b.getString("mans"));
                            if (!f2.exists() && f1.renameTo(f2)) {
                                listMans.set(selectView, b.getString("mans"));
                            }
                        }
                    }
                    listNote.set(selectView, b.getString("note"));
                    SaveStringGrid(filePath);
                    updateList();
                    break;
                // Gallery result: the returned URI is turned into a file path; a file whose name
                // already exists in the folder is refused with a dialog, otherwise it is copied in
                // the background.
                case GeneralConst.IDM_GALERY:
                    if (intent != null) {
                        fileDialog = GeneralImage.getPathFromURI(this, intent.getData());
                        if (fileDialog != null) {
                            fileName = new File(fileDialog).getName();
                            dstFileName = sPath + fileName;
                            File dst = new File(dstFileName);
                            if (dst.exists()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(getResources().getString(R.string.msg_file_already_list) + fileName);
                                builder.setNegativeButton(getResources().getString(R.string.menu_cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                    }
                                });
                                builder.setCancelable(false);
                                builder.show();
                            } else {
                                GeneralValues.nameFileSrc = fileDialog;
                                GeneralValues.nameFileDst = dstFileName;
                                // The copy result is handled in onTaskComplete, which appends the
                                // new item using fileName and dstFileName set just above.
                                mAsyncTaskManager.setupTask(new Task(getResources(), fileDialog, dstFileName));
                            }
                        }
                    }
                    break;
                // Browser result: the full source path arrives in the "file" extra; if the source
                // no longer exists nothing happens and no message is shown.
                case GeneralConst.IDM_BROWSE:
                    fileDialog = b.getString("file");
                    srcFile = new File(fileDialog);
                    fileName = srcFile.getName();
                    dstFileName = sPath + fileName;
                    if (srcFile.exists()) {
                        File dst = new File(dstFileName);
                        if (dst.exists()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(getResources().getString(R.string.msg_file_already_list) + fileName);
                            builder.setNegativeButton(getResources().getString(R.string.menu_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();
                        } else {
                            GeneralValues.nameFileSrc = fileDialog;
                            GeneralValues.nameFileDst = dstFileName;
                            mAsyncTaskManager.setupTask(new Task(getResources(), fileDialog, dstFileName));
                        }
                    }
                    break;
            }
        } else if (resultCode == RESULT_FIRST_USER) {
            // result code 1 asks to delete the selected item
            ItemDelete(selectView);
        }
    }
    
    /**
     * Copies on the calling thread in 1024-byte chunks until read returns no more bytes; the
     * progress dialog is shown before the copy and hidden after it, and an IOException is reported
     * by toast.
     */
    private void copyFiles(String filesource, String filedest) {
        ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.msg_open_file) + filesource);
        progress.setIndeterminate(false);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.show();
        try {
            toast(getResources().getString(R.string.msg_copy_file));
            File srcFile = new File(filesource);
            File dstFile = new File(filedest);
            InputStream in = new FileInputStream(srcFile);
            OutputStream out = new FileOutputStream(dstFile);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            toast(getResources().getString(R.string.msg_copyed_file));
        } catch (IOException e) {
            toast(e.getMessage().toString());
        }
        progress.hide();
    }
    
    /**
     * Creates an empty file at path only when none exists; a failure is reported by toast and the
     * return value is always empty.
     */
    private String CreateStringGrid(String path, String buf) {
        FileWriter fstream;
        File file = new File(path);
        if (file.exists())
            return "";
        try {
            fstream = new FileWriter(new File(path));
            fstream.flush();
            fstream.close();
        } catch (Exception e) {
            toast(getResources().getString(R.string.msg_unable_save_file) + path);
        }
        return "";
    }
    
    /**
     * Appends to the lists rather than replacing them, so it must run once on freshly emptied
     * lists. Each line is split at its first ':'; "clip.mp4:first day" gives name clip.mp4 and note
     * "first day", "clip.mp4" gives an empty note, and "a.mp4:x:y" keeps "x:y" as the note.
     */
    public void LoadStringGrid(String path) {
        BufferedReader reader;
        try {
            File file = new File(path);
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            reader = new BufferedReader(isr);
            String data = "";
            while ((data = reader.readLine()) != null) {
                String[] strArray = data.split(":", 2);
                int strLen = strArray.length;
                String strMans = "";
                String strNote = "";
                Bitmap filefoto;
                String fileKino = sPath + strArray[0];
                File f = new File(fileKino);
                // A listed file missing from the folder keeps its place in the grid with the empty
                // drawable, so positions still match the index lines.
                if (f.exists()) {
                    filefoto = getVideoFrame(fileKino);
                } else {
                    filefoto = BitmapFactory.decodeResource(getResources(), R.drawable.empty);
                }
                listFoto.add(filefoto);
                strMans = strArray[0];
                listMans.add(strMans);
                if (strLen > 1) {
                    strNote = strArray[1];
                }
                listNote.add(strNote);
            }
            reader.close();
        } catch (FileNotFoundException e) {
            toast(getResources().getString(R.string.msg_file_not_found) + e.getMessage());
        } catch (IOException e) {
            toast(getResources().getString(R.string.msg_error_loading_file) + e.getMessage());
        }
    }
    
    /**
     * Returns a small MICRO_KIND frame, or null when no thumbnail can be made; null values are
     * added to listFoto as they are.
     */
    private Bitmap getVideoFrame(String uri) {
        try {
            return (ThumbnailUtils.createVideoThumbnail(uri, MediaStore.Images.Thumbnails.MICRO_KIND));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Rewrites the whole index from the name and note lists, one "name:note" line per item in list
     * order, so the file order always matches the grid order; e.g. names [a.mp4, b.mp4] with notes
     * ["x", ""] give "a.mp4:x" and "b.mp4:"; a line break in a note is written as a space. The
     * return value is always empty.
     */
    public String SaveStringGrid(String path) {
        try {
            File file = new File(path);
            if (file.exists())
                file.delete();
            try (FileWriter fstream = new FileWriter(new File(path))) {
                for (int i = 0; i < listMans.size(); i++) {
                    fstream.append(listMans.get(i) + ":" + listNote.get(i).replace('\n', ' ') + "\n");
                }
                fstream.flush();
            }
        } catch (Exception e) {
            toast(getResources().getString(R.string.msg_unable_save_file) + path);
        }
        return "";
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item ids 130, 132 and 131 are also the request codes their actions start with, so
        // one number selects both the action here and its branch in onActivityResult.
        menu.add(Menu.NONE, GeneralConst.IDM_GALERY, Menu.NONE, getResources().getString(R.string.menu_gall)).setIcon(R.drawable.ic_menu_gallery);
        menu.add(Menu.NONE, GeneralConst.IDM_BROWSE, Menu.NONE, getResources().getString(R.string.menu_brow)).setIcon(R.drawable.ic_menu_brow);
        menu.add(Menu.NONE, GeneralConst.IDM_CAMERA, Menu.NONE, getResources().getString(R.string.menu_camr)).setIcon(R.drawable.ic_menu_camera);
        menu.add(Menu.NONE, GeneralConst.IDM_ABOU, Menu.NONE, getResources().getString(R.string.menu_abou)).setIcon(R.drawable.ic_menu_info_details);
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
            case GeneralConst.IDM_GALERY:
                GalleryDialog();
                break;
            case GeneralConst.IDM_BROWSE:
                BrowserDialog();
                break;
            case GeneralConst.IDM_CAMERA:
                CameraDialog();
                break;
            case GeneralConst.IDM_SORT:
            case GeneralConst.IDM_FIND:
            case GeneralConst.IDM_TUNE:
                break;
            case GeneralConst.IDM_ABOU:
                About();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(Menu.NONE, GeneralConst.IDM_GALERY, Menu.NONE, getResources().getString(R.string.menu_gall)).setIcon(R.drawable.ic_menu_gallery);
        menu.add(Menu.NONE, GeneralConst.IDM_BROWSE, Menu.NONE, getResources().getString(R.string.menu_brow)).setIcon(R.drawable.ic_menu_brow);
        menu.add(Menu.NONE, GeneralConst.IDM_CAMERA, Menu.NONE, getResources().getString(R.string.menu_camr)).setIcon(R.drawable.ic_menu_camera);
        menu.add(Menu.NONE, GeneralConst.IDM_OPEN, Menu.NONE, getResources().getString(R.string.menu_open)).setIcon(R.drawable.ic_menu_upload);
        menu.add(Menu.NONE, GeneralConst.IDM_EDIT, Menu.NONE, getResources().getString(R.string.menu_edit)).setIcon(R.drawable.ic_menu_edit);
        menu.add(Menu.NONE, GeneralConst.IDM_DELE, Menu.NONE, getResources().getString(R.string.menu_dele)).setIcon(R.drawable.ic_menu_delete);
        menu.add(Menu.NONE, GeneralConst.IDM_ABOU, Menu.NONE, getResources().getString(R.string.menu_abou)).setIcon(R.drawable.ic_menu_info_details);
        menu.add(Menu.NONE, GeneralConst.IDM_EXIT, Menu.NONE, getResources().getString(R.string.menu_back)).setIcon(R.drawable.ic_menu_revert);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        // The position of the long-pressed grid cell, passed to the per-item actions.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        switch (item.getItemId()) {
            case GeneralConst.IDM_EXIT:
                finish();
                break;
            case GeneralConst.IDM_OPEN:
                ItemOpen(position);
                break;
            case GeneralConst.IDM_EDIT:
                ItemEdit(position);
                break;
            case GeneralConst.IDM_DELE:
                DeleDialog(position);
                break;
            case GeneralConst.IDM_GALERY:
                GalleryDialog();
                break;
            case GeneralConst.IDM_BROWSE:
                BrowserDialog();
                break;
            case GeneralConst.IDM_CAMERA:
                CameraDialog();
                break;
            case GeneralConst.IDM_SORT:
            case GeneralConst.IDM_FIND:
            case GeneralConst.IDM_TUNE:
                break;
            case GeneralConst.IDM_ABOU:
                About();
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
        }
        return result;
    }
    
    public void About() {
        Intent intent = new Intent();
        intent.setClass(this, InfoDialog.class);
        startActivity(intent);
    }
    
    /**
     * Opens the file browser limited to 3gp and mp4 files, starting in GeneralValues.dlgPath; the
     * chosen file comes back under request 132.
     */
    public void BrowserDialog() {
        String[] masks = { "3gp","mp4" };
        Intent intent = new Intent();
        intent.putExtra("type", FileBrowser.TypeOpen);
        intent.putExtra("mask", masks);
        intent.putExtra("path", GeneralValues.dlgPath);
        intent.putExtra("temp", "");
        intent.setClass(this, FileBrowser.class);
        startActivityForResult(intent, GeneralConst.IDM_BROWSE);
    }
    
    /**
     * Stores the position first so the confirm button deletes the item the dialog named; the
     * dialog can only be closed through its buttons.
     */
    public void DeleDialog(int position) {
        selectView = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(PersonKinoActivity.this);
        builder.setMessage(getResources().getString(R.string.msg_del_kino) + listMans.get(position));
        builder.setPositiveButton(getResources().getString(R.string.menu_yes), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                ItemDelete(selectView);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.menu_no), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
    
    /**
     * Negative positions are ignored. The viewer gets the name, the note and the full file path;
     * its result comes back as 103 like an edit, and result code 1 deletes the item.
     */
    public void ItemOpen(int position) {
        selectView = position;
        if (position >= 0) {
            Intent intent = new Intent();
            intent.putExtra("mans", listMans.get(position));
            intent.putExtra("note", listNote.get(position));
            intent.putExtra("foto", sPath + listMans.get(position));
            intent.setClass(PersonKinoActivity.this, ViewKinoActivity.class);
            startActivityForResult(intent, GeneralConst.IDM_EDIT);
            toast(listMans.get(position) + "\n" + listNote.get(position));
        }
    }
    
    /**
     * Same as ItemOpen but sends only name and note to the edit dialog; changes return through
     * request 103.
     */
    public void ItemEdit(int position) {
        selectView = position;
        if (position >= 0) {
            Intent intent = new Intent();
            intent.putExtra("mans", listMans.get(position));
            intent.putExtra("note", listNote.get(position));
            intent.setClass(PersonKinoActivity.this, InfoFotoDialog.class);
            startActivityForResult(intent, GeneralConst.IDM_EDIT);
        }
    }
    
    public void GalleryDialog() {
        // The picked item's URI is turned into a file path in the 130 branch of onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GeneralConst.IDM_GALERY);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer only produces a toast; the recording activity has already been started by
        // CameraDialog.
        if (requestCode == MY_CAMERA_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * The permission request does not block: the recording activity is started in the same call
     * whether or not the permission is already granted.
     */
    public void CameraDialog() {
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.CAMERA}, MY_CAMERA_REQUEST_CODE);
        }
        Intent intent = new Intent();
    // The recording activity receives the entry folder, which is where the 131 result expects the
    // new file to be.
    intent.putExtra("foto", sPath);
    intent.setClass(PersonKinoActivity.this, VideoActivity.class);
    startActivityForResult(intent, GeneralConst.IDM_CAMERA);
    }
    
    /**
     * Deletes the file if present, then removes the same index from all three lists before
     * rewriting the index, keeping the lists parallel.
     */
    public void ItemDelete(int position) {
        selectView = position;
        String imgPath = sPath + listMans.get(position);
        toast(getResources().getString(R.string.msg_del_kino) + listMans.get(position));
        File file = new File(imgPath);
        if (file.exists()) {
            file.delete();
        }
        listFoto.remove(position);
        listMans.remove(position);
        listNote.remove(position);
        SaveStringGrid(filePath);
        updateList();
    }
    
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the running copy task to the next instance after a configuration change;
        // handleRetainedTask in onCreate picks it up.
        return mAsyncTaskManager.retainTask();
    }
    
    @Override
    public void onTaskComplete(Task task) {
        // The item is appended only when task.get() returns true; that value also appears in the
        // toast, shown as "null" when get throws.
        if (task.isCancelled()) {
            Toast.makeText(this, R.string.task_cancelled, Toast.LENGTH_LONG).show();
        } else {
            Boolean success = null;
            try {
                success = task.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Boolean.TRUE.equals(success)) {
                Bitmap bm = getVideoFrame(dstFileName) ;
                listFoto.add(bm);
                listMans.add(fileName);
                listNote.add("");
                SaveStringGrid(filePath);
                updateList();
            }
            Toast.makeText(this, getString(R.string.task_completed, success != null ? success.toString() : "null"),
            Toast.LENGTH_LONG).show();
        }
    }
    
    public void toast(String text) {
        // Uses the application context so the toast does not hold on to this activity.
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Shows a grid of photo thumbnails for one entry, backed by a plain-text index file inside the
 * folder passed in the launching intent. Each index line holds a file name and a note separated by
 * a colon. Three parallel static lists (thumbnails, names, notes) stay aligned by position, and
 * the whole index is rewritten after every change. Photos arrive from the camera directly, or from
 * the gallery or file browser through a background copy that finishes in onTaskComplete. Child
 * activities reply through onActivityResult under request codes equal to the menu ids, and
 * selectView carries the position that edit and delete results apply to.
 */
package ru.org.teltera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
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

public class PersonFotoActivity extends Activity implements OnTaskCompleteListener {
    /**
     * Entry name taken from the "mans" extra; used as the window title.
     */
    private static String sMans;
    /**
     * Folder of this entry; file names are joined to it by plain string concatenation everywhere.
     */
    private static String sPath;
    /**
     * Full path of the index file: sPath followed by GeneralValues.fileFotos.
     */
    private static  String filePath;
    /**
     * Source path, file name and destination of the pending copy; onTaskComplete reads them back
     * after the background task ends, so a new pick overwrites them.
     */
    private static  String fileDialog;
    private static  String fileName;
    private static  String dstFileName;
    /**
     * Adapter over the three lists; replaced by updateList instead of being notified.
     */
    private static GridFotoAdapter mAdapter;
    private static GridView gridView;
    /**
     * Parallel lists: element i of each describes the same photo, so every add, set or remove must
     * touch all three at the same index.
     */
    public static ArrayList<Bitmap> listFoto;
    public static ArrayList<String> listMans;
    public static ArrayList<String> listNote;
    /**
     * Position of the grid item the next edit or delete result applies to; -1 means none, shown as
     * 0 in the title.
     */
    public static Integer selectView;

    /**
     * Code for the runtime camera permission request; it is separate from the activity request
     * codes 130 to 132 and 103.
     */
    private static final int MY_CAMERA_REQUEST_CODE = 100;

    /**
     * Source of the pending copy; its EXIF orientation is read after the copy finishes.
     */
    private static File srcFile;

    private AdView adView;

    /**
     * Runs the copy Task and passes it on across configuration changes.
     */
    private AsyncTaskManager mAsyncTaskManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_foto);

        setTitle(getResources().getString(R.string.title_foto));

        // Reset here because the field is static and would otherwise keep the previous instance's
        // selection; a screen recreated while a dialog is open gets back the dialog's position.
        selectView = (savedInstanceState != null) ? savedInstanceState.getInt("selectView", -1) : -1;

        // Fresh lists on every create, since static lists outlive the activity and LoadStringGrid
        // only appends.
        listFoto = new ArrayList<>();
        listMans = new ArrayList<>();
        listNote = new ArrayList<>();

        Bundle extras = getIntent().getExtras();

        // getExtras is dereferenced without a check, so this activity must be started with "mans"
        // and "path" extras.
        sMans = extras.getString("mans");
        sPath = extras.getString("path");

        filePath  = sPath + GeneralValues.fileFotos;

        // Инициализируем каталог
        File f = new File(sPath);
        // mkdir creates only the last folder level, so the parent of sPath must already exist.
        if(!f.exists()) f.mkdir();

        setTitle(sMans);

        // Создаем список если файл не существует
        CreateStringGrid(filePath,"");
        LoadStringGrid(filePath);

        // The adapter shares the same list instances, so later list changes reach it once it is
        // rebuilt.
        mAdapter = new GridFotoAdapter(this, listFoto, listMans, listNote);
        gridView = (GridView) findViewById(R.id.gridfoto);
        gridView.setAdapter(mAdapter);

        // Long press on a grid cell opens the context menu, whose info supplies the cell position.
        registerForContextMenu(gridView);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectView = position;
                ItemOpen(position);
            }});

        mAsyncTaskManager = new AsyncTaskManager(this, this);
        // Check to see if we have retained the worker thread and reconnect
        // it to this Activity.
        mAsyncTaskManager.handleRetainedTask(getLastNonConfigurationInstance());

        // Google Admob
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getResources().getString(R.string.admob_publisher_id));

        LinearLayout layout = findViewById(R.id.linearLayout);
        layout.addView(adView);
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
        // Title shows count and 1-based selection, e.g. 5 photos with position 2 selected gives
        // "[5:3] name"; with nothing selected it shows "[5:0]".
        setTitle("[" + Integer.toString(listFoto.size())+":"+Integer.toString(selectView+1) + "] " + sMans);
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
        // Empties the shared static lists so their bitmaps are not held after this activity ends.
        try {
            listFoto.clear();
            listMans.clear();
            listNote.clear();
        } catch (Exception e){

        }
    }

    // Обновление грида
    private void updateList(){
        // Setting a new adapter makes the grid redraw from the current list contents.
        mAdapter = new GridFotoAdapter(this, listFoto, listMans, listNote);
        gridView = (GridView) findViewById(R.id.gridfoto);
        gridView.setAdapter(mAdapter);
    }

    // результаты выбора диалогов
    @Override
    protected void  onActivityResult(final int requestCode, int resultCode, final Intent intent) {
        // Only RESULT_OK results are dispatched by request code; a child returning result code 1
        // instead asks to delete the selected item.
        if (resultCode == Activity.RESULT_OK) {
            Bundle detail = intent.getExtras();
             switch(requestCode) {
                 case GeneralConst.IDM_CAMERA: // Камера
                     // The camera activity returns a name relative to sPath, which is what the
                     // index stores.
                     String cameraFile = detail.getString("file");
                     // Показываем уведомление
                     toast(cameraFile);
                     // Загружаем изображение и меняем размер
                     Bitmap bitmapCamera = GeneralImage.getResizedBitmap(sPath+cameraFile,
                                  GeneralConst.IconWidth, GeneralConst.IconHeight, GeneralConst.IconToSize);
                     // All three lists grow together so positions stay aligned; the note starts
                     // empty.
                     listFoto.add(bitmapCamera);
                     listMans.add(cameraFile);
                     listNote.add("");
                     // Сохраняем
                     SaveStringGrid(filePath);
                     // Обновляем таблицу
                     updateList();
                     break;
                 case GeneralConst.IDM_EDIT:  // Свойства
                     // selectView was set by ItemOpen or ItemEdit before that child activity was
                     // launched.
                     String oldName = listMans.get(selectView);
                     String newName = detail.getString("mans");
                     // Переименовываем файл, если имя изменилось и новое имя свободно
                     if (!oldName.equals(newName)) {
                         File oldFile = new File(sPath + oldName);
                         if (oldFile.exists()) {
                             File newFile = new File(sPath + newName);
                             if (!newFile.exists() && oldFile.renameTo(newFile)) {
                                 listMans.set(selectView, newName);
                             }
                         }
                     }
                     // The note is stored whether or not the rename happened.
                     listNote.set(selectView, detail.getString("note"));
                     SaveStringGrid(filePath);
                     updateList();
                     break;
                 case GeneralConst.IDM_GALERY: // Из галереи
                     if (intent == null)  break;
                     // Turns the picked content URI into a file path; a null result ends this case
                     // without any message.
                     fileDialog = GeneralImage.getPathFromURI(this,intent.getData());
                     if (fileDialog != null){
                         srcFile = new File(fileDialog);
                         fileName = srcFile.getName();
                         dstFileName = sPath+fileName;
                         // A file with the same name already in the folder is never overwritten;
                         // e.g. picking IMG_1.jpg when sPath+IMG_1.jpg exists shows a dialog and
                         // adds nothing.
                         if (!new File(dstFileName).exists()) {
                             // Копируем файл в отдельном потоке
                             GeneralValues.nameFileSrc = fileDialog;
                             GeneralValues.nameFileDst = dstFileName;
                             // Starts the copy in the background; the list entry is added later in
                             // onTaskComplete, not here.
                             mAsyncTaskManager.setupTask(new Task(getResources(), fileDialog, dstFileName));
                         } else {
                             AlertDialog.Builder builder = new AlertDialog.Builder(this);
                             builder.setMessage(getResources().getString(R.string.msg_file_already_list)+fileName);
                             builder.setNegativeButton(getResources().getString(R.string.menu_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                             builder.setCancelable(false);
                             builder.show();
                         }
                     }
                     break;
                 case GeneralConst.IDM_BROWSE: // Проводник
                     // The file browser returns an absolute path in the "file" extra.
                     fileDialog = detail.getString("file");
                     srcFile = new File(fileDialog);
                     fileName = srcFile.getName();
                     dstFileName = sPath+fileName;
                     // A missing source file ends this case silently.
                     if (srcFile.exists())
                         if (!new File(dstFileName).exists()) {
                            // Копируем файл в отдельном потоке
                            GeneralValues.nameFileSrc = fileDialog;
                            GeneralValues.nameFileDst = dstFileName;
                            mAsyncTaskManager.setupTask(new Task(getResources(), fileDialog, dstFileName));
                         } else {
                             AlertDialog.Builder builder = new AlertDialog.Builder(this);
                             builder.setMessage(getResources().getString(R.string.msg_file_already_list) + fileName);
                             builder.setNegativeButton(getResources().getString(R.string.menu_cancel), new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int id) {
                                     dialog.cancel();
                                 }
                             });
                             builder.setCancelable(false);
                             builder.show();
                         }
                     break;
                 }
        } else if (resultCode == RESULT_FIRST_USER) {
            // Result code 1 from the view or properties activity deletes the item at selectView.
            ItemDelete(selectView);
        }
    }

    // Kопиpование файлов
    private void copyFiles(String filesource, String filedest) {
        try {
            toast(getResources().getString(R.string.msg_copy_file));

            File in = new File(filesource);
            File out = new File(filedest);

            InputStream fis = new FileInputStream(in);
            OutputStream fos = new FileOutputStream(out);

            byte[] buf = new byte[1024];
            int len;
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            fis.close();
            fos.close();
            toast( getResources().getString(R.string.msg_copyed_file) );
        }
        catch (IOException e) {
            toast(e.getMessage().toString());
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    private String CreateStringGrid(String filename, String str)
    {
        File file = new File(filename);
        if (file.exists()) return "";
        try {
            FileWriter wrode = new FileWriter(file);
            wrode.flush();
            wrode.close();
        }
        catch(Exception e) {
            toast(getResources().getString(R.string.msg_unable_save_file) + filename);
        }
        return "";
    }

    /**
     * Appends one entry per index line to the three lists without clearing them, so it expects
     * empty lists.
     */
    public void LoadStringGrid(String filename)
    {
        try
        {
            File file = new File(filename);
            FileInputStream fstream = new FileInputStream(file);
            InputStreamReader rfile = new InputStreamReader(fstream);
            BufferedReader reader = new BufferedReader(rfile);
            String line;

            while ((line = reader.readLine()) != null)
            {
                // Splits the line at its first colon, e.g. "cat.jpg:asleep at 10:30" gives name
                // "cat.jpg" and note "asleep at 10:30".
                String[] tempStr = line.split("\\:", 2);
                int fields   = tempStr.length;
                String fileFoto = sPath + tempStr[0];

                // A photo missing on disk gets a placeholder image but keeps its entry, so it is
                // still written back on the next save.
                if (new File(fileFoto).exists()) {
                    Bitmap bitmapCamera = GeneralImage.getResizedBitmap(fileFoto,
                            GeneralConst.IconWidth, GeneralConst.IconHeight, GeneralConst.IconToSize);
                    listFoto.add(bitmapCamera);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.empty);
                    listFoto.add(bitmap);
                }
                
                listMans.add(tempStr[0]);
                // A line without a note, such as "cat.jpg", yields one field, so the note becomes "".
                if (fields > 1) listNote.add(tempStr[1]); else listNote.add("");
            }
            reader.close();
        }
        catch (FileNotFoundException e)
        {
            toast(getResources().getString(R.string.msg_file_not_found) + e.getMessage());
        }
        catch (IOException e)
        {
            toast(getResources().getString(R.string.msg_error_loading_file) + e.getMessage());
        }
        return;
    }

    /**
     * Rewrites the whole index from the lists as "name:note" lines, the format LoadStringGrid
     * reads, with a line break in a note written as a space; listNote must be at least as long as
     * listMans.
     */
    public String SaveStringGrid(String filename)
    {
        try {
            File file = new File(filename);
            if (file.exists()) file.delete();

            try (FileWriter wrode = new FileWriter(new File(filename))) {
                String sb = new String();

                for (int i = 0; i < listMans.size(); i++){
                    sb = listMans.get(i)+":"+listNote.get(i).replace('\n', ' ')+"\n";
                    wrode.append(sb);
                }
                wrode.flush();
            }
        }
        catch(Exception e) {
            toast(getResources().getString(R.string.msg_unable_save_file) + filename);
        }
        return "";
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // These item ids are also used as request codes, so each menu choice's result lands in the
        // matching onActivityResult case.
        menu.add(0, GeneralConst.IDM_GALERY, 0, getResources().getString(R.string.menu_gall)).setIcon(R.drawable.ic_menu_gallery);
        menu.add(0, GeneralConst.IDM_BROWSE, 0, getResources().getString(R.string.menu_brow)).setIcon(R.drawable.ic_menu_brow);
        menu.add(0, GeneralConst.IDM_CAMERA, 0, getResources().getString(R.string.menu_camr)).setIcon(R.drawable.ic_menu_camera);
        menu.add(0, GeneralConst.IDM_ABOU, 0, getResources().getString(R.string.menu_abou)).setIcon(R.drawable.ic_menu_info_details);
        menu.add(0, GeneralConst.IDM_EXIT, 0, getResources().getString(R.string.menu_back)).setIcon(R.drawable.ic_menu_revert);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case GeneralConst.IDM_BROWSE:   BrowserDialog();  return true;
            case GeneralConst.IDM_GALERY:   GalleryDialog();  return true;
            case GeneralConst.IDM_CAMERA:   CameraDialog();   return true;
            case GeneralConst.IDM_ABOU:   About();          return true;
            case GeneralConst.IDM_EXIT:   finish();         return true;
            // Ids 106 to 108 are consumed without any action.
            case GeneralConst.IDM_SORT:                     return true;
            case GeneralConst.IDM_FIND:                     return true;
            case GeneralConst.IDM_TUNE:                     return true;
        }
        return super.onOptionsItemSelected(item);
    }

    ///////////////////Context Menu On Fotos  Begin/////////////////////////////////////////////
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.add(0, GeneralConst.IDM_GALERY, 0, getResources().getString(R.string.menu_gall)).setIcon(R.drawable.ic_menu_gallery);
        menu.add(0, GeneralConst.IDM_BROWSE, 0, getResources().getString(R.string.menu_brow)).setIcon(R.drawable.ic_menu_brow);
        menu.add(0, GeneralConst.IDM_CAMERA, 0, getResources().getString(R.string.menu_camr)).setIcon(R.drawable.ic_menu_camera);
        menu.add(0, GeneralConst.IDM_OPEN, 0, getResources().getString(R.string.menu_open)).setIcon(R.drawable.ic_menu_upload);
        menu.add(0, GeneralConst.IDM_EDIT, 0, getResources().getString(R.string.menu_edit)).setIcon(R.drawable.ic_menu_edit);
        menu.add(0, GeneralConst.IDM_DELE, 0, getResources().getString(R.string.menu_dele)).setIcon(R.drawable.ic_menu_delete);
        menu.add(0, GeneralConst.IDM_ABOU, 0, getResources().getString(R.string.menu_abou)).setIcon(R.drawable.ic_menu_info_details);
        menu.add(0, GeneralConst.IDM_EXIT, 0, getResources().getString(R.string.menu_back)).setIcon(R.drawable.ic_menu_revert);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item)
    {
       // Position of the long-pressed cell; valid because the context menu is registered on the
       // grid.
       final int index = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;

        switch (item.getItemId())
        {
            case GeneralConst.IDM_BROWSE:   BrowserDialog();  return true;
            case GeneralConst.IDM_GALERY:   GalleryDialog();  return true;
            case GeneralConst.IDM_CAMERA:   CameraDialog();   return true;
            case GeneralConst.IDM_ABOU:   About();          return true;
            case GeneralConst.IDM_EXIT:   finish();         return true;
            case GeneralConst.IDM_SORT:                     return true;
            case GeneralConst.IDM_FIND:                     return true;
            case GeneralConst.IDM_TUNE:                     return true;
            case GeneralConst.IDM_OPEN: ItemOpen(index);    return true;
            case GeneralConst.IDM_EDIT: ItemEdit(index);    return true;
            // Delete goes through a confirmation dialog rather than removing at once.
            case GeneralConst.IDM_DELE: DeleDialog(index);   return true;
        }
        return super.onContextItemSelected(item);
    }
    ///////////////////Context Menu On Fotos  End/////////////////////////////////////////////////

    public void About(){
        Intent intent = new Intent();
        intent.setClass(this, InfoDialog.class);
        startActivity(intent);
    }

    /// Проводник
    public void BrowserDialog(){
        // Both letter cases are listed because the browser's mask is given as literal extensions.
        String[] vext = { "jpg", "jpeg", "png", "JPG", "JPEG", "PNG" };

        Intent detail = new Intent();
        detail.putExtra("type", FileBrowser.TypeOpen);
        detail.putExtra("mask", vext);
        detail.putExtra("path", GeneralValues.dlgPath);
        detail.putExtra("temp", "");
        detail.setClass(this, FileBrowser.class);
        // The browser replies under 132 with the chosen path in "file".
        startActivityForResult(detail, GeneralConst.IDM_BROWSE);
    }

    // Удаление
    public void DeleDialog(int index){
        // Stored because the dialog's listener reads selectView when it is clicked, after this
        // method has returned.
        selectView = index;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.msg_del_foto)+listMans.get(index));
        builder.setPositiveButton(getResources().getString(R.string.menu_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Deletes the file, the list entry and its index line.
                ItemDelete(selectView);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.menu_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    // Открыть
    public void ItemOpen(int index){
        selectView = index;
        // A negative index only records the selection and opens nothing.
        if (index >= 0) {
            Intent extra = new Intent();
            extra.putExtra("mans", listMans.get(index));
            extra.putExtra("note", listNote.get(index));
            extra.putExtra("foto", sPath + listMans.get(index));
            extra.setClass(this, ViewFotoActivity.class);
            // Uses code 103 so the name and note returned from the viewer are handled like the
            // properties dialog, and its result code 1 deletes the item.
            startActivityForResult(extra, GeneralConst.IDM_EDIT);
            toast(listMans.get(index)+"\n"+listNote.get(index));
        }
    }

    // Редактировать
    public void ItemEdit(int index){
        selectView = index;
        if (index >= 0) {
             Intent extra = new Intent();
             extra.putExtra("mans", listMans.get(index));
             extra.putExtra("note", listNote.get(index));
             extra.setClass(this, InfoFotoDialog.class);
             // Same request code as ItemOpen, so the result goes through the rename and note case.
             startActivityForResult(extra, GeneralConst.IDM_EDIT);
        }
    }

    // Galery
    public void GalleryDialog(){
        // ACTION_PICK on the shared image store returns a content URI in the result's data,
        // handled under code 130.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GeneralConst.IDM_GALERY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_CAMERA_REQUEST_CODE: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();

                } else {

                    Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    // Kамера фотокамера
    public void CameraDialog(){
        // requestPermissions does not wait for an answer, so the camera activity below starts
        // whether or not permission is already granted.
        if (checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] { Manifest.permission.CAMERA },
                    MY_CAMERA_REQUEST_CODE
            );
        }
        Intent extra = new Intent();
        // Passes the entry folder; the camera activity replies under 131 with the saved file name
        // relative to it.
        extra.putExtra("foto", sPath);
        extra.setClass(this, CameraActivity.class);
        startActivityForResult(extra, GeneralConst.IDM_CAMERA);
    }

    // удаление файла и  элемента
    public void ItemDelete(int index){

        // Removes the file and the same index from all three lists, then saves and refreshes;
        // index must be a valid position.
        selectView = index;
        String FileDel = sPath + listMans.get(index);
        toast(getResources().getString(R.string.msg_del_foto) + listMans.get(index));

        File file = new File(FileDel);
        if (file.exists()) file.delete();

        listFoto.remove(index);
        listMans.remove(index);
        listNote.remove(index);

        // Записываем
        SaveStringGrid(filePath);

        // Обновляем таблицу
        updateList();
    }

    // Возвращаем запущенный средствами Android-а поток
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands a running copy task to the next instance, which picks it up through
        // handleRetainedTask in onCreate.
        return mAsyncTaskManager.retainTask();
    }

    // Получаем сообщение из потока
    public void onTaskComplete(Task task) {
        // A cancelled copy adds no entry to the list.
        if (task.isCancelled()) {
            Toast.makeText(this, R.string.task_cancelled, Toast.LENGTH_LONG).show();
        } else {
            Boolean result = null;
            // The task's Boolean result, or null if get throws; only a true result adds the entry,
            // and the final toast shows it.
            try { result = task.get();} catch (Exception e) { e.printStackTrace(); }

            // The thumbnail is decoded from the source path, not the copied file.
            Bitmap bitmapCamera = GeneralImage.getResizedBitmap(fileDialog,
                    GeneralConst.IconWidth, GeneralConst.IconHeight, GeneralConst.IconToSize);

            ExifInterface ei = null;
            try {
                ei = new ExifInterface(srcFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Defaults to 1, the normal orientation, when EXIF cannot be read; e.g. ROTATE_90
            // turns the thumbnail 90 degrees, and values not listed below leave it as decoded.
            int orientation = 1;
            if(ei != null) orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmapCamera = GeneralImage.rotateBitmap(bitmapCamera, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmapCamera = GeneralImage.rotateBitmap(bitmapCamera, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmapCamera = GeneralImage.rotateBitmap(bitmapCamera, 270);
                    break;
            }

            if (Boolean.TRUE.equals(result)) {
                listFoto.add(bitmapCamera);
                // Stores the bare file name, which joined to sPath gives dstFileName.
                listMans.add(fileName);
                listNote.add("");

                // Записываем
                SaveStringGrid(filePath);
                // Обновляем таблицу
                updateList();
            }
            Toast.makeText(this, getString(R.string.task_completed, result != null ? result.toString(): "null"), Toast.LENGTH_LONG).show();
        }
    }

    public void toast(String msg){
        // Uses the application context and the short duration for every status message.
        Toast.makeText(getApplicationContext(), msg , Toast.LENGTH_SHORT).show();
    }

}

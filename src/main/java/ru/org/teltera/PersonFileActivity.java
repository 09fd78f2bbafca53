/*
 * Shows a grid of the files kept in the folder named by the "path" extra, backed by an index file
 * in that folder where each line holds a file name and a note separated by a colon. onCreate
 * creates the folder and an empty index if needed, then loads the index into two static parallel
 * lists that the grid adapter reads. Adding a file goes through FileBrowser (request 102), editing
 * through InfoFotoDialog (request 103), and deleting through a confirm dialog or a
 * RESULT_FIRST_USER result. Every change rewrites the whole index with SaveStringGrid and then
 * rebuilds the adapter. selectView carries the row position from the action that starts a dialog
 * to the result handler that finishes it.
 */
package ru.org.teltera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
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

public class PersonFileActivity extends Activity implements
OnTaskCompleteListener {
	
	/**
	 * Title text taken from the "mans" extra; it is static, like the paths below, so all instances
	 * share it.
	 */
	private static String sMans;
	/**
	 * Full path of the index file: sPath followed by GeneralValues.fileFiles.
	 */
	private static String filePath;
	private static String sPath;
    private AsyncTaskManager mAsyncTaskManager;
    /**
     * listMans and listNote are parallel lists in which index i in both describes the same row, so
     * every add, remove and set below touches both to keep them aligned.
     */
    public static ArrayList<String> listMans;
	public static ArrayList<String> listNote;
	/**
	 * Position of the row last acted on, or -1 when none; request 103, RESULT_FIRST_USER and the
	 * delete dialog all read it back.
	 */
	public static Integer selectView;
	private static GridFileAdapter mAdapter;
	private static GridView gridView;
	private AdView adView;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.person_file);
		// A screen recreated while a dialog is open gets back the row that the dialog's result is for.
		selectView = (icicle != null) ? icicle.getInt("selectView", -1) : -1; 
		listMans = new ArrayList<String>();
		listNote = new ArrayList<String>();
		Bundle extras = getIntent().getExtras(); 
		sMans = extras.getString("mans"); 
		sPath = extras.getString("path");
		
		// File names are appended straight to sPath with no separator, so the folder path is
		// expected to end with one.
		filePath = sPath+GeneralValues.fileFiles;
		File f = new File(sPath);
		if (!f.exists())
		{  
			f.mkdir();
		}
		
		this.setTitle(sMans);
		
		// Creating the index before loading it keeps the first run from reaching the
		// FileNotFoundException branch of LoadStringGrid.
		CreateStringGrid(filePath,"");
		LoadStringGrid(filePath);
		mAdapter = new GridFileAdapter(this,listMans,listNote);
		gridView = (GridView) findViewById(R.id.gridfoto);
		gridView.setAdapter(mAdapter);
		registerForContextMenu(gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                    int position, long id) {
				selectView = position;
				ItemOpen(position);
            }
		});
		
        mAsyncTaskManager = new AsyncTaskManager(this, this);
        // Hands the task retained by onRetainNonConfigurationInstance to the new manager, so a
        // copy started before a configuration change still reports to this instance.
        mAsyncTaskManager.handleRetainedTask(getLastNonConfigurationInstance());

	    // Create an ad.
	    adView = new AdView(this);
	    adView.setAdSize(AdSize.BANNER);
	    adView.setAdUnitId(getResources().getString(R.string.admob_publisher_id)); 

	    // Add the AdView to the view hierarchy.
	    LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout);
	    layout.addView(adView);

	    // Create an ad request.
	    AdRequest adRequest = new AdRequest.Builder()
	        .build();

	    // Start loading the ad in the background.
	    adView.loadAd(adRequest);
    }
    
    public void onResume() {
      super.onResume();
      if (adView != null) {
        adView.resume();
      }
    }

    public void onPause() {
      if (adView != null) {
        adView.pause();
      }
      super.onPause();
    }

    /** Called before the activity is destroyed. */
    /* Call the destroy() method before the AdView's parent Activity or 
     * Fragment's onDestroy() is called.
     */
    public void onDestroy() {
      if (adView != null) {
        adView.destroy();
      }  
	  super.onDestroy();
	  try {
		  listMans.clear();
		  listNote.clear();
	  } catch (Exception e) {
	}
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectView", selectView);
    }
    
    public void onStart() {
    	super.onStart();
    	// For example, with 5 rows and selectView 2 the title reads "[5:3] " plus sMans; with
    	// selectView -1 the second number is 0.
    	this.setTitle("["+Integer.toString(listMans.size())+":"+Integer.toString(selectView+1)+"] "+sMans);
        gridView.setBackgroundColor(GeneralValues.bgcolormain);
    }
    
	/**
	 * Builds a fresh adapter over the same lists instead of notifying the old one, so the grid
	 * redraws from the current list contents.
	 */
	private void updateList(){
		mAdapter = new GridFileAdapter(this,listMans,listNote);
		gridView = (GridView) findViewById(R.id.gridfoto);
		gridView.setAdapter(mAdapter);
	}

	/**
	 * Takes the text after the last dot, e.g. "a.txt" gives "txt"; with no dot, or a dot only at
	 * index 0, or an extension MimeTypeMap does not know, it returns the generic binary type.
	 */
	public String get_mime_by_filename(String fname)
	{
	    int Sep = fname.lastIndexOf(".");
	    if (Sep > 0)
	    {
	        String ext = fname.substring(Sep+1);
	        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
	        if (null != mimetype)
	        {
	            return(mimetype);
	        }
	    }
	    return("application/octet-stream");
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK results carry extras that are read; RESULT_FIRST_USER needs none.
        if (resultCode == RESULT_OK) {
    		Bundle extras = data.getExtras(); 
        	switch(requestCode){
            case GeneralConst.IDM_OPEN:
            	// Request 102: the target path keeps the chosen file's name but places it in
            	// sPath, and an existing target only shows a dialog and changes nothing.
            	String listNew = extras.getString("file");
            	File f = new File(listNew);
            	String name = f.getName();
    			String listItem = sPath+name;
    				if (f.exists())
    				{
    			    	File fl = new File(listItem);
    					if (fl.exists())
    					{
    						    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    
    						    builder.setMessage(getResources().getString(R.string.msg_file_already_list)+name)
    						        .setNegativeButton(getResources().getString(R.string.menu_cancel), new DialogInterface.OnClickListener() {
    						            public void onClick(DialogInterface dialog, int id) {
    						                dialog.cancel();
    						            }
    						        });
    						    builder.setCancelable(false);
    						    builder.show();
    					}
    			    	else {
    						// The copy runs in the background Task, while the row and the index
    						// are written at once, so the new row appears before the copy has
    						// finished.
    						GeneralValues.nameFileSrc = listNew;
    						GeneralValues.nameFileDst = listItem;
				            mAsyncTaskManager.setupTask(new Task(getResources(),listNew,listItem));
    	    				listMans.add(name);
    	    				listNote.add("");
    	    				SaveStringGrid(filePath);
    		        		updateList();
    					}

    				}
                break;
            case GeneralConst.IDM_EDIT:
            	// Relies on selectView having been set by ItemEdit before the dialog was started.
            	int sel = selectView;
            	String ovl = listMans.get(sel);
            	String nvl = extras.getString("mans");
            	// The row is renamed only if the old file exists, the new name is free and the
            	// rename succeeds; otherwise the old name stays, but the note below is still updated.
            	if(!ovl.equals(nvl)){
					File fl = new File(sPath+ovl);
					if (fl.exists())
					{
	    				File fn = new File(sPath+nvl);
	    				if(!fn.exists() && fl.renameTo(fn)){
	    					listMans.set(sel, extras.getString("mans"));
	    				}
					}
            	}
            	listNote.set(sel, extras.getString("note"));
				SaveStringGrid(filePath);
        		updateList();
                break;
            }
        }

        else if (resultCode == RESULT_FIRST_USER) {
        	// Returned by the edit dialog to delete the row it was opened for.
        	ItemDelete(selectView);
		}
    
    }

    /**
     * Copies in 1024-byte chunks until read returns no more data, with a toast before and after;
     * an IOException shows only its message.
     */
    private void copyFiles(String filesource,String filedest){
    	try {
    		toast(getResources().getString(R.string.msg_copy_file));
    		File f1 = new File(filesource);
    		File f2 = new File(filedest);
    		InputStream in = new FileInputStream(f1);
    		OutputStream out = new FileOutputStream(f2);
    		byte[] buf = new byte[1024];
    		int len;
    		f1.length();
    		while ((len = in.read(buf)) > 0){
    			out .write(buf, 0, len);
    		}
    		in .close();
    		out .close();
    		toast(getResources().getString(R.string.msg_copyed_file));
    		} catch (IOException e) {
    			toast(e.getMessage().toString());
		} 
    }
    
	/**
	 * Creates an empty file only when none exists, so an existing index is never truncated; it
	 * returns "" in every case.
	 */
	private String CreateStringGrid(String filePath,String txt)
	{
		File sFile = new File (filePath);
		if (sFile.exists()) {
			return("");
		}
		try{
		// Создаем объект FileWriter
		FileWriter writer = new FileWriter(new File(filePath));
		writer.flush();
		writer.close();
		}catch(Exception ex){
			toast(getResources().getString(R.string.msg_unable_save_file) + filePath);
		}
		return("");
	}
	
	/**
	 * Appends to the lists without clearing them, so it is meant to run once on the fresh lists
	 * made in onCreate. For example, "a.jpg:cat" gives name "a.jpg" and note "cat", while "b.png"
	 * or "b.png:" gives note "", because split drops trailing empty parts.
	 */
	public void LoadStringGrid(String filePath){
		String line;
		try{
			File sdcard = new File(filePath);
			FileInputStream fstream = new FileInputStream(sdcard);
			InputStreamReader inputStreamReader = new InputStreamReader(fstream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			while ((line = bufferedReader.readLine()) != null) {
				// The first colon separates the name from the note, which may hold colons itself.
				String[] result = line.split(":", 2);
				int st =result.length; 
				listMans.add(result[0]);
				if(st>1) listNote.add(result[1]);
				else listNote.add("");
			}
			bufferedReader.close();

		} catch (FileNotFoundException e) {
			toast(getResources().getString(R.string.msg_file_not_found)+e.getMessage());
		} catch (IOException e) {
			toast(getResources().getString(R.string.msg_error_loading_file)+e.getMessage());
        }
	}
	
	/**
	 * Deletes and rewrites the whole index from the lists, one "name:note" line per row, in the
	 * format LoadStringGrid reads; a line break in a note is written as a space.
	 */
	public String SaveStringGrid(String filePath){
		try{
			File delFile = new File(filePath);
			if (delFile.exists()) delFile.delete();
			try (FileWriter writer = new FileWriter(new File(filePath))) {
				for(int i=0;i<listMans.size();i++){
					writer.append(listMans.get(i)+":"+listNote.get(i).replace('\n', ' ')+"\n");
				}
				writer.flush();
			}
		}catch(Exception ex){
			toast(getResources().getString(R.string.msg_unable_save_file)+filePath);
		}
		return "";
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item ids match the ones handled by onContextItemSelected, so one id means the same
        // action in both menus.
        menu.add(Menu.NONE, GeneralConst.IDM_NEW, 0, getResources().getString(R.string.menu_new)).setIcon(R.drawable.ic_menu_add);
        menu.add(Menu.NONE, GeneralConst.IDM_ABOU, 0, getResources().getString(R.string.menu_abou)).setIcon(R.drawable.ic_menu_info_details);
        menu.add(Menu.NONE, GeneralConst.IDM_EXIT, 0, getResources().getString(R.string.menu_back)).setIcon(R.drawable.ic_menu_revert);

		return super.onCreateOptionsMenu(menu);
   }

    @Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()){
		case GeneralConst.IDM_NEW:
			ItemDialog();
			return true;
		case GeneralConst.IDM_EXIT:
			finish();
			return true;
		case GeneralConst.IDM_ABOU:
			About();
			return true;
		// Ids 106 to 108 are consumed here with no action.
		case GeneralConst.IDM_SORT:
			return true;
		case GeneralConst.IDM_FIND:
			return true;
		case GeneralConst.IDM_TUNE:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
    
    //Заполнение контекстного меню
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.NONE, GeneralConst.IDM_NEW, 0, getResources().getString(R.string.menu_new)).setIcon(R.drawable.ic_menu_add);
		menu.add(Menu.NONE, GeneralConst.IDM_OPEN, 0, getResources().getString(R.string.menu_open)).setIcon(R.drawable.ic_menu_upload);
        menu.add(Menu.NONE, GeneralConst.IDM_EDIT, 0, getResources().getString(R.string.menu_edit)).setIcon(R.drawable.ic_menu_edit);
        menu.add(Menu.NONE, GeneralConst.IDM_DELE, 0, getResources().getString(R.string.menu_dele)).setIcon(R.drawable.ic_menu_delete);
        menu.add(Menu.NONE, GeneralConst.IDM_ABOU, 0, getResources().getString(R.string.menu_abou)).setIcon(R.drawable.ic_menu_info_details);
        menu.add(Menu.NONE, GeneralConst.IDM_EXIT, 0, getResources().getString(R.string.menu_back)).setIcon(R.drawable.ic_menu_revert);
	}
	
	//Обработчик событий для контекстного меню
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Position in the grid of the long-pressed item that the context menu was opened for.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int index = menuInfo.position;
		switch (item.getItemId()) {
		case GeneralConst.IDM_NEW:
			ItemDialog();
			return true;
		case GeneralConst.IDM_EXIT:
			finish();
			return true;
		case GeneralConst.IDM_OPEN:
			ItemOpen(index);
			return true;
		case GeneralConst.IDM_EDIT:
			ItemEdit(index);
			return true;
		case GeneralConst.IDM_DELE:
			DeleDialog(index);
			return true;
		case GeneralConst.IDM_SORT:
			return true;
		case GeneralConst.IDM_ABOU:
			About();
			return true;
		case GeneralConst.IDM_FIND:
			return true;
		case GeneralConst.IDM_TUNE:
			return true;
		}
		return super.onContextItemSelected(item);
	}
	
	public void About(){
		Intent i = new Intent();
		i.setClass(this, InfoDialog.class);
         startActivity(i);
  }

	/**
	 * Asks FileBrowser for one file, starting at GeneralValues.dlgPath; the chosen path comes back
	 * in the "file" extra under request 102.
	 */
	public void ItemDialog(){
		String[] masks = new String[] { "" };
		Intent i = new Intent();
		i.putExtra("type", FileBrowser.TypeOpen);
		i.putExtra("mask", masks);
		i.putExtra("path", GeneralValues.dlgPath);
		i.putExtra("temp", "");
		i.setClass(this, FileBrowser.class);
        startActivityForResult(i, GeneralConst.IDM_OPEN);
	}
	
	/**
	 * The positive button reads selectView rather than index, so it deletes whichever row was
	 * stored here when the dialog opened.
	 */
	public void DeleDialog(final int index){
		selectView = index;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.msg_del_file)+listMans.get(index))
		       .setPositiveButton(getResources().getString(R.string.menu_yes), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   ItemDelete(selectView);
		           }       
		       })
		       .setNegativeButton(getResources().getString(R.string.menu_no), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * A negative index does nothing; otherwise it asks the system to view the file as a file URI
	 * with the MIME type guessed from its name, and shows a toast when no app can handle it.
	 */
	public void ItemOpen(int index){
		selectView = index;
		if (index>=0){
			String fullname = sPath+listMans.get(index); 
	    	String mimetype = get_mime_by_filename(fullname);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            File file = new File(fullname);
            intent.setDataAndType(Uri.fromFile(file),mimetype);
            try { 
                startActivity(intent); 
            } catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_unknown_file_type), Toast.LENGTH_SHORT).show();
            } 
		}
	}

	/**
	 * Sends the current name and note; the edited values come back as "mans" and "note" under
	 * request 103.
	 */
	public void ItemEdit(int index){
		selectView = index;
    	if(index>=0){
			Intent i = new Intent();
			i.putExtra("mans",listMans.get(index));
			i.putExtra("note",listNote.get(index));
			i.setClass(this, InfoFotoDialog.class);
	        startActivityForResult(i, GeneralConst.IDM_EDIT);	
    	}
	}
	
	/**
	 * Deletes the file if it exists, removes the row from both lists, rewrites the index and
	 * rebuilds the grid; selectView still holds the removed position afterwards.
	 */
	public void ItemDelete(int index){
		selectView = index;
		toast(getResources().getString(R.string.msg_del_file)+listMans.get(index));
		String fullname = sPath+listMans.get(index);
    	File f = new File(fullname);
    	if(f.exists()) f.delete();
		listMans.remove(index);
		listNote.remove(index);
		SaveStringGrid(filePath);
		updateList();
	}
	
	/**
	 * Lets a running copy task survive a configuration change; it is picked up again by
	 * handleRetainedTask in onCreate.
	 */
	public Object onRetainNonConfigurationInstance() {
		return mAsyncTaskManager.retainTask();
	}

	/**
	 * A cancelled task gets its own message; otherwise the Boolean from get() is shown, or "null"
	 * when get() threw.
	 */
	public void onTaskComplete(Task task) {
		if (task.isCancelled())
            Toast.makeText(this, R.string.task_cancelled, Toast.LENGTH_LONG).show();
        else{
        	Boolean res = null;
			try {
				res = task.get();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
        	Toast.makeText(this, getString(R.string.task_completed, (res!=null) ? res.toString() : "null"), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Uses the application context and the short duration for every status message in this
	 * activity.
	 */
	public void toast(String msg) {
    	Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

}

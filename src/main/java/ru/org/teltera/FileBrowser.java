/*
 * Lets the user walk the directory tree from a starting folder and then pick a file, name a new
 * file, or pick a folder, and hands the full path back to the caller as an activity result.
 * getDirs fills two parallel static lists of names and sizes for the current path, sorts them, and
 * binds them to the list through myAdapter. Each navigation action (home, back, row click) changes
 * the static path, updates the title and posts the add runnable, which reruns getDirs and
 * refreshes the adapter. Directory entries are stored with a leading separator, and both the click
 * handler and the icon code rely on that prefix to tell folders from files. Each exit that returns
 * a result first stores the current directory in GeneralValues.dlgPath.
 */
package ru.org.teltera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * File chooser activity. It is started with extras "type", "mask", "path" and "temp", and it
 * returns the chosen path in the "file" extra. Its state, apart from the views, is static, so the
 * most recent instance overwrites the fields of any earlier one.
 */
public class FileBrowser extends Activity {
	/**
	 * Modes read from the "type" extra. Open hides the OK button, Save adds a filtered name field,
	 * and Dirs adds an unfiltered name field.
	 */
	public static final int TypeOpen = 1;
	public static final int TypeSave = 2;
	public static final int TypeDirs = 3;
	private static String path;
	/**
	 * Parallel to sizeFiles: the same index describes the same entry, so any reorder must move
	 * both lists together, as SwapFileDir does.
	 */
	private static ArrayList<String> nameFiles;
	/**
	 * Byte length as a decimal string for files, and "" for directories and for the ".." entry.
	 */
	private static ArrayList<String> sizeFiles;
	private static int type = TypeOpen;
	/**
	 * Initial text of the name field in Save and Dirs modes.
	 */
	private static String template;
	private EditText et;
	/**
	 * Suffixes a file name must end with to be listed; the comparison lowercases the file's
	 * suffix, so only lowercase entries can match.
	 */
	private static String [] fileType;
	private LinearLayout titleView;
	private LinearLayout fileView;
	private TextView title;
	private ImageButton home;
	private ImageButton back;
	private ImageButton ok;
	private ListView listView;
	myAdapter mAdapter;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooserdialog);
		nameFiles = new ArrayList<String>();
		sizeFiles = new ArrayList <String>();
		Bundle bd = getIntent().getExtras();
		// A missing "type" extra reads as 0, which matches no branch below, so no title is set and
		// the OK button is hidden as in open mode.
		type = bd.getInt("type");
		fileType = bd.getStringArray("mask");
		path = bd.getString("path");
		template = bd.getString("temp");
		titleView = (LinearLayout) findViewById(R.id.dir_layout);
		fileView = (LinearLayout) findViewById(R.id.file_layout);
		title = new TextView(this);
		titleView.addView(title);
		title.setText(path);
		if (type == TypeOpen) {
			setTitle(getResources().getString(R.string.msg_open_file));
		} else if (type == TypeSave) {
			setTitle(getResources().getString(R.string.msg_save_file));
			et = new EditText(this);
			et.setFilters(new InputFilter[] {new MansInputFilter()});
			// Sizes are in pixels, not density-independent units.
			et.setWidth(240);
			et.setHeight(70);
			et.setGravity(Gravity.CENTER);
			et.setPadding(0, 2, 0, 0);
			fileView.addView(et);
			et.setText(template);;
		} else if (type == TypeDirs) {
			setTitle(getResources().getString(R.string.msg_dirs_file));
			et = new EditText(this);
			et.setWidth(240);
			et.setHeight(70);
			et.setGravity(Gravity.CENTER);
			et.setPadding(0, 2, 0, 0);
			fileView.addView(et);
			et.setText(template);;
		}
		home = (ImageButton) findViewById(R.id.btn_home);
		back = (ImageButton) findViewById(R.id.btn_back);
		if (type == TypeSave || type == TypeDirs) {
			ok = (ImageButton) findViewById(R.id.btn_ok);
			ok.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Save always appends the typed name, even when it is empty, so the result can
					// end in "/".
					if (type == TypeSave){
						GeneralValues.dlgPath = path;
						String strReturn = path+GeneralConst.rzd4+et.getEditableText().toString();
						Intent output = new Intent();
						output.putExtra("file",strReturn);
						setResult(RESULT_OK, output);
						finish();
					} else if (type == TypeDirs) {
						GeneralValues.dlgPath = path;
						Intent output = new Intent();
						// A blank name in Dirs mode returns the current folder itself; otherwise
						// the name is joined on as a subfolder path.
						if (et.getEditableText().toString().trim().length()>0){
							String strReturn = path+GeneralConst.rzd4+et.getEditableText().toString();
							output.putExtra("file",strReturn);
						}else{
							output.putExtra("file",path);
						}
						setResult(RESULT_OK, output);
						finish();
					}
				}
			});
		} else {
            findViewById(R.id.btn_ok).setVisibility(View.GONE);
		}
			
		home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// getRootDir returns the external storage directory, or "/" without one.
				path = getRootDir();
				title.setText(path);
				// Posting the refresh defers getDirs until after this click has been handled.
				Handler mHandler = new Handler();
			    mHandler.post(add);
			}
		});
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				path = getSubDir(path);
				title.setText(path);
			    Handler mHandler = new Handler();
			    mHandler.post(add);
			}
		});
		mAdapter = new myAdapter(this);
		listView = (ListView) findViewById(R.id.list_dir);
		getDirs(path);
	}
	/**
	 * Takes the text after the last dot as the extension; a dot at position 0, as in ".nomedia",
	 * or no dot at all gives the octet-stream fallback, and so does an extension the map does not
	 * know.
	 */
	public String get_mime_by_filename(String filename) {
		String extension, mimetype = null;
	    int position = filename.lastIndexOf( "." );
	    if ( position > 0 ) {
	      extension = filename.substring( position + 1 );
	      mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension( extension );
	      if ( mimetype != null ) {
	        return mimetype;
	      }
	    }
	    return "application/octet-stream";
	  }
	
	/**
	 * Returns null when thumbnail creation throws, and the caller passes that null straight to the
	 * ImageView.
	 */
	private Bitmap getVideoFrame(String uri) {
	    try {
	      return ThumbnailUtils.createVideoThumbnail(uri, MediaStore.Images.Thumbnails.MICRO_KIND);
	    }
	    catch (IllegalArgumentException ex) {
	      ex.printStackTrace();
	    }
	    catch (RuntimeException ex) {
	      ex.printStackTrace();
	    }
	     return null;
	  }	
	/**
	 * Bubble sort by case-insensitive name. Directory names start with the separator, which
	 * compares below digits and letters, so folders usually come before files.
	 */
	private void SortFiles(){
		for (int i=0;i<nameFiles.size()-1;i++){
			for (int j=0;j<(nameFiles.size()-i-1);j++){
				if (compareToSecond(nameFiles.get(j),nameFiles.get(j+1)) > 0){
					SwapFileDir(j,j+1);
				}
			}
		}	
	}
	/**
	 * Either argument being null counts as equal, so such entries keep their place in the sort.
	 */
	public int compareToSecond(String values1,String values2){
		int ret = 0;
		if (values1 != null && values2 != null) {
			ret = values1.toString().compareToIgnoreCase(values2);
		}
		return ret;
	}
	public void SwapFileDir(int itm1,int itm2){
		String sv = nameFiles.get(itm1);
		nameFiles.set(itm1, nameFiles.get(itm2));
		nameFiles.set(itm2, sv);
		sv = sizeFiles.get(itm1);
		sizeFiles.set(itm1, sizeFiles.get(itm2));
		sizeFiles.set(itm2, sv);
	}
	/**
	 * Rebuilds the lists from scratch on each call. A null listFiles result (the path is not a
	 * readable directory) or an empty result leaves a single ".." entry, so the list is never
	 * empty. Without a mask only directories are listed.
	 */
	private void getDirs(String path){
		int i,ii;
		String s;
		nameFiles.clear();
		sizeFiles.clear();
		File root = new File(path);
		File[] files = root.listFiles();
		if (files != null){
			for (File file : files){
				if (file.isDirectory()){
					s = file.toString();
					// Both branches keep the leading separator: a child of the root such as
					// "/sdcard" is kept whole, and "/mnt/sdcard/DCIM" becomes "/DCIM".
					i = s.lastIndexOf(File.separator);
					if (i==0){
						s = s.toString();
					}else{
						s = s.substring(i, s.length());
					}
					nameFiles.add(s);
					sizeFiles.add ("");
				}
				if (file.isFile()){
					if (fileType != null) {
						for (i=0;i<fileType.length;i++) {
							ii = fileType[i].length();
							// Suffix test on the last N characters, so mask "jpg" matches
							// "photo.JPG" after lowercasing; the first matching mask adds the file
							// once and breaks.
							if (file.getPath().substring(file.getPath().length()-ii).toLowerCase().equals(fileType[i])){
								s = file.toString();
								s = s.substring(s.lastIndexOf(File.separator)+1, s.length());
								nameFiles.add(s);
								s = Long.toString(file.length());
								sizeFiles.add(s);
								break;
							}
						}
					}
				}
			}
		}else{
			nameFiles.add("..");
			sizeFiles.add("");
		}
		if (nameFiles.size()==0){
			nameFiles.add("..");
	        sizeFiles.add("");
		}
		SortFiles();
	    // The adapter and listener are set again on every rebuild, not only once.
	    listView.setAdapter(mAdapter);
	    listView.setOnItemClickListener(itemClick);
	}
	/**
	 * Three cases by row text: ".." goes up, a separator-prefixed name enters that folder, and
	 * anything else is a file that is returned at once.
	 */
	private OnItemClickListener itemClick = new OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
			String s = nameFiles.get(position);
			if (s.equals(".."))
				path=getSubDir(path);
			else if (s.substring(0,1).equals(File.separator)) {
				// The title holds the path, so a length of 1 means the root "/"; there the name
				// "/sdcard" replaces the path instead of giving "//sdcard", and elsewhere "/mnt"
				// plus "/sdcard" gives "/mnt/sdcard".
				if (title.length()!=1) 
					path=path+s;
				else
					path=s;
			}else{
				GeneralValues.dlgPath = path;				
				s = path + GeneralConst.rzd4 + s;
				Intent output = new Intent();
				output.putExtra("file",s);
				setResult(RESULT_OK, output);
				finish();
			}
			title.setText(path);
			Handler mHandler = new Handler();
		    mHandler.post(add);
		}
	};
	/**
	 * Reads the static path at run time, so it lists whatever folder the last navigation set.
	 */
	Runnable add = new Runnable() { 
		public void run() { 
			getDirs(path); 
			mAdapter.notifyDataSetChanged();
		} 
	}; 
	/**
	 * Returns the external storage directory only when its state is mounted; otherwise null.
	 */
	private String getSDPath(){
		File SDDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist){
			SDDir = Environment.getExternalStorageDirectory();
		}
		if (SDDir == null){
			return null;
		}else{
			return SDDir.toString();
		}
	}
	/**
	 * Returns the external storage directory, or the separator when there is none.
	 */
	private String getRootDir(){
		String r = File.separator;
		if ((r = getSDPath()) == null){
			r = File.separator;
		}
		return r;
	}
	/**
	 * Expects an absolute path containing the separator. "/mnt/sdcard" gives "/mnt"; "/mnt" gives
	 * "/" because i is 0; "/mnt/" first drops the trailing separator, finds i = 0 in "/mnt", and
	 * also ends at "/".
	 */
	private String getSubDir(String dir){
		int i;
		i = dir.lastIndexOf(File.separator);
		if (i==0){
			dir = File.separator;
		} else if (i==dir.length()-1){
			// strip a trailing separator before going up
			dir = dir.substring(0, dir.length()-1);
			i = dir.lastIndexOf(File.separator);
		}
		dir = dir.substring(0, i);
		if (i==0) dir = File.separator;
		return dir;
	}
	/**
	 * Reads the static lists and path directly, so it reflects whatever getDirs last loaded;
	 * getItem and getItemId just return the position.
	 */
	public class myAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		public myAdapter(Context context){
			mLayoutInflater = LayoutInflater.from(context);
		}
		public int getCount(){
			return nameFiles.size();
		}
		public Object getItem(int position) {
		    return position;
		}
		public String getString(int position) {
		    return nameFiles.get(position);
		}
		public long getItemId(int position) {
		    return position;
		}
		/**
		 * Icons are chosen per row each time it is bound, with nothing cached: separator-prefixed
		 * names get the folder icon, and for files the MIME type picks a fixed drawable or loads a
		 * 32 by 32 image or video-frame thumbnail from the file itself.
		 */
		@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.file_item, null);
			}
			// Only used for file rows, where the name has no leading separator.
			String fileName = path + File.separator + nameFiles.get(position);
			String fileMime = get_mime_by_filename(nameFiles.get(position));
			ImageView img = (ImageView) convertView
					.findViewById(R.id.iconfile);
			if (nameFiles.get(position).substring(0, 1).equals(File.separator)) {
				img.setImageResource(R.drawable.folder);
			} else {
				if (fileMime.equals("text/plain")) {
					img.setImageResource(R.drawable.file_extension_txt);
				} else if (fileMime.equals("text/html")) {
					img.setImageResource(R.drawable.file_extension_htm);
				} else if (fileMime.equals("application/msword")) {
					img.setImageResource(R.drawable.file_extension_doc);
				} else if (fileMime.equals("application/vnd.ms-excel")) {
					img.setImageResource(R.drawable.file_extension_xls);
				} else if (fileMime.equals("application/pdf")) {
					img.setImageResource(R.drawable.file_extension_pdf);
				} else if (fileMime.equals("application/zip")) {
					img.setImageResource(R.drawable.file_extension_zip);
				} else if (fileMime.equals("application/rar")) {
					img.setImageResource(R.drawable.file_extension_rar);
				} else if (fileMime.equals("application/tgz")) {
					img.setImageResource(R.drawable.file_extension_tgz);
				} else if (fileMime.equals("image/jpeg")) {
					img.setImageBitmap(GeneralImage.getResizedBitmap(fileName, GeneralConst.Icon32Width, GeneralConst.Icon32Height, GeneralConst.IconToSize));
				} else if (fileMime.equals("image/png")) {
					img.setImageBitmap(GeneralImage.getResizedBitmap(fileName, GeneralConst.Icon32Width, GeneralConst.Icon32Height, GeneralConst.IconToSize));
				} else if (fileMime.equals("image/gif")) {
					img.setImageBitmap(GeneralImage.getResizedBitmap(fileName, GeneralConst.Icon32Width, GeneralConst.Icon32Height, GeneralConst.IconToSize));
				} else if (fileMime.equals("image/bmp")) {
					img.setImageResource(R.drawable.file_extension_bmp);
				} else if (fileMime.equals("video/3gpp")) {
					img.setImageBitmap(getVideoFrame(fileName));
				} else if (fileMime.equals("video/mp4")) {
					img.setImageBitmap(getVideoFrame(fileName));
				} else if (fileMime.equals("video/flv")) {
					img.setImageResource(R.drawable.file_extension_flv);
				} else if (fileMime.equals("video/mp2")) {
					img.setImageResource(R.drawable.file_extension_mp2);
				} else if (fileMime.equals("video/mov")) {
					img.setImageResource(R.drawable.file_extension_mov);
				} else if (fileMime.equals("video/wmv")) {
					img.setImageResource(R.drawable.file_extension_wmv);
				} else if (fileMime.equals("video/mpg")) {
					img.setImageResource(R.drawable.file_extension_mpg);
				} else if (fileMime.equals("audio/wav")) {
					img.setImageResource(R.drawable.file_extension_wav);
				} else {
					img.setImageResource(R.drawable.files);
				}
			}
			((TextView) convertView.findViewById(R.id.namefile)).setText(nameFiles.get(position));
			((TextView) convertView.findViewById(R.id.sizefile)).setText(sizeFiles.get(position));
			return convertView;
    	}
	}
}

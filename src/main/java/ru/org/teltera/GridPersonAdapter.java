/*
 * Binds a grid of persons from name, birth and gender lists, and loads each cell's picture at bind
 * time instead of taking bitmaps from the caller. getView reuses cells through a ViewHolder in the
 * view tag and looks for a JPEG named after the person under GeneralValues.fotoPath. If there is
 * none, it falls back to a gender avatar from resources. It then scales the picture to
 * GeneralConst.Icon64Width by Icon64Height and fills the name and birth fields.
 */
package ru.org.teltera;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class GridPersonAdapter extends BaseAdapter {

	private static ArrayList<String> listBirth = null;
	private static ArrayList<String> listMans = null;

	private static ArrayList<String> listGender = null;
	
	private static Activity activity = null;
	
	private static Resources resources = null; 
	
	public GridPersonAdapter(Activity activity, Resources resources, 
			          ArrayList<String> listGender, ArrayList<String> listBirth, ArrayList<String> listMans) {
	
		// These fields are static like those of the other grid adapters, so a new instance
		// replaces the lists for all instances. The gender and birth lists must be at least as
		// long as the name list.
		GridPersonAdapter.listGender = listGender;
		GridPersonAdapter.listBirth = listBirth;
		GridPersonAdapter.listMans = listMans;
		
		GridPersonAdapter.resources = resources;
		GridPersonAdapter.activity = activity;
	    
	}

	public int getCount() {
		
		return listMans.size();
		
	}

	public String getItem(int position) {
		
		return listMans.get(position);

	}

	public long getItemId(int position) {
		
		return 0;

	}
	
	private LayoutInflater getSystemService(String layoutInflaterService) {
		return null;
	}

	public static class ViewHolder
	{
        public ImageView imgViewFoto;		
		public TextView  txtViewMans;
		public TextView  txtViewBirth;
    }
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
		ViewHolder holder;
		
		LayoutInflater vi = activity.getLayoutInflater();
		
		if(rowView==null) {
			
			holder = new ViewHolder();
			rowView = vi.inflate(R.layout.gridlist_person, null);
			
			holder.imgViewFoto = (ImageView)rowView.findViewById(R.id.imageView1);
			holder.txtViewMans = (TextView)rowView.findViewById(R.id.textView1);
			holder.txtViewBirth = (TextView)rowView.findViewById(R.id.textView2);
			
			rowView.setTag(holder);

		}
		else {
		
            holder = (ViewHolder)rowView.getTag();
    
		}

		
		// The name doubles as the file name: a person "A B" maps to fotoPath + "A B.jpg". The file
		// is checked and decoded on every bind, with no caching.
		String path = GeneralValues.fotoPath + listMans.get(position) + ".jpg";
		
		Bitmap bitmap_foto = null;
		
		File file_foto = new File(path);
		
		if(file_foto.exists())		
			bitmap_foto = GeneralImage.LoadBitmap(path);
		else {
			
			// Gender is compared, ignoring case, with the localized gender strings rather than
			// with GeneralValues.Male or Female as in the other grids. Any other value gets the
			// neutral avatar.
			if(listGender.get(position).equalsIgnoreCase(resources.getString(R.string.gender_male)))
				bitmap_foto = BitmapFactory.decodeResource(resources, R.drawable.avatar_man);	                	
			else if(listGender.get(position).equalsIgnoreCase(resources.getString(R.string.gender_female)))
				bitmap_foto = BitmapFactory.decodeResource(resources, R.drawable.avatar_woman);	                	
			else 
				bitmap_foto = BitmapFactory.decodeResource(resources, R.drawable.avatar);

		}

		Bitmap resized_bitmap_foto = GeneralImage.getResizedBitmap(bitmap_foto, GeneralConst.Icon64Width, GeneralConst.Icon64Height);
		
		holder.imgViewFoto.setImageBitmap(resized_bitmap_foto);
		
		holder.txtViewMans.setText(listMans.get(position));
		
		if(listBirth.get(position).trim().length() > 0) {
			holder.txtViewBirth.setText(listBirth.get(position));
		}
		else {
			holder.txtViewBirth.setText(" ");
		}		
		
		return rowView;
	}	

}

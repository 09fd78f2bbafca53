/*
 * Feeds a grid with one cell per entry of a name list, showing a bitmap, the name in the
 * configured main font, and a note taken from parallel lists at the same index. The constructor
 * stores the lists in static fields, and getCount and getItem read the name list. getView inflates
 * a new cell or reuses one, then fills it through a ViewHolder kept in the view's tag.
 */
package ru.org.teltera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GridKinoAdapter extends BaseAdapter {

	/**
	 * These fields are static, so every instance reads the lists given to the most recently
	 * constructed adapter. The photo and note lists must be at least as long as the name list.
	 */
	private static ArrayList<Bitmap> listFoto = null;
	private static ArrayList<String> listMans = null;
	private static ArrayList<String> listNote = null;
	
	private static Activity activity = null;
	
	public GridKinoAdapter(Activity activity, ArrayList<Bitmap> listFoto, ArrayList<String> listMans, ArrayList<String> listNote) { 
	
		GridKinoAdapter.listFoto = listFoto;
		GridKinoAdapter.listMans = listMans;
		GridKinoAdapter.listNote = listNote;
		GridKinoAdapter.activity = activity;
	    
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
	
	public static class ViewHolder
    {
        public ImageView imgViewFoto;		
		public TextView  txtViewFoto;
		public TextView  txtViewNote;
    }
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
		ViewHolder holder;
		
		LayoutInflater vi = activity.getLayoutInflater();
		
		// A null convertView means there is no cell to reuse, so one is inflated and its child
		// views are looked up once. A reused cell gets them back from its tag.
		if(rowView==null) {

			holder = new ViewHolder();
			rowView = vi.inflate(R.layout.gridkino_item, null);
			
			holder.imgViewFoto = (ImageView)rowView.findViewById(R.id.imageView1);
			holder.txtViewFoto = (TextView)rowView.findViewById(R.id.textView1);
			holder.txtViewNote = (TextView)rowView.findViewById(R.id.textView2);
			
			rowView.setTag(holder);
		}
		else {
		
            holder = (ViewHolder)rowView.getTag();
    
		}

		holder.txtViewFoto.setTypeface(GeneralUtils.getFontName(GeneralValues.fontnamemain), GeneralUtils.getFontStyle(GeneralValues.fontstylemain));
		holder.txtViewFoto.setTextSize(GeneralUtils.getFontSize(GeneralValues.fontsizemain));
		holder.txtViewFoto.setTextColor(GeneralValues.fontcolormain);

    	holder.imgViewFoto.setImageBitmap(listFoto.get(position));
		holder.txtViewFoto.setText(listMans.get(position));
		
		holder.txtViewNote.setText(listNote.get(position));
        
		return rowView;
	}	

}

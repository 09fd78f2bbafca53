/*
 * Binds a compact grid of persons from five parallel lists, showing photo, name, birth, death and
 * gender in each cell. It follows the same flow as the large grid without the parent fields. The
 * constructor fills static list storage, counts come from the name list, and cells are reused
 * through a ViewHolder in the view tag. A gender tint is applied over the four text fields, and
 * blank values are shown as a single space.
 */
package ru.org.teltera;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GridSmallAdapter extends BaseAdapter {

	/**
	 * These fields are static, so the last constructed instance decides what all instances show.
	 * Every list must have at least as many entries as listMans, or getView throws
	 * IndexOutOfBoundsException.
	 */
	private static ArrayList<Bitmap> listFoto = null;
	private static ArrayList<String> listBirth = null;
	private static ArrayList<String> listDeath = null;
	private static ArrayList<String> listMans = null;
	private static ArrayList<String> listGender = null;
			
	private static Activity activity = null;
	
	/**
	 * Source of the person_father and person_mother colors.
	 */
	private static Resources resources = null; 
	
	public GridSmallAdapter(Activity activity, Resources resources,
			                ArrayList<Bitmap> listFoto, ArrayList<String> listBirth, ArrayList<String> listDeath, ArrayList<String> listMans,
		           	        ArrayList<String> listGender) {
	
		GridSmallAdapter.listFoto = listFoto;
		GridSmallAdapter.listBirth = listBirth;
		GridSmallAdapter.listDeath = listDeath;
		GridSmallAdapter.listMans = listMans;
		GridSmallAdapter.listGender = listGender;

		GridSmallAdapter.resources = resources;
		GridSmallAdapter.activity = activity;
	    
	}

	public int getCount() {
		
		return listMans.size();
		
	}

	public String getItem(int position) {
		
		return listMans.get(position);

	}

	public long getItemId(int position) {
		
		// All rows report id 0.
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
		public TextView  txtViewDeath;
		
		public TextView  txtViewGender;
    }
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
		ViewHolder holder;
		
		LayoutInflater vi = activity.getLayoutInflater();
		
		// A new cell is inflated from gridlist_small, and its four text views and image are found
		// once. The holder in the tag lets reused cells skip those lookups.
		if(rowView==null) {
			
			holder = new ViewHolder();
			rowView = vi.inflate(R.layout.gridlist_small, null);
			
			holder.imgViewFoto = (ImageView)rowView.findViewById(R.id.imageView1);
			holder.txtViewMans = (TextView)rowView.findViewById(R.id.textView1);
			holder.txtViewBirth = (TextView)rowView.findViewById(R.id.textView2);
			holder.txtViewDeath = (TextView)rowView.findViewById(R.id.textView3);
			
			holder.txtViewGender = (TextView)rowView.findViewById(R.id.textView4);
			
			rowView.setTag(holder);
			
		}
		else {
		
            holder = (ViewHolder)rowView.getTag();
    
		}

		// Font settings are reapplied on each bind.
		holder.txtViewMans.setTypeface(GeneralUtils.getFontName(GeneralValues.fontnamemain), GeneralUtils.getFontStyle(GeneralValues.fontstylemain));
		holder.txtViewMans.setTextSize(GeneralUtils.getFontSize(GeneralValues.fontsizemain));
		holder.txtViewMans.setTextColor(GeneralValues.fontcolormain);
		
		// A gender other than Male or Female clears the background colors, so a recycled row drops
		// its previous colors.
		if(listGender.get(position).equalsIgnoreCase(GeneralValues.Male)) {
		
			// The match against GeneralValues.Male ignores case. The same color is applied to each
			// text field so the whole cell is tinted.
			holder.txtViewMans.setBackgroundColor(resources.getColor(R.color.person_father));
			
			holder.txtViewBirth.setBackgroundColor(resources.getColor(R.color.person_father));
			holder.txtViewDeath.setBackgroundColor(resources.getColor(R.color.person_father));
			
			holder.txtViewGender.setBackgroundColor(resources.getColor(R.color.person_father));
        
		}
		else if(listGender.get(position).equalsIgnoreCase(GeneralValues.Female)) {
			
			holder.txtViewMans.setBackgroundColor(resources.getColor(R.color.person_mother));
			
			holder.txtViewBirth.setBackgroundColor(resources.getColor(R.color.person_mother));
			holder.txtViewDeath.setBackgroundColor(resources.getColor(R.color.person_mother));
			
			holder.txtViewGender.setBackgroundColor(resources.getColor(R.color.person_mother));
        
		}
		else {
			holder.txtViewMans.setBackgroundColor(Color.TRANSPARENT);
			holder.txtViewBirth.setBackgroundColor(Color.TRANSPARENT);
			holder.txtViewDeath.setBackgroundColor(Color.TRANSPARENT);
			holder.txtViewGender.setBackgroundColor(Color.TRANSPARENT);
		}		

    	// The caller's bitmap is set directly, without resizing or a fallback image.
    	holder.imgViewFoto.setImageBitmap(listFoto.get(position));
		holder.txtViewMans.setText(listMans.get(position));
		
		// Trim decides blankness: both " " and "" become a single space, which also clears the
		// text a recycled cell held. A null entry would throw NullPointerException.
		if(listBirth.get(position).toString().trim().length() > 0) {
			holder.txtViewBirth.setText(listBirth.get(position));
		}
		else {
			holder.txtViewBirth.setText(" ");
		}		
		
		if(listDeath.get(position).toString().trim().length() > 0) {
			holder.txtViewDeath.setText(listDeath.get(position));
		}
		else {
			holder.txtViewDeath.setText(" ");
		}		
		
		// The gender text shown is the raw list value, in whatever case it was stored, even when
		// it matched neither color branch.
		if(listGender.get(position).toString().trim().length() > 0) {
			holder.txtViewGender.setText(listGender.get(position));
		}
		else {
			holder.txtViewGender.setText(" ");
		}		
		

		
		return rowView;
	}	

}

/*
 * Binds a grid of persons from seven parallel lists, all indexed by cell position, into a large
 * cell showing photo, name, birth, death, gender, father and mother. The constructor stores the
 * lists, the Resources and the Activity in static fields. getCount and getItem use the name list,
 * so the other lists must hold at least as many entries. getView reuses cells through a ViewHolder
 * stored in the view tag, applies the main font to the name, tints the whole cell by gender, and
 * then fills each text field, writing a single space for blank values.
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

public class GridLargeAdapter extends BaseAdapter {

	/**
	 * These fields are static, so constructing another adapter replaces the data seen by every
	 * existing instance of this class.
	 */
	private static ArrayList<Bitmap> listFoto = null;
	private static ArrayList<String> listBirth = null;
	private static ArrayList<String> listDeath = null;
	private static ArrayList<String> listMans = null;
	private static ArrayList<String> listGender = null;
	private static ArrayList<String> listFather = null;
	private static ArrayList<String> listMother = null;
			
	private static Activity activity = null;
	
	/**
	 * Supplies the gender colors and the father and mother labels.
	 */
	private static Resources resources = null; 
	
	public GridLargeAdapter(Activity activity, Resources resources,
			                ArrayList<Bitmap> listFoto, ArrayList<String> listBirth, ArrayList<String> listDeath, ArrayList<String> listMans,
		           	        ArrayList<String> listGender, ArrayList<String> listFather, ArrayList<String> listMother) {
	
		GridLargeAdapter.listFoto = listFoto;
		GridLargeAdapter.listBirth = listBirth;
		GridLargeAdapter.listDeath = listDeath;
		GridLargeAdapter.listMans = listMans;
		GridLargeAdapter.listGender = listGender;
		GridLargeAdapter.listFather = listFather;
		GridLargeAdapter.listMother = listMother;
		
		GridLargeAdapter.resources = resources;
		GridLargeAdapter.activity = activity;
	    
	}

	public int getCount() {
		
		return listMans.size();
		
	}

	public String getItem(int position) {
		
		return listMans.get(position);

	}

	public long getItemId(int position) {
		
		// Every row reports id 0, so ids cannot tell rows apart.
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
		public TextView  txtViewFather;
		public TextView  txtViewMother;
    }
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View rowView = convertView;
		ViewHolder holder;
		
		LayoutInflater vi = activity.getLayoutInflater();
		
		// Only a fresh cell pays for inflation and the seven findViewById lookups. A reused cell
		// takes the holder back from its tag, so every setter below must overwrite what the
		// previous person left.
		if(rowView==null) {
			
			holder = new ViewHolder();
			rowView = vi.inflate(R.layout.gridlist_large, null);
			
			holder.imgViewFoto = (ImageView)rowView.findViewById(R.id.imageView1);
			holder.txtViewMans = (TextView)rowView.findViewById(R.id.textView1);
			holder.txtViewBirth = (TextView)rowView.findViewById(R.id.textView2);
			holder.txtViewDeath = (TextView)rowView.findViewById(R.id.textView3);
			
			holder.txtViewGender = (TextView)rowView.findViewById(R.id.textView4);
			holder.txtViewFather = (TextView)rowView.findViewById(R.id.textView5);
			holder.txtViewMother = (TextView)rowView.findViewById(R.id.textView6);
			
			rowView.setTag(holder);
		}
		else {
		
            holder = (ViewHolder)rowView.getTag();
    
		}
	    
		// The font comes from global settings and is set again on each bind, so a change to those
		// values also reaches reused cells.
		holder.txtViewMans.setTypeface(GeneralUtils.getFontName(GeneralValues.fontnamemain), GeneralUtils.getFontStyle(GeneralValues.fontstylemain));
		holder.txtViewMans.setTextSize(GeneralUtils.getFontSize(GeneralValues.fontsizemain));
		holder.txtViewMans.setTextColor(GeneralValues.fontcolormain);
		
		// A gender matching neither value clears the background, so a recycled row drops the color
		// of whichever person it showed last.
		if(listGender.get(position).equalsIgnoreCase(GeneralValues.Male)) {
		
			// The match against GeneralValues.Male ignores case. All six text fields get the same
			// color so the cell reads as one block.
			holder.txtViewMans.setBackgroundColor(resources.getColor(R.color.person_father));
			
			holder.txtViewBirth.setBackgroundColor(resources.getColor(R.color.person_father));
			holder.txtViewDeath.setBackgroundColor(resources.getColor(R.color.person_father));
			
			holder.txtViewGender.setBackgroundColor(resources.getColor(R.color.person_father));
			holder.txtViewFather.setBackgroundColor(resources.getColor(R.color.person_father));
			holder.txtViewMother.setBackgroundColor(resources.getColor(R.color.person_father));
        
		}
		else if(listGender.get(position).equalsIgnoreCase(GeneralValues.Female)) {
			
			holder.txtViewMans.setBackgroundColor(resources.getColor(R.color.person_mother));
			
			holder.txtViewBirth.setBackgroundColor(resources.getColor(R.color.person_mother));
			holder.txtViewDeath.setBackgroundColor(resources.getColor(R.color.person_mother));
			
			holder.txtViewGender.setBackgroundColor(resources.getColor(R.color.person_mother));
			holder.txtViewFather.setBackgroundColor(resources.getColor(R.color.person_mother));
			holder.txtViewMother.setBackgroundColor(resources.getColor(R.color.person_mother));
        
		}
		else {
			holder.txtViewMans.setBackgroundColor(Color.TRANSPARENT);
			holder.txtViewBirth.setBackgroundColor(Color.TRANSPARENT);
			holder.txtViewDeath.setBackgroundColor(Color.TRANSPARENT);
			holder.txtViewGender.setBackgroundColor(Color.TRANSPARENT);
			holder.txtViewFather.setBackgroundColor(Color.TRANSPARENT);
			holder.txtViewMother.setBackgroundColor(Color.TRANSPARENT);
		}

    	// The bitmap from the list is set as is, with no scaling and no fallback, unlike the
    	// person grid, which loads its own file.
    	holder.imgViewFoto.setImageBitmap(listFoto.get(position));
		holder.txtViewMans.setText(listMans.get(position));
		
		// Blank means empty after trim: for example, "  " trims to length 0 and shows a single
		// space. A null entry would throw NullPointerException here.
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
		
		if(listGender.get(position).toString().trim().length() > 0) {
			holder.txtViewGender.setText(listGender.get(position));
		}
		else {
			holder.txtViewGender.setText(" ");
		}						
		
		if(listFather.get(position).toString().trim().length() > 0) {
			// A non-blank value is shown after the localized father label and one space. A blank
			// value shows only a space, with no label.
			holder.txtViewFather.setText(resources.getString(R.string.field_father) + " " +listFather.get(position));
		}
		else {
			holder.txtViewFather.setText(" ");
		}		
		
		if(listMother.get(position).toString().trim().length() > 0) {
			// Same rule as the father field, using the mother label.
			holder.txtViewMother.setText(resources.getString(R.string.field_mother) + " " +listMother.get(position));
		}
		else {
			holder.txtViewMother.setText(" ");
		}				
		
		return rowView;
	}	

}

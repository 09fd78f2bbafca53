/*
 * Adapter for a grid of photos: each cell shows a bitmap, a name in the main font settings and a
 * note, all read from three parallel lists at the same position.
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

public class GridFotoAdapter extends BaseAdapter  {

    private static ArrayList<Bitmap> listFoto;
    private static ArrayList<String> listMans;
    private static ArrayList<String> listNote;
    private static Activity activity;

    public GridFotoAdapter(Activity activity, ArrayList<Bitmap> listFoto, ArrayList<String> listMans, ArrayList<String> listNote) {
        this.listFoto = listFoto;
        this.listMans = listMans;
        this.listNote = listNote;
        this.activity = activity;
    }

    public int getCount() {
        // The count follows listMans, so listFoto and listNote need at least as many entries.
        return listMans.size();
    }

    public String getItem(int position) {
        return listMans.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();

        if (convertView == null) {
            holder = new ViewHolder();

            vi = inflater.inflate(R.layout.gridfoto_item, null);

            holder.imgViewFoto = (ImageView) vi.findViewById(R.id.imageView1);

            holder.txtViewFoto = (TextView) vi.findViewById(R.id.textView1);
            holder.txtViewNote = (TextView) vi.findViewById(R.id.textView2);

            vi.setTag(holder);

        } else
            holder = (ViewHolder) vi.getTag();

        // Font settings are reapplied on every bind, since a recycled cell may have been styled
        // earlier.
        holder.txtViewFoto.setTypeface(GeneralUtils.getFontName(GeneralValues.fontnamemain), GeneralUtils.getFontStyle(GeneralValues.fontstylemain));
        holder.txtViewFoto.setTextSize(GeneralUtils.getFontSize(GeneralValues.fontsizemain));
        holder.txtViewFoto.setTextColor(GeneralValues.fontcolormain);

        // The bitmaps are shown as given; this adapter does no loading or scaling.
        holder.imgViewFoto.setImageBitmap(listFoto.get(position));
        holder.txtViewFoto.setText(listMans.get(position));
        holder.txtViewNote.setText(listNote.get(position));

        return vi;
    }

    /**
     * Held in the cell's tag so a reused cell finds its views without findViewById.
     */
    public static class ViewHolder {
        public ImageView imgViewFoto;
        public TextView txtViewFoto;
        public TextView txtViewNote;
    }
}

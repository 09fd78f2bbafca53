/*
 * Adapter for a grid of attached files: each cell shows an icon chosen from the MIME type of the
 * file's extension, the file name in the main font settings, and a note. Names and notes are
 * parallel lists read by position, and the cell count follows the names.
 */
package ru.org.teltera;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GridFileAdapter extends BaseAdapter  {

    private static ArrayList<String> listMans;
    private static ArrayList<String> listNote;
    private static Activity activity;

    public GridFileAdapter(Activity activity, ArrayList<String> listMans, ArrayList<String> listNote) {
        this.listMans = listMans;
        this.listNote = listNote;
        this.activity = activity;
    }

    public int getCount() {
        // listNote must be at least as long as listMans, since getView reads both at the same
        // position.
        return listMans.size();
    }

    public String getItem(int position) {
        return listMans.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();

        // A new cell is inflated only when none is offered for reuse.
        if (convertView == null) {
            holder = new ViewHolder();

            vi = inflater.inflate(R.layout.gridfile_item, null);

            holder.imgViewFoto = (ImageView) vi.findViewById(R.id.imageView1);

            holder.txtViewFoto = (TextView) vi.findViewById(R.id.textView1);
            holder.txtViewNote = (TextView) vi.findViewById(R.id.textView2);

            vi.setTag(holder);

        } else
            holder = (ViewHolder) vi.getTag();


        // Font settings are applied on every bind, so a recycled cell picks up the current ones;
        // the note keeps the layout's style.
        holder.txtViewFoto.setTypeface(GeneralUtils.getFontName(GeneralValues.fontnamemain), GeneralUtils.getFontStyle(GeneralValues.fontstylemain));
        holder.txtViewFoto.setTextSize(GeneralUtils.getFontSize(GeneralValues.fontsizemain));
        holder.txtViewFoto.setTextColor(GeneralValues.fontcolormain);

        // The type depends only on the extension, so the file need not exist; for example,
        // "Scan.PDF" gives application/pdf and the pdf icon.
        String mime = get_mime_by_filename(GeneralValues.filesPath + listMans.get(position).toString());
        // Types not listed below, including the generic application/octet-stream, fall through to
        // the files icon.
        if(mime.equals("text/plain"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_txt);
        else if(mime.equals("text/html"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_htm);
        else if(mime.equals("application/msword"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_doc);
        else if(mime.equals("application/vnd.ms-excel"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_xls);
        else if(mime.equals("application/pdf"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_pdf);
        else if(mime.equals("application/zip"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_zip);
        else if(mime.equals("application/rar"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_rar);
        else if(mime.equals("application/tgz"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_tgz);
        else if(mime.equals("image/jpeg"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_jpg);
        else if(mime.equals("image/png"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_png);
        else if(mime.equals("image/gif"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_gif);
        else if(mime.equals("image/bmp"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_bmp);
        else if(mime.equals("video/3gpp"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_3gp);
        else if(mime.equals("video/flv"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_flv);
        else if(mime.equals("video/mp2"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_mp2);
        else if(mime.equals("video/mp4"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_mp4);
        else if(mime.equals("video/quicktime"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_mov);
        else if(mime.equals("video/x-ms-wmv"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_wmv);
        else if(mime.equals("video/mpeg"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_mpg);
        else if(mime.equals("audio/x-wav"))
            holder.imgViewFoto.setImageResource(R.drawable.file_extension_wav);
        else
            holder.imgViewFoto.setImageResource(R.drawable.files);

        holder.txtViewFoto.setText(listMans.get(position));
        holder.txtViewNote.setText(listNote.get(position));

        return vi;
    }

    /**
     * Returns the MIME type for the text after the last dot, or application/octet-stream when
     * there is no dot after the first character or the extension is unknown; for example,
     * "a.tar.gz" looks up "gz".
     */
    public String get_mime_by_filename(String filename) {
        String mime_type = "application/octet-stream";  // generic
        int checkup = filename.lastIndexOf(".");
        if (checkup > 0) {
            String extension = filename.substring(checkup + 1);
            // The map is keyed by lowercase extensions.
            mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        // getMimeTypeFromExtension returns null for an unknown extension, and that null is
        // replaced here by the generic type.
        if (mime_type == null)
            mime_type = "application/octet-stream";  // generic
        return mime_type;
    }

    /**
     * Kept in the cell's tag so a recycled cell skips the findViewById lookups.
     */
    public static class ViewHolder {
        public ImageView imgViewFoto;
        public TextView txtViewFoto;
        public TextView txtViewNote;
    }
}

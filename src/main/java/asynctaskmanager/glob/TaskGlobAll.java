/*
 * Plots a family tree on a Google map. In the background, doInBackground starts from each person
 * whose father and mother fields are both blank, and ParentsChilds walks down through their
 * descendants by recursion. Along the way it reads coordinates out of each person's place text and
 * hands them to PositionPerson, which appends to static parallel lists. On the UI thread,
 * onPostExecute reads those lists and adds a marker for each entry, plus cyan lines to fathers and
 * magenta lines to mothers. It then points the camera at the mean of all marker positions.
 * onPreExecute must run first, because it creates the lists that PositionPerson and onPostExecute
 * use.
 */
package asynctaskmanager.glob;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.File;
import java.util.ArrayList;

import ru.org.teltera.IProgressTracker;
import ru.org.teltera.GeneralConst;
import ru.org.teltera.GeneralImage;
import ru.org.teltera.GeneralUtils;
import ru.org.teltera.GeneralValues;
import ru.org.teltera.R;

/**
 * Adds all markers and path to the google map
 */
public final class TaskGlobAll extends AsyncTask<Void, String, Boolean> {

    /**
     * Entry k of aMans is an index into the GeneralValues lists, and entry k of aX, aY, fX, fY, mX
     * and mY belongs to that same person. These fields are static, so all instances share them,
     * and onPreExecute replaces them with empty lists.
     */
    private static ArrayList<Integer> aMans;
    /**
     * aX and aY hold the person's latitude and longitude. fX and fY hold the father's position and
     * mX and mY the mother's, where 0 stands for no parent position.
     */
    private static ArrayList<Double> aX, aY, fX, fY, mX, mY;
    private static String sMans, sFather, sMother;

    private IProgressTracker mProgressTracker;
    /**
     * Keeps the last progress text, so that a tracker attached later is shown the current state
     * straight away.
     */
    private String mProgressMessage;
    protected final Resources mResources;
    private Context mContext;
    private GoogleMap mMap;

    private Paint paint;
    private String slocat = "";

    private double latitude = 0, longitude = 0;

    /**
     * Stays null until onPostExecute runs. setProgressTracker checks it to tell a newly attached
     * tracker that the work is already finished.
     */
    private Boolean mResult;

    public TaskGlobAll(Resources r, Context c, GoogleMap m) {
        mResources = r;
        mContext = c;
        mMap = m;
        mProgressMessage = mResources.getString(R.string.task_starting);
    }

    /**
     * Set a progress tracker that will be notified of progress updates.
     * @param progressTracker An object that implements IProgressTracker
     */
    public void setProgressTracker(IProgressTracker progressTracker) {
        // Replays the last message to the new tracker, and also calls onComplete if the task has
        // already ended, so a tracker attached late still gets both.
        mProgressTracker = progressTracker;
        if (mProgressTracker != null) {
            mProgressTracker.onProgress(mProgressMessage);
            if (mResult != null) {
                mProgressTracker.onComplete();
            }
        }
    }

    public void toast(String m){
    }

    /**
     * Called when the background task is cancelled.
     */
    @Override
    protected void onCancelled() {
        mProgressTracker = null;
    }

    /**
     * Called by publishProgress to report progress to the UI thread.
     */
    @Override
    protected void onProgressUpdate(String... values) {
        // Only values[0] is read, because doInBackground publishes a single string each time.
        mProgressMessage = values[0];
        if (mProgressTracker != null) {
            mProgressTracker.onProgress(mProgressMessage);
        }
    }

    @Override
    protected void onPreExecute() {
        // Initialize the variables
        aMans = new ArrayList<Integer>();
        aX = new ArrayList<Double>();
        aY = new ArrayList<Double>();
        fX = new ArrayList<Double>();
        fY = new ArrayList<Double>();
        mX = new ArrayList<Double>();
        mY = new ArrayList<Double>();
    }

    /**
     * Called after the background processing.
     * @param result Boolean indicating the result of the task
     */
    @Override
    protected void onPostExecute(Boolean result) {
        // jum counts the markers placed, while altX and altY add up their coordinates for the
        // camera's centre point.
        int jum = 0;
        double altX = 0, altY = 0;

        mResult = result;
        if (mProgressTracker != null) {
            mProgressTracker.onComplete();
        }

        // The tracker is dropped after completion. One set later still gets onComplete through
        // mResult.
        mProgressTracker = null;

        // Build marker
        for (int i = 0; i < aMans.size(); i++){
            String nama = GeneralValues.listMans.get(aMans.get(i));
            String dtbd = DateName(aMans.get(i));
            int lebar = 80;
            int tinggi = 80;

            Bitmap bitmap = Bitmap.createBitmap(lebar, tinggi, Bitmap.Config.ARGB_8888);
            Canvas canvasOld = new Canvas(bitmap);

            final Rect rect = new Rect();
            rect.set(canvasOld.getWidth()/2-10, canvasOld.getHeight()/2-10, canvasOld.getWidth(), canvasOld.getHeight());

            Paint paint = new Paint();

            Bitmap bm1;
            // 0 is male and uses the man avatar, 1 is female and uses the woman avatar, and
            // anything else uses the generic avatar.
            switch (SexPerson(aMans.get(i))) {
                case 0:
                    paint.setColor(Color.CYAN);
                    bm1 = BitmapFactory.decodeResource(mResources, R.drawable.avatar_man);
                    break;
                case 1:
                    paint.setColor(Color.MAGENTA);
                    bm1 = BitmapFactory.decodeResource(mResources, R.drawable.avatar_woman);
                    break;
                default:
                    paint.setColor(Color.WHITE);
                    bm1 = BitmapFactory.decodeResource(mResources, R.drawable.avatar);
                    break;
            }

            // If a photo named fotoPath + name + ".jpg" exists, it replaces the default avatar,
            // resized to the 64-pixel icon size. A blank name keeps the avatar.
            if (nama.trim().length() > 0) {
                String foto0 = GeneralValues.fotoPath + nama + ".jpg";
                File fileS = new File(foto0);
                if (fileS.exists()) {
                    // Bitmap
                    bm1 = GeneralImage.getResizedBitmap(foto0, GeneralConst.Icon64Width, GeneralConst.Icon64Height, GeneralConst.IconToSize);
                }
            }

            // The avatar is drawn at the centre of the canvas. A 64x64 photo is placed at (8, 8)
            // on the 80x80 canvas.
            canvasOld.drawBitmap(bm1, (lebar - bm1.getWidth()) / 2, (tinggi - bm1.getHeight()) / 2, null);

            // Add marker
            LatLng latLng = new LatLng(aX.get(i), aY.get(i));
            // The title is the name, and the snippet comes from DateName, for example
            // "(1900-1980)".
            mMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(nama)
                    .snippet(dtbd)
                    .anchor(.5f, 1) // Anchors the marker on the center bottom
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
            );

            altX += aX.get(i);
            altY += aY.get(i);
            jum += 1;

            // Add line father
            if (fX.get(i) != 0 && fY.get(i) != 0) {
                PolylineOptions pol = new PolylineOptions()
                        .width(5)
                        .color(Color.CYAN)
                        .zIndex(0);

                pol.add(new LatLng(aX.get(i), aY.get(i)));

                pol.add(new LatLng(fX.get(i), fY.get(i)));

                mMap.addPolyline(pol);
            }

            // Add line mother
            if (mX.get(i) != 0 && mY.get(i) != 0) {
                PolylineOptions pol = new PolylineOptions()
                        .width(5)
                        .color(Color.MAGENTA)
                        .zIndex(0);

                pol.add(new LatLng(aX.get(i), aY.get(i)));

                pol.add(new LatLng(mX.get(i), mY.get(i)));

                mMap.addPolyline(pol);
            }
        }

        // Camera view point
        if (jum > 0) {
            // This is a plain mean of the coordinates. For example, markers at (10, 20) and (30,
            // 40) give a centre of (20, 30).
            altX = altX/jum; altY = altY/jum;
            LatLng latLng = new LatLng(altX, altY);

            // Move camera to the center of the coordinates
            mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));

            // Zoom in
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)
                    .zoom(5)
                    .bearing(31.5f)
                    .tilt(2.2f)
                    .build();

            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Collects the positions of all persons
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        for (int i=0; i<GeneralValues.listMans.size(); i++) {
            // When runDone is set, the loop returns true, so onPostExecute still draws whatever
            // has been collected so far.
            if (GeneralValues.runDone){
                return true;
            }

            // Returning false here ends the work. Under AsyncTask, a cancelled task gets
            // onCancelled instead of onPostExecute.
            if (isCancelled()) {
                return false;
            }

            // This uses integer percent. For 20 persons, i = 5 gives 25, and the last step shows
            // 95, never 100.
            int perc = (i * 100) / GeneralValues.listMans.size();
            publishProgress(
                    mResources.getString(R.string.task_working, perc));
            // Position the persons
            if (GeneralValues.listFather.get(i).trim().length() == 0
                    && GeneralValues.listMother.get(i).trim().length() == 0) {
                sMans = GeneralValues.listMans.get(i);
                // Position the parents
                ParentsChilds(GeneralValues.listMans.get(i), i, 0, 0, 0, 0);
            }
        }

        return true;
    }

    /**
     * Position the parents
     * @param nama Nama personal
     * @param Index Index personal
     * @param fX Bapaknya X
     * @param fY Bapaknya Y
     * @param mX Ibunya X
     * @param mY Ibunya Y
     */
    public void ParentsChilds(String nama, int Index, double fX, double fY, double mX, double mY){
        // latY and lonY first hold this person's own coordinates. After the sex check they are
        // reused for the partner's coordinates that are passed down to each child.
        double latY = 0, lonY = 0;

        // Posisi child
        String idca = GeneralValues.listPlaceb.get(Index), slon = "", slat = "";
        // Coordinates sit between "[" and "]", separated by "|". For example, "Town [52.5|13.4]"
        // gives latitude 52.5 and longitude 13.4. The first "[" must come before the first "|",
        // which must come before the first "]", otherwise both values stay 0.
        int i1 = idca.indexOf("["), i2 = idca.indexOf("|"), i3 = idca.indexOf("]");
        if (i1 > -1 && i2 > -1 && i3 > -1 && i1 < i2 & i2 < i3){
            slat = idca.substring(i1+1, i2);
            slon = idca.substring(i2+1, i3);

            try {
                // The value is parsed as a float and then widened, so precision is limited to
                // float. Text that will not parse leaves 0, and PositionPerson then skips the
                // person.
                latY = Float.parseFloat(slat);
            } catch (NumberFormatException nfe) { }

            try {
                lonY = Float.parseFloat(slon);
            } catch (NumberFormatException nfe) { }
        }

        // Record the position
        PositionPerson(nama, Index, latY, lonY, fX, fY, mX, mY);

        // jk decides which branch of the loop below runs. For an unknown sex (-1), neither branch
        // runs, so the walk stops at this person.
        int jk = SexPerson(Index); // Sex

        // The person's own position becomes the parent position for the children
        if(jk == 0){ // Ayah
            // As a father, his position goes down to the children as fX and fY. latY and lonY are
            // cleared to hold a mother's position.
            fX = latY; fY = lonY;
            latY = lonY = 0;
        }else if(jk == 1) { // Ibu
            mX = latY; mY = lonY;
            latY = lonY = 0;
        }

        // In the father branch, bpknya holds the mother index found for the previous child. In the
        // mother branch, ibunya holds the previous father index. A match means the same partner
        // again, and that partner is not recorded a second time.
        int bpknya  = -1, ibunya  = -1;

        // Find the hirarchy
        for (int i=0; i<GeneralValues.listMans.size(); i++) {
            if (jk == 0) { // Ayah
                // Child i counts as this man's child when parentPerson returns a value above -1
                // for the child's father field.
                if (GeneralUtils.parentPerson(nama, GeneralValues.listFather.get(i)) > -1){
                    String[] sMother = GeneralValues.listMother.get(i).split(":");
                    // The mother field can name several people separated by ":". The loop stops at
                    // the first name that is not skipped, so at most one mother is used for each
                    // child.
                    for(int j=0; j<sMother.length; j++) {
                        ibunya = iRetrMother(sMother[j]);
                        // When the mother is skipped, latY and lonY keep the previous mother's
                        // values. The child is then linked to that same position. A mother that
                        // is not found clears them, so the child gets no line to one.
                        if (bpknya == ibunya){
                            continue;
                        } else if (ibunya > -1) {
                            // Posisi ibu
                            latY = 0; lonY = 0;
                            String idc = GeneralValues.listPlaceb.get(ibunya);
                            int iR1 = idc.indexOf("["), iR2 = idc.indexOf("|"), iR3 = idc.indexOf("]");
                            if (iR1 > -1 && iR2 > -1 && iR3 > -1 && iR1 < iR2 & iR2 < iR3){
                                try {
                                    latY = Float.parseFloat(idc.substring(iR1+1, iR2));
                                } catch (NumberFormatException nfe) { }

                                try {
                                    lonY = Float.parseFloat(idc.substring(iR2+1, iR3));
                                } catch (NumberFormatException nfe) { }
                            }

                            // The mother is recorded with zero parent positions, so her marker has
                            // no lines of its own. If she has no coordinates, she gets no marker
                            // at all.
                            PositionPerson(GeneralValues.listMans.get(ibunya), ibunya, latY, lonY, 0, 0, 0, 0);
                        } else latY = lonY = 0;
                        break;
                    }

                    // Recurse into the child
                    ParentsChilds(GeneralValues.listMans.get(i), i, fX, fY, latY, lonY);

                    bpknya = ibunya;
                }
            }

            // This mirrors the father branch. Here the father's coordinates are read into latY and
            // lonY, and this woman's own position is passed down as mX and mY.
            if (jk == 1) { // Ibu
                if (GeneralUtils.parentPerson(nama, GeneralValues.listMother.get(i)) > -1){
                    String[] sFather = GeneralValues.listFather.get(i).split(":");
                    for(int j=0; j<sFather.length; j++) {
                        bpknya = iRetrFather(sFather[j]);
                        if (bpknya == ibunya){
                            continue;
                        } else if (bpknya > -1) {
                            // Posisi bapak
                            latY = 0; lonY = 0;
                            String idc = GeneralValues.listPlaceb.get(bpknya);
                            int iR1 = idc.indexOf("["), iR2 = idc.indexOf("|"), iR3 = idc.indexOf("]");
                            if (iR1 > -1 && iR2 > -1 && iR3 > -1 && iR1 < iR2 & iR2 < iR3){
                                try {
                                    latY = Float.parseFloat(idc.substring(iR1+1, iR2));
                                } catch (NumberFormatException nfe) { }

                                try {
                                    lonY = Float.parseFloat(idc.substring(iR2+1, iR3));
                                } catch (NumberFormatException nfe) { }
                            }

                            PositionPerson(GeneralValues.listMans.get(bpknya), bpknya, latY, lonY, 0, 0, 0, 0);
                        } else latY = lonY = 0;
                        break;
                    }

                    // The child receives the chosen father's position and this mother's position.
                    ParentsChilds(GeneralValues.listMans.get(i), i, latY, lonY, mX, mY);

                    ibunya = bpknya;
                }
            }
        }
    }

    /**
     * An entry is added only when both coordinates are non-zero, so a person exactly on the
     * equator or the prime meridian is treated as having no position. Parent positions are stored
     * as given.
     */
    public void PositionPerson(String NamaA, int ind, double lat, double lon, double fX, double fY, double mX, double mY){
        if (lat != 0 && lon != 0){
            aMans.add(ind);
            aX.add(lat);
            aY.add(lon);
            this.fX.add(fX);
            this.fY.add(fY);
            this.mX.add(mX);
            this.mY.add(mY);
        }
    }

    /**
     * For birth "1900" and death "1980" this gives "(1900-1980)". Birth alone gives "(1900)",
     * death alone gives "(-1980)", and neither gives "".
     */
    public String DateName(int ind) {
        String var = "";
        String Bdatnya = GeneralValues.listBirth.get(ind).toString();
        String Ddatnya = GeneralValues.listDeath.get(ind).toString();
        if (Bdatnya.trim().length() > 0 || Ddatnya.trim().length() > 0) {
            String lbatas = "(";
            if (Bdatnya.trim().length() > 0) lbatas += Bdatnya;
            if (Ddatnya.trim().length() > 0) {
                lbatas += "-"; lbatas += Ddatnya;
            }

            lbatas += ")";
            var = lbatas;
        }
        return var;
    }

    /**
     * Returns the first index whose name equals Nama ignoring case. Nama is compared untrimmed,
     * and it returns -1 when Nama is blank or not found.
     */
    public int iRetrFather(String Nama){
        int index = -1;
        if (Nama.trim().length() > 0){
            for(int i=0; i<GeneralValues.listMans.size(); i++){
                if (GeneralValues.listMans.get(i).equalsIgnoreCase(Nama)){
                    index = i; break;
                }
            }
        }
        return index;
    }

    /**
     * Uses the same search as iRetrFather.
     */
    public int iRetrMother(String Nama){
        int index = -1;
        if (Nama.trim().length() > 0){
            for(int i=0; i<GeneralValues.listMans.size(); i++){
                if (GeneralValues.listMans.get(i).equalsIgnoreCase(Nama)){
                    index = i; break;
                }
            }
        }
        return index;
    }

    /**
     * Tells whether the person at the given index is male or female
     * @return 0/1/-1 Male/Female/Unknown
     */
    public int SexPerson(int ind) {
        // Gender is compared ignoring case against the Male and Female values in GeneralValues.
        if (GeneralValues.listGender.get(ind).equalsIgnoreCase(GeneralValues.Male)) {
            return 0;
        } else if (GeneralValues.listGender.get(ind).equalsIgnoreCase(GeneralValues.Female)) {
            return 1;
        } else {
            return -1;
        }
    }

}

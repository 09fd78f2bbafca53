/*
 * Shows a person and their descendants on a Google map, each placed at coordinates parsed from
 * their birth place. onCreate needs a location permission first; once it is granted, the activity
 * restarts itself, reads the root name from the "mans" extra and asks for the map, and onMapReady
 * then draws. Drawing walks the shared GeneralValues lists: ParentsChilds places one person
 * through PositionPerson, finds each child whose father or mother field names that person, places
 * the other parent, and recurses into the child. PositionPerson adds the marker and the lines to
 * the parents, and sums the positions that drawGlob averages to aim the camera.
 */
package ru.org.teltera;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.File;

public class GlobPersonActivity extends Activity implements OnMapReadyCallback {

    /**
     * Null until onMapReady; PositionPerson and the map-type listener draw through it.
     */
    private GoogleMap map;
    /**
     * Name of the root person, set in onCreate from the "mans" extra and read by drawGlob.
     */
    private static String sMans;
    /**
     * Scratch holders for the current row's father and mother fields while ParentsChilds scans the
     * lists.
     */
    private static String sFather;
    private static String sMother;
    /**
     * Count of markers placed and the running sums of their latitudes and longitudes; drawGlob
     * turns these into the mean camera target.
     */
    private int middle = 0;
    private double middleX = 0;
    private double middleY = 0;

    int REQUEST_CODE_LOCATION;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the fine-location request made in onCreate is handled here.
        if (requestCode == REQUEST_CODE_LOCATION) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant the activity is finished and started again with the same intent, so
                // onCreate runs with the permission and takes the map branch.
                finish();
                startActivity(getIntent());
            } else {
                Toast.makeText(this, getResources().getString(R.string.msg_allowed_location),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glob_view);

        // The map is set up only when fine or coarse location is already held; otherwise only fine
        // is requested and everything else waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_LOCATION);
        } else {
            // getExtras() must be non-null here, so the starting intent has to carry the "mans"
            // extra.
            sMans = getIntent().getExtras().getString("mans");

            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapview);
            // Drawing starts from onMapReady once this async call delivers the map.
            mapFragment.getMapAsync(this);

            RadioGroup rg = (RadioGroup)findViewById(R.id.rg_views);
            rg.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup rg,
                        int checkedId) {
                        // The map is assigned only in onMapReady, so a radio tap before the map is
                        // ready changes nothing.
                        if(map == null)
                            return;
                        if(checkedId == R.id.rb_normal) {
                            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        }
                        else if(checkedId == R.id.rb_satellite) {
                            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        }
                        else if(checkedId == R.id.rb_terrain) {
                            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        }
                    }
                });
        }
    }

    /**
     * Places the person at Index with lines to a father end (dX0, dY0) and a mother end (dX00,
     * dY00), then, for every row naming this person as a parent, places the other parent and
     * recurses into that child. A zero coordinate means no line to that end. The recursion
     * descends generation by generation until no row names the current person.
     */
    public void ParentsChilds(String sNama, int Index, double dX0, double dY0, double dX00, double dY00) {
        /******************** birth_place ********************/
        double dX = 0;
        double dY = 0;
        String sPlaceBirth = GeneralValues.listPlaceb.get(Index);
        // The birth place is expected to hold "[x|y]", as MapViewActivity writes it, e.g.
        // "[55.7|37.6]" gives 55.7 and 37.6. Unparsable parts stay 0.
        int i1 = sPlaceBirth.indexOf("[");
        int i2 = sPlaceBirth.indexOf("|");
        int i3 = sPlaceBirth.indexOf("]");
        if (i1 > -1 && i2 > -1 && i3 > -1 && (i1 < i2) && (i2 < i3)) {
            try {
                // Parsed as float and then widened to double, so for example 55.7 becomes about
                // 55.70000076.
                dX = Float.parseFloat(sPlaceBirth.substring(i1 + 1, i2));
            } catch(NumberFormatException e) {}
            try {
                dY = Float.parseFloat(sPlaceBirth.substring(i2 + 1, i3));
            } catch(NumberFormatException e) {}
        }

        /******************** Child ********************/
        PositionPerson(sNama, Index, dX, dY, dX0, dY0, dX00, dY00);

        /******************** parents of Child ********************/
        // dX/dY hold the father's position, dX9/dY9 the mother's
        double dX9 = 0;
        double dY9 = 0;
        // For a man, his own position stays in dX/dY as the father end of each child's lines; for
        // a woman it moves to dX9/dY9 as the mother end; for any other gender, no line is drawn
        // from this person.
        int iGender = SexPerson(Index);
        if(iGender == 1) {  //iFemale
            dX9 = dX;
            dY9 = dY;
            dX = 0;
            dY = 0;
         }
        else if(iGender != 0) {  // neither male nor female
            dX = 0;
            dY = 0;
         }
        // In the male branch, iFather keeps the co-parent found for the previous matching child
        // and iMother holds the current one; the female branch swaps these roles.
        int iFather = -1;
        int iMother = -1;
        // Every row is scanned, so each child whose parent field names this person is visited in
        // list order.
        for(int i = 0; i < GeneralValues.listMans.size(); i++) {
            /******************** nama anak == nama ayah atau ibu ********************/
            if(iGender == 0) {    // iMale
                sFather = GeneralValues.listFather.get(i);
                // A non-negative result from parentPerson means row i lists this person as its
                // father.
                if(GeneralUtils.parentPerson(sNama, sFather) >- 1) {
                    sMother = GeneralValues.listMother.get(i);
                    // The mother field may hold several names separated by colons; the first one
                    // whose index differs from the previous child's co-parent is taken.
                    String []sPerson = sMother.split("\\:");
                    for(int p = 0; p < sPerson.length; p++) {
                        iMother = iRetrMother(sPerson[p]);
                        // An index equal to the previous co-parent is skipped; because iFather
                        // starts at -1, an unresolved first name is also skipped rather than
                        // zeroing the mother end.
                        if(iFather != iMother) {
                            if(iMother > -1) {
                                sPlaceBirth = GeneralValues.listPlaceb.get(iMother);
                                i1 = sPlaceBirth.indexOf("[");
                                i2 = sPlaceBirth.indexOf("|");
                                i3 = sPlaceBirth.indexOf("]");
                                if (i1 > -1 && i2 > -1 && i3 > -1 && (i1 < i2) && (i2 < i3)) {
                                    dX9 = 0;
                                    try {
                                        dX9 = Float.parseFloat(sPlaceBirth.substring(i1 + 1, i2));
                                    } catch(NumberFormatException e) {}
                                    dY9 = 0;
                                    try {
                                        dY9 = Float.parseFloat(sPlaceBirth.substring(i2 + 1, i3));
                                    } catch(NumberFormatException e) {}
                                }
                                else
                                    dX9 = dY9 = 0;
                                // The co-parent gets a marker of her own but no lines, because her
                                // parents are not looked up here.
                                PositionPerson(GeneralValues.listMans.get(iMother), iMother, dX9, dY9, 0, 0, 0, 0);
                            }
                            else
                                dX9 = dY9 = 0;
                            // Only one co-parent per child is placed.
                            break;
                        }
                        else
                            continue;
                    }
                    // dX9/dY9 carry over from the previous child when it had the same co-parent, and
                    // are 0 when no co-parent is found for this one.
                    ParentsChilds(GeneralValues.listMans.get(i), i, dX, dY, dX9, dY9);
                    // Remembers this child's co-parent for the comparison at the next matching
                    // row.
                    iFather = iMother;
                }
            }
            /******************** nama anak == nama ayah atau ibu ********************/
            if(iGender == 1) {    // iFemale
                sMother = GeneralValues.listMother.get(i);
                // Same search as the male branch with roles swapped: row i lists this person as
                // mother, and the father field supplies the co-parent, whose position fills dX/dY.
                if(GeneralUtils.parentPerson(sNama, sMother) >- 1) {
                    sFather = GeneralValues.listFather.get(i);
                    String []sPerson2 = sFather.split("\\:");
                    for(int p2 = 0; p2 < sPerson2.length; p2++) {
                        iFather = iRetrFather(sPerson2[p2]);
                        if(iMother != iFather) {
                            if(iFather > -1) {
                                sPlaceBirth = GeneralValues.listPlaceb.get(iFather);
                                i1 = sPlaceBirth.indexOf("[");
                                i2 = sPlaceBirth.indexOf("|");
                                i3 = sPlaceBirth.indexOf("]");
                                if (i1 > -1 && i2 > -1 && i3 > -1 && (i1 < i2) && (i2 < i3)) {
                                    dX = 0;
                                    try {
                                        dX = Float.parseFloat(sPlaceBirth.substring(i1 + 1, i2));
                                    } catch(NumberFormatException e) {}
                                    dY = 0;
                                    try {
                                        dY = Float.parseFloat(sPlaceBirth.substring(i2 + 1, i3));
                                    } catch(NumberFormatException e) {}
                                }
                                else
                                    dX = dY = 0;
                                PositionPerson(GeneralValues.listMans.get(iFather), iFather, dX, dY, 0, 0, 0, 0);
                            }
                            else
                                dX = dY = 0;
                            break;
                        }
                        else
                            continue;
                    }
                    // Each child gets the co-parent's position as its father end and this woman's
                    // position as its mother end.
                    ParentsChilds(GeneralValues.listMans.get(i), i, dX, dY, dX9, dY9);
                    iMother = iFather;
                }
            }
        }
    }

    /**
     * Adds one marker and up to two parent lines, but only when both dX and dY are non-zero. A
     * person with no parsable birth place, or one lying exactly on the equator or the prime
     * meridian, is therefore neither drawn nor counted in the camera mean.
     */
    public void PositionPerson(String sNama, int Index, double dX, double dY, double dX0, double dY0, double dX00, double dY00) {
        if(dX != 0 && dY != 0) {
            String sDate = DateName(Index);
            /*************************** icon ***************************/
            String sPath;
            // An 80x80 canvas holds the icon, drawn at its centre, so a 64x64 photo covers 8..72.
            Bitmap bmp = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(bmp);
            Bitmap bm;
            // The avatar is chosen by gender and replaced by the person's own photo when a file
            // named after them exists.
            int iGender = SexPerson(Index);
            if (iGender == 0)
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_man);
            else if (iGender == 1) {
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_woman);
            } else
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
            if (sNama.trim().length() > 0) {
                // For example, the name "Anna" looks for fotoPath + "Anna.jpg".
                sPath = GeneralValues.fotoPath + sNama + ".jpg";
                if (new File(sPath).exists())
                    bm = GeneralImage.getResizedBitmap(sPath, GeneralConst.Icon64Width, GeneralConst.Icon64Height, GeneralConst.IconToSize);
            }
            cv.drawBitmap(bm, (80 - bm.getWidth()) / 2, (80 - bm.getHeight()) / 2, null);
            /*************************** icon - ***************************/
            Log.v("===", "latit===" + dX);
            Log.v("===", "longit===" + dY);
            // dX is used as latitude and dY as longitude, in the same order as the "[x|y]" text.
            LatLng startPoint = new LatLng(dX, dY);
            // Anchor (0.5, 1) puts the bottom centre of the icon on the point.
            map.addMarker(new MarkerOptions()
                            .position(startPoint)
                            .title(sNama)
                            .snippet(sDate)
                            .icon(BitmapDescriptorFactory.fromBitmap(bmp))
                            .anchor(0.5f, 1)
            );
            // Every placed marker, co-parents included, counts toward the camera centre.
            middleX += dX;
            middleY += dY;
            middle++;
            if(dX0 != 0 && dY0 != 0) {
                // The cyan line runs to the father end, and the magenta one below runs to the
                // mother end.
                PolylineOptions options = new PolylineOptions().width(5).color(Color.CYAN);  // daddy
                options.add(new LatLng(dX, dY), new LatLng(dX0, dY0));
                map.addPolyline(options);
            }
            if(dX00 != 0 && dY00 != 0) {
                PolylineOptions options = new PolylineOptions().width(5).color(Color.MAGENTA);  // mommy
                options.add(new LatLng(dX, dY), new LatLng(dX00, dY00));
                map.addPolyline(options);
            }
        }
    }

    /**
     * Builds the marker snippet from the birth and death texts: "1900" and "1950" give
     * "(1900-1950)", only a death gives "(-1950)", only a birth gives "(1900)", and both blank
     * give an empty string.
     */
    public String DateName(int Index) {
        String sDate = "";
        if(GeneralValues.listBirth.get(Index).toString().trim().length() > 0 || GeneralValues.listDeath.get(Index).toString().trim().length() > 0) {
            sDate = "(";
            if(GeneralValues.listBirth.get(Index).toString().trim().length() > 0)
                sDate = sDate + GeneralValues.listBirth.get(Index);
            if(GeneralValues.listDeath.get(Index).toString().trim().length() > 0) {
                sDate = sDate + "-";
                sDate = sDate + GeneralValues.listDeath.get(Index);
            }
            sDate = sDate + ")";
        }
        return sDate;
    }

    /**
     * Returns 0 for male, 1 for female and -1 otherwise, matched case-insensitively against the
     * gender words that the settings give.
     */
    public int SexPerson(int Index) {
        int Sex = -1;
        if(GeneralValues.listGender.get(Index).equalsIgnoreCase(GeneralValues.Male))
            Sex = 0;  // iMale;
        else if(GeneralValues.listGender.get(Index).equalsIgnoreCase(GeneralValues.Female))
            Sex = 1;  // iFemale;
        return Sex;
    }

    /**
     * Returns the first index in listMans whose name equals the given one ignoring case, or -1 for
     * a blank name or no match; iRetrMother below does the same lookup.
     */
    public int iRetrFather(String sPar1) {
        int iPar1 = -1;
        if(sPar1.trim().length() > 0) {
            for(int i = 0; i < GeneralValues.listMans.size(); i++) {
                if(GeneralValues.listMans.get(i).equalsIgnoreCase(sPar1)) {
                    iPar1 = i;
                    break;
                }
            }
        }
        return iPar1;
    }

    public int iRetrMother(String sPar2) {
        int iPar2 = -1;
        if(sPar2.trim().length() > 0) {
            for(int i = 0; i < GeneralValues.listMans.size(); i++) {
                if(GeneralValues.listMans.get(i).equalsIgnoreCase(sPar2)) {
                    iPar2 = i;
                    break;
                }
            }
        }
        return iPar2;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // map must be set before drawGlob, since PositionPerson adds markers through it.
        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        drawGlob();
    }

    private void drawGlob() {
        // The walk starts from the root at GeneralValues.selectView with no parent lines.
        ParentsChilds(sMans, GeneralValues.selectView, 0, 0, 0, 0);
        // With no marker placed, the camera is left as it is and no division by zero occurs.
        if(middle > 0) {
            // For example, markers at latitudes 50 and 60 give a centre latitude of 55.
            middleX = middleX / middle;
            middleY = middleY / middle;
            LatLng startPoint = new LatLng(middleX, middleY);
            map.animateCamera(CameraUpdateFactory.newLatLng(startPoint));
            /* zoom camera - start */
            CameraPosition position = new CameraPosition(startPoint, 5, (float) 2.2, (float) 31.5);
            map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            /* zoom camera - end */
        }
    }
}

/*
 * Lets the user pick a point on a Google map and returns it to the calling activity. onCreate
 * checks location permission, splits the "locationmap" extra into a place name and coordinates,
 * and wires the OK button, the map-type radio group and the asynchronous map load. onMapReady
 * centres and marks the parsed point, and onMapClick replaces the coordinates with the tapped one.
 * slocat, latitude and longitude are shared by these callbacks and kept across recreation through
 * the saved-state bundle; OK sends them back rebuilt in the same bracketed form.
 */
package ru.org.teltera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapViewActivity extends Activity implements 
	OnMapReadyCallback, GoogleMap.OnMapClickListener {

	private GoogleMap map;
	private TextView loc;
	String slocat = "";
	double latitude = 0;
	double longitude = 0;
	int case_place = 0;

	/**
	 * Never assigned, so it stays 0; the same value is passed to requestPermissions and matched in
	 * onRequestPermissionsResult.
	 */
	int REQUEST_CODE_LOCATION;
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CODE_LOCATION) {
			// Only fine location is requested, so a single result is expected; on denial the
			// activity stays open with no parsing or map setup, showing just the toast.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Restarting with the same intent reruns onCreate now that permission is held, so
				// parsing and map setup happen. The caller's wait for the place is forwarded to the
				// new instance, which must start before this one finishes.
				startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
				finish(); 
			} else {
				Toast.makeText(this, getResources().getString(R.string.msg_allowed_location), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view);
		
		// Setup continues if either fine or coarse location is held; otherwise fine location is
		// requested and setup stops here, to be rerun by the restart after a grant.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) 
				!= PackageManager.PERMISSION_GRANTED 
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) 
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
					REQUEST_CODE_LOCATION);
			return;
		}
		
		Bundle extras = getIntent().getExtras();
		// caseplace is not used here, only handed back unchanged in the result intent.
		case_place = extras.getInt("caseplace");
		String  locationmap = extras.getString("locationmap");
		
		// locationmap has the form "place [latitude|longitude]"
		int k, pos1, pos2, pos3;
		
		k = 0;
		pos1 = locationmap.indexOf("[");
		if (pos1 > -1) {
			k = k + 1;
		}
		pos2 = locationmap.indexOf("|");
		if (pos2 > -1) {
			k = k + 1;
		}
		pos3 = locationmap.indexOf("]");
		if (pos3 > -1) {
			k = k + 1;
		}
		
		// Example: "Moscow [55.75|37.61]" gives pos1=7, pos2=13, pos3=19, so slocat is "Moscow"
		// (ending at pos1-1 drops the space before "["), latitude 55.75 and longitude 37.61.
		if (k == 3 & pos1 < pos2 & pos2 < pos3) {
			slocat = locationmap.substring(0, pos1-1);
			String strlatitude = locationmap.substring(pos1+1, pos2);
			try {
				// An unparseable value becomes 0.
				this.latitude = Double.parseDouble(strlatitude);
			} catch (NumberFormatException nfe) {
				this.latitude = 0;
			}
			String strlongitude = locationmap.substring(pos2+1, pos3);
			try {
				this.longitude = Double.parseDouble(strlongitude);
			} catch (NumberFormatException nfe) {
				this.longitude = 0;
			}
		} else {
			// Without all three delimiters in order, the whole string is the name and the
			// coordinates stay 0,0.
			slocat = locationmap;
		}
		
		loc = (TextView) findViewById(R.id.locinfo);
		loc.setText(slocat);
		
		ImageButton imageOK = (ImageButton) findViewById(R.id.imageOK);
		imageOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("caseplace",case_place);
				// Rebuilds the format parsed in onCreate, so the returned string can be passed
				// back in later and parsed the same way.
				intent.putExtra("locationmap",slocat+" ["+Double.toString(latitude)+"|"+Double.toString(longitude)+"]");
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});
		
		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapview);
        mapFragment.getMapAsync(this);
		  
		RadioGroup rgViews = (RadioGroup) findViewById(R.id.rg_views);
		rgViews.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(RadioGroup group, int id) {
		        // map is assigned only in onMapReady; choosing a view before the map is ready
		        // changes nothing.
		        if(map == null)
		            return;
		        if(id == R.id.rb_normal)
		            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		        else if(id == R.id.rb_satellite)
		            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		        else if(id == R.id.rb_terrain)
		            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
		    }
		});
		
	}

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		savedState.putString("slocat", slocat);
		savedState.putDouble("latitude", latitude);
		savedState.putDouble("longitude", longitude);
		super.onSaveInstanceState(savedState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// This runs after onCreate, so saved values replace those parsed from the intent.
		slocat = savedState.getString("slocat");
		latitude = savedState.getDouble("latitude");
		longitude = savedState.getDouble("longitude");
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		LatLng latlng = new LatLng(this.latitude, this.longitude);
		float zoom = 13.0f;

		// Checked again because setMyLocationEnabled needs the permission; without it, map is
		// assigned but no camera move, marker or click listener is set.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) 
				!= PackageManager.PERMISSION_GRANTED 
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) 
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
					REQUEST_CODE_LOCATION);
			return;
		}
		
		map.setMyLocationEnabled(true);

		map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
		
		map.addMarker(new MarkerOptions().position(latlng));

		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		
		map.setOnMapClickListener(this);

	}

	@Override
	public void onMapClick(LatLng point) {
		this.latitude = point.latitude;
		this.longitude = point.longitude;
		loc.setText(point.toString());
		map.animateCamera(CameraUpdateFactory.newLatLng(point));
		// Clearing removes the earlier marker so only the tapped point is marked. loc shows the
		// point's text while slocat keeps the original name, so OK returns that name with the new
		// coordinates.
		map.clear();
		map.addMarker(new MarkerOptions().position(point).title(point.toString()));
	}

}

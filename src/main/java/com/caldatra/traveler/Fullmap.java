/*
 * Reads a hotel's coordinates and name from the launching intent and shows the name as the screen
 * title. It then puts one marker at that point with its info window already open, and moves the
 * camera onto it.
 */
package com.caldatra.traveler;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Full-screen map of one hotel, opened from HotelDetail's map with the extras "latitude",
 * "longitude" (doubles) and "name".
 */
public class Fullmap extends FragmentActivity {
	GoogleMap googleMap;
	double latitude, longitude;
	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullmap);
		// A missing coordinate extra defaults to 0, so a launch without extras puts the marker at
		// latitude 0, longitude 0.
		latitude = getIntent().getDoubleExtra("latitude", 0);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		name = getIntent().getStringExtra("name");
		// Html.fromHtml and the marker title both need a non-null string.
		if (name == null)
			name = "";

		TextView title = (TextView) findViewById(R.id.txt_mapname);
		// Html.fromHtml turns entities such as &amp; in the hotel name into plain characters.
		title.setText(Html.fromHtml(name));
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.full_map);
		// getMap returns the map at once, so the full_map fragment must already be in
		// activity_fullmap's layout when this line runs.
		googleMap = fm.getMap();
		LatLng position = new LatLng(latitude, longitude);
		Marker m = googleMap.addMarker(new MarkerOptions().position(position).title(name));
		// Opening the info window here shows the name without a tap on the marker.
		m.showInfoWindow();
		// closer than HotelDetail's small map (13), as the whole screen is the map
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
	}
}

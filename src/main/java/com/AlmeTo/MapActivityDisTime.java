/*
 * Reads two coordinate pairs and a bank name from the launching intent. onCreate shows the name
 * and the straight-line distance as text straight away, then asks the map fragment for its map.
 * onMapReady later places one marker per point and reads the fields filled in onCreate, so those
 * fields must be set before getMapAsync is called.
 */
package com.AlmeTo;

import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanrania.bloodcell.R;

import java.util.Locale;

/**
 * The route from the phone to a blood bank: both points on the map, the bank's name and the
 * straight-line distance between them, from the extras OriginLatt, OriginLong, destinLat,
 * destinLong and bank.
 */
public class MapActivityDisTime extends AppCompatActivity implements OnMapReadyCallback {

    LatLng origin, destination;
    String bank;
    TextView txt_bank, txt_distance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_dis_time);
        Bundle extras = getIntent().getExtras();
        // Coordinates arrive as strings, so each extra must hold a decimal number as text or
        // parseDouble throws.
        origin = new LatLng(Double.parseDouble(extras.getString("OriginLatt")),
                Double.parseDouble(extras.getString("OriginLong")));
        destination = new LatLng(Double.parseDouble(extras.getString("destinLat")),
                Double.parseDouble(extras.getString("destinLong")));
        bank = extras.getString("bank");

        // distanceBetween writes the distance in metres into the first slot; one slot is enough
        // because bearings are written only into longer arrays.
        float[] metres = new float[1];
        Location.distanceBetween(origin.latitude, origin.longitude, destination.latitude, destination.longitude, metres);
        txt_bank = findViewById(R.id.txt_bank);
        txt_distance = findViewById(R.id.txt_distance);
        txt_bank.setText(bank);
        // Locale.US keeps the decimal point a dot on any device; for example 12345 metres becomes
        // 12.345 and prints as 12.3 KM.
        txt_distance.setText(String.format(Locale.US, "%.1f KM", metres[0] / 1000));

        ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(origin).title("You are here")
                .icon(BitmapDescriptorFactory.defaultMarker()));
        googleMap.addMarker(new MarkerOptions().position(destination).title(bank)
                .icon(BitmapDescriptorFactory.defaultMarker()));
        // The camera centres on the bank alone, so at zoom 12 the phone's marker can lie outside
        // the view.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder().target(destination).zoom(12).build()));
    }
}

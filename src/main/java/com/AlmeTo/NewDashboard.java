/*
 * Gets the phone's position once the location permission is held or granted, stores it as text in
 * two static fields, and then swaps the blood bank search into the container. All nine buttons
 * share one click handler: three swap a search fragment into the same container, five start other
 * screens, and logout calls the preferences' remove_data before returning to Login. Location
 * updates use this activity as the listener and are removed as soon as a fix arrives.
 */
package com.AlmeTo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.AlmeTo.Fragments.BloodBanksSearch;
import com.AlmeTo.Fragments.CampsSearch;
import com.AlmeTo.Fragments.StockSearch;
import com.lanrania.bloodcell.BloodBankList;
import com.lanrania.bloodcell.BloodBankMap;
import com.lanrania.bloodcell.History;
import com.lanrania.bloodcell.Login;
import com.lanrania.bloodcell.PreferenceUtils;
import com.lanrania.bloodcell.R;
import com.lanrania.bloodcell.Terms;

/**
 * Home screen: takes the phone's location, shows the blood bank, stock and camp searches one at a
 * time, and opens the map, the bank list, the blood request form, the history and the terms.
 */
public class NewDashboard extends AppCompatActivity implements View.OnClickListener, LocationListener {

    /**
     * The phone's location, read by the searches and sent as the origin of a route.
     */
    public static String lattiresult, longiresult;

    /**
     * Request code that onRequestPermissionsResult matches to tell this request's reply apart.
     */
    private static final int LOCATION_REQUEST = 1;
    PreferenceUtils pref;
    LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        pref = new PreferenceUtils(getApplicationContext());
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Each id here needs a matching view in the layout and a branch in onClick; without the
        // view, findViewById returns null and the setOnClickListener call throws.
        for (int id : new int[]{R.id.btn_banks, R.id.btn_stock, R.id.btn_camps, R.id.btn_map, R.id.btn_list,
                R.id.btn_request, R.id.btn_history, R.id.btn_terms, R.id.btn_logout}) {
            findViewById(id).setOnClickListener(this);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            findLocation();
        } else {
            // Asks for fine and coarse location together; the reply is handled in
            // onRequestPermissionsResult, which continues only when fine location was granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] is the answer for ACCESS_FINE_LOCATION, the first permission asked for;
        // an empty array means the request was interrupted, so nothing is done.
        if (requestCode == LOCATION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            findLocation();
        }
    }

    /**
     * Takes the last known location of an enabled provider; without one, waits for the first fix.
     * The blood bank search shows once the location is known.
     */
    @SuppressWarnings("MissingPermission")
    private void findLocation() {
        // getProviders(true) lists only enabled providers; with none enabled nothing happens and
        // the static position keeps whatever it held before, or null.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                onLocationChanged(location);
                return;
            }
            // A provider with no cached fix is asked for updates with no minimum time or distance,
            // and the loop moves on; if a later provider has a cached fix, onLocationChanged
            // removes those updates again.
            locationManager.requestLocationUpdates(provider, 0, 0, this);
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // removeUpdates drops this listener from every provider it was registered with, so the
        // first fix ends the lookup.
        locationManager.removeUpdates(this);
        lattiresult = String.valueOf(location.getLatitude());
        longiresult = String.valueOf(location.getLongitude());
        // Both fields are set before the swap, so the search created here sees this fix.
        show(new BloodBanksSearch());
    }

    private void show(Fragment search) {
        // commitAllowingStateLoss lets the swap go through when a fix arrives after the activity's
        // state was saved, where commit would throw; the swap can then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, search).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_banks) {
            show(new BloodBanksSearch());
        } else if (id == R.id.btn_stock) {
            show(new StockSearch());
        } else if (id == R.id.btn_camps) {
            show(new CampsSearch());
        } else if (id == R.id.btn_map) {
            startActivity(new Intent(this, BloodBankMap.class));
        } else if (id == R.id.btn_list) {
            startActivity(new Intent(this, BloodBankList.class));
        } else if (id == R.id.btn_request) {
            startActivity(new Intent(this, NewBloodRequestForm.class));
        } else if (id == R.id.btn_history) {
            startActivity(new Intent(this, History.class));
        } else if (id == R.id.btn_terms) {
            startActivity(new Intent(this, Terms.class));
        } else if (id == R.id.btn_logout) {
            pref.remove_data();
            startActivity(new Intent(this, Login.class));
            // finish removes the dashboard, so Back from Login does not return to it.
            finish();
        }
    }
}

/*
 * Exercises NewDashboard's location handling, its switching between the bank, stock and camp
 * searches, its navigation buttons and logout, plus the first-launch flag, the route screen and
 * the terms back icon. NewDashboard keeps the last known coordinates as strings in static fields,
 * so they are reset before every test and cannot carry over from an earlier one. Tests either set
 * a location up front with locateAt or grant the permission later and simulate a GPS location,
 * then watch which fragment fills R.id.container.
 */
package com.lanrania.bloodcell;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.AlmeTo.MapActivityDisTime;
import com.AlmeTo.NewBloodRequestForm;
import com.AlmeTo.NewDashboard;
import com.AlmeTo.Fragments.BloodBanksSearch;
import com.AlmeTo.Fragments.CampsSearch;
import com.AlmeTo.Fragments.StockSearch;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard, the route screen, the terms screen and the session values. */
public class DashboardTest extends AppTest {

    @Before
    public void noLocationYet() {
        // Null means no location has arrived yet; the permission test relies on this to see the
        // values stay null until one does.
        NewDashboard.lattiresult = null;
        NewDashboard.longiresult = null;
    }

    private static Object shown(NewDashboard dashboard) {
        // Waits until some fragment is attached to the container and returns it as Object, so
        // callers test its type with instanceof.
        idleUntil(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void dashboardTakesLocationAndSwitchesSearches() {
        logIn("9000000301");
        locateAt(17.385, 78.4867);
        NewDashboard dashboard = Robolectric.buildActivity(NewDashboard.class).setup().get();
        // The coordinates are stored as strings, e.g. 17.385 becomes "17.385".
        assertEquals("17.385", NewDashboard.lattiresult);
        assertEquals("78.4867", NewDashboard.longiresult);
        assertTrue(shown(dashboard) instanceof BloodBanksSearch);
        dashboard.findViewById(R.id.btn_stock).performClick();
        // The fragment swap after a click is asynchronous, so the container is polled until the
        // stock search replaces the bank search.
        idleUntil(() -> shown(dashboard) instanceof StockSearch);
        dashboard.findViewById(R.id.btn_camps).performClick();
        idleUntil(() -> shown(dashboard) instanceof CampsSearch);
    }

    @Test
    public void withoutPermissionAsksAndWaitsForAFix() {
        NewDashboard dashboard = Robolectric.buildActivity(NewDashboard.class).setup().get();
        // Without the permission, the dashboard asks for fine location and attaches no search
        // fragment yet.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(dashboard.getSupportFragmentManager().findFragmentById(R.id.container));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Reports request code 1 as granted with GPS enabled; the latitude still stays null
        // because no location has been delivered.
        dashboard.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertNull(NewDashboard.lattiresult);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(13.6288);
        fix.setLongitude(79.4192);
        // Only the simulated GPS location fills lattiresult and brings up the bank search.
        shadowOf(locations).simulateLocation(fix);
        idleUntil(() -> NewDashboard.lattiresult != null);
        assertEquals("13.6288", NewDashboard.lattiresult);
        assertTrue(shown(dashboard) instanceof BloodBanksSearch);
    }

    @Test
    public void dashboardOpensTheOtherScreens() {
        logIn("9000000302");
        locateAt(17.385, 78.4867);
        NewDashboard dashboard = Robolectric.buildActivity(NewDashboard.class).setup().get();
        // Pairs each button id with the activity its click must start; each click's intent is
        // taken with getNextStartedActivity before the next click, so every button is matched to
        // its own start.
        Object[][] buttons = {{R.id.btn_map, BloodBankMap.class}, {R.id.btn_list, BloodBankList.class},
                {R.id.btn_request, NewBloodRequestForm.class}, {R.id.btn_history, History.class}, {R.id.btn_terms, Terms.class}};
        for (Object[] button : buttons) {
            dashboard.findViewById((Integer) button[0]).performClick();
            assertEquals(((Class<?>) button[1]).getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutDropsSessionButKeepsInstallCount() {
        logIn("9000000303");
        PreferenceUtils pref = new PreferenceUtils(RuntimeEnvironment.getApplication());
        // The install count and name are set before logout; afterwards mobile, unique id and name
        // read "none" while the install count is still "1".
        pref.setInstallcount("1");
        pref.setName("Ravi");
        NewDashboard dashboard = Robolectric.buildActivity(NewDashboard.class).setup().get();
        dashboard.findViewById(R.id.btn_logout).performClick();
        follow(dashboard, Login.class);
        assertEquals("none", pref.getMobileNo());
        assertEquals("none", pref.getUniqueId());
        assertEquals("none", pref.getName());
        assertEquals("1", pref.getInstallcount());
    }

    @Test
    public void firstLaunchFlagDefaultsToTrue() {
        PrefManager prefManager = new PrefManager(RuntimeEnvironment.getApplication());
        // A fresh PrefManager reports true; the second instance then reads false, so the flag is
        // stored rather than held in the object.
        assertTrue(prefManager.isFirstTimeLaunch());
        prefManager.setFirstTimeLaunch(false);
        assertFalse(new PrefManager(RuntimeEnvironment.getApplication()).isFirstTimeLaunch());
    }

    @Test
    public void routeShowsBankDistanceAndBothEnds() {
        // Coordinates travel as string extras under these exact keys.
        Intent route = new Intent(RuntimeEnvironment.getApplication(), MapActivityDisTime.class)
                .putExtra("OriginLatt", "17.385").putExtra("OriginLong", "78.4867")
                .putExtra("destinLat", "17.4065").putExtra("destinLong", "78.5035")
                .putExtra("bank", "Red Cross Blood Bank");
        MapActivityDisTime map = Robolectric.buildActivity(MapActivityDisTime.class, route).setup().get();
        assertEquals("Red Cross Blood Bank", ((TextView) map.findViewById(R.id.txt_bank)).getText().toString());
        // For these two points the screen shows "3.0 KM", one decimal followed by " KM".
        assertEquals("3.0 KM", ((TextView) map.findViewById(R.id.txt_distance)).getText().toString());
        GoogleMap[] shown = new GoogleMap[1];
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        // shown[0] is read straight after getMapAsync with no wait, so the callback has already
        // run here; the markers are the origin and the bank, the bank's at index 1.
        assertEquals(2, shown[0].getMarkers().size());
        assertEquals("Red Cross Blood Bank", shown[0].getMarkers().get(1).getTitle());
        // The camera centres on the destination latitude.
        assertEquals(17.4065, shown[0].getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void termsBackIconOpensDashboard() {
        Terms terms = Robolectric.buildActivity(Terms.class).setup().get();
        // The back icon starts NewDashboard.
        terms.findViewById(R.id.menu_back).performClick();
        assertEquals(NewDashboard.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Drives the blood-bank map, the bank list and a bank's detail screen under Robolectric, each test
 * starting from the session logIn sets up before it. The map tests wait for the GoogleMap and the
 * twelve fetched banks, then tap markers and read the dialog a tap opens, once with a working
 * server and once after a failed first load. The list test taps a row, follows the started
 * BloodBanks activity, reads its detail row and checks that the row's button sends the user back
 * to the list.
 */
package com.lanrania.bloodcell;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Adapter.InfoWindowAdapter;
import com.androidnetworking.AndroidNetworking;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map of banks, the bank list and a bank's details. */
public class BankScreensTest extends AppTest {

    @Before
    public void loggedIn() {
        // Runs before every test, so each screen opens with the session for this number already in
        // place.
        logIn("9000000501");
    }

    /**
     * Casts whatever the id finds to TextView and returns its text; a missing id or a non-text
     * view throws, which fails the test.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void mapMarksEveryBankAndATapShowsItsStock() {
        BloodBankMap map = Robolectric.buildActivity(BloodBankMap.class).setup().get();
        // A one-element array lets the getMapAsync lambda hand the map out, since a lambda may
        // only capture effectively final locals.
        GoogleMap[] shown = new GoogleMap[1];
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        // All three conditions are awaited together, so the marker order and the adapter count
        // read below are settled before any assertion.
        idleUntil(() -> shown[0] != null && shown[0].getMarkers().size() == 12 && map.dataModels.size() == 12);
        assertEquals(12, new InfoWindowAdapter(map, map.dataModels).getCount());
        Marker first = shown[0].getMarkers().get(0);
        // A marker title is the bank name and its city joined by a newline.
        assertEquals("Red Cross Blood Bank\nHyderabad", first.getTitle());

        map.onMarkerClick(first);
        // The marker tap shows a dialog, and getLatestDialog returns the most recently shown one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Red Cross Blood Bank", text(dialog.getWindow().getDecorView(), R.id.txt_bb_name));
        assertEquals("Vidyanagar Road , Hyderabad , Hyderabad", text(dialog.getWindow().getDecorView(), R.id.txt_bb_address));
        assertEquals("9440011001", text(dialog.getWindow().getDecorView(), R.id.txt_bb_phone));
        // Only the prefix is checked: each group appears as name and count, e.g. "A+Ve(15)",
        // separated by ", ".
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.txt_bloodAvali).startsWith("A+Ve(15), A-Ve(21), "));
    }

    @Test
    public void mapWhoseRequestsFailStartsEmptyAndOpensOnlyBanksWithStock() throws Exception {
        // The library is initialised first so its queue exists when the listener is added; the
        // counter then shows when the first request has ended.
        AndroidNetworking.initialize(RuntimeEnvironment.getApplication());
        int[] finished = new int[1];
        AndroidNetworking.getQueue().addRequestFinishedListener(request -> finished[0]++);
        ActivityController<BloodBankMap>[] started = new ActivityController[1];
        // The activity starts while the server is down, and the wait needs the map ready and
        // exactly one finished request, so the failed load is complete before the markers are
        // read.
        serverDown(() -> {
            started[0] = Robolectric.buildActivity(BloodBankMap.class).setup();
            idleUntil(() -> started[0].get().mMap != null && finished[0] == 1);
        });
        BloodBankMap map = started[0].get();
        assertTrue(map.mMap.getMarkers().isEmpty());

        // Runs the branch task again with the server back, which now places all twelve markers.
        map.new GetBloodBranchTask().execute();
        idleUntil(() -> map.mMap.getMarkers().size() == 12);
        // The tap returns true but shows no dialog, because in this data the first bank opens
        // none.
        assertTrue(map.onMarkerClick(map.mMap.getMarkers().get(0)));
        assertNull(ShadowDialog.getLatestDialog());

        // Takes the activity through pause, stop, state saving and destroy after the failed and
        // retried loads.
        started[0].pause().stop().saveInstanceState(new Bundle()).destroy();
    }

    @Test
    public void listOpensTheTappedBankWhoseButtonReturnsToTheList() {
        BloodBankList list = Robolectric.buildActivity(BloodBankList.class).setup().get();
        ListView banks = list.findViewById(R.id.listview_bloodbanks);
        idleUntil(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 12);
        // A list item is the bank name and city joined by " , "; position 1 is the second bank.
        assertEquals("Gandhi Hospital Blood Bank , Hyderabad", banks.getAdapter().getItem(1));
        shadowOf(banks).performItemClick(1);
        BloodBanks bank = follow(list, BloodBanks.class);
        // Tapping position 1 passes branch_id "2" to the detail screen.
        assertEquals("2", bank.getIntent().getStringExtra("branch_id"));

        ListView details = bank.findViewById(R.id.listview_branchnames);
        idleUntil(() -> details.getAdapter() != null);
        View row = details.getAdapter().getView(0, null, details);
        assertEquals("Gandhi Hospital Blood Bank", text(row, R.id.txt_branchname));
        assertEquals("Hyderabad", text(row, R.id.txt_address));
        assertEquals("9440011002", text(row, R.id.txt_mobile));
        assertEquals("gandhi@bloodcell.example", text(row, R.id.txt_email));
        // The button finishes the detail screen and starts the list again, which isFinishing and
        // the follow below both check.
        row.findViewById(R.id.button1).performClick();
        assertTrue(bank.isFinishing());
        follow(bank, BloodBankList.class);
    }
}

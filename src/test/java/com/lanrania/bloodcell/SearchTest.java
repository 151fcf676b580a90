/*
 * Tests the dashboard's three searches, blood banks, stock and camps, each shown as a paged
 * RecyclerView. search sets a location, starts NewDashboard, clicks a search button if one is
 * given and returns the list, keeping the activity in the dashboard field for later lookups.
 * Paging is driven by scrolling to the last row, after which nextPage waits for the new total and
 * a last row of view type 0. The tests also cover group and component filters, the single status
 * row for empty or expired results, and failed loads with their toast or retry snackbar.
 */
package com.lanrania.bloodcell;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Adapter.CampAdapter;
import com.Adapter.StockAvailAdapter;
import com.AlmeTo.Fragments.StockSearch;
import com.AlmeTo.MapActivityDisTime;
import com.AlmeTo.NewDashboard;
import com.Model.StockAvailModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The blood bank, stock and camp searches of the dashboard. */
public class SearchTest extends AppTest {
    /**
     * Set by search; later used to find views and to follow activities the dashboard starts.
     */
    private NewDashboard dashboard;

    @Before
    public void loggedIn() {
        // The static coordinates are cleared so every test starts from the location it sets.
        NewDashboard.lattiresult = null;
        NewDashboard.longiresult = null;
        logIn("9000000401");
    }

    private RecyclerView search(double latitude, double longitude, int button) {
        locateAt(latitude, longitude);
        dashboard = Robolectric.buildActivity(NewDashboard.class).setup().get();
        // A button of 0 stays on the default bank search.
        if (button != 0) {
            dashboard.findViewById(button).performClick();
        }
        // The RecyclerView exists only once the fragment is attached, so it is awaited.
        idleUntil(() -> dashboard.findViewById(R.id.recyclerView) != null);
        return dashboard.findViewById(R.id.recyclerView);
    }

    private static void waitForRows(RecyclerView list, int count) {
        // Waits for both the item count and a bound first row, so later text lookups find a view
        // holder.
        idleUntil(() -> list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(0) != null);
    }

    /** Scrolls to the last row, which asks for the next page, and waits for it. */
    private static void nextPage(RecyclerView list, int count) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // E.g. with 5 rows it scrolls to position 4 and waits for 10 rows whose last one has view
        // type 0.
        idleUntil(() -> list.getAdapter().getItemCount() == count && list.getAdapter().getItemViewType(count - 1) == 0);
    }

    private static String text(RecyclerView list, int position, int id) {
        // Only rows that are laid out have view holders, so the list scrolls first and waits until
        // the row is bound.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void banksNearestFirstPageByPageToTheEnd() {
        RecyclerView list = search(17.385, 78.4867, 0);
        // The nearest bank comes first at "2.0 KM"; a bank with no contact shows "N.A.", and the
        // address joins city and district with " , ".
        waitForRows(list, 5);
        assertEquals("Osmania General Blood Bank", text(list, 0, R.id.txt_bBName));
        assertEquals("2.0 KM", text(list, 0, R.id.txt_distance));
        assertEquals("N.A.", text(list, 4, R.id.txt_contact));
        assertEquals("Hyderabad , Hyderabad", text(list, 0, R.id.txt_address));
        // Pages grow the list 5, 10, 12; the third page is partial.
        nextPage(list, 10);
        nextPage(list, 12);
        assertEquals("Bengaluru Rotary Blood Bank", text(list, 11, R.id.txt_bBName));
        // Scrolling to the last row once more asks for another page, and the toast reports there
        // is none; the count stays 12.
        list.scrollToPosition(11);
        idleUntil(() -> "No More Data Available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("Bengaluru Rotary Blood Bank", text(list, 11, R.id.txt_bBName));
    }

    @Test
    public void noBankNearShowsTheStatusRow() {
        // A location far from every bank gives a toast and a single status row with the message.
        RecyclerView list = search(51.5074, -0.1278, 0);
        idleUntil(() -> "No More Data Available".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("No blood banks found near you", text(list, 0, R.id.txt_noCamp));
    }

    @Test
    public void tappedAddressOpensTheRouteToThatBank() {
        RecyclerView list = search(17.385, 78.4867, 0);
        waitForRows(list, 5);
        // Tapping the address starts MapActivityDisTime with the current location as origin and
        // the bank's coordinates as destination.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_address).performClick();
        MapActivityDisTime route = follow(dashboard, MapActivityDisTime.class);
        Intent intent = route.getIntent();
        assertEquals("17.385", intent.getStringExtra("OriginLatt"));
        assertEquals("17.3713", intent.getStringExtra("destinLat"));
        assertEquals("Osmania General Blood Bank", ((TextView) route.findViewById(R.id.txt_bank)).getText().toString());
    }

    @Test
    public void stockListsGroupsAndItsSecondPageIsFilled() throws Exception {
        RecyclerView list = search(17.385, 78.4867, R.id.btn_stock);
        waitForRows(list, 5);
        assertEquals("Osmania General Blood Bank", text(list, 0, R.id.txt_bBName));
        assertTrue(text(list, 0, R.id.txt_bg_Avail).contains("A+ve"));
        nextPage(list, 10);
        assertEquals("Warangal District Blood Bank", text(list, 5, R.id.txt_bBName));
        assertTrue(text(list, 5, R.id.txt_distance).endsWith(" KM"));
        String request = lastRequest("api_blood_availability");
        // The second page was asked for with page=1, and the empty blood_group value before the
        // comma shows no group filter.
        assertTrue(request, request.contains("page=1") && request.contains("blood_group=,"));
    }

    @Test
    public void stockFiltersByGroupAndComponent() {
        RecyclerView list = search(17.385, 78.4867, R.id.btn_stock);
        waitForRows(list, 5);
        Spinner groups = dashboard.findViewById(R.id.bloodgrp);
        // Waits for the 9 groups and a settled layout, then one more idle pass, so the initial
        // selection callback has run before position 6 is chosen.
        idleUntil(() -> groups.getCount() == 9 && !groups.isLayoutRequested());
        idleUntil(() -> true);
        groups.setSelection(6, false);
        // Group position 6 leaves one bank, whose stock lists AB-ve.
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null
                && text(list, 0, R.id.txt_bBName).equals("Gandhi Hospital Blood Bank"));
        assertTrue(text(list, 0, R.id.txt_bg_Avail).contains("AB-ve"));

        // its one row asks for a second page, whose empty answer ends the paging
        idleUntil(() -> lastRequestHas("api_blood_availability", "page=1", "blood_group=6")
                && list.getAdapter().getItemCount() == 1 && list.getAdapter().getItemViewType(0) == 0);

        ((Spinner) dashboard.findViewById(R.id.components)).setSelection(1, false);
        // Component position 1 with that group matches nothing, so the list shows the "No stock
        // found" status row.
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_noCamp) != null);
        assertEquals("No stock found", text(list, 0, R.id.txt_noCamp));

        // a new filter pages again: seven banks hold A+ve packed cells
        groups.setSelection(1, false);
        // Group position 1 with the chosen component pages 5 then 7 banks.
        waitForRows(list, 5);
        nextPage(list, 7);
    }

    @Test
    public void stockRowPutsBPositiveApartFromABPositive() {
        // Positional string fields hold the bank data and per-group counts; the adapter lists
        // groups with a non-zero count as available and the rest as missing.
        StockAvailModel row = new StockAvailModel("1", "1.0 KM", "Government", "Bank", "Road , Town , Town", "e",
                "m", "0", "0", "0", "2", "3", "0", "0", "0", "1", "0", "0", "0", "stock", "3");
        StockAvailAdapter adapter = new StockAvailAdapter(RuntimeEnvironment.getApplication(), List.of(row), List.of());
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // Creates the holder for row 0's view type and binds it directly, with no layout pass.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        String available = ((TextView) holder.itemView.findViewById(R.id.txt_bg_Avail)).getText().toString();
        String missing = ((TextView) holder.itemView.findViewById(R.id.txt_bg_ntAvail)).getText().toString();
        // Each group is written followed by " ,", and the text starts with a space; "B+ve" appears
        // as available while "AB+ve" stays missing, so the two group names are not confused.
        assertEquals(" A-ve ,B+ve ,O+ve ,", available);
        assertEquals(" A+ve ,B-ve ,O-ve ,AB+ve ,AB-ve ,", missing);
    }

    @Test
    public void campsByDateWithMergedPhonesPageByPage() {
        RecyclerView list = search(17.385, 78.4867, R.id.btn_camps);
        waitForRows(list, 5);
        // Dates are shown as day, month name and year; phones are merged, e.g. landline and mobile
        // joined by " ,", one alone shown by itself, none as "N.A.", and a missing time as "NA".
        assertEquals("14 February 2027", text(list, 0, R.id.txt_date));
        assertEquals("04023450002", text(list, 0, R.id.txt_contact));
        assertEquals("9440022003", text(list, 1, R.id.txt_contact));
        assertEquals("NA", text(list, 1, R.id.txt_time));
        assertEquals("N.A.", text(list, 2, R.id.txt_contact));
        assertEquals("08772230005 ,9440022005", text(list, 3, R.id.txt_contact));
        nextPage(list, 7);
        assertEquals("14 June 2029", text(list, 6, R.id.txt_date));
        list.scrollToPosition(6);
        // Scrolling to the seventh row asks for page=2, whose answer adds nothing, so the count
        // stays 7.
        idleUntil(() -> lastRequestHas("api_camps", "page=2"));
        idleUntil(() -> list.getAdapter().getItemCount() == 7 && list.getAdapter().getItemViewType(6) == 0);
        // Input that is not a date comes back unchanged.
        assertEquals("not a date", CampAdapter.dateConvert("not a date"));
    }

    /**
     * True only when the latest request to the path exists and contains every value; with no
     * values it returns true even if no request was made. Checked exceptions from lastRequest are
     * wrapped in AssertionError so the method can run inside idleUntil lambdas.
     */
    private static boolean lastRequestHas(String path, String... values) {
        try {
            String last = lastRequest(path);
            for (String value : values) {
                if (last == null || !last.contains(value)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void failedFirstStockPageHidesTheProgressAndShowsTheError() throws Exception {
        serverDown(() -> {
            search(17.385, 78.4867, R.id.btn_stock);
            idleUntil(() -> {
                // The stock fragment is fetched from the container on each poll, because its view
                // exists only after it is attached.
                Fragment search = dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
                return search instanceof StockSearch && search.getView() != null
                        && search.getView().findViewById(R.id.main_progress).getVisibility() == View.GONE;
            });
        });
        // The failed first page hides the progress bar and shows the generic error toast.
        assertEquals(Utility.str_error_msg, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void campsThatFailToLoadOfferARetryAndPagingGoesOn() throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        View[] message = new View[1];
        serverDown(() -> {
            list[0] = search(17.385, 78.4867, R.id.btn_camps);
            // waitForSnackbar returns the message view; its parent holds the snackbar's action
            // button.
            message[0] = waitForSnackbar(dashboard, Utility.str_error_msg);
        });
        // The progress bar is hidden even though the first page failed.
        assertEquals(View.GONE, dashboard.findViewById(R.id.main_progress).getVisibility());
        ((View) message[0].getParent()).findViewById(R.id.snackbar_action).performClick();
        waitForRows(list[0], 5);
        // The snackbar is dismissed after a successful retry.
        idleUntil(() -> !message[0].isAttachedToWindow());

        serverDown(() -> {
            // Scrolling to row 4 asks for the next page, which fails: a snackbar appears and the
            // list stays at 5 rows with a last row of type 0.
            list[0].scrollToPosition(4);
            message[0] = waitForSnackbar(dashboard, Utility.str_error_msg);
            idleUntil(() -> list[0].getAdapter().getItemCount() == 5 && list[0].getAdapter().getItemViewType(4) == 0);
        });
        ((View) message[0].getParent()).findViewById(R.id.snackbar_action).performClick();
        // Retrying then lets paging continue up to 7 camps.
        nextPage(list[0], 7);
    }

    @Test
    public void campsWithAnExpiredSessionShowTheStatusRow() {
        // An expired unique id makes the camp search show a single status row.
        new PreferenceUtils(org.robolectric.RuntimeEnvironment.getApplication()).setUniqueId("expired");
        RecyclerView list = search(17.385, 78.4867, R.id.btn_camps);
        idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Session expired, please login again", text(list, 0, R.id.txt_noCamp));
    }
}

/*
 * Covers the donation history screen for a donor with three donations and for one with none. The
 * first test counts live Volley dispatcher threads before the screen opens and waits until the
 * count drops back, which shows the screen stops the request queue it started. It also builds a
 * row's share intent and checks its text; the second test checks the hidden list, the shown empty
 * layout and the toast.
 */
package com.lanrania.bloodcell;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The donation history. */
public class HistoryTest extends AppTest {

    /**
     * Counts every live Volley NetworkDispatcher thread in the JVM; a queue that is stopped lets
     * its dispatchers end, so the count falls again.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof com.android.volley.NetworkDispatcher && thread.isAlive()).count();
    }

    @Test
    public void historyListsDonationsAndSharesARowAndStopsItsQueue() {
        logIn("9876543210");
        // The stored name becomes part of the shared text.
        new PreferenceUtils(org.robolectric.RuntimeEnvironment.getApplication()).setName("Asha");
        long before = volleyThreads();
        History history = Robolectric.buildActivity(History.class).setup().get();
        ListView list = history.findViewById(R.id.lv_bloodDonationHistory);
        idleUntil(() -> list.getAdapter() != null);
        // Waits until no more dispatchers are alive than before the activity started.
        idleUntil(() -> volleyThreads() <= before);
        assertEquals(3, list.getAdapter().getCount());
        // With rows present, the empty-state layout is hidden.
        assertEquals(View.GONE, history.findViewById(R.id.linear_id_topics).getVisibility());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Gandhi Hospital Blood Bank", ((TextView) row.findViewById(R.id.bloodBank)).getText().toString());
        assertEquals("2025-04-02", ((TextView) row.findViewById(R.id.Date)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.Volume)).getText().toString());

        row.findViewById(R.id.img_share1).performClick();
        // The share button starts a chooser whose EXTRA_INTENT holds the actual share intent.
        Intent chooser = shadowOf(history).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with a newline, then the name, the bank, " , ", the date, ", " and
        // the units directly followed by "Unit".
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nAsha Gandhi Hospital Blood Bank , 2025-04-02, 2Unit"));
    }

    @Test
    public void historyWithoutDonationsShowsTheEmptyState() {
        logIn("9000000601");
        History history = Robolectric.buildActivity(History.class).setup().get();
        View empty = history.findViewById(R.id.linear_id_topics);
        // With no donations, the empty layout turns visible, the list is hidden and a toast
        // appears.
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.findViewById(R.id.lv_bloodDonationHistory).getVisibility());
        assertEquals("You are not Donated Blood Still! ", ShadowToast.getTextOfLatestToast());
    }
}

package com.lanrania.bloodcell;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BloodCellServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server replacement runs in the test JVM, reached through the
 * proxy settings, and screens are opened from the intents that the app itself starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BloodCellServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BloodCellServer.start();
    }

    /**
     * Each test starts as a new app process would: Material keeps the snackbar on screen in a
     * static manager, which would otherwise still hold one of an earlier test.
     */
    @Before
    public void newProcess() throws Exception {
        java.lang.reflect.Field manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
                .getDeclaredField("snackbarManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** Runs the main looper until the condition holds (asynchronous tasks and replies land there). */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the app starts the expected screen, and opens it with that intent. Other starts
     * are passed over.
     */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** Runs a step with the server out of reach, as when the network or the server fails. */
    protected static void serverDown(Runnable step) throws Exception {
        String port = System.getProperty("http.proxyPort");
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** The text views of the snackbars that a screen shows. */
    protected static List<TextView> snackbars(Activity activity) {
        List<TextView> found = new java.util.ArrayList<>();
        snackbars(activity.getWindow().getDecorView(), found);
        return found;
    }

    private static void snackbars(View view, List<TextView> found) {
        if (view.getId() == com.lanrania.bloodcell.R.id.snackbar_text) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                snackbars(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * Waits until a screen shows no snackbar. Material keeps a snackbar that waits behind another
     * only weakly, so a test lets the one before go first.
     */
    protected static void waitForNoSnackbar(Activity activity) {
        idleUntil(() -> snackbars(activity).isEmpty());
    }

    /** Waits until a screen shows a snackbar with the text, and returns it. */
    protected static View waitForSnackbar(Activity activity, String text) {
        View[] shown = new View[1];
        idleUntil(() -> {
            for (TextView view : snackbars(activity)) {
                if (view.getText().toString().equals(text)) {
                    shown[0] = view;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** Asserts that the app started that screen no further time. */
    protected static void assertStartedOnce(Activity from, Class<? extends Activity> screen) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            assertTrue(next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName()));
        }
    }

    /** The parameters of the last request for a path, as the server's log shows them. */
    protected static String lastRequest(String path) throws Exception {
        String last = null;
        for (String line : java.nio.file.Files.readAllLines(server.getLogFile())) {
            if (line.contains(" /" + path + " ")) {
                last = line;
            }
        }
        return last;
    }

    /** Grants the location permission and puts the phone at a place, as a device with a fix. */
    protected static void locateAt(double latitude, double longitude) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager)
                app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
    }

    /** Logs a phone in on the server as the OTP screens do, and stores its session as Otp does. */
    protected static String logIn(String phone) {
        server.answer("api_login", Map.of("phone", phone));
        String otp = server.lastSms(phone).substring(12);
        Map<?, ?> reply = (Map<?, ?>) server.answer("api_login", Map.of("phone", phone, "otp", otp));
        String code = (String) reply.get("unique_code");
        PreferenceUtils pref = new PreferenceUtils(org.robolectric.RuntimeEnvironment.getApplication());
        pref.setMobileNo(phone);
        pref.setUniqueId(code);
        return code;
    }
}

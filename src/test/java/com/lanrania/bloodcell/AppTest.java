package com.lanrania.bloodcell;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
     * are passed over: some replies start their screen once per key of the reply.
     */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next[0]).setup().get();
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

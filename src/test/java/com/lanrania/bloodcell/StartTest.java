/*
 * Two Robolectric tests launch NewSplash. With no prior login it must lead to Login, which shows
 * the mobileNo field, and the stored install count must reach 1. After logIn with a phone number
 * it must lead to NewDashboard.
 */
package com.lanrania.bloodcell;

import android.widget.EditText;

import com.AlmeTo.NewDashboard;
import com.AlmeTo.NewSplash;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The splash reports the install and routes to Login or NewDashboard. */
public class StartTest extends AppTest {

    @Test
    public void freshInstallReportsInstallAndOpensLogin() {
        NewSplash splash = Robolectric.buildActivity(NewSplash.class).setup().get();
        Login login = follow(splash, Login.class);
        // The cast makes the test fail if mobileNo is a view other than an EditText, and
        // assertNotNull makes it fail if the view is missing.
        assertNotNull((EditText) login.findViewById(R.id.mobileNo));
        PreferenceUtils pref = new PreferenceUtils(login);
        idleUntil(() -> pref.getInstallcount().equals("1"));
    }

    @Test
    public void storedSessionOpensDashboard() {
        logIn("9000000001");
        NewSplash splash = Robolectric.buildActivity(NewSplash.class).setup().get();
        follow(splash, NewDashboard.class);
    }
}

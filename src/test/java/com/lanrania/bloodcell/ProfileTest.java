/*
 * Covers the UpdateProfile form and the SignUp form. loaded waits until both server-filled
 * spinners hold their items (9 groups, 10 districts), since selections made earlier would point at
 * items not yet present. The tests check the empty-field toast, the values stored in
 * PreferenceUtils, the fields sent to api_registration, the network-error snackbar, the redirect
 * to Login for an expired session and the JSON body SignUp builds.
 */
package com.lanrania.bloodcell;

import android.widget.EditText;
import android.widget.Spinner;

import com.AlmeTo.NewDashboard;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The profile form and the sign-up form. */
public class ProfileTest extends AppTest {

    private static UpdateProfile loaded() {
        UpdateProfile profile = Robolectric.buildActivity(UpdateProfile.class).setup().get();
        Spinner groups = profile.findViewById(R.id.bloodgrp);
        Spinner districts = profile.findViewById(R.id.spinner_district);
        idleUntil(() -> groups.getCount() == 9 && districts.getCount() == 10);
        return profile;
    }

    private static void select(UpdateProfile profile, int id, int position) {
        ((Spinner) profile.findViewById(id)).setSelection(position);
        // A condition that is already true still goes through idleUntil, giving queued work such
        // as the spinner's selection callback a chance to run.
        idleUntil(() -> true);
    }

    @Test
    public void registerStoresProfileAndOpensDashboard() throws Exception {
        logIn("9000000201");
        UpdateProfile profile = loaded();
        assertEquals("9000000201", ((EditText) profile.findViewById(R.id.mobile_no)).getText().toString());

        ((EditText) profile.findViewById(R.id.e_name)).setText("Ravi Kumar");
        ((EditText) profile.findViewById(R.id.edit_age)).setText("30");
        select(profile, R.id.spinner_gender, 1);
        select(profile, R.id.bloodgrp, 1);
        // District position 9 is sent as district=9 with location "Bengaluru Urban", as the
        // request check below shows.
        select(profile, R.id.spinner_district, 9);
        profile.findViewById(R.id.register).performClick();
        follow(profile, NewDashboard.class);
        assertStartedOnce(profile, NewDashboard.class);

        PreferenceUtils pref = new PreferenceUtils(profile);
        assertEquals("Ravi Kumar", pref.getName());
        // Blood group position 1 is stored as "A+ve".
        assertEquals("A+ve", pref.getBloodGroup());
        String request = lastRequest("api_registration");
        assertTrue(request, request.contains("district=9") && request.contains("location=Bengaluru Urban"));
    }

    @Test
    public void emptyNameIsRefusedFailureShownAndExpiredSessionOpensLogin() throws Exception {
        logIn("9000000202");
        PreferenceUtils pref = new PreferenceUtils(org.robolectric.RuntimeEnvironment.getApplication());
        // The unique id "expired" makes the last register send the user to Login, and the donor id
        // must still be "7" afterwards.
        pref.setUniqueId("expired");
        pref.setDonarId("7");
        UpdateProfile profile = loaded();
        profile.findViewById(R.id.register).performClick();
        // An empty name stops the form with a toast before any request.
        assertEquals("One or more fields are empty", ShadowToast.getTextOfLatestToast());

        ((EditText) profile.findViewById(R.id.e_name)).setText("Ravi");
        // Waiting for no snackbar first means the snackbar seen next comes from the failed
        // attempt.
        waitForNoSnackbar(profile);
        serverDown(() -> {
            profile.findViewById(R.id.register).performClick();
            waitForSnackbar(profile, Utility.str_error_msg);
        });
        // With the server back, the expired session's answer sends the user to Login.
        profile.findViewById(R.id.register).performClick();
        follow(profile, Login.class);
        assertEquals("7", pref.getDonarId());
    }

    @Test
    public void signUpKeepsValidInputForTheRequestBody() throws Exception {
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        signUp.findViewById(R.id.button1).performClick();
        assertEquals("One or more fields are empty", ShadowToast.getTextOfLatestToast());

        ((EditText) signUp.findViewById(R.id.e_name)).setText("Meena");
        ((EditText) signUp.findViewById(R.id.mobile_no)).setText("9000000203");
        ((EditText) signUp.findViewById(R.id.edit_age)).setText("27");
        ((EditText) signUp.findViewById(R.id.e_address)).setText("Lake Road");
        ((Spinner) signUp.findViewById(R.id.spinner_gender)).setSelection(1);
        ((Spinner) signUp.findViewById(R.id.bloodgrp)).setSelection(3);
        idleUntil(() -> true);
        signUp.findViewById(R.id.button1).performClick();

        // Read after the click: gender position 1 becomes "Female", blood group position 3 becomes
        // "3", and the password is 36 characters long.
        JSONObject body = signUp.getJsonData();
        assertEquals("Meena", body.getString("FullName"));
        assertEquals("27", body.getString("Age"));
        assertEquals("Female", body.getString("Gender"));
        assertEquals("Lake Road", body.getString("Address"));
        assertEquals("9000000203", body.getString("MobileNo"));
        assertEquals(36, body.getString("Password").length());
        assertEquals("3", body.getString("BloodGroupId"));
    }
}

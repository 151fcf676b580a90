/*
 * Drives the blood request form for a logged-in phone against the test server, pressing submit
 * after each field is filled. Each submit checks that the form reports the first missing item in a
 * fixed order: bank, group, both names, date, then a component value. A complete form reaches the
 * bank, and the same form with the server out of reach shows the general error message.
 */
package com.AlmeTo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrania.bloodcell.AppTest;
import com.lanrania.bloodcell.R;
import com.lanrania.bloodcell.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The blood request form. */
public class RequestFormTest extends AppTest {

    /**
     * Presses submit once the snackbar before has gone (its OK tapped, if it has one), says yes,
     * and returns the message of the snackbar that follows.
     */
    private static String submit(NewBloodRequestForm form) {
        // Tapping each shown snackbar's action dismisses it, so the next message is not queued
        // behind it.
        for (TextView shown : snackbars(form)) {
            ((android.view.View) shown.getParent()).findViewById(R.id.snackbar_action).performClick();
        }
        waitForNoSnackbar(form);
        form.findViewById(R.id.submitbutton1).performClick();
        // Submit opens a confirmation dialog first, and the latest dialog is taken to be that one.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !snackbars(form).isEmpty());
        // Waits until a snackbar appears and returns only the first one's text.
        return snackbars(form).get(0).getText().toString();
    }

    @Test
    public void requestIsCheckedInOrderThenSentToTheBank() throws Exception {
        logIn("9000000602");
        NewBloodRequestForm form = Robolectric.buildActivity(NewBloodRequestForm.class).setup().get();
        Spinner banks = form.findViewById(R.id.bloodbank);
        Spinner groups = form.findViewById(R.id.bloodgrp);
        // Waits for both spinners to reach their full counts from the server, so that the
        // selections below pick real entries.
        idleUntil(() -> banks.getCount() == 13 && groups.getCount() == 9);

        assertEquals("Select Blood Bank", submit(form));
        banks.setSelection(2);
        assertEquals("Select Blood Group", submit(form));
        groups.setSelection(3);
        assertEquals("Name and Last Name Required", submit(form));
        ((EditText) form.findViewById(R.id.e_name)).setText("Kiran");
        // The first name alone is not enough; the same message stays until the last name is set
        // too.
        assertEquals("Name and Last Name Required", submit(form));
        ((EditText) form.findViewById(R.id.e_lastname)).setText("Rao");
        assertEquals("Select Date", submit(form));

        // The month argument is zero-based, so 2 shows as 03 and day 5 as 05, followed by a
        // trailing space.
        form.dateSetListener.onDateSet(null, 2027, 2, 5);
        assertEquals("05/03/2027 ", ((TextView) form.findViewById(R.id.e_cal)).getText().toString());
        assertEquals("Enter At Least One Blood Component  Value", submit(form));

        ((EditText) form.findViewById(R.id.packedcell)).setText("2");
        assertEquals("Your request has been sent to Gandhi Hospital Blood Bank", submit(form));
        // serverDown restores the proxy port afterwards, and this step resubmits the already
        // filled form unchanged.
        serverDown(() -> assertEquals(Utility.str_error_msg, submit(form)));
    }
}

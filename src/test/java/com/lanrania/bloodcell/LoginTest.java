/*
 * Checks Login, which validates a mobile number, asks the server for an OTP and opens Otp, and
 * Otp, which checks the code and continues to UpdateProfile for a new number or NewDashboard for a
 * registered one. It also covers the offline dialog, the terms links and IncomingSms, fed with
 * hand-built SMS PDUs. The helpers chain together: login builds the activity, submit types a
 * number and clicks sign-up, otpFor follows to Otp and checks its "mobile" extra, and confirm
 * types a code and clicks confirm.
 */
package com.lanrania.bloodcell;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.AlmeTo.NewDashboard;
import com.android.internal.telephony.GsmAlphabet;
import com.lanrania.TermsFromLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, its terms links, Otp and the SMS receiver. */
public class LoginTest extends AppTest {

    private static Login login() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    private static void submit(Login login, String number) {
        ((EditText) login.findViewById(R.id.mobileNo)).setText(number);
        login.findViewById(R.id.btn_signup).performClick();
    }

    private static Otp otpFor(String phone) {
        Login login = login();
        submit(login, phone);
        Otp otp = follow(login, Otp.class);
        assertEquals(phone, otp.getIntent().getStringExtra("mobile"));
        return otp;
    }

    private static void confirm(Otp otp, String code) {
        ((EditText) otp.findViewById(R.id.editTextOtp)).setText(code);
        otp.findViewById(R.id.buttonConfirm).performClick();
    }

    @Test
    public void tenDigitNumberOpensOtpOnceAndClosesTheProgressDialog() {
        Login login = login();
        submit(login, "9000000101");
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is showing while the request runs.
        assertTrue(progress.isShowing());
        follow(login, Otp.class);
        // Only one Otp start happens, and the dialog is closed once it has.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(progress.isShowing());
        // The stored SMS reads "Your OTP is " and four digits; other tests take the code from
        // index 12 of this text.
        assertTrue(server.lastSms("9000000101").matches("Your OTP is \\d{4}"));
    }

    @Test
    public void failedRequestsCloseTheProgressDialogAndShowTheError() throws Exception {
        Login login = login();
        Button button = login.findViewById(R.id.btn_signup);
        // Otp is opened while the server still answers, so the failures of both screens can be
        // driven inside serverDown.
        Otp otp = otpFor("9000000106");
        serverDown(() -> {
            submit(login, "9000000106");
            // The button is disabled during the request; once it is enabled again the failed
            // request has ended and the generic error toast is shown.
            idleUntil(button::isEnabled);
            assertEquals(Utility.str_error_msg, ShadowToast.getTextOfLatestToast());

            confirm(otp, "1234");
            Dialog progress = ShadowDialog.getLatestDialog();
            idleUntil(() -> !progress.isShowing());
            waitForSnackbar(otp, Utility.str_error_msg);

            // Shows the loading dialog by hand and runs GetSummaryTask, so the test sees the
            // task's failure path dismiss it.
            otp.loading.show();
            otp.new GetSummaryTask().execute();
            idleUntil(() -> !otp.loading.isShowing());
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editorActionsWithoutAKeyEventAreLeftToTheKeyboard() {
        Login login = login();
        ((EditText) login.findViewById(R.id.mobileNo)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        Otp otp = otpFor("9000000107");
        ((EditText) otp.findViewById(R.id.editTextOtp)).onEditorAction(EditorInfo.IME_ACTION_GO);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void loginRejectsWrongLengthAndShowsServerMessage() {
        Login login = login();
        submit(login, "98765");
        // Five digits fail the local length check, giving a toast without a request.
        assertEquals("Enter Correct Mobile Number", ShadowToast.getTextOfLatestToast());

        Button button = login.findViewById(R.id.btn_signup);
        // Ten characters pass the length check and go to the server, which disables the button
        // until the server's message arrives.
        submit(login, "98765abcde");
        assertTrue(!button.isEnabled());
        idleUntil(button::isEnabled);
        assertEquals("Enter a valid 10 digit mobile number", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
    }

    @Test
    public void offlineLoginShowsDialogWhoseRetrySends() {
        Login login = login();
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // The original network is kept so it can be restored before the retry.
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(login, "9000000102");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.nointernet_image));

        shadowOf(cm).setActiveNetworkInfo(network);
        // Try again, with the network restored, resends the number and opens Otp.
        dialog.findViewById(R.id.tryagain).performClick();
        follow(login, Otp.class);
    }

    @Test
    public void termsAndAboutLinksOpenTermsWhoseBackReturnsToLogin() {
        Login login = login();
        login.findViewById(R.id.txt_aboutus).performClick();
        follow(login, TermsFromLogin.class);
        login.findViewById(R.id.txt_terms).performClick();
        TermsFromLogin terms = follow(login, TermsFromLogin.class);
        terms.findViewById(R.id.menu_back).performClick();
        follow(terms, Login.class);
    }

    @Test
    public void wrongOtpClearsFieldAndRightOtpOpensProfileThenDashboard() {
        Otp otp = otpFor("9000000103");
        EditText field = otp.findViewById(R.id.editTextOtp);
        // Dropping the first 12 characters, "Your OTP is ", leaves the code.
        String code = server.lastSms("9000000103").substring(12);
        // Chooses a code sure to differ from the real one: "1111" when the code is "0000",
        // otherwise "0000".
        confirm(otp, code.equals("0000") ? "1111" : "0000");
        idleUntil(() -> field.getText().length() == 0);

        confirm(otp, code);
        UpdateProfile profile = follow(otp, UpdateProfile.class);
        // The right code opens UpdateProfile exactly once.
        assertNull(shadowOf(otp).getNextStartedActivity());
        PreferenceUtils pref = new PreferenceUtils(profile);
        assertEquals("9000000103", pref.getMobileNo());
        // The stored unique id is 32 characters long.
        assertEquals(32, pref.getUniqueId().length());

        // Gives the registration endpoint a record for this number with the stored unique code and
        // a name, so the next confirmed OTP leads to NewDashboard instead of the profile.
        server.answer("api_registration", Map.of("phone", "9000000103", "unique_code", pref.getUniqueId(), "name", "Asha"));
        Otp again = otpFor("9000000103");
        confirm(again, server.lastSms("9000000103").substring(12));
        follow(again, NewDashboard.class);
        assertStartedOnce(again, NewDashboard.class);
    }

    @Test
    public void changeNumberLinkReturnsToLogin() {
        Otp otp = otpFor("9000000104");
        otp.findViewById(R.id.textView5).performClick();
        follow(otp, Login.class);
    }

    /** An SMS-DELIVER PDU from an alphanumeric sender, as the phone's radio hands it over. */
    private static byte[] pdu(String sender, String body) throws Exception {
        // The bytes must go in this order. The sender and the body are both packed with
        // GsmAlphabet, but only the sender loses its first packed byte.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        byte[] address = GsmAlphabet.stringToGsm7BitPacked(sender);
        // A length byte of twice the packed bytes kept, e.g. 6 packed bytes keep 5 and write 10.
        out.write((address.length - 1) * 2);
        out.write(0xD0);
        out.write(address, 1, address.length - 1);
        out.write(0x00);
        out.write(0x00);
        out.write(new byte[]{0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        byte[] text = GsmAlphabet.stringToGsm7BitPacked(body);
        // The body is written whole, including its first packed byte.
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    private static Intent sms(String sender, String body) throws Exception {
        // Wraps one PDU in an SMS_RECEIVED intent with the "pdus" and "format" extras that
        // Android's SMS broadcast carries.
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu(sender, body)}).putExtra("format", "3gpp");
    }

    @Test
    public void smsFromTheGatewayFillsOtpFieldAndOthersAreIgnored() throws Exception {
        Otp otp = otpFor("9000000105");
        EditText field = otp.findViewById(R.id.editTextOtp);
        IncomingSms receiver = new IncomingSms();

        // An SMS from any other sender leaves the field empty.
        receiver.onReceive(otp, sms("AD-OTHERS", "Your OTP is 4821"));
        assertEquals("", field.getText().toString());
        // The same kind of text from IM-APBSEL puts the server's code into the field.
        receiver.onReceive(otp, sms("IM-APBSEL", server.lastSms("9000000105")));
        assertEquals(server.lastSms("9000000105").substring(12), field.getText().toString());

        // recivedSms fills the field straight from a text: "Code 4821, valid 5 min" gives "4821"
        // and "Code 48" gives "48".
        otp.recivedSms("Code 4821, valid 5 min");
        assertEquals("4821", field.getText().toString());
        otp.recivedSms("Code 48");
        assertEquals("48", field.getText().toString());
    }
}

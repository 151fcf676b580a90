/*
 * Takes a phone number, posts it to the login endpoint and, when the server answers status "1",
 * closes itself and opens Otp with that number. The send button and the keyboard's done, search or
 * enter action both copy the text into the shared mobileNo field, check connectivity, show
 * progressDialog and start PostMethodDemo. That task's listener later dismisses the dialog and
 * acts on status_code. The button requires exactly ten characters, while the keyboard path only
 * needs non-blank text. An intent extra "sendingClass" equal to "Otp" makes either path show an
 * invalid-OTP alert as well, and when offline a retry dialog sends the same request.
 */
package com.lanrania.bloodcell;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrania.TermsFromLogin;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.evraria.RxAndroidNetworking;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity {
    private int mLastY;
    Button signUp;
    EditText mobileno;
    TextView txt_terms, txt_aboutus;
    private TextView info;
    /**
     * Copied from the text box just before a request starts; PostMethodDemo reads it as the phone
     * body parameter and passes it on to Otp on success.
     */
    String mobileNo;
    /**
     * status receives the login reply's status_code; inside the listener the parameter named
     * response hides the field of the same name.
     */
    String response = null,status=null;
    /**
     * True only when the device runs a release older than Honeycomb (API 11).
     */
    public static final boolean NEEDS_PROXY = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    /**
     * Replaced by a fresh dialog right before each send from the button or keyboard; the listener
     * dismisses whichever dialog this field holds when the reply arrives.
     */
    ProgressDialog progressDialog;
    /**
     * Defaults to "Login"; onCreate overwrites it from the "sendingClass" extra whenever the
     * intent has extras, and both send paths compare it with "Otp".
     */
    String getSendingClass="Login";

    // creating a Context
    final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Gives the field a value before the first send; the button and keyboard paths swap in a
        // dialog built from the activity, but the offline retry sends without replacing it.
        progressDialog = new ProgressDialog(getApplicationContext());
        initAndroidN(Login.this);

        Intent re = getIntent();
        if (re != null) {
            Bundle b = re.getExtras();
            if (b != null) {
                getSendingClass = b.getString("sendingClass");
            }
        }

        signUp = findViewById(R.id.btn_signup);
        mobileno = findViewById(R.id.mobileNo);
        mobileno.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Short-circuiting means the event is read only when the action is neither search
                // nor done, and only when there is one: other actions, such as next, come without.
                // Because && binds tighter than ||, the key tests belong together.
                // Returning true consumes the action; false leaves it to the editor.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    // Read on every accepted action, so the request always carries the current
                    // text.
                    mobileNo = mobileno.getText().toString();


                    // The alert does not stop this path: the blank and network checks below still
                    // run and can send the request while it is showing.
                    if (getSendingClass.equals("Otp")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);

                        builder.setTitle("Invalid OTP ");
                        builder.setMessage("You have entered invalid otp , please request otp again");

                        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Reopens the login screen with no extras, so the new instance
                                // keeps the default "Login" and does not show this alert again.
                                Intent intent = new Intent(getApplicationContext(), Login.class);
                                startActivity(intent);

                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                    }
                    // Only blank or space-only input is refused here, and silently; unlike the
                    // button, no length of ten is required.
                    if (mobileno.getText().toString().trim().length() > 0) {


                        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                        // No active network info is taken as no connection, so the retry dialog is
                        // shown instead of a request.
                        if (cm.getActiveNetworkInfo() == null) {
                            noInternetdialog();

                        } else {

                            // Built from the activity and shown before the task starts; onResponse
                            // or onError dismisses it.
                            progressDialog = Utility.createProgressDialog2(Login.this);
                            progressDialog.show();
                            new PostMethodDemo().execute();
                        }
                    }


                    return true;
                }
                return false;
            }
        });
        signUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mobileNo = mobileno.getText().toString();
                // Exactly ten characters of the raw text, spaces included: "12345 6789" passes,
                // while "1234567890 " (eleven characters) gets the toast.
                if (mobileNo.length() == 10) {

                    // Disabled to block repeat submissions; only status replies "2", "3" and "4"
                    // and a failed request enable it again.
                    signUp.setEnabled(false);
                    // The grey background set here is not changed back when a reply re-enables the
                    // button.
                    signUp.setBackgroundColor(getResources().getColor(R.color.grey));
                    if (getSendingClass.equals("Otp")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);

                        builder.setTitle("Invalid OTP ");
                        builder.setMessage("You have entered invalid otp , please request otp again");

                        builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent(getApplicationContext(), Login.class);
                                startActivity(intent);

                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                    }
                    // Already true after the ten-character check unless all ten characters are
                    // spaces.
                    if (mobileno.getText().toString().trim().length() > 0) {


                        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                        if (cm.getActiveNetworkInfo() == null) {
                            noInternetdialog();

                        } else {
                            progressDialog = Utility.createProgressDialog2(Login.this);
                            progressDialog.show();
                            new PostMethodDemo().execute();
                        }
                    }

                } else {

                    // Shown for any length other than ten; the button was not disabled, so it
                    // stays usable.
                    Toast.makeText(getApplicationContext(), "Enter Correct Mobile Number", Toast.LENGTH_SHORT).show();
                }


            }
        });
        info = findViewById(R.id.info);
        txt_terms = findViewById(R.id.txt_terms);
        txt_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Both the terms and the about-us links open this same TermsFromLogin screen.
                Intent intent = new Intent(getApplicationContext(), TermsFromLogin.class);
                startActivity(intent);
            }
        });
        txt_aboutus = findViewById(R.id.txt_aboutus);
        txt_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(getApplicationContext(), TermsFromLogin.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Sends the phone number to the login endpoint. doInBackground only builds and starts the
     * request and returns null, and onPostExecute is not overridden, so every result is handled in
     * the listener callbacks.
     */
    public class PostMethodDemo extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            // Utility.getLogin() supplies the endpoint; the body has the single field phone, taken
            // from mobileNo when this runs.
            RxAndroidNetworking.post(Utility.getLogin())
                    .addBodyParameter("phone", mobileNo)
                    .setTag("Login")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("response", "response of api login" + response.toString());
                            // Dismissed before any check, so the dialog also closes on a reply
                            // with no keys.
                            progressDialog.dismiss();

                            // The reply is read once, whatever number of keys it holds.
                            if (response.length() > 0) {
                                try {

                                    // getString throws JSONException when status_code is absent,
                                    // which jumps to the catch below with no message shown and the
                                    // button still disabled.
                                    status = response.getString("status_code");

                                    // optString gives an empty string for a missing key, and an
                                    // empty string matches no case.
                                    String status_code = response.optString("status_code");
                                    String status_message = response.optString("status_message");


                                    switch (status_code) {
                                        case "1":

                                            // Finished before Otp starts, so going back from Otp
                                            // does not return to this instance.
                                            finish();


                                            // Otp reads this number from its "mobile" extra.
                                            startActivity(new Intent(Login.this, Otp.class)
                                                    .putExtra("mobile", mobileNo));

                                            break;

                                        case "2":

                                            // Codes 2 and 3 show the server's message twice, as a
                                            // toast and as a snackbar on the number field, then
                                            // re-enable the button.
                                            Toast.makeText(Login.this, status_message, Toast.LENGTH_LONG).show();
                                            Snackbar.make(mobileno, status_message, Snackbar.LENGTH_LONG).show();
                                            signUp.setEnabled(true);

                                            break;

                                        case "3":

                                            Toast.makeText(Login.this, status_message, Toast.LENGTH_LONG).show();
                                            Snackbar.make(mobileno, status_message, Snackbar.LENGTH_LONG).show();
                                            signUp.setEnabled(true);
                                            break;
                                        // Code 4 re-enables the button without a message.
                                        case "4":
                                            signUp.setEnabled(true);


                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            progressDialog.dismiss();
                            // Utility.str_error_msg is the one fixed text shown for any failed
                            // request.
                            Toast.makeText(Login.this, Utility.str_error_msg, Toast.LENGTH_LONG).show();
                            signUp.setEnabled(true);
                        }
                    });


            return null;
        }

    }

    /**
     * Shows an untitled, non-cancelable offline dialog with a transparent background; its
     * try-again view is the only way to close it.
     */
    private void noInternetdialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.nointernet_dialog);
        TextView btn_nointernet = dialog.findViewById(R.id.tryagain);
        ImageView imageView = dialog.findViewById(R.id.nointernet_image);

        Glide.with(Login.this).asGif().load(R.drawable.no_internet).into(imageView);
        btn_nointernet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                if (cm.getActiveNetworkInfo() == null) {
                    // Still offline: a new dialog is shown and this one is dismissed just below,
                    // so exactly one stays on screen.
                    noInternetdialog();

                } else {


                    // Resends without showing a progress dialog; the listener then dismisses
                    // whatever dialog the field already holds.
                    new PostMethodDemo().execute();
                }
                dialog.dismiss();
            }
        });

        dialog.show();

    }

}

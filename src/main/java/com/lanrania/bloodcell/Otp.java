/*
 * Confirms the one-time code for the number passed in the "mobile" extra and, on success, fetches
 * the user's profile to choose the next screen. PostMethodDemo posts phone and otp. Status "4"
 * saves unique_code and the number through PreferenceUtils, then starts GetSummaryTask, which
 * reads the code back from preferences. That second reply opens NewDashboard on "2" or
 * UpdateProfile on "3", finishing this activity first. The loading dialog is shown by the confirm
 * button or the offline retry; the verify reply dismisses it, except on "4", where
 * GetSummaryTask's reply does. recivedSms lets a caller fill the code field from an SMS text.
 */
package com.lanrania.bloodcell;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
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

import com.AlmeTo.NewDashboard;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.evraria.RxAndroidNetworking;

import org.json.JSONObject;

public class Otp extends BaseActivity {
    /**
     * Static, so it refers to the view set by the most recent onCreate; recivedSms and both
     * listeners read or write through it.
     */
    static EditText OtpNumber;
    Button buttonConfirm;
    /**
     * Phone number from the "mobile" extra; it stays null when the intent has no extras.
     */
    String getMobileNo;
    /**
     * Trimmed code text, set before each verify request and sent as the otp parameter.
     */
    String otp = "";
    /**
     * Filled from the reply's unique_code when the code is accepted.
     */
    String uniqueCode = null;


    String respSummaryData;
    TextView txt_changeNumber;
    String respRegData;
    ProgressDialog loading;
    /**
     * Writes to the shared "BloodCell" preferences, and GetSummaryTask later reads the unique code
     * back through it.
     */
    PreferenceUtils pref;

    private static Otp parent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        initAndroidN(Otp.this);

        // Gives the field a value until a send replaces it; the keyboard path sends without
        // replacing it, so its replies dismiss this dialog or the last one shown.
        loading = new ProgressDialog(getApplicationContext());
        pref = new PreferenceUtils(getApplicationContext());
        Intent re = getIntent();
        if (re != null) {
            Bundle b = re.getExtras();
            if (b != null) {
                getMobileNo = b.getString("mobile");
            }
        }

        txt_changeNumber = findViewById(R.id.textView5);
        txt_changeNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finished before Login is reopened with no extras, so Login keeps its default
                // sendingClass.
                finish();

                startActivity(new Intent(Otp.this, Login.class));

            }
        });


        buttonConfirm = findViewById(R.id.buttonConfirm);
        OtpNumber = findViewById(R.id.editTextOtp);
        OtpNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Same action test as Login: the event is read only when the action is neither
                // search nor done, and only when there is one.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    // The keyboard path needs only non-blank text; it does no connectivity check
                    // and shows no loading dialog.
                    otp = OtpNumber.getText().toString().trim();
                    if (otp.length()>0)
                        new PostMethodDemo().execute();
                    else
                        Toast.makeText(Otp.this,"Please enter otp recevied on entered number",Toast.LENGTH_LONG).show();


                    return true;
                }
                return false;
            }
        });

        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // checkInternetConnection comes from BaseActivity; when it returns false, a tap
                // does nothing here.
                if (checkInternetConnection()) {


                    otp = OtpNumber.getText().toString().trim();


                    // The raw text must be exactly four characters long, yet the trimmed value is
                    // what gets sent: " 123" passes the check and sends "123".
                    if (OtpNumber.getText().toString().length() == 4) {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                        if (cm.getActiveNetworkInfo() == null) {
                            noInternetdialog();

                        } else {
                            loading = Utility.createProgressDialog2(Otp.this);
                            loading.show();
                            new PostMethodDemo().execute();

                        }


                    } else {
                        Toast.makeText(Otp.this,"Please enter otp recevied on entered number",Toast.LENGTH_LONG).show();
                    }


                }
            }
        });


    }

    /**
     * Posts phone and otp; as in Login, doInBackground returns null and the verdict arrives only
     * in the listener.
     */
    public class PostMethodDemo extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            // Same URL as Login's request, with the otp field added.
            RxAndroidNetworking.post(Utility.getLogin())
                    .addBodyParameter("phone", getMobileNo)
                    .addBodyParameter("otp", otp)
                    .setTag("Login")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // the response carries the session's unique code, so its body is not logged
                            Log.d("response", "response  of api login in OTP\t" + response.optString("status_code"));

                            // The reply is read once, whatever number of keys it holds.
                            if (response.length() > 0) {


                                String status_code = response.optString("status_code");
                                String status_message = response.optString("status_message");


                                // Codes 1 to 3 end the flow with the server's message, and code 3
                                // also clears the field for a new try; other codes, besides 4,
                                // leave the loading dialog showing.
                                switch (status_code) {
                                    case "1":

                                        loading.dismiss();
                                        Snackbar.make(OtpNumber, status_message, Snackbar.LENGTH_LONG).show();

                                        break;

                                    case "2":

                                        loading.dismiss();
                                        Snackbar.make(OtpNumber, status_message, Snackbar.LENGTH_LONG).show();

                                        break;

                                    case "3":

                                        loading.dismiss();
                                        Snackbar.make(OtpNumber, status_message, Snackbar.LENGTH_LONG).show();
                                        OtpNumber.setText("");
                                        break;

                                    case "4":

                                        // optString yields an empty string, never null, for a
                                        // missing key, so the null test below passes whenever this
                                        // case runs.
                                        uniqueCode = response.optString("unique_code");
                                        System.out.println("unique code etracted");


                                        // Both values are committed synchronously, so
                                        // GetSummaryTask, which reads the unique code from
                                        // preferences, sees the new value.
                                        pref.setUniqueId(uniqueCode);
                                        pref.setMobileNo(getMobileNo);

                                        if (uniqueCode != null) {
                                            System.out.println("get unique id");


                                            // The loading dialog is left up; GetSummaryTask's
                                            // reply dismisses it.
                                            new GetSummaryTask().execute();


                                        }

                                        break;

                                }


                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            loading.dismiss();
                            // Shown on the code field for any failed request.
                            Snackbar.make(OtpNumber, Utility.str_error_msg, Snackbar.LENGTH_LONG).show();
                        }
                    });


            return null;
        }

    }

    /**
     * Keeps the first four digits of the message and drops every other character. A message with
     * fewer than four digits yields all of them, and a null message throws inside the try, where
     * the empty catch drops it.
     */
    public void recivedSms(String message) {

        try {
            System.out.println("message reading value");
            // "Code 48 21, valid 10 min" becomes "482110", which the next line cuts to "4821".
            String onlyNumber = message.replaceAll("[^0-9]", "");

            // Math.min keeps substring in range: for the digits "78" the end index is 2 and the
            // result is "78".
            String sub = onlyNumber.substring(0, Math.min(onlyNumber.length(), 4));


            OtpNumber.setText(sub);


        } catch (Exception e) {
        }
    }


    /**
     * Same untitled, non-cancelable offline dialog as in Login; its try-again view either stacks a
     * new dialog when still offline or shows the loading dialog and resends the verification.
     */
    private void noInternetdialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.nointernet_dialog);
        TextView btn_nointernet = dialog.findViewById(R.id.tryagain);

        ImageView imageView = dialog.findViewById(R.id.nointernet_image);

        Glide.with(Otp.this).asGif().load(R.drawable.no_internet).into(imageView);
        btn_nointernet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

                if (cm.getActiveNetworkInfo() == null) {
                    noInternetdialog();

                } else {
                    loading = Utility.createProgressDialog2(Otp.this);
                    loading.show();
                    new PostMethodDemo().execute();
                }
                // Runs on both branches, so the tapped dialog always closes; when still offline,
                // the newly shown one takes its place.
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Fetches the donor profile for the verified number, sending the unique code as stored in
     * preferences rather than the uniqueCode field.
     */
    class GetSummaryTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {


            RxAndroidNetworking.post(Utility.getDonarProfile())
                    .addBodyParameter("phone", getMobileNo)
                    .addBodyParameter("unique_code", pref.getUniqueId())
                    .setTag("Otp")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("response", "response  of api login in OTP donation summary\t" + response.toString());

                            // The reply is read once, whatever number of keys it holds.
                            if (response.length() > 0) {


                                String status_code = response.optString("status_code");
                                String status_message = response.optString("status_message");


                                // Codes 0 and 1 show the server's message and stop; codes 2 and 3
                                // finish this activity and open the next screen; any other code
                                // leaves loading showing.
                                switch (status_code) {
                                    case "0":

                                        loading.dismiss();

                                        Snackbar.make(OtpNumber, status_message, Snackbar.LENGTH_LONG).show();
                                        break;

                                    case "1":

                                        loading.dismiss();


                                        Snackbar.make(OtpNumber, status_message, Snackbar.LENGTH_LONG).show();

                                        break;

                                    case "2":

                                        loading.dismiss();

                                        // Finished before the dashboard starts, so going back does
                                        // not return to the code screen.
                                        finish();


                                        startActivity(new Intent(Otp.this, NewDashboard.class));

                                        break;
                                    case "3":

                                        loading.dismiss();

                                        finish();


                                        // Code 3 leads to the profile form instead of the
                                        // dashboard.
                                        startActivity(new Intent(Otp.this, UpdateProfile.class));


                                        break;


                                }


                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            loading.dismiss();
                            Snackbar.make(OtpNumber, Utility.str_error_msg, Snackbar.LENGTH_LONG).show();
                        }
                    });



            return null;
        }
    }
}

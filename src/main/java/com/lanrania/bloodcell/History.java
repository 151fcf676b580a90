/*
 * Lists the signed-in user's blood donations and lets each one be shared as text. onCreate creates
 * PreferenceUtils and then either starts GetBloodDonationHistoryTask or shows an indefinite
 * snackbar whose Retry action checks connectivity again. The task only clears the shared lists and
 * enqueues a Volley GET built from the stored unique id and mobile number. The Volley response
 * listener then parses the JSON array into the bloodBank, date and volume lists and switches
 * between the list and the linear_id_topics layout. CustomAdapter reads those same lists by
 * position to build rows and share messages.
 */
package com.lanrania.bloodcell;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.AlmeTo.NewDashboard;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class History extends AppCompatActivity {
    ListView lv_bloodDonationHistory;
    /**
     * bloodBank, date and volume are parallel lists filled together from one JSON object per
     * donation; the adapter reads all three at the same index.
     */
    ArrayList bloodBank;
    ArrayList date;
    ArrayList volume;
    PreferenceUtils pref;
    LinearLayout linear_id_topics;
    ImageView img_share1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation_history);
        // pref must exist before the task runs, because the request URL is built from
        // pref.getUniqueId() and pref.getMobileNo().
        pref = new PreferenceUtils(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.left_arrow);
        // Navigation opens NewDashboard without a transition animation and then leaves this screen
        // through onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dashboard = new Intent(getApplicationContext(),NewDashboard.class);
                dashboard.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(dashboard);
                onBackPressed();
            }
        });

        bloodBank = new ArrayList();
        date = new ArrayList();
        volume = new ArrayList();
        lv_bloodDonationHistory = findViewById(R.id.lv_bloodDonationHistory);
        linear_id_topics = findViewById(R.id.linear_id_topics);

        if(checkInternetConnection())
        {
            new GetBloodDonationHistoryTask().execute();
        }
        else {
            // With no connection the snackbar stays until acted on; Retry starts the task only if
            // the second connectivity check passes.
            Snackbar snackbar = Snackbar
                    .make(toolbar, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (checkInternetConnection()) {
                                new GetBloodDonationHistoryTask().execute();
                            }
                        }
                    });

            snackbar.show();

            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            snackbar.show();
        }
    }

    public void ShowMessage(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Returns true when either the mobile or the Wi-Fi network is connected or still connecting;
     * mobile is checked first, and any other network type, or no network at all, gives false.
     */
    public boolean checkInternetConnection()
    {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // check for Internet status
        if (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting())
        {
            // if connected with internet
            Log.v("TAG", "Mobile Internet connected");
            return true;
        }

        else if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
        {
            // if connected with internet
            Log.v("TAG", "Wifi Internet connected");
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * doInBackground does no blocking work: it enqueues the Volley request and returns null at
     * once, so onPostExecute runs before the response arrives. The result is handled in the Volley
     * listeners, which Volley calls on the main thread.
     */
    class GetBloodDonationHistoryTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
                // Clearing first means a Retry after an earlier load replaces the old rows instead
                // of appending a second copy of them.
                bloodBank.clear();
                date.clear();
                volume.clear();
                final StringRequest request;
            // The queue serves this one request and is stopped once it is answered.
            final RequestQueue requestQueue = Volley.newRequestQueue(History.this);
            request = new StringRequest(Request.Method.GET,Utility.getbloodDonationHistory(pref.getUniqueId(),pref.getMobileNo()), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        requestQueue.stop();
                        // A null or empty body counts as a failure and shows the generic error
                        // without touching the list visibility.
                        if (result != null && result.length() != 0) {

                            JSONArray mJsonArray;
                            try {
                                mJsonArray = new JSONArray(result);
                                if (mJsonArray.length() > 0) {

                                    // Each array element becomes one row, so a three-object array
                                    // appends three entries to each list; optString yields an
                                    // empty string for a missing key, which keeps the three lists
                                    // the same length.
                                    for (int i = 0; i < mJsonArray.length(); i++) {
                                        JSONObject mJsonObject = mJsonArray.getJSONObject(i);

                                        bloodBank.add(mJsonObject.optString("bloodbank_name"));
                                        date.add(mJsonObject.optString("donation_date"));
                                        volume.add(mJsonObject.optString("volume"));

                                    }
                                } else {
                                    // An empty array shows this toast and then falls through to
                                    // the size check below, which shows linear_id_topics and hides
                                    // the list.
                                    Toast.makeText(History.this, "You are not Donated Blood Still! ", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                // On a parse error the method returns before the visibility
                                // switch; entries parsed before the bad element stay in the lists
                                // until the next run clears them.
                                e.printStackTrace();
                                ShowMessage(Utility.str_error_msg);
                                return;
                            }

                            // The empty-state layout and the list are mutually exclusive: exactly
                            // one of them is made visible here.
                            if (bloodBank.size() == 0) {
                                linear_id_topics.setVisibility(View.VISIBLE);
                                lv_bloodDonationHistory.setVisibility(View.GONE);
                            } else {
                                linear_id_topics.setVisibility(View.GONE);
                                lv_bloodDonationHistory.setVisibility(View.VISIBLE);
                                lv_bloodDonationHistory.setAdapter(new CustomAdapter(History.this, bloodBank, date, volume));
                            }
                        }else {
                            ShowMessage(Utility.str_error_msg);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                            // Network errors show the error message, and the visibility of the
                            // views is left unchanged.
                            requestQueue.stop();
                            Log.d("Error.Response", error.toString());
                            ShowMessage(Utility.str_error_msg);

                    }
                });
                requestQueue.add(request);
                return null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Adapter over the activity's three lists. bloodBank1 is bound to the activity's bloodBank
     * field by its initializer, while date1 and volume1 come from the constructor; at the only
     * call site both refer to the same list. getCount uses bloodBank1's size, and getView indexes
     * all three lists by the same position.
     */
    public class CustomAdapter implements ListAdapter {

        Context context;
        ArrayList<String> bloodBank1 = bloodBank;
        ArrayList<String> date1;
        ArrayList<String> volume1;
        private LayoutInflater inflater = null;

        public class Holder {
            TextView bloodBank;
            TextView Date;
            TextView Volume;
            ImageView img_share1;

        }

        public CustomAdapter(History bloodDonationHistory, ArrayList<String> bloodBanks, ArrayList<String> dates, ArrayList<String> volumes) {

            date1 = dates;
            volume1 = volumes;
            context = History.this;
            inflater = (LayoutInflater) History.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int k = 0; k < bloodBank1.size(); k++) {
                System.out.println("campName[" + k + "]" + bloodBank1.get(k));

            }
        }

        @Override
        public int getCount() {
            System.out.println("in custom adapter -campName1.length :" + bloodBank1.size());
            return bloodBank1.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public int getItemViewType(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View arg1,
                            ViewGroup arg2) {
            // Every call inflates a fresh custom_donation_history row; the recycled view in arg1
            // is not reused.
            Holder ho = new Holder();
            View rowView = inflater.inflate(R.layout.custom_donation_history, null);

            ho.bloodBank = rowView.findViewById(R.id.bloodBank);
            ho.Date = rowView.findViewById(R.id.Date);
            ho.Volume = rowView.findViewById(R.id.Volume);

            ho.bloodBank.setText(bloodBank1.get(position));
            ho.Date.setText(date1.get(position));
            ho.Volume.setText(volume1.get(position));
            ho.img_share1 = rowView.findViewById(R.id.img_share1);
            // The position is stored in the share icon's tag, so the click handler reads the row
            // index from the clicked view; it is auto-boxed to Integer here and unboxed by the
            // (int) cast.
            ho.img_share1.setTag(position);
            ho.img_share1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("Clicked");

                    int pos = (int) v.getTag();

                    String bn = bloodBank1.get(pos);
                    String dt = date1.get(pos);
                    String vl = volume1.get(pos);

                    // Builds a plain-text ACTION_SEND shown through a chooser. The second putExtra
                    // with EXTRA_TEXT replaces the first, so only the longer text is sent: the
                    // store link, a line break, the user's name from pref, then bank, date and
                    // volume. For example, bank B, date D and volume 1 end in "B , D, 1Unit".
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "BloodBank Donation History");
                    String shareBody = "getView";
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.lanrania.bloodcell&hl=en. \n"+pref.getName()+" "+bn+" , "+dt+", " +vl+"Unit");
                    startActivity(Intent.createChooser(sharingIntent, "Share via"));


                }


            });
            return rowView;
        }

        @Override
        public int getViewTypeCount() {
            System.out.println("in custom adapter -cropCategoryName1.size :" + bloodBank1.size());
            return bloodBank1.size();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver arg0) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver arg0) {

        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Rows report themselves disabled, so the list delivers no item clicks; the share icon
         * still handles its own clicks.
         */
        @Override
        public boolean isEnabled(int arg0) {
            return false;
        }


    }
}

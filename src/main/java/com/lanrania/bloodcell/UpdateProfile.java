/*
 * Lets a signed-in user edit their profile and send it to the server. onCreate sets up a gender
 * spinner from a fixed array with a prompt at index 0. It also starts two AsyncTasks that queue
 * Volley GET requests to fill the blood group and district spinners when the replies arrive. The
 * spinner listeners store the chosen gender, blood group name, district name and district id in
 * fields that every part of the class shares. The register button checks the connection and the
 * name and mobile fields, then starts RegistrationTask. That task posts the stored values with the
 * saved phone and unique code, and it uses the reply's status_code to choose whether to show a
 * message, go to the dashboard or go to Login.
 */
package com.lanrania.bloodcell;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.AlmeTo.NewDashboard;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.evraria.RxAndroidNetworking;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateProfile extends BaseActivity {

    PreferenceUtils pref;
    TextView e_mobile;
    EditText e_fullname, e_age, e_address, e_gender;
    Button register;
    String patient_id;
    String respRegData;
    String bloodGroupSelected;
    String getName, getAge, getGender;
    String district_name_selected, dId;
    String selectedGender;
    Spinner spinner_gender, bloodgrp, spinner_district;
    /**
     * Index 0 is a prompt, so a spinner position maps straight into this array.
     */
    String[] gender = {"Select Gender", "Male", "Female"};
    String name;
    ArrayList<String> bloodGroup, district;

    ArrayList<String> bloodGroupId;
    ArrayList<String> districtId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vie_profile);
        initAndroidN(this);
        pref = new PreferenceUtils(getApplicationContext());

        e_mobile = findViewById(R.id.mobile_no);

        e_fullname = findViewById(R.id.e_name);
        e_age = findViewById(R.id.edit_age);
        spinner_gender = findViewById(R.id.spinner_gender);

        spinner_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Choosing the prompt only shows a hint and keeps the previous selectedGender,
                // which is null if nothing else was picked.
                if (position > 0) {
                    selectedGender = gender[position];
                } else {
                    Snackbar.make(spinner_gender, "Select gender", Snackbar.LENGTH_LONG).show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });


        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                R.layout.simple_spinner_itemlist, gender);
        spinner_gender.setAdapter(adapter);
        spinner_gender.setSelection(0);
        bloodGroup = new ArrayList<String>();
        bloodGroupId = new ArrayList<String>();
        district = new ArrayList<String>();
        districtId = new ArrayList<String>();


        bloodgrp = findViewById(R.id.bloodgrp);
        spinner_district = findViewById(R.id.spinner_district);

        bloodgrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The blood group is stored by its displayed name. The prompt gives "Select".
                bloodGroupSelected = bloodgrp.getSelectedItem()
                        .toString();
                System.out.println("bloodGroupSelected " + bloodGroupSelected);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                district_name_selected = spinner_district.getSelectedItem().toString();
                // districtId is read at the same position as district, so the two lists must stay
                // the same length. Position 0 gives "select".
                dId = districtId.get(position);
                System.out.println("district_name_selected " + district_name_selected);
                System.out.println("dId " + dId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        register = findViewById(R.id.register);

        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The button turns grey on every tap, before any check, even when the checks fail.
                register.setBackgroundColor(getResources().getColor(R.color.grey));


                if (Utility.checkInternetConnection(UpdateProfile.this)) {
                    // Only name and mobile are required, so age can be empty and gender, district
                    // and blood group can still be null when the request is sent.
                    if (e_fullname.getText().toString().length() > 0
                            && e_mobile.getText().toString().length() > 0) {
                        name = e_fullname.getText().toString();
                        getName = e_fullname.getText().toString();
                        getAge = e_age.getText().toString();
                        getGender = selectedGender;

                        // A new task instance is made on every tap, because an AsyncTask can run
                        // only once.
                        new RegistrationTask().execute();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "One or more fields are empty",
                                Toast.LENGTH_LONG).show();
                    }

                } else {
                    ShowMessage(Utility.str_internet);

                }

            }
        });


        // The list requests are made only once, when the screen is created. Without a connection
        // at that moment, both spinners stay empty.
        if (Utility.checkInternetConnection(UpdateProfile.this)) {
            System.out.println("getcountries called");
            new GetBloodGroupTask().execute();
            new GetDistrictsTask().execute();
        } else {
            ShowMessage(Utility.str_internet);
        }

        // The mobile field is filled from preferences, so its check passes whenever a number is
        // stored.
        e_mobile.setText(pref.getMobileNo());

    }

    /**
     * super is not called, so this screen is not finished and stays below the new dashboard.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), NewDashboard.class);
        startActivity(i);
    }

    /**
     * Clears both district lists on the main thread before doInBackground refills them.
     * doInBackground only queues the request, and the Volley reply later adds the rows and sets
     * the adapter. The task result is always null.
     */
    class GetDistrictsTask extends AsyncTask<String, Void, String> {

        String response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            district.clear();
            districtId.clear();
        }

        @Override
        protected String doInBackground(String... params) {

            // Added before the request is queued, so the prompt is always the first entry, ahead
            // of the server rows; its "select" id keeps districtId in step with district.
            district.add("Select");
            districtId.add("select");
            // The queue serves this one request and is stopped once it is answered.
            final RequestQueue queue = Volley.newRequestQueue(UpdateProfile.this);
            StringRequest sr = new StringRequest(Request.Method.GET, Utility.getDistricts(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response1) {
                    queue.stop();
                    try {
                        JSONArray jsonArray = new JSONArray(response1);
                        // An empty array leaves the spinner without an adapter, so dId stays null.
                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                System.out.print("json Dis" + json);
                                // optString adds "" for a missing key, so each row adds exactly
                                // one entry to both lists. For example, one row named A with id 5
                                // gives district ["Select","A"] and districtId ["select","5"], and
                                // choosing position 1 sets dId to "5".
                                district.add(json.optString("district_name"));
                                districtId.add(json.optString("district_id"));
                            }
                            ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.simple_spinner_itemlist, district);
                            spinner_district.setAdapter(adapter);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                    Log.d("Error.Response", error.toString());
                }
            });
            queue.add(sr);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }


    /**
     * Follows the same steps as GetDistrictsTask for blood groups. The prompt is added only to
     * bloodGroup, so entry i of bloodGroupId pairs with entry i+1 of bloodGroup.
     */
    class GetBloodGroupTask extends AsyncTask<String, Void, String> {

        String response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            bloodGroup.clear();
            bloodGroupId.clear();
        }

        @Override
        protected String doInBackground(String... params) {

            bloodGroup.add("Select");
            final RequestQueue queue = Volley.newRequestQueue(UpdateProfile.this);
            // The phone number and unique code from preferences go into the query string of the
            // request.
            StringRequest sr = new StringRequest(Request.Method.GET, Utility.MAIN_URL3 + "bloodbank/blood_groups?phone=" + pref.getMobileNo() + "&unique_code=" + pref.getUniqueId(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response1) {
                    queue.stop();
                    try {
                        JSONArray jsonArray = new JSONArray(response1);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                bloodGroup.add(json.optString("blood_group_name"));
                                bloodGroupId.add(json.optString("blood_group_id"));
                            }
                            ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.simple_spinner_itemlist, bloodGroup);
                            bloodgrp.setAdapter(adapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                    Log.d("Error.Response", error.toString());
                }
            });
            queue.add(sr);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }


    /**
     * doInBackground only builds and submits the request and returns null at once. The real
     * outcome is handled in the listener callbacks.
     */
    public class RegistrationTask extends AsyncTask<String, Void, String> {

        String server_response;

        @Override
        protected String doInBackground(String... params) {

            // Field values are read when doInBackground runs, so they reflect the form at the
            // moment of the tap.
            RxAndroidNetworking.post(Utility.getRegistration())
                    .addBodyParameter("phone", pref.getMobileNo())
                    .addBodyParameter("unique_code", pref.getUniqueId())
                    .addBodyParameter("name", getName)
                    .addBodyParameter("age", getAge)
                    .addBodyParameter("sex", getGender)
                    .addBodyParameter("location", district_name_selected)
                    .addBodyParameter("blood_group", bloodGroupSelected)
                    .addBodyParameter("district", dId)
                    .setTag("registration")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("response", "response  of api update profile registration" + response.toString());
                            // The reply is read once, whatever number of keys it holds.
                            if (response.length() > 0) {

                                // optString yields "" for missing keys. An absent status_code
                                // matches no case and shows nothing. An absent donor_id keeps
                                // the stored id.
                                String status_code = response.optString("status_code");
                                String setStatusMessage = response.optString("status_message");
                                String donar_id_response = response.optString("donor_id");

                                // Save donar id in preference manager
                                if (response.has("donor_id")) {
                                    // The donor id is saved only when the key is present, so a
                                    // reply without it leaves the stored donar id unchanged.
                                    pref.setDonarId(donar_id_response);
                                }

                                // Codes "0" to "2" only show the server message, and any other
                                // code does nothing.
                                switch (status_code) {
                                    case "0": {
                                        Snackbar.make(register, setStatusMessage, Snackbar.LENGTH_LONG).show();
                                        break;
                                    }
                                    case "1": {
                                        Snackbar.make(register, setStatusMessage, Snackbar.LENGTH_LONG).show();
                                        break;
                                    }
                                    case "2": {
                                        Snackbar.make(register, setStatusMessage, Snackbar.LENGTH_LONG).show();
                                        break;
                                    }
                                    case "3": {
                                        Snackbar.make(register, setStatusMessage, Snackbar.LENGTH_LONG).show();
                                        pref.setName(getName);
                                        pref.setBloodGroup(bloodGroupSelected);

                                        // The screen finishes before the dashboard opens, so going
                                        // back does not return here.
                                        finish();
                                        Intent intent = new Intent(UpdateProfile.this, NewDashboard.class);
                                        startActivity(intent);


                                        break;
                                    }
                                    case "4": {
                                        Snackbar.make(register, setStatusMessage, Snackbar.LENGTH_LONG).show();

                                        // The Login screen opens on top without finishing this
                                        // screen.
                                        Intent intent = new Intent(UpdateProfile.this, Login.class);
                                        startActivity(intent);
                                        break;
                                    }
                                }

                            }
                        }

                        // A failure shows the error message; the button stays grey, as after any reply.
                        @Override
                        public void onError(ANError error) {
                            Snackbar.make(register, Utility.str_error_msg, Snackbar.LENGTH_LONG).show();
                        }
                    });
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The result is always null here, so this logs the text "null".
            Log.e("Response", "" + result);

        }
    }
}

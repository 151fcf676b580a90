/*
 * Collects a blood request for a patient (names, age, diagnosis, doctor, hospital, gender, date,
 * blood bank, blood group and unit counts for seven components) and posts it to a server. onCreate
 * starts two tasks that load blood banks and blood groups into pairs of parallel lists, one for
 * display and one for ids, each pair led by a "select" placeholder. The spinner listeners turn the
 * chosen position into an id. The date dialog writes a day/month/year string. On submit, after
 * confirmation, the form values are copied into instance fields and checked in a fixed order, then
 * RequestFormSending posts those fields and shows the server's status message, so every step
 * shares state through the activity's fields rather than through task parameters.
 */
package com.AlmeTo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanrania.bloodcell.PreferenceUtils;
import com.lanrania.bloodcell.R;
import com.lanrania.bloodcell.Utility;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.evraria.RxAndroidNetworking;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the click listener only for the date field; the toolbar, the submit
 * button and the snackbar actions each use their own anonymous listener.
 */
public class NewBloodRequestForm extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "BloodReq";
    /**
     * Resource arrays read once in onCreate to seed bloodGroup and bloodGroupId; GetBloodGroupTask
     * clears those copies before the spinner first shows them.
     */
    String[] bloodGroups, bloodGroupsId;
    Resources res;
    /**
     * Captured once in onCreate; the date dialog always opens on this day, not on the day picked
     * last.
     */
    Calendar c;
    PreferenceUtils pref;
    /**
     * Set from bloodGroupId at the spinner position: "select" while the placeholder is chosen, and
     * null before any selection callback has run.
     */
    String selectedBloodGroup, selectedBloodGroupId;
    /**
     * selectedBankId is set from branch_id at the bank spinner position and is checked against
     * "select" on submit.
     */
    String selectedBankId, selectedBankName, selectedBankEmail, selectedBankMobile;
    Spinner bloodbank, bloodgrp;
    EditText wholeblood, packedcell, frozenplasma, freshfrozenplasma, cryprecipitate, plateletrichplasme, plateletconcentrate;
    TextView e_cal;
    RadioGroup gender, bloodComponentRadio;
    RadioButton male, female, others, wholeBlood,packedCells,frozenPlasma,freshFrozenPlasma,plateletRichPlasma,plateletConcentrate,cryoprecipitate;
    /**
     * Parallel to branch_name: index 0 holds the placeholder "select" and index i+1 holds the id
     * of the i-th bank in the reply, so a spinner position maps straight to an id.
     */
    ArrayList<String> branch_id;
    EditText e_name, e_lastname, e_age, Diagno_Descript, e_docname, e_hosname;
    /**
     * Snapshots of the text fields taken when the user confirms; RequestFormSending reads these
     * fields, not the views, so later edits do not change a request that is being retried.
     */
    String name, lastName, age, description, docName, hospitalName;
    ArrayList<String> branch_name, branch_area, branch_phno, branch_email;
    /**
     * bloodGroup and bloodGroupId are the display names and ids behind the group spinner, kept
     * index-aligned like branch_name and branch_id.
     */
    ArrayList<String> bloodBanks, bloodBanksId, bloodGroup, bloodGroupId;
    Button button1;
    /**
     * Raw text of the seven count fields, read at confirmation before blanks are turned into "0".
     */
    String getWB, getPC, getFP, getFFP, getPRP, getPlateletConcentrate, getCryo;
    String bloodComponent;
    Toolbar toolbar;
    int pYear, pMonth, pDay;
    static final int DATE_DIALOG_ID = 0;
    private Calendar mDate = null;

    public DateFormat dateFormat = new SimpleDateFormat();

    /**
     * Changed only by the gender radio listener and posted as "sex"; it stays "Male" if no radio
     * change is reported.
     */
    String Gender = "Male";
    /**
     * Holds the text shown in e_cal, e.g. "05/03/" plus the year and a trailing space; it is null
     * until a date is picked or the form is confirmed.
     */
    String selectedDate = null;

    int year;
    int month;
    int day;
    /**
     * cday, cmonth and cyear hold the last date chosen in the dialog, with the month zero-based as
     * DatePicker reports it.
     */
    int cday;
    int cmonth;
    int cyear;

    DatePickerDialog datePickerDialog;
    /**
     * Unit counts sent to the server as strings; a blank field is stored as "0" so the submit
     * check can parse every count.
     */
    String WB = "0";
    String PC = "0";
    String FP = "0";
    String FFP = "0";
    String PRP = "0";
    String PlateletConcentrate = "0";
    String Cryo = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        // The networking library is initialised before the list tasks below send any request.
        AndroidNetworking.initialize(NewBloodRequestForm.this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.left_arrow);

        // Back navigation opens the dashboard without animation and then leaves this form through
        // the normal back action.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),
                        NewDashboard.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                onBackPressed();
            }
        });
        // Supplies the phone number and unique code that go with each of the three requests in
        // this class.
        pref = new PreferenceUtils(getApplicationContext());

        res = getResources();
        bloodGroups = res.getStringArray(R.array.bloodGroups);
        bloodGroupsId = res.getStringArray(R.array.bloodGroupsId);
        branch_name = new ArrayList<>();
        branch_area = new ArrayList<>();
        branch_phno = new ArrayList<>();
        branch_id = new ArrayList<>();
        branch_email = new ArrayList<>();
        c = Calendar.getInstance();

        // Mutable copies are needed because GetBloodGroupTask calls clear() on these lists, which
        // a list from Arrays.asList does not support.
        bloodGroup = new ArrayList<>(Arrays.asList(bloodGroups));
        bloodGroupId = new ArrayList<>(Arrays.asList(bloodGroupsId));


        e_name = findViewById(R.id.e_name);

        e_lastname = findViewById(R.id.e_lastname);
        e_age = findViewById(R.id.e_age);
        Diagno_Descript = findViewById(R.id.Diagno_Descript);
        e_docname = findViewById(R.id.e_docname);
        e_cal = findViewById(R.id.e_cal);
        e_hosname = findViewById(R.id.e_hosname);
        wholeblood = findViewById(R.id.wholeblood);
        packedcell = findViewById(R.id.packedcell);
        frozenplasma = findViewById(R.id.frozenplasma);
        freshfrozenplasma = findViewById(R.id.freshfrozenplasma);
        plateletrichplasme = findViewById(R.id.plateletrichplasme);
        plateletconcentrate = findViewById(R.id.plateletconcentrate);
        cryprecipitate = findViewById(R.id.cryprecipitate);


        gender = findViewById(R.id.radioGroup1);
        bloodComponentRadio = findViewById(R.id.radioGroup2);
        male = findViewById(R.id.radio0);
        female = findViewById(R.id.radio1);
        others = findViewById(R.id.radio2);

        // Maps each radio id to the string posted for gender; an id outside the three cases leaves
        // Gender as it was.
        gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio0:
                        Gender = "Male";
                        break;
                    case R.id.radio1:
                        Gender = "Female";
                        break;
                    case R.id.radio2:
                        Gender = "others";
                        break;
                }

            }
        });


        // The lists load only when a connection is present; without one a persistent snackbar
        // offers Retry, which starts both tasks only if the connection has come back and does
        // nothing otherwise.
        if (Utility.checkInternetConnection(getApplicationContext())) {
            new GetBloodBranchTask().execute();
            new GetBloodGroupTask().execute();

        } else {

            Snackbar snackbar1 = Snackbar.make(toolbar, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Utility.checkInternetConnection(getApplicationContext())) {
                                new GetBloodBranchTask().execute();
                                new GetBloodGroupTask().execute();

                            }
                        }
                    });
            snackbar1.show();
            View sbView = snackbar1.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            snackbar1.show();
        }


        // Taps on the date text go to this activity's onClick, which opens the date dialog.
        e_cal.setOnClickListener(this);


        button1 = findViewById(R.id.submitbutton1);


        button1.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {


                                           // Nothing is read or checked until the user answers
                                           // "yes"; "no" just closes the dialog.
                                           AlertDialog.Builder builder = new AlertDialog.Builder(NewBloodRequestForm.this);
                                           builder.setMessage("Are you sure?");
                                           builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {

                                                   // Every field is copied into an instance field here,
                                                   // and these copies are what the checks below and the
                                                   // posting task use.
                                                   name = (e_name.getText().toString() != null) ? e_name.getText().toString() : " ";
                                                   lastName = (e_lastname.getText().toString() != null) ? e_lastname.getText().toString() : " ";
                                                   age = (e_age.getText().toString() != null) ? e_age.getText().toString() : " ";
                                                   description = (Diagno_Descript.getText().toString() != null) ? Diagno_Descript.getText().toString() : " ";
                                                   docName = (e_docname.getText().toString() != null) ? e_docname.getText().toString() : " ";
                                                   hospitalName = (e_hosname.getText().toString() != null) ? e_hosname.getText().toString() : " ";
                                                   selectedDate = e_cal.getText().toString();
                                                   getWB = wholeblood.getText().toString();
                                                   getPC = packedcell.getText().toString();
                                                   getFP = frozenplasma.getText().toString();
                                                   getFFP = freshfrozenplasma.getText().toString();
                                                   getPRP = plateletrichplasme.getText().toString();
                                                   getPlateletConcentrate = plateletconcentrate.getText().toString();
                                                   getCryo = cryprecipitate.getText().toString();


                                                   // A blank count becomes "0". For example, whole
                                                   // blood "2" with every other field blank gives WB
                                                   // "2" and the other six counts "0".
                                                   WB = (getWB != null && !wholeblood.getText().toString().isEmpty()) ? wholeblood.getText().toString() : "0";
                                                   PC = (getPC != null && !getPC.isEmpty()) ? packedcell.getText().toString() : "0";
                                                   FP = (getFP != null && !getFP.isEmpty()) ? frozenplasma.getText().toString() : "0";
                                                   FFP = (getFFP != null && !getFFP.isEmpty()) ? freshfrozenplasma.getText().toString() : "0";
                                                   PRP = (getPRP != null && !getPRP.isEmpty()) ? plateletrichplasme.getText().toString() : "0";
                                                   PlateletConcentrate = (getPlateletConcentrate != null && !getPlateletConcentrate.isEmpty()) ? plateletconcentrate.getText().toString() : "0";
                                                   Cryo = (getCryo != null && !getCryo.isEmpty()) ? cryprecipitate.getText().toString() : "0";


                                                   // Spinner lists may not be loaded yet, leaving the ids unset
                                                   if (selectedBankId != null && !selectedBankId.equalsIgnoreCase("select")) {

                                                       // The checks run in a fixed order: bank, group,
                                                       // first name, last name, date, at least one positive
                                                       // count, then connectivity. The first one that fails
                                                       // shows its own snackbar with an OK action, so only
                                                       // one message appears per attempt.
                                                       if (selectedBloodGroupId != null && !selectedBloodGroupId.equalsIgnoreCase("select")) {


                                                           // The name is trimmed, so a field that holds only
                                                           // spaces fails this check.
                                                           if (e_name.getText().toString().trim().length() > 0) {

                                                               if (e_lastname.getText().toString().trim().length() > 0) {


                                                                   // The date is null before any pick; the dialog's
                                                                   // string starts with a two-digit day, never a space,
                                                                   // so this passes for any picked date.
                                                                   if (selectedDate != null && !selectedDate.isEmpty() && !selectedDate.startsWith(" ")) {


                                                                       // Passes if any single count is above zero, e.g. WB
                                                                       // "0" and PC "2"; when all seven are "0" the
                                                                       // component message is shown instead.
                                                                       if (Integer.parseInt(WB) > 0 || Integer.parseInt(PC) > 0 || Integer.parseInt(FP) > 0 || Integer.parseInt(FFP) > 0 || Integer.parseInt(PRP) > 0 || Integer.parseInt(PlateletConcentrate) > 0 || Integer.parseInt(Cryo) > 0) {


                                                                           // Connectivity is checked only after the form is
                                                                           // valid; the Retry action posts the values already
                                                                           // captured, without running the checks again.
                                                                           if (Utility.checkInternetConnection(getApplicationContext())) {

                                                                               new RequestFormSending().execute();

                                                                           } else {

                                                                               Snackbar snackbar2 = Snackbar.make(toolbar, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                                                                                       .setAction("Retry", new View.OnClickListener() {
                                                                                           @Override
                                                                                           public void onClick(View view) {
                                                                                               if (Utility.checkInternetConnection(getApplicationContext())) {
                                                                                                   new RequestFormSending().execute();

                                                                                               }
                                                                                           }
                                                                                       });
                                                                               snackbar2.show();
                                                                               View sbView = snackbar2.getView();
                                                                               TextView textView = sbView.findViewById(R.id.snackbar_text);
                                                                               textView.setTextColor(Color.YELLOW);
                                                                               textView.setGravity(Gravity.CENTER_HORIZONTAL);
                                                                               snackbar2.show();
                                                                           }


                                                                       } else {

                                                                           // Shown when every component count is zero; OK only
                                                                           // dismisses it, and the form keeps its input.
                                                                           final Snackbar snackbar = Snackbar.make(button1, "Enter At Least One Blood Component "
                                                                                   + " Value", Snackbar.LENGTH_INDEFINITE);

                                                                           snackbar.setAction("OK", new View.OnClickListener() {
                                                                               @Override
                                                                               public void onClick(View v) {
                                                                                   snackbar.dismiss();

                                                                               }

                                                                           });
                                                                           snackbar.show();
                                                                       }


                                                                   } else {
                                                                       final Snackbar snackbar = Snackbar.make(button1, "Select Date", Snackbar.LENGTH_INDEFINITE);
                                                                       snackbar.setAction("OK", new View.OnClickListener() {
                                                                           @Override
                                                                           public void onClick(View v) {
                                                                               snackbar.dismiss();


                                                                           }

                                                                       });
                                                                       snackbar.show();
                                                                   }

                                                               } else {
                                                                   // An empty last name and an empty first name give
                                                                   // the same message.
                                                                   final Snackbar snackbar = Snackbar.make(button1, "Name and Last Name Required", Snackbar.LENGTH_INDEFINITE);
                                                                   snackbar.setAction("OK", new View.OnClickListener() {
                                                                       @Override
                                                                       public void onClick(View v) {
                                                                           snackbar.dismiss();


                                                                       }

                                                                   });
                                                                   snackbar.show();
                                                               }
                                                           } else {
                                                               final Snackbar snackbar = Snackbar.make(button1, "Name and Last Name Required", Snackbar.LENGTH_INDEFINITE);
                                                               snackbar.setAction("OK", new View.OnClickListener() {
                                                                   @Override
                                                                   public void onClick(View v) {
                                                                       snackbar.dismiss();


                                                                   }

                                                               });
                                                               snackbar.show();
                                                           }

                                                       } else {

                                                           final Snackbar snackbar = Snackbar.make(button1, "Select Blood Group", Snackbar.LENGTH_INDEFINITE);
                                                           snackbar.setAction("OK", new View.OnClickListener() {
                                                               @Override
                                                               public void onClick(View v) {
                                                                   snackbar.dismiss();


                                                               }

                                                           });
                                                           snackbar.show();

                                                       }
                                                   } else {
                                                       final Snackbar snackbar = Snackbar.make(button1, "Select Blood Bank", Snackbar.LENGTH_INDEFINITE);
                                                       snackbar.setAction("OK", new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View v) {
                                                               snackbar.dismiss();


                                                           }

                                                       });
                                                       snackbar.show();


                                                   }
                                               }
                                           });
                                           // A null listener makes "no" only close the dialog.
                                           builder.setNegativeButton("no", null);
                                           builder.create().show();
                                       }
                                   }

        );


        // The group spinner shows the lists that GetBloodGroupTask fills: its placeholder, then
        // the server's groups once the reply installs a new adapter. The task has already cleared
        // the resource arrays read above, and it is still filling these lists, so they are not
        // replaced here.
        bloodBanks = new ArrayList<>();
        bloodBanksId = new ArrayList<>();


        bloodgrp = findViewById(R.id.bloodgrp);
        // Both branches read the same list, so position 0 yields the placeholder id "select",
        // which the submit check treats as no group chosen.
        bloodgrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position > 0) {
                    selectedBloodGroupId = bloodGroupId.get(position);
                } else {
                    selectedBloodGroupId = bloodGroupId.get(position);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The adapter wraps the bloodGroup list object itself, so the placeholder the task adds
        // goes into this same list.
        ArrayAdapter datasourcess = new ArrayAdapter(getApplicationContext(), R.layout.simple_spinner_itemlist, bloodGroup);
        bloodgrp.setAdapter(datasourcess);


        bloodbank = findViewById(R.id.bloodbank);
        // Same mapping as the group spinner, using branch_id; this spinner has no adapter until
        // the bank reply sets one.
        bloodbank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position > 0) {
                    selectedBankId = branch_id.get(position);
                } else {
                    selectedBankId = branch_id.get(position);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.e_cal) {

            // The Holo light theme shows the picker as a dialog; the starting day comes from c,
            // set in onCreate.
            datePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, dateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            final DatePicker datePicker = datePickerDialog.getDatePicker();

            mDate = Calendar.getInstance();
            mDate.set(cyear, cmonth, cday);
            System.out.println("cyear in DP" + cyear);
            System.out.println("cmonth in DP" + cmonth);
            System.out.println("c1day in DP" + cday);
            dateFormat.format(mDate.getTime());
            // Setting the minimum to one second before now keeps today selectable and disables
            // earlier days.
            datePicker.setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.show();
        }


    }

    /**
     * Stores the picked date and builds the string that is both shown in e_cal and posted as
     * date_slot.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            cday = dayOfMonth;
            cmonth = month;
            cyear = year;

            // The month is made one-based and padded to two digits, e.g. month index 2 becomes
            // "03"; a day of 5 becomes "05".
            String monthS = (((cmonth + 1) < 10) ? "0" + (cmonth + 1) : "" + (cmonth + 1));
            String daySlot = ((cday < 10) ? "0" + cday : "" + cday);
            // The result is day/month/year with a trailing space, e.g. "05/03/" followed by the
            // year and a space.
            String date_slot = daySlot + "/" + monthS + "/" + cyear + " ";
            e_cal.setText(date_slot);
            selectedDate = date_slot;


        }

    };


    /**
     * Posts the request built from the activity's fields, so it must be started only after the
     * confirmation handler has filled them.
     */
    public class RequestFormSending extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... params) {
            Log.d(TAG, "reques" + pref.getMobileNo());
            Log.d(TAG, "reques" + selectedBankId);
            Log.d(TAG, "reques" + selectedDate);
            Log.d(TAG, "reques" + name);
            Log.d(TAG, "reques" + selectedBloodGroupId);
            Log.d(TAG, "reques" + WB);

            // Nineteen form fields are sent, together with the phone and unique code from
            // preferences; the whole-blood count WB goes under the key white_blood_cells.
            RxAndroidNetworking.post(Utility.getBloodRequest())
                    .addBodyParameter("phone", pref.getMobileNo())
                    .addBodyParameter("unique_code", pref.getUniqueId())
                    .addBodyParameter("bloodbank_id", selectedBankId)
                    .addBodyParameter("date_slot", selectedDate)
                    .addBodyParameter("first_name", name)
                    .addBodyParameter("last_name", lastName)
                    .addBodyParameter("age", age)
                    .addBodyParameter("diag", description)
                    .addBodyParameter("sex", Gender)
                    .addBodyParameter("doctor_name", docName)
                    .addBodyParameter("hospi_name", hospitalName)
                    .addBodyParameter("blood_group", selectedBloodGroupId)
                    .addBodyParameter("white_blood_cells", WB)
                    .addBodyParameter("packed_cell_units", PC)
                    .addBodyParameter("fp_units", FP)
                    .addBodyParameter("ffp_units", FFP)
                    .addBodyParameter("prp_units", PRP)
                    .addBodyParameter("platelet_concentrate_units", PlateletConcentrate)
                    .addBodyParameter("cryoprecipitate_units", Cryo)
                    .setTag("Blood Request")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "response  of api blood request" + response.toString());
                            // An empty JSON object shows nothing. Otherwise status_code picks a
                            // case, and codes 0 to 4 each show status_message in a long snackbar;
                            // any other code shows no message.
                            if (response.length() > 0) {
                                for (int i = 0; i < response.length(); i++) {
                                    String status = response.optString("status_code");
                                    String statusMsg = response.optString("status_message");
                                    Log.e("status", status + "" + " " + statusMsg);

                                    switch (status) {
                                        case "1":
                                            Snackbar.make(button1, statusMsg, Snackbar.LENGTH_LONG).show();

                                            break;

                                        case "2":
                                            Snackbar.make(button1, statusMsg, Snackbar.LENGTH_LONG).show();
                                            break;

                                        case "3":
                                            Snackbar.make(button1, statusMsg, Snackbar.LENGTH_LONG).show();
                                            break;

                                        case "4":
                                            Snackbar.make(button1, statusMsg, Snackbar.LENGTH_LONG).show();
                                            break;
                                        case "0":
                                            Snackbar.make(button1, statusMsg, Snackbar.LENGTH_LONG).show();
                                            break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // A failed request is logged and shown as the error message.
                            Log.e("Err", String.valueOf(error));
                            Snackbar.make(button1, Utility.str_error_msg, Snackbar.LENGTH_LONG).show();
                        }
                    });

            // The reply is handled only in the listener above; this method always returns null, so
            // onPostExecute receives null.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


        }


    }

    /**
     * Rebuilds the bank lists: the placeholder first, then one id and label per bank from the
     * reply.
     */
    class GetBloodBranchTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the calling thread when execute is called, so the lists are
            // empty before the placeholder is added; the area, phone and email lists are cleared
            // here and not filled in this class.
            branch_name.clear();
            branch_area.clear();
            branch_phno.clear();
            branch_id.clear();
            branch_email.clear();
        }

        @Override
        protected String doInBackground(String... params) {


            // The placeholder takes index 0 in both lists, which keeps the display and id lists
            // aligned for the spinner listener.
            branch_name.add("Select Blood Bank ***");
            branch_id.add("select");

            // Bank list endpoint, called with the same phone and unique code as the other
            // requests.
            RxAndroidNetworking.post(Utility.MAIN_URL3 + "api_bloodbanks")
                    .addBodyParameter("phone", pref.getMobileNo())
                    .addBodyParameter("unique_code", pref.getUniqueId())
                    .setTag("getbloodbank")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("response", response.toString());

                            JSONArray jsonArray = null;

                            Log.d("BBList", response.toString());
                            // If the key blood_bank_info is missing, jsonArray stays null and the
                            // toast below reports that no data is available.
                            try {
                                jsonArray = response.getJSONArray("blood_bank_info");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = null;

                                    try {
                                        jsonObject1 = jsonArray.getJSONObject(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Each id and its label are added together at the same index.
                                    // For example, name "A", city "B" and district "C" give the
                                    // label "A ,\nB ,C" after each part is trimmed.
                                    branch_id.add(jsonObject1.optString("bloodbank_id"));
                                    String bloodBankInfo = jsonObject1.optString("bloodbank_name").trim() + " ,\n" + jsonObject1.optString("city").trim() + " ," + jsonObject1.optString("district").trim();
                                    branch_name.add(bloodBankInfo);
                                }
                                // The adapter is replaced only when at least one bank arrives. On
                                // an empty or missing array the spinner keeps whatever it already
                                // showed, and only a toast reports the missing data.
                                ArrayAdapter datasourcess = new ArrayAdapter(getApplicationContext(), R.layout.simple_spinner_itemlist, branch_name);
                                bloodbank.setAdapter(datasourcess);
                            } else {
                                Toast.makeText(getApplicationContext(), "No data available", Toast.LENGTH_LONG).show();

                            }
                        }


                        // A failed request shows nothing, and the bank spinner keeps whatever it
                        // had before.
                        @Override
                        public void onError(ANError error) {
                        }
                    });
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Always prints null, since doInBackground returns null.
            System.out.println("result" + result);
        }


    }


    /**
     * Rebuilds the group lists the same way as the bank task, but the server replies with a bare
     * JSON array.
     */
    class GetBloodGroupTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // These are the same list objects the first group adapter wraps, so clearing them also
            // empties what that adapter refers to.
            bloodGroup.clear();
            bloodGroupId.clear();
        }

        @Override
        protected String doInBackground(String... params) {

            // The placeholder keeps index 0, so position 0 in the spinner maps to "select".
            bloodGroup.add("Select Blood Group");
            bloodGroupId.add("select");

            RxAndroidNetworking.post(Utility.getBloodGroups())
                    .addBodyParameter("phone", pref.getMobileNo())
                    .addBodyParameter("unique_code", pref.getUniqueId())
                    .setTag("get bloodGroups")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONArray(new JSONArrayRequestListener() {
                        @Override
                        public void onResponse(JSONArray jsonArray) {
                            // An empty array leaves the current adapter in place, and no message
                            // is shown.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = null;
                                    try {
                                        jsonObject1 = jsonArray.getJSONObject(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.print("json blood" + jsonObject1);

                                    // The name and id from the same entry are added together,
                                    // keeping both lists index-aligned.
                                    bloodGroup.add(jsonObject1.optString("blood_group_name"));
                                    bloodGroupId.add(jsonObject1.optString("blood_group_id"));
                                }
                                // A new adapter is set so the spinner redraws from the refilled
                                // list.
                                ArrayAdapter datasourcess = new ArrayAdapter(getApplicationContext(), R.layout.simple_spinner_itemlist, bloodGroup);
                                bloodgrp.setAdapter(datasourcess);
                            }
                        }

                        // A failed request is ignored, and the group spinner keeps the lists as
                        // they are.
                        @Override
                        public void onError(ANError error) {
                        }
                    });
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}

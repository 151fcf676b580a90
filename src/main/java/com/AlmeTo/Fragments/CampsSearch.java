/*
 * Shows camps fetched page by page from a server in a vertical list, along with status entries for
 * each server reply. The first page is requested when the view is built, or offered through a
 * Retry snackbar when there is no connection. A later page is requested only when the adapter
 * reports that the end of the list was reached and the last reply's status code was "3". Each
 * request first empties the parallel staging lists. The reply callback fills them one camp per
 * index, and prepareList or prepareListMore then turns them into CampModel rows in campList. The
 * adapter holds campList and campStatus and shows both, so every change to either list is followed
 * by an adapter refresh.
 */
package com.AlmeTo.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Adapter.CampAdapter;
import com.Adapter.VerticalLineDecorator;
import com.Model.CampModel;
import com.Model.CampStatusModel;
import com.lanrania.bloodcell.PreferenceUtils;
import com.lanrania.bloodcell.R;
import com.lanrania.bloodcell.Utility;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.evraria.RxAndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment owns all list state, and both request tasks are inner classes, so they read and
 * write its fields directly. That makes the order of clearing, filling and converting the staging
 * lists matter across the whole class.
 */
public class CampsSearch extends Fragment {
    private static final String TAG = "camp";
    ProgressBar progressBar;
    TextView txt_noCamp;

    String other;
    /**
     * Status code of the most recent reply, from either task. It stays null until a first reply is
     * parsed, and the load-more trigger only asks for another page while it equals "3".
     */
    String currentStatus=null;
    RecyclerView recyclerView;

    Context context;
    CampAdapter adapter;

    PreferenceUtils pref;
    /**
     * Page number sent for the first request; later pages count up from here through currentPage.
     */
    private static final int PAGE_START = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 3;
    /**
     * Page most recently asked for by load-more. The trigger raises it before each request, and a
     * failed request lowers it again, so the same page is asked for on the next trigger.
     */
    private int currentPage = PAGE_START;
    LinearLayoutManager layoutManager;
    /**
     * Staging lists, one per camp field. The entries at the same index across all eighteen lists
     * describe one camp. Each loop pass in a reply handler adds exactly one entry to every list,
     * which keeps their lengths equal for prepareList and prepareListMore.
     */
    ArrayList<String> c_id;
    ArrayList<String> c_name;
    ArrayList<String> c_date;
    ArrayList<String> c_time;
    ArrayList<String> c_addr;
    ArrayList<String> c_pincode;
    ArrayList<String> c_state;
    ArrayList<String> c_district;
    ArrayList<String> c_city;
    ArrayList<String> c_phone;
    ArrayList<String> c_email;
    ArrayList<String> c_category;
    ArrayList<String> c_lat;
    ArrayList<String> c_long;
    ArrayList<String> c_bankname;
    ArrayList<String> c_type;
    ArrayList<String> c_status;
    ArrayList<String> c_msg;

    /**
     * Rows shown by the adapter. It holds real camps plus, while a further page is loading, one
     * trailing CampModel("load") row.
     */
    List<CampModel> campList;
    /**
     * One CampStatusModel is appended for every reply that is parsed, whatever its code. The
     * adapter receives this list together with campList.
     */
    List<CampStatusModel> campStatus;

    public CampsSearch() {
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Builds the list, wires up load-more and then starts the first request, either at once or
     * from the snackbar's Retry. The adapter must exist and be attached before load runs, because
     * the reply handlers notify it.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_camp, container, false);
        // The networking library is initialised before load(PAGE_START) issues the first request.
        AndroidNetworking.initialize(getActivity().getApplicationContext());
        // The application context is kept so that later Toasts do not depend on the activity still
        // being attached.
        context = getActivity().getApplicationContext();

        pref = new PreferenceUtils(getActivity().getApplicationContext());

        progressBar=v.findViewById(R.id.main_progress);
        txt_noCamp=v.findViewById(R.id.txt_noCamp);
        // The staging lists start empty here and are cleared again before every request. Only the
        // reply callbacks fill them.
        c_id = new ArrayList<String>();
        c_name = new ArrayList<String>();
        c_date = new ArrayList<String>();
        c_time = new ArrayList<String>();
        c_addr = new ArrayList<String>();
        c_pincode = new ArrayList<String>();
        c_state = new ArrayList<String>();
        c_district = new ArrayList<String>();
        c_city = new ArrayList<String>();
        c_phone = new ArrayList<String>();
        c_email = new ArrayList<String>();
        c_category = new ArrayList<String>();
        c_lat = new ArrayList<String>();
        c_long = new ArrayList<String>();
        c_bankname = new ArrayList<String>();
        c_type = new ArrayList<String>();
        c_status = new ArrayList<String>();
        c_msg = new ArrayList<String>();


        campList = new ArrayList<>();
        campStatus = new ArrayList<>();
        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        Log.d("camp","campList initila "+campList);
        Log.d("camp","campStatus initila "+campStatus);
        // The adapter keeps the same list objects that the handlers later add to and remove from.
        // That is why every change below is followed by a notify call instead of passing new
        // lists.
        adapter = new CampAdapter(getActivity().getApplicationContext(), campList,campStatus);


        // The adapter calls this when it wants more rows. The actual page request is only made if
        // the last reply allowed it.
        adapter.setLoadMoreListener(new CampAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting to the RecyclerView defers the check and loadMore. The list change and
                // notify then happen after the adapter's callback has returned, not while the
                // RecyclerView is inside it.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only request the next page while the server reports more camps
                        if(currentStatus!=null && currentStatus.equals("3")) {
                            // The first trigger after the initial load asks for page 1, because
                            // currentPage starts at PAGE_START, which is 0.
                            currentPage = currentPage+1;

                            Log.d("prepareList", "currentPage camp " + currentPage);
                            loadMore(currentPage);
                        }

                    }
                });

            }
        });
        recyclerView.setAdapter(adapter);

        // This plain vertical manager replaces the one set right after the RecyclerView was found,
        // so rows are laid out with stock LinearLayoutManager behaviour.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Adds the adapter package's divider decoration between rows, with 2 as its argument.
        recyclerView.addItemDecoration(new VerticalLineDecorator(2));

        // Brings both shown lists back to empty, with a refresh, before the first page is
        // requested.
        if(!campList.isEmpty()) {
            campList.clear();
            adapter.notifyDataSetChanged();
        }
        if(!campStatus.isEmpty()) {
            campStatus.clear();
            adapter.notifyDataSetChanged();
        }
        // With no connection, no request is made and the progress bar keeps showing until Retry
        // succeeds.
        if(Utility.checkInternetConnection(getActivity().getApplicationContext()))
        {
            load(PAGE_START);

        }
        else
        {
            // The snackbar stays until it is acted on. Retry loads the first page only if a
            // connection is found at that moment; otherwise the click does nothing more.
            final Snackbar snackbar= Snackbar.make(recyclerView,"No Internet Connection! Enable It.",Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(Utility.checkInternetConnection(getActivity().getApplicationContext())) {
                                load(PAGE_START);
                            }
                        }
                    });

            snackbar.show();
            // Styles the snackbar text yellow and centred. The text view is found by its id inside
            // the snackbar's own view.
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            snackbar.show();
        }
        return v;

    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Starts the first-page request. The page number is sent to the server as it is.
     */
    private void load(int page) {
        new GetCampDetailTask(page).execute();
    }

    /**
     * Converts the staging lists into CampModel rows and appends them after any rows already in
     * campList. It relies on every staging list having the same length as c_id. Index i of each
     * list becomes one CampModel, with its fields in the constructor's order.
     */
    private void prepareList() {
        List<CampModel> result = new ArrayList<>();
        Log.d("prepareList","c_id size prepare list "+ c_id.size());
        for (int i = 0; i < c_id.size(); i++) {
            result.add(new CampModel(c_id.get(i),c_name.get(i),c_date.get(i),c_time.get(i),c_addr.get(i),
                    c_pincode.get(i),c_state.get(i),
                    c_district.get(i),c_city.get(i),c_phone.get(i),c_email.get(i),c_category.get(i),
                    c_lat.get(i),c_long.get(i),c_bankname.get(i),c_type.get(i),c_status.get(i),c_msg.get(i)));
        }
        Log.d("camp","prepareList result size prepare list "+ result.size());
        Log.d("prepareList","get item at 0 "+ result.get(0).getC_addr());

        // Only after the rows are added does the progress bar hide and the adapter refresh. This
        // way the first page's spinner is replaced directly by the camps.
        campList.addAll(result);
        progressBar.setVisibility(View.GONE);
        Log.d("camp","campList campList size prepare list "+ campList.size());
        adapter.notifyDataSetChanged();


        Log.d("camp","size size camp"+campList.size()+"  "+campStatus.size());
    }

    /**
     * Starts a further-page request. The staging lists are cleared, a loading row is shown at the
     * end of the list, and then the task runs. Each handler of GetCampDetailMoreTask removes the
     * last campList entry, on the assumption that it is this loading row.
     */
    private void loadMore(int page) {
        c_id.clear();
        c_name.clear();
        c_date.clear();
        c_time.clear();
        c_addr.clear();
        c_pincode.clear();
        c_state.clear();
        c_district.clear();
        c_city.clear();
        c_phone.clear();
        c_email.clear();
        c_category.clear();
        c_lat.clear();
        c_long.clear();
        c_bankname.clear();
        c_type.clear();
        c_status.clear();
        c_msg.clear();

        // Placeholder item shown as the loading row at the end of the list
        CampModel obj=new CampModel("load");
        // After this add, campList.size() - 1 points at the loading row until a reply or error
        // removes it.
        campList.add(obj);
        adapter.notifyDataSetChanged();
        Log.d("camp","in load more");
        new GetCampDetailMoreTask(page).execute();
    }





    /* Loads the first page of camps */
    class GetCampDetailTask extends AsyncTask<String, Void, String> {
        /**
         * Page number as the string sent in the "page" body field. For example, page 2 is sent as
         * "2".
         */
        String index;
        String status;
        String status_msg;
        public GetCampDetailTask(int page) {
            index = String.valueOf(page);
        }

        /**
         * Clearing here, before the request is made, means the reply handler starts from empty
         * staging lists. Without it, camps from an earlier reply would be converted again.
         */
        @Override protected void onPreExecute() {
            super.onPreExecute();
            c_id.clear();
            c_name.clear();
            c_date.clear();
            c_time.clear();
            c_addr.clear();
            c_pincode.clear();
            c_state.clear();
            c_district.clear();
            c_city.clear();
            c_phone.clear();
            c_email.clear();
            c_category.clear();
            c_lat.clear();
            c_long.clear();
            c_bankname.clear();
            c_type.clear();
            c_status.clear();
            c_msg.clear();

        }
        /**
         * Only builds and enqueues the POST, with the stored phone, unique code and page. It
         * returns null at once, and all parsing happens later in the listener below.
         */
        @Override protected String doInBackground(String... args) {

            RxAndroidNetworking.post(Utility.getCampDetail())
                    .addBodyParameter("phone", pref.getMobileNo())
                    .addBodyParameter("unique_code", pref.getUniqueId())
                    .addBodyParameter("page", index)
                    .setTag("Camp")
                    .setPriority(Priority.MEDIUM).build().getAsJSONObject(new JSONObjectRequestListener() {

                // Reads status_code and status_message first and stores the code in currentStatus.
                // The switch then decides what is shown. An unlisted code matches no case, so the
                // progress bar stays and nothing is added.
                @Override public void onResponse(JSONObject response) {
                    Log.d("camp", response.toString());
                    JSONArray result = null;
                    try {
                        status = response.getString("status_code");
                        currentStatus=status;
                        status_msg=response.getString("status_message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Codes "0", "1" and "2" are handled the same way for the first page: the
                    // spinner hides, a status entry is added and the adapter refreshes. No camps
                    // are read for these codes.
                    switch (status) {
                        case "0": {
                            progressBar.setVisibility(View.GONE);
                            CampStatusModel statusObj = new CampStatusModel(status,status_msg);
                            campStatus.add(statusObj);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                        case "1": {
                            progressBar.setVisibility(View.GONE);
                            CampStatusModel statusObj = new CampStatusModel(status,status_msg);
                            campStatus.add(statusObj);
                            adapter.notifyDataSetChanged();

                            break;
                        }
                        case "2": {
                            Log.e("camp", " in status 2");
                            Log.d("camp","campStatus in fetch value "+campStatus);
                            progressBar.setVisibility(View.GONE);
                            CampStatusModel statusObj = new CampStatusModel(status,status_msg);
                            campStatus.add(statusObj);
                            Log.d("camp","campStatus in fetch value "+campStatus.size());
                            adapter.notifyDataSetChanged();
                            break;
                        }
                        // Code "3" adds its status entry first and then reads the camps_details
                        // array. The spinner only hides once the camps have been added in
                        // prepareList, or in the empty branch.
                        case "3":
                            CampStatusModel statusObj = new CampStatusModel(status,status_msg);
                            campStatus.add(statusObj);
                            adapter.notifyDataSetChanged();
                            try {
                                result = response.getJSONArray("camps_details");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // With an empty array nothing is parsed and prepareList is not called,
                            // so campList is unchanged; the progress bar gives way to the status
                            // row.
                            if(result.length()>0) {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = result.getJSONObject(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // optString gives an empty string for a missing key, so every
                                    // staging list still gets one entry per camp even when fields
                                    // are absent.
                                    c_id.add(jsonObject.optString("camp_id"));
                                    c_name.add(jsonObject.optString("camp_description"));
                                    c_date.add(jsonObject.optString("camp_date"));
                                    // An empty service_time is stored as "NA", so the row always
                                    // shows some text for the time.
                                    c_time.add(jsonObject.optString("service_time").isEmpty() ? "NA" : jsonObject.optString("service_time"));
                                    c_addr.add(jsonObject.optString("address"));
                                    c_pincode.add(jsonObject.optString("pincode"));

                                    c_state.add(jsonObject.optString("state"));
                                    c_district.add(jsonObject.optString("district"));
                                    c_city.add(jsonObject.optString("city"));
                                    // Merges the two phone fields into one string, with empty
                                    // values first turned into "N.A.". For example, contact_no ""
                                    // and mobile "98" gives "98". Contact_no "11" and mobile "22"
                                    // gives "11 ,22". Both empty gives "N.A.".
                                    String contact_no = jsonObject.optString("contact_no").isEmpty() ? "N.A." : jsonObject.optString("contact_no");
                                    String alter_no = jsonObject.optString("mobile").isEmpty() ? "N.A." : jsonObject.optString("mobile");
                                    String contactNo = "N.A.";
                                    if (contact_no.equals("N.A.") && alter_no.equals("N.A.")) {
                                        contactNo = "N.A.";
                                    } else if (contact_no.equals("N.A.")) {
                                        contactNo = alter_no;
                                    } else if (alter_no.equals("N.A.")) {
                                        contactNo = contact_no;
                                    } else {
                                        contactNo = contact_no + " ," + alter_no;
                                    }
                                    c_phone.add(contactNo);
                                    c_email.add(jsonObject.optString("email_id"));
                                    c_category.add(jsonObject.optString("category"));
                                    c_lat.add(jsonObject.optString("lattitude"));
                                    c_long.add(jsonObject.optString("longitude"));
                                    c_bankname.add(jsonObject.optString("bloodbank_name"));
                                    // Every camp from this reply is tagged with type "camp" and
                                    // carries the reply's status code and message.
                                    c_type.add("camp");
                                    c_status.add(status);
                                    c_msg.add(status_msg);



                                }


                                Log.d("camp", "doInBackgroundb_name" + c_name.size());
                                // prepareList runs only after the loop, so all staging lists are
                                // full and of equal length when they are converted.
                                prepareList();
                            } else {
                                progressBar.setVisibility(View.GONE);
                            }
                            break;
                    }
                }

                // The progress bar gives way to the error message, whose Retry asks for the
                // first page again.
                @Override public void onError(ANError anError) {
                    progressBar.setVisibility(View.GONE);
                    // The message shows while this search is still on screen.
                    if (getView() != null) {
                        Snackbar.make(recyclerView, Utility.str_error_msg, Snackbar.LENGTH_INDEFINITE)
                                .setAction("Retry", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The spinner is shown again because the next reply's
                                        // handlers are what hide it.
                                        progressBar.setVisibility(View.VISIBLE);
                                        load(PAGE_START);
                                    }
                                }).show();
                    }
                }
            });
            // The null result means onPostExecute only logs; it does not refresh the list.
            return null;
        }

        /**
         * Runs once the request has been enqueued, not when the reply arrives, so it sees the null
         * returned above.
         */
        @Override protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("result" + result);
            Log.d("onPostExecute", "On post Execute");
        }
    }



    /* Loads further pages of camps */
    class GetCampDetailMoreTask extends AsyncTask<String, Void, String> {
        /**
         * Same page string as in the first-page task, here for pages after the first. For example,
         * the first trigger sends "1".
         */
        String index;
        String status;
        String status_msg;
        public GetCampDetailMoreTask(int page) {
            index = String.valueOf(page);
        }

        /**
         * Clears the staging lists again right before the request, so the reply fills them with
         * this page's camps only.
         */
        @Override protected void onPreExecute() {
            super.onPreExecute();
            c_id.clear();
            c_name.clear();
            c_date.clear();
            c_time.clear();
            c_addr.clear();
            c_pincode.clear();
            c_state.clear();
            c_district.clear();
            c_city.clear();
            c_phone.clear();
            c_email.clear();
            c_category.clear();
            c_lat.clear();
            c_long.clear();
            c_bankname.clear();
            c_type.clear();
            c_status.clear();
            c_msg.clear();

        }
        /**
         * Uses the same endpoint and body fields as the first-page request. Only the page value
         * and the handling of the reply differ.
         */
        @Override protected String doInBackground(String... args) {

            RxAndroidNetworking.post(Utility.getCampDetail())
                    .addBodyParameter("phone", pref.getMobileNo())
                    .addBodyParameter("unique_code", pref.getUniqueId())
                    .addBodyParameter("page", index)
                    .setTag("Camp")
                    .setPriority(Priority.MEDIUM).build().getAsJSONObject(new JSONObjectRequestListener() {

                @Override public void onResponse(JSONObject response) {
                    Log.d("camp", response.toString());
                    JSONArray result = null;
                    try {
                        status = response.getString("status_code");
                        // Sharing currentStatus with the first-page task means a non-"3" reply
                        // here also stops any further load-more triggers.
                        currentStatus=status;
                        status_msg=response.getString("status_message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    switch (status) {
                        // "0" and "1" end paging too: the loading row added by loadMore goes.
                        case "0": {
                            progressBar.setVisibility(View.GONE);
                            CampStatusModel statusObj = new CampStatusModel(status,status_msg);
                            campStatus.add(statusObj);
                            campList.remove(campList.size() - 1);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                        case "1": {
                            progressBar.setVisibility(View.GONE);
                            CampStatusModel statusObj = new CampStatusModel(status,status_msg);
                            campStatus.add(statusObj);
                            campList.remove(campList.size() - 1);
                            adapter.notifyDataSetChanged();

                            break;
                        }
                        // Code "2" also turns off the adapter's load-more, which codes "0" and "1"
                        // do not do. The status entry is added even when the loading row is not
                        // removed.
                        case "2": {
                            Log.e("camp", " in status 2 more");
                            Log.d("camp","campStatus in fetch value "+campStatus);
                            progressBar.setVisibility(View.GONE);

                            CampStatusModel statusObj = new CampStatusModel(status,status_msg);
                            campStatus.add(statusObj);
                            Log.d("camp","campStatus in fetch value "+campStatus.size());
                            adapter.notifyDataSetChanged();


                            // Drop the loading row and stop paging
                            if(currentPage>0)
                            {
                                Log.d("prepareList","campList size in else "+campList.size());
                                campList.remove(campList.size() - 1);
                                adapter.notifyDataChanged();
                                adapter.setMoreDataAvailable(false);
                            }
                            break;
                        }
                        case "3":
                            // For a later page, code "3" with camps hands over to prepareListMore.
                            // That method removes the loading row itself before appending.
                            CampStatusModel statusObj = new CampStatusModel(status,status_msg);
                            campStatus.add(statusObj);
                            adapter.notifyDataSetChanged();
                            try {
                                result = response.getJSONArray("camps_details");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // With an empty array, the loading row is removed, load-more is turned
                            // off and the user is told that there is no more data.
                            if(result.length()>0) {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject jsonObject = null;
                                    try {
                                        jsonObject = result.getJSONObject(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Fills the staging lists with the same field mapping and
                                    // defaults as the first-page handler, one entry per list for
                                    // each camp.
                                    c_id.add(jsonObject.optString("camp_id"));
                                    c_name.add(jsonObject.optString("camp_description"));
                                    c_date.add(jsonObject.optString("camp_date"));
                                    c_time.add(jsonObject.optString("service_time").isEmpty() ? "NA" : jsonObject.optString("service_time"));
                                    c_addr.add(jsonObject.optString("address"));
                                    c_pincode.add(jsonObject.optString("pincode"));

                                    c_state.add(jsonObject.optString("state"));
                                    c_district.add(jsonObject.optString("district"));
                                    c_city.add(jsonObject.optString("city"));
                                    String contact_no = jsonObject.optString("contact_no").isEmpty() ? "N.A." : jsonObject.optString("contact_no");
                                    String alter_no = jsonObject.optString("mobile").isEmpty() ? "N.A." : jsonObject.optString("mobile");
                                    String contactNo = "N.A.";
                                    if (contact_no.equals("N.A.") && alter_no.equals("N.A.")) {
                                        contactNo = "N.A.";
                                    } else if (contact_no.equals("N.A.")) {
                                        contactNo = alter_no;
                                    } else if (alter_no.equals("N.A.")) {
                                        contactNo = contact_no;
                                    } else {
                                        contactNo = contact_no + " ," + alter_no;
                                    }
                                    c_phone.add(contactNo);
                                    c_email.add(jsonObject.optString("email_id"));
                                    c_category.add(jsonObject.optString("category"));
                                    c_lat.add(jsonObject.optString("lattitude"));
                                    c_long.add(jsonObject.optString("longitude"));
                                    c_bankname.add(jsonObject.optString("bloodbank_name"));
                                    c_type.add("camp");
                                    c_status.add(status);
                                    c_msg.add(status_msg);


                                }


                                Log.d("camp", "doInBackgroundb_name" + c_name.size());
                                // The staging lists now hold only this page's camps, since
                                // onPreExecute and loadMore both cleared them before the request.
                                prepareListMore();
                            }
                            else
                            {
                                Log.d("prepareList","campList size in else "+campList.size());
                                campList.remove(campList.size() - 1);
                                adapter.notifyDataChanged();
                                adapter.setMoreDataAvailable(false);
                                Toast.makeText(context,"No More Data Available", Toast.LENGTH_LONG).show();

                            }
                            break;
                    }
                }

                // The loading row goes and paging pauses; Retry lets the last row ask for the
                // same page again.
                @Override public void onError(ANError anError) {
                    // For example, if page 2 fails, currentPage drops from 2 to 1. The next
                    // trigger raises it back to 2 and asks for that page again.
                    campList.remove(campList.size() - 1);
                    currentPage--;
                    adapter.setMoreDataAvailable(false);
                    adapter.notifyDataChanged();
                    // The message shows while this search is still on screen.
                    if (getView() != null) {
                        Snackbar.make(recyclerView, Utility.str_error_msg, Snackbar.LENGTH_INDEFINITE)
                                .setAction("Retry", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        adapter.setMoreDataAvailable(true);
                                        adapter.notifyDataChanged();
                                    }
                                }).show();
                    }
                }
            });
            return null;
        }

        @Override protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("result" + result);
            Log.d("onPostExecute", "On post Execute");
        }
    }


    /**
     * Finishes a successful further page. It drops the loading row and appends this page's camps
     * after the existing ones. If nothing was staged, it turns off load-more and shows a Toast
     * instead.
     */
    private void prepareListMore() {

        // Remove the loading row added by loadMore
        campList.remove(campList.size() - 1);
        adapter.notifyDataSetChanged();


        // Builds CampModel rows from index i of every staging list, in the same field order as
        // prepareList.
        List<CampModel> result = new ArrayList<>();
        Log.d("prepareList","c_id size preparemore list "+ c_id.size());
        for (int i = 0; i < c_id.size(); i++) {
            result.add(new CampModel(c_id.get(i),c_name.get(i),c_date.get(i),c_time.get(i),c_addr.get(i),
                    c_pincode.get(i),c_state.get(i),
                    c_district.get(i),c_city.get(i),c_phone.get(i),c_email.get(i),c_category.get(i),
                    c_lat.get(i),c_long.get(i),c_bankname.get(i),c_type.get(i),c_status.get(i),c_msg.get(i)));
        }
        Log.d("prepareList","result size preparemore list "+ result.size());

        // Appends only when there is at least one camp. Otherwise load-more is turned off, so the
        // adapter stops asking for more pages.
        if(result.size()>0)
            campList.addAll(result);
        else {
            adapter.setMoreDataAvailable(false);
            Toast.makeText(context,"No More Data Available", Toast.LENGTH_LONG).show();
        }

        // One refresh covers both the removed loading row and any appended camps.
        adapter.notifyDataChanged();
        Log.d("prepareList","campList size preparemore list "+ campList.size());
    }




    /**
     * A layout manager whose layout pass logs an IndexOutOfBoundsException instead of letting it
     * propagate out of onLayoutChildren.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Any other exception from the layout pass still propagates; only
            // IndexOutOfBoundsException is caught and logged.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("probe", "meet a IOOBE in RecyclerView");
            }
        }
    }
}

/*
 * Fetches a paged list of blood banks near the dashboard's location from a server and shows them
 * in a RecyclerView that loads more pages as the user scrolls. onCreateView builds the lists and
 * adapter, then calls load(PAGE_START). That request's parsed fields go into parallel b_* lists,
 * and prepareList turns them into BloodBankListModel rows in bBList. When the adapter asks for
 * more and the last status_code was "2", loadMore adds a placeholder row and runs the load-more
 * task, whose banks reach the list through prepareListMore. bBList and bBStatus are shared with
 * the adapter by reference, and currentStatus is set by every response.
 */
package com.AlmeTo.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Adapter.MoviesAdapter;
import com.Adapter.VerticalLineDecorator;
import com.Model.BBStatusModel;
import com.Model.BloodBankListModel;
import com.AlmeTo.NewDashboard;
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

public class BloodBanksSearch extends Fragment {
    /**
     * Application context taken in onCreateView; the response callbacks use it for Toasts after
     * the request completes.
     */
    Context context;
    /**
     * Supplies the phone number and unique id sent with every blood bank request.
     */
    PreferenceUtils pref;
    BloodBankListModel model;

    /**
     * The vertical manager actually attached to the RecyclerView, replacing the one set just after
     * the view is found.
     */
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    LinearLayout branchClick;
    ProgressBar progressBar;
    TextView branchescount;

    /**
     * Same list object the adapter renders, so each change is followed by a notify call; while a
     * load-more request is pending, its last element is the placeholder row added by loadMore.
     */
    List<BloodBankListModel> bBList;
    /**
     * One BBStatusModel is appended per server response, from both tasks, and passed to the
     * adapter alongside bBList.
     */
    List<BBStatusModel> bBStatus;
    /**
     * status_code of the latest response from either task; it is null until the first response is
     * parsed, so load-more requests do nothing before then.
     */
    String currentStatus = null;

    /* Blood bank fields */

    ArrayList<String> b_id;
    /**
     * Parallel lists: index i in each one describes the same bank, and prepareList and
     * prepareListMore read b_name.size() entries from every list, so all must grow together, one
     * add per bank.
     */
    ArrayList<String> b_name,b_category,b_latti, b_distance,
            b_longi,b_email,b_phno,b_area,b_type,b_id_total;

    MoviesAdapter adapter;
    MenuItem fav;
    /**
     * Pages are counted from 0: the first request sends page "0", the first load-more sends "1",
     * and so on.
     */
    private static final int PAGE_START = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 3;
    /**
     * Incremented before each load-more request and decremented on that request's error, so the
     * next attempt asks for the same page again.
     */
    private int currentPage = PAGE_START;
    /* Location */

    String latt_in_frag;
    /**
     * Coordinates copied from NewDashboard's static fields when the fragment is created, sent as
     * the latitude and longitude body parameters.
     */
    String long_in_frag;

    /* Network Tag*/
    private static final String TAG = "BB";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        pref = new PreferenceUtils(getActivity());
        // These are read once here, so coordinates NewDashboard obtains later are not seen by this
        // fragment instance.
        latt_in_frag  = NewDashboard.lattiresult;
        long_in_frag  = NewDashboard.longiresult;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bloodbanks, container, false);
         context = getActivity().getApplicationContext();
        // Networking is initialised with the application context before any request is built
        // below.
        AndroidNetworking.initialize(getActivity().getApplicationContext());

            /* Blood Banks */
        b_id_total = new ArrayList<>();
        progressBar = view.findViewById(R.id.main_progress);
        b_latti = new ArrayList<>();
        b_longi = new ArrayList<>();
        b_name = new ArrayList<>();
        b_email = new ArrayList<>();
        b_phno = new ArrayList<>();
        b_area = new ArrayList<>();
        b_id = new ArrayList<>();
        b_category = new ArrayList<>();
        b_distance = new ArrayList<>();
        b_type = new ArrayList<>();


        bBList = new ArrayList<>();
        bBStatus = new ArrayList<>();

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));

        // The adapter holds these exact list objects, so rows added here later appear once the
        // adapter is notified.
        adapter = new MoviesAdapter(getActivity().getApplicationContext(), bBList,bBStatus);
        adapter.setLoadMoreListener(new MoviesAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting runs the page request on a later pass of the main loop rather than
                // inside the adapter's callback, so the list is not changed while the RecyclerView
                // is still mid-layout.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {

                        // Paging continues only after a response with status_code "2"; after "0"
                        // or "1", load-more requests stop.
                        if(currentStatus != null){
                            if(currentStatus.equals("2")){

                                currentPage += 1;
                                Log.d("prepareList", "currentPage "+currentPage);
                                loadMore(currentPage);
                            }
                        }
                    }
                });
            }
        });
        //setting adapter to recyclerview
        recyclerView.setAdapter(adapter);

        // This vertical LinearLayoutManager replaces the wrapper manager set above, so the list
        // scrolls vertically.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VerticalLineDecorator(2));

        if(bBList.isEmpty() != true){
            bBList.clear();
            adapter.notifyDataSetChanged();
        }

        if(bBStatus.isEmpty() != true){
            bBStatus.clear();
            adapter.notifyDataSetChanged();
        }

        // With a connection the first page is requested at once; without one, the Snackbar's Retry
        // rechecks and loads page 0 only if a connection is now present, and otherwise the tap
        // sends nothing.
        if(Utility.checkInternetConnection(getActivity().getApplicationContext())) {
            load(PAGE_START);
        }
        else {

            final Snackbar snackbar = Snackbar.make(recyclerView, "No Internet Connection! Enable It.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Utility.checkInternetConnection(getActivity().getApplicationContext())) {
                                load(PAGE_START);
                            }
                        }
                    });

            snackbar.show();
            // The Snackbar's own text view is recoloured yellow and centred.
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            snackbar.show();

        }
        // Only when both coordinates are missing, the host activity's launching intent is started
        // again with no transition animation; one missing coordinate alone does not trigger this.
        if(latt_in_frag == null && long_in_frag == null){

            Intent intent = getActivity().getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }

        System.out.println("la and Lo in fragment "+latt_in_frag+long_in_frag);

        /* Scroller Listener*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                }
            });
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Each call builds a new task; its onPreExecute empties the b_* lists on the main thread
     * before the request is sent.
     */
    private void load(int page) {
        new GetBloodBranchTask(page).execute();
    }

    /**
     * Builds the first page of blood banks from the collected fields
     */
    private void prepareList() {

        List<BloodBankListModel> result = new ArrayList<>();

        Log.d("prepareList", "b_name size prepare list "+b_name.size());

        // Zips the parallel lists by index into one BloodBankListModel per bank, in constructor
        // order distance, category, name, area, email, phone, latitude, longitude, type.
        for (int i = 0; i < b_name.size(); i++) {

            result.add(new BloodBankListModel(b_distance.get(i), b_category.get(i),
                    b_name.get(i), b_area.get(i),b_email.get(i), b_phno.get(i),b_latti.get(i),
                    b_longi.get(i),b_type.get(i)));

        }
        Log.d("prepareList", "result size prepare list "+result.size());

        // prepareList is only called after a non-empty blood_bank_info array was parsed, so result
        // holds at least one entry here.
        Log.d("prepareList", "get item at 0 "+result.get(0).getDistance());

        // First-page rows are appended to the shared list, and the progress bar is hidden only now
        // that banks are showing.
        bBList.addAll(result);
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        Log.d("prepareList", "bBList size prepare list "+bBList.size());

        Log.d("size", "size blood bank " + bBList.size()+"  "+bBStatus.size());
    }


    /**
     * More Data fetcher
     * */
    private void loadMore(int page) {
        // Emptying the field lists first means prepareListMore sees only the next page's banks,
        // not banks already in bBList.
        b_latti.clear();
        b_longi.clear();
        b_name.clear();
        b_email.clear();
        b_phno.clear();
        b_area.clear();
        b_id.clear();
        b_category.clear();
        b_distance.clear();
        b_type.clear();
        // Placeholder row built from the single-argument constructor; every outcome of the
        // load-more request removes bBList's last element, which relies on this row still being
        // last.
        bBList.add(new BloodBankListModel("load"));
        adapter.notifyDataSetChanged();
        new GetBloodBranchTotalTask(page).execute();
    }

    /**
     * Adding Load More
     */
    private void prepareListMore() {

        //remove loading item
        bBList.remove(bBList.size() - 1);
        adapter.notifyDataSetChanged();

        List<BloodBankListModel> result = new ArrayList<>();

        Log.d("prepareList", "b_name size preparemore list "+b_name.size());

        // Same index-by-index zip as prepareList, over only this page's fields.
        for (int i = 0; i < b_name.size(); i++) {

            result.add(new BloodBankListModel(b_distance.get(i), b_category.get(i),
                    b_name.get(i), b_area.get(i),b_email.get(i), b_phno.get(i),b_latti.get(i),
                    b_longi.get(i),b_type.get(i)));


        }
        Log.d("prepareList", "result size preparemore list "+result.size());
        // An empty page marks the adapter as having no more data and tells the user, which stops
        // further paging.
        if(result.size() >0){

            bBList.addAll(result);}
         else {
            adapter.setMoreDataAvailable(false);
              Toast.makeText(context, "No More Data Available", Toast.LENGTH_LONG).show();
        }
        adapter.notifyDataChanged();

        Log.d("prepareList", "get item at 0 "+bBList.get(0).getDistance());

        Log.d("prepareList", "bBList size preparemore list "+bBList.size());

    }

    /* MoreDataList request */

    class GetBloodBranchTotalTask extends AsyncTask<String, Void, String> {

        /**
         * Page number as a string, sent as the "page" body parameter.
         */
        String index;

        public GetBloodBranchTotalTask(int page){

            this.index = String.valueOf(page);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.d("TASK", "DIB");
            // Posts the same five body parameters as the first-page task, differing only in page;
            // the response is handled in the listener, and doInBackground itself always returns
            // null.
            RxAndroidNetworking.post(Utility.getBloodBank())
                    .addBodyParameter("phone", pref.getMobileNo())
                    .addBodyParameter("unique_code", pref.getUniqueId())
                    .addBodyParameter("latitude", latt_in_frag)
                    .addBodyParameter("longitude", long_in_frag)
                    .addBodyParameter("page", index)
                    .setTag(TAG)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.d("response", response.toString());

                            String status = null;
                            String status_msg = null;
                            try {
                                // status_code is read before status_message, so currentStatus is
                                // updated even when the message key is absent.
                                status = response.getString("status_code");
                                currentStatus = status;
                                status_msg = response.getString("status_message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Log.d("BBList",response.toString());

                            // "0" and "1" only add a status row carrying the server message, and
                            // drop the loading row. "2" also carries blood_bank_info with the
                            // banks. Each response adds one status row, so bBStatus grows by one
                            // per page.
                            switch (status) {
                                case "0":
                                    BBStatusModel model2 = new BBStatusModel(status, status_msg);
                                    bBStatus.add(model2);
                                    bBList.remove(bBList.size() - 1);
                                    adapter.notifyDataSetChanged();
                                    break;
                                case "1":
                                    BBStatusModel model = new BBStatusModel(status, status_msg);
                                    bBStatus.add(model);
                                    bBList.remove(bBList.size() - 1);
                                    adapter.notifyDataSetChanged();

                                    break;
                                case "2":
                                    Log.e(TAG, " in status 2 more");

                                    Log.d(TAG, "campStatus in fetch value "+bBStatus);

                                    BBStatusModel model1 = new BBStatusModel(status, status_msg);
                                    bBStatus.add(model1);

                                    Log.d(TAG, "campStatus in fetch value "+bBStatus.size());
                                    adapter.notifyDataSetChanged();

                                    JSONArray bb = null;
                                    try {
                                        bb = response.getJSONArray("blood_bank_info");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Each element of blood_bank_info adds exactly one entry to
                                    // every b_* list, keeping them the same length.
                                    if (bb.length() > 0) {
                                        for (int i = 0; i < bb.length(); i++) {

                                            JSONObject blist = null;
                                            try {
                                                blist = bb.getJSONObject(i);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // optString returns an empty string for a missing key,
                                            // so absent fields become empty strings rather than
                                            // failing.
                                            b_id.add(blist.optString("bloodbank_id"));
                                            b_name.add(blist.optString("bloodbank_name"));
                                            b_category.add(blist.optString("category"));
                                            // A missing or empty distance is shown as "NA";
                                            // otherwise the unit is appended, so "3.5" becomes
                                            // "3.5 KM".
                                            if(blist.optString("distance").isEmpty()){
                                                b_distance.add("NA");
                                            } else {
                                                b_distance.add(blist.optString("distance") + " KM");
                                            }
                                            b_latti.add(blist.optString("lattitude"));
                                            b_longi.add(blist.optString("longitude"));
                                            b_email.add(blist.optString("email_id"));
                                            // An empty or missing mobile number is shown as
                                            // "N.A.".
                                            if(blist.optString("bbmobile").isEmpty()){
                                                b_phno.add("N.A.");
                                            } else {
                                                b_phno.add(blist.optString("bbmobile"));
                                            }


                                            System.out.println("branch_name" + b_name);
                                            // District and city are trimmed and joined with " , ",
                                            // so district "A " and city " B" give "A , B".
                                            b_area.add(blist.optString("district").trim()+" , "+blist.optString("city").trim());
                                            b_type.add("bb");
                                        }

                                        Log.d("doInBackground", "b_name" + b_name.size());

                                        // prepareListMore removes the placeholder and appends this
                                        // page's banks.
                                        prepareListMore();
                                    } else {

                                        Log.d("prepareList", "movies size in else " + bBList.size());
                                        // An empty array under "2" removes the placeholder and
                                        // marks no more data, so further scrolling requests no
                                        // pages.
                                        bBList.remove(bBList.size() - 1);

                                        adapter.notifyDataChanged();

                                        adapter.setMoreDataAvailable(false);
                                        Toast.makeText(context, "No More Data Available", Toast.LENGTH_LONG).show();
                                    }

                                    break;

                            }

                        }

                        // The loading row goes and paging pauses; Retry lets the last row ask for
                        // the same page again.
                        @Override
                        public void onError(ANError anError) {
                            Log.d("ERR", anError.toString());
                            bBList.remove(bBList.size() - 1);
                            // Example: a failed request for page 2 sets currentPage back to 1, so
                            // the next load-more increments it to 2 and asks for page 2 again.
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
    }

    /**
     * First-page request; it clears the field lists, shows results through prepareList and reports
     * errors with a Toast instead of a Retry.
     */
    class GetBloodBranchTask extends AsyncTask<String, Void, String> {

        String index;

            public GetBloodBranchTask(int page){

                // Holds the page as a string; onCreateView always passes PAGE_START here.
                this.index = String.valueOf(page);
            }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
                // onPreExecute runs on the main thread before doInBackground, so the lists hold
                // only this response's banks when prepareList reads them.
                b_latti.clear();
                b_longi.clear();
                b_name.clear();
                b_email.clear();
                b_phno.clear();
                b_area.clear();
                b_id.clear();
                b_category.clear();
                b_distance.clear();
                b_type.clear();

        }

        @Override
        protected String doInBackground(String... strings) {

            Log.d("TASK", "DIB");


            RxAndroidNetworking.post(Utility.getBloodBank())
                    .addBodyParameter("phone", pref.getMobileNo())
                    .addBodyParameter("unique_code", pref.getUniqueId())
                    .addBodyParameter("latitude", latt_in_frag)
                    .addBodyParameter("longitude", long_in_frag)
                    .addBodyParameter("page", index)
                    .setTag(TAG)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.d("response", response.toString());

                            String status = null;
                            String status_msg = null;
                            try {
                                status = response.getString("status_code");
                                // currentStatus set here decides whether the adapter's first
                                // load-more request is allowed.
                                currentStatus = status;
                                status_msg = response.getString("status_message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Log.d("BBList",response.toString());

                            switch (status) {
                                case "0":
                                    // The progress bar is hidden here for "0" and "1", by
                                    // prepareList when banks arrive, and below for an empty
                                    // array under "2".
                                    progressBar.setVisibility(View.GONE);
                                    BBStatusModel model2 = new BBStatusModel(status, status_msg);
                                    bBStatus.add(model2);
                                    adapter.notifyDataSetChanged();
                                    break;
                                case "1":
                                    progressBar.setVisibility(View.GONE);
                                    BBStatusModel model = new BBStatusModel(status, status_msg);
                                    bBStatus.add(model);
                                    adapter.notifyDataSetChanged();

                                    break;
                                case "2":
                                    Log.e(TAG, " in status 2 more");

                                    Log.d(TAG, "campStatus in fetch value "+bBStatus);

                                   BBStatusModel model1 = new BBStatusModel(status, status_msg);
                                    bBStatus.add(model1);

                                    Log.d(TAG, "campStatus in fetch value "+bBStatus.size());
                                    adapter.notifyDataSetChanged();

                                    JSONArray bb = null;
                                    try {
                                        bb = response.getJSONArray("blood_bank_info");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Unlike the load-more task, an empty array here changes
                                    // nothing in the list; the status row shows.
                                    if (bb.length() > 0) {
                                        for (int i = 0; i < bb.length(); i++) {

                                            JSONObject blist = null;
                                            try {
                                                blist = bb.getJSONObject(i);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            b_id.add(blist.optString("bloodbank_id"));
                                            b_name.add(blist.optString("bloodbank_name"));
                                            b_category.add(blist.optString("category"));
                                            // Same field rules as the load-more task: "NA" for an
                                            // empty distance, " KM" appended otherwise, and "N.A."
                                            // for an empty phone.
                                            if(blist.optString("distance").isEmpty()){
                                                b_distance.add("NA");
                                            } else {
                                                b_distance.add(blist.optString("distance") + " KM");
                                            }
                                            b_latti.add(blist.optString("lattitude"));
                                            b_longi.add(blist.optString("longitude"));
                                            b_email.add(blist.optString("email_id"));
                                            if(blist.optString("bbmobile").isEmpty()){
                                                b_phno.add("N.A.");
                                            } else {
                                                b_phno.add(blist.optString("bbmobile"));
                                            }


                                            System.out.println("branch_name" + b_name);
                                            // Every first-page row gets type "bb", the same as
                                            // rows from later pages.
                                            b_area.add(blist.optString("district").trim()+" , "+blist.optString("city").trim());
                                            b_type.add("bb");
                                        }

                                        Log.d("doInBackground", "b_name" + b_name.size());



                                        // prepareList appends the rows and hides the progress bar.
                                        prepareList();
                                    } else {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    break;

                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.d("ERR", anError.toString());
                            // On failure the progress bar is hidden and a Toast shown; currentPage
                            // stays at PAGE_START and no retry is offered here.
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(context, Utility.str_error_msg, Toast.LENGTH_LONG).show();
                        }
                    });

        return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("result" + result);
            Log.d("onPostExecute", "On post Execute");
            Log.d("onPostExecute", "b_name" + b_name.size());
        }


    }
    /**
     * Layout manager that swallows an IndexOutOfBoundsException during child layout, so that
     * layout pass ends with a log line instead of crashing the app.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                // Any other exception from the base layout still propagates; only
                // IndexOutOfBoundsException is caught.
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("probe", "meet a IOOBE in RecyclerView");
            }
        }
    }
}

/*
 * Shows how much blood stock nearby blood banks hold, filtered by a blood group and a blood
 * component chosen in spinners. onCreateView wires the views and fills the blood group spinner
 * through GetBloodGroupTask. It then asks for page 0 through load and GetStockAvailable, whose
 * response fills parallel staging lists that prepareList turns into StockAvailModel rows in
 * bBList, while every response also adds a status row to stockStatus. Both lists are shared with
 * StockAvailAdapter. When the adapter asks for more rows and the last status was "3", loadMore
 * adds a placeholder row and GetStockAvailableMoreTask fetches the next page, which
 * prepareListMore merges in. Changing a spinner after its first callback clears both lists and
 * starts again from page 0.
 */
package com.AlmeTo.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Adapter.StockAvailAdapter;
import com.Adapter.VerticalLineDecorator;
import com.Model.StockAvailModel;
import com.Model.StockStatusModel;
import com.AlmeTo.NewDashboard;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockSearch  extends Fragment {

     /**
      * Application context set in onCreateView; toasts and the first layout manager use it, so it
      * stays valid after the fragment's view is gone.
      */
     Context context;
     /**
      * Last status_code received by either stock request. onLoadMore fetches another page only
      * while this equals "3". It stays null until the first response arrives, so no paging happens
      * before then.
      */
     String currentStatus;
    /**
     * Coordinates copied from NewDashboard's static fields in onCreate and sent as the latitude
     * and longitude of every stock request. They are null if NewDashboard had not set them yet.
     */
    String latt_in_frag, long_in_frag;

    /**
     * Supplies the phone number and unique code that every request in this fragment posts.
     */
    PreferenceUtils pref;
    Spinner state1,district1,bloodgrp1,components1;

    ProgressBar progressBar;



    /**
     * bloodGroup holds the names shown in the spinner and bloodGroupId the matching ids, index for
     * index. GetBloodGroupTask puts "All" at index 0 of both, so a spinner position is also an
     * index into bloodGroupId.
     */
    ArrayList<String> bloodGroup;
    ArrayList<String> bloodGroupId;

    LinearLayout blood_layout;

    /**
     * Fixed entries for the state and district spinners; no code in this class reads their
     * selection when it builds a request.
     */
    final String[] state={"Andrapradesh","Telangana","Karnataka"};
    final String[] district={"Hyderabad","Tirupathi","Benguloore"};
    /**
     * componentsSend holds the codes sent to the server and components the labels shown, in the
     * same order and with the same count of seven. A spinner position picks the code at the same
     * index, so position 1 ("Packed Cells") sends "PC".
     */
    final String[] componentsSend={"WB","PC","FP","FFP","PRP","Platelet Concentrate","Cryo"};
    final String[] components={"Whole Blood","Packed Cells","Frozen Plasma","Fresh Frozen Plasma","Platelet Rich plasma","Platelet Concentrate","Cryoprecipitated Antihemophilic Factor"};

    /**
     * List copy of componentsSend so that the component listener can look a code up with
     * get(position).
     */
    ArrayList<String> componentsSendList;

    /**
     * Sentinels meaning "no filter": a blood group id of "0" or "All" is sent as an empty
     * blood_group, and the component "NA" as an empty component. They hold until the first spinner
     * callback replaces them.
     */
    String selectedBloodGroupId="0";
    String selectedComponent="NA";





    FrameLayout root;
    /**
     * Rows the adapter displays. While a next page loads, its last element is the "load"
     * placeholder added by loadMore.
     */
    List<StockAvailModel> bBList;
    /**
     * One StockStatusModel is appended for each stock response received, first page or later page,
     * and the list is only emptied when a filter change restarts the search.
     */
    List<StockStatusModel> stockStatus;
    StockAvailModel sms;
    private static final String TAG = "stock";
    /**
     * Parallel staging lists: index i of each list describes the same blood bank from the latest
     * response. Both tasks clear them in onPreExecute, and the prepare methods read every list at
     * the same index, so all of them must hold one entry per bank before a prepare method runs.
     */
    ArrayList<String> b_id, b_name, b_category, b_latti, b_longi, b_distance, b_email, b_phno, b_area, bg_aPos, bg_aNeg, bg_bPos,
            bg_bNeg, bg_abPos, bg_abNeg, bg_oPos, bg_oNeg, bg_rhPos, bg_rhNeg, s_type, s_status;


    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    private boolean isLoading = false;
    private boolean isLastPage = false;
    private int TOTAL_PAGES = 3;
    /**
     * Zero-based page number of the last page requested. onLoadMore raises it before asking, a
     * failed load-more lowers it again, and a filter change sets it back to PAGE_START.
     */
    private int currentPage = 0;
    private static final int PAGE_START = 0;
    StockAvailAdapter adapter;
    TextView txt_bg_Avail, txt_bg_ntAvail;


    /**
     * Count the selection callbacks of the blood group and component spinners. Only the second and
     * later callbacks reload, so the first one each spinner delivers only records the value and
     * does not start a second request beside the initial load.
     */
    int checkBG = 0;
    int checkBC = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The coordinates are read once when the fragment is created; later changes to
        // NewDashboard's fields do not reach this fragment.
        setHasOptionsMenu(true);
        latt_in_frag = NewDashboard.lattiresult;
        long_in_frag = NewDashboard.longiresult;

        Log.d(TAG, "Lat " + latt_in_frag + " Log " + long_in_frag);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stock, container, false);

        // Created before any request is built, since every request body reads the phone number and
        // unique code from it.
        pref = new PreferenceUtils(getActivity().getApplicationContext());
        progressBar = rootView.findViewById(R.id.main_progress);

        // Initialises the networking library before any request in this fragment is sent.
        AndroidNetworking.initialize(getActivity().getApplicationContext());
        context = getActivity().getApplicationContext();

        root = rootView.findViewById(R.id.root);
        progressBar = rootView.findViewById(R.id.main_progress);

        // The staging lists must exist before any task runs, because each task's onPreExecute
        // clears them and its listener appends to them.
        b_id = new ArrayList<>();
        b_latti = new ArrayList<>();
        b_longi = new ArrayList<>();
        b_name = new ArrayList<>();
        b_email = new ArrayList<>();
        b_phno = new ArrayList<>();
        b_area = new ArrayList<>();

        b_id = new ArrayList<>();
        b_category = new ArrayList<>();
        b_distance = new ArrayList<>();
        bg_aPos = new ArrayList<>();
        bg_aNeg = new ArrayList<>();
        bg_bPos = new ArrayList<>();
        bg_bNeg = new ArrayList<>();
        bg_abPos = new ArrayList<>();
        bg_abNeg = new ArrayList<>();
        bg_oPos = new ArrayList<>();
        bg_oNeg = new ArrayList<>();
        bg_rhPos = new ArrayList<>();
        bg_rhNeg = new ArrayList<>();
        s_type = new ArrayList<>();
        s_status = new ArrayList<>();
        bBList = new ArrayList<>();
        stockStatus = new ArrayList<>();
        sms = new StockAvailModel();


        // Created before GetBloodGroupTask is started, which clears and fills these two lists.
        bloodGroup = new ArrayList<>();
        bloodGroupId = new ArrayList<>();
        componentsSendList = new ArrayList<>(Arrays.asList(componentsSend));

        bloodgrp1 = rootView.findViewById(R.id.bloodgrp);
        components1 = rootView.findViewById(R.id.components);


        blood_layout = rootView.findViewById(R.id.blood_layout);


        state1 = rootView.findViewById(R.id.state);
        district1 = rootView.findViewById(R.id.districts);


        // Without a connection an indefinite snackbar is shown; its Retry action fetches the blood
        // groups only if a connection has come back by then.
        if (Utility.checkInternetConnection(getActivity().getApplicationContext())) {
            new GetBloodGroupTask().execute();
        } else {

            Snackbar snackbar = Snackbar.make(root, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Utility.checkInternetConnection(getActivity().getApplicationContext())) {
                                new GetBloodGroupTask().execute();

                            }
                        }
                    });

            snackbar.show();
            // The snackbar text is restyled after the first show to yellow and centred, and show
            // is called again after the restyle.
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            snackbar.show();

        }


        // With both coordinates missing, the host activity's own intent is started again without
        // an animation. The rest of this method still runs, so the first stock request is built
        // with null coordinates.
        if (latt_in_frag == null && long_in_frag == null) {

            Intent refresh = getActivity().getIntent();
            refresh.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(refresh);

        }



        // The components spinner shows readable labels; its listener below maps the chosen
        // position to a code in componentsSendList.
        ArrayAdapter<String> componentsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, components);
        componentsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        components1.setAdapter(componentsAdapter);

        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, state);
        adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        state1.setAdapter(adp1);

        ArrayAdapter<String> adp2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, district);
        adp2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        district1.setAdapter(adp2);


        // The position indexes bloodGroupId, which holds entries only once GetBloodGroupTask has
        // filled it alongside the spinner's own list.
        bloodgrp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedBloodGroupId = bloodGroupId.get(position);

                checkBG = checkBG + 1;

                // From the second callback on, both lists are emptied before the reload so that
                // rows and status rows from the previous filter do not mix with the new results.
                if (checkBG > 1) {

                    if (Utility.checkInternetConnection(getActivity().getApplicationContext())) {

                        if (!bBList.isEmpty()) {
                            bBList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (!stockStatus.isEmpty()) {
                            stockStatus.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // Paging restarts at page 0 for the new filter; load then re-enables more
                        // data in the adapter.
                        currentPage = PAGE_START;
                        load(currentPage);

                    } else {

                        // Offline, the snackbar's Retry repeats the same clear-and-reload once a
                        // connection is back; while still offline a tap does nothing.
                        Snackbar snackbar = Snackbar.make(root, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Retry", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (Utility.checkInternetConnection(getActivity().getApplicationContext())) {

                                            if (!bBList.isEmpty()) {
                                                bBList.clear();
                                                adapter.notifyDataSetChanged();
                                            }
                                            if (!stockStatus.isEmpty()) {
                                                stockStatus.clear();
                                                adapter.notifyDataSetChanged();
                                            }

                                            currentPage = PAGE_START;
                                            load(currentPage);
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

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        components1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight to a code, for example position 6 ("Cryoprecipitated
                // Antihemophilic Factor") sends "Cryo".
                selectedComponent = componentsSendList.get(position);

                checkBC = checkBC + 1;

                // Same rule as the blood group spinner: the first callback only stores the value,
                // later ones clear the lists and reload page 0.
                if (checkBC > 1) {

                    if (Utility.checkInternetConnection(getActivity().getApplicationContext())) {

                        if (!bBList.isEmpty()) {
                            bBList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (!stockStatus.isEmpty()) {
                            stockStatus.clear();
                            adapter.notifyDataSetChanged();
                        }

                        currentPage = PAGE_START;
                        load(currentPage);

                    } else {

                        Snackbar snackbar = Snackbar.make(root, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                                .setAction("Retry", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (Utility.checkInternetConnection(getActivity().getApplicationContext())) {
                                            if (!bBList.isEmpty()) {
                                                bBList.clear();
                                                adapter.notifyDataSetChanged();
                                            }
                                            if (!stockStatus.isEmpty()) {
                                                stockStatus.clear();
                                                adapter.notifyDataSetChanged();
                                            }

                                            currentPage = PAGE_START;
                                            load(currentPage);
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

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        recyclerView = rootView.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // The adapter gets the same bBList and stockStatus instances, so adding to or clearing
        // them and then notifying is how every method here updates the screen.
        adapter = new StockAvailAdapter(getActivity().getApplicationContext(), bBList, stockStatus);

        //set load more listener for the adapter
        adapter.setLoadMoreListener(new StockAvailAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Posting defers the work until RecyclerView has finished its current pass;
                // loadMore inserts the placeholder row and notifies the adapter, which
                // RecyclerView refuses while it is computing a layout or scrolling.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {

                        // Only a last status of "3" means the server is still returning rows; for
                        // example after a "2" response no further page is requested. The null
                        // check covers a load-more request before any response.
                        if (currentStatus != null) {
                            if (currentStatus.equals("3")) {


                                // Raised before the request so it names the page being fetched; a
                                // failed load-more lowers it again.
                                currentPage++;

                                Log.d("stock", "prepareListcurrentPage camp " + currentPage);
                                loadMore(currentPage);
                            }

                        }
                    }
                });

            }
        });
        recyclerView.setAdapter(adapter);


        // A vertical LinearLayoutManager attached to the fragment's activity.
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VerticalLineDecorator(2));


        if (!bBList.isEmpty()) {
            bBList.clear();
            adapter.notifyDataSetChanged();

        }
        if (!stockStatus.isEmpty()) {
            stockStatus.clear();
            adapter.notifyDataSetChanged();

        }

        // The first page is requested here. Offline, the snackbar's Wifi action only switches
        // Wi-Fi on; it issues no load itself.
        if (Utility.checkInternetConnection(getActivity().getApplicationContext())) {

            load(PAGE_START);

        } else {

            Snackbar snackbar = Snackbar.make(recyclerView, "No Internet Connection! Enable It.", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Wifi", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            wifiManager.setWifiEnabled(true);
                        }
                    });

            snackbar.show();
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            snackbar.show();


        }


        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Requests the first page of a result set. Paging starts again with it, even if the last
     * result set had ended it.
     */
    private void load(final int pageNo) {
        adapter.setMoreDataAvailable(true);
        adapter.notifyDataChanged();
        // The task's listener, not its onPostExecute, handles the response, since the request
        // completes after doInBackground has already returned.
        new GetStockAvailable(pageNo).execute();
    }

    /**
     * Turns the staged first page into StockAvailModel rows, appends them to bBList, hides the
     * progress bar and refreshes the adapter. It is called only from the status "3" branch after
     * at least one bank was staged, which is why reading result.get(0) here has an element to
     * read.
     */
    private void prepareList() {
        List<StockAvailModel> result = new ArrayList<>();

        Log.d(TAG, "prepareListbBList size prepare list " + b_distance.size());

        // The loop is bounded by b_name's size; every other staging list is read at the same
        // index, so each needs at least as many entries.
        for (int i = 0; i < b_name.size(); i++) {

            result.add(new StockAvailModel(b_id.get(i), b_distance.get(i), b_category.get(i), b_name.get(i),
                    b_area.get(i), b_email.get(i), b_phno.get(i), b_latti.get(i), b_longi.get(i),
                    bg_aPos.get(i), bg_aNeg.get(i), bg_bPos.get(i), bg_bNeg.get(i), bg_abPos.get(i),
                    bg_abNeg.get(i), bg_oPos.get(i), bg_oNeg.get(i), bg_rhPos.get(i), bg_rhNeg.get(i), s_type.get(i), s_status.get(i)));

        }
        Log.d(TAG, "prepareListresult size prepare list " + result.size());
        Log.d(TAG, "prepareListget item at 0 " + result.get(0).getAddress());
        bBList.addAll(result);
        progressBar.setVisibility(View.GONE);
        Log.d(TAG, "bBListbBList stock size prepare list " + bBList.size());
        adapter.notifyDataSetChanged();

        Log.d(TAG, "sizesize stock " + bBList.size() + "  " + stockStatus.size());

    }

    /**
     * Clears the staging lists, then appends a placeholder row built from "load" as the last
     * element of bBList. prepareListMore, and the empty-page and status "2" branches of
     * GetStockAvailableMoreTask, remove the last element on the assumption that it is still this
     * placeholder. Nothing else should be appended to bBList while a page is loading.
     */
    private void loadMore(final int pageNo) {
        // The staging lists are cleared here and again in the task's onPreExecute, so
        // prepareListMore sees only the next page's banks.
        b_id.clear();
        b_latti.clear();
        b_longi.clear();
        b_name.clear();
        b_email.clear();
        b_phno.clear();
        b_area.clear();

        b_id.clear();
        b_category.clear();
        b_distance.clear();
        bg_aPos.clear();
        bg_aNeg.clear();
        bg_bPos.clear();
        bg_bNeg.clear();
        bg_abPos.clear();
        bg_abNeg.clear();
        bg_oPos.clear();
        bg_oNeg.clear();
        bg_rhPos.clear();
        bg_rhNeg.clear();
        s_type.clear();
        s_status.clear();

        // placeholder row shown while the next page loads
        StockAvailModel st = new StockAvailModel("load");
        bBList.add(st);
        adapter.notifyDataSetChanged();
        new GetStockAvailableMoreTask(pageNo).execute();
    }

    /**
     * Builds the next page from the staging lists the same way prepareList does and appends it
     * after the placeholder is gone. It is called only when the page held at least one bank.
     */
    private void prepareListMore() {
        bBList.remove(bBList.size() - 1);
        adapter.notifyDataSetChanged();
        List<StockAvailModel> result = new ArrayList<>();
        Log.d("prepareList", "c_id size preparemore list " + b_id.size());
        for (int i = 0; i < b_name.size(); i++) {

            result.add(new StockAvailModel(b_id.get(i), b_distance.get(i), b_category.get(i), b_name.get(i),
                    b_area.get(i), b_email.get(i), b_phno.get(i), b_latti.get(i), b_longi.get(i),
                    bg_aPos.get(i), bg_aNeg.get(i), bg_bPos.get(i), bg_bNeg.get(i), bg_abPos.get(i),
                    bg_abNeg.get(i), bg_oPos.get(i), bg_oNeg.get(i), bg_rhPos.get(i), bg_rhNeg.get(i), s_type.get(i), s_status.get(i)));
        }

        Log.d("prepareList", "result size prepare list " + result.size());
        Log.d("prepareList", "get item at 0 " + result.get(0).getAddress());
        Log.d("prepareList", "result size preparemore list " + result.size());

        // An empty page turns off further loading and tells the user there is no more data instead
        // of appending anything.
        if (result.size() > 0) {
            bBList.addAll(result);
        } else {
            adapter.setMoreDataAvailable(false);
            Toast.makeText(context, "No More Data Available", Toast.LENGTH_LONG).show();
        }
        adapter.notifyDataChanged();

        Log.d("prepareList", "bBList size preparemore list stock " + bBList.size());
    }


    /**
     * Fetches the blood group names and ids and installs them as the blood group spinner's
     * entries. doInBackground only enqueues the request and returns at once, so onPostExecute does
     * not wait for the response.
     */
    class GetBloodGroupTask extends AsyncTask<String, Void, String> {

        public GetBloodGroupTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clearing here keeps a retried fetch from appending a second copy of the entries.
            bloodGroup.clear();
            bloodGroupId.clear();
        }

        @Override
        protected String doInBackground(String... params) {

            // "All" goes first in both lists, so position 0 maps to an id that the stock request
            // turns into an empty blood_group.
            bloodGroup.add("All");
            bloodGroupId.add("All");

            RxAndroidNetworking.post(Utility.getBloodGroups())
                    .addBodyParameter("phone", pref.getMobileNo())
                    .addBodyParameter("unique_code", pref.getUniqueId())
                    .setTag("get bloodGroups")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONArray(new JSONArrayRequestListener() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // With an empty array no adapter is set, so the spinner keeps whatever
                            // it showed before.
                            if (response.length() > 0) {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject json = null;
                                    try {
                                        json = response.getJSONObject(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.print("json blood" + json);
                                    // optString returns an empty string for a missing key, so a
                                    // bank without a name or id still keeps the two lists the same
                                    // length.
                                    bloodGroup.add(json.optString("blood_group_name"));
                                    bloodGroupId.add(json.optString("blood_group_id"));
                                }

                                // A new adapter replaces the spinner's entries on each successful
                                // fetch.
                                ArrayAdapter<String> bloodGrp = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.simple_spinner_itemlist, bloodGroup);
                                bloodgrp1.setAdapter(bloodGrp);

                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                        }
                    });

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


        }
    }

    /**
     * Requests one page of stock for the current filters and turns the response into rows or
     * status rows. load starts it with page 0.
     */
    class GetStockAvailable extends AsyncTask<String, Void, String> {
        String index;

        public GetStockAvailable(int page) {
            // The page number is kept as a string because it is posted as a form body parameter.
            index = String.valueOf(page);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared before the request so this page's banks are not appended after a previous
            // response's entries.
            b_id.clear();
            b_latti.clear();
            b_longi.clear();
            b_name.clear();
            b_email.clear();
            b_phno.clear();
            b_area.clear();

            b_id.clear();
            b_category.clear();
            b_distance.clear();
            bg_aPos.clear();
            bg_aNeg.clear();
            bg_bPos.clear();
            bg_bNeg.clear();
            bg_abPos.clear();
            bg_abNeg.clear();
            bg_oPos.clear();
            bg_oNeg.clear();
            bg_rhPos.clear();
            bg_rhNeg.clear();
            s_type.clear();
            s_status.clear();

        }

        @Override
        protected String doInBackground(String... voids) {


            // The blood_group and component fields carry the current spinner selections, with the
            // "no filter" sentinels sent as empty strings; for example component "NA" is sent as
            // "" and "PC" as "PC".
            RxAndroidNetworking.post(Utility.getBloodAvail())
                    .addBodyParameter("phone", pref.getMobileNo())
                    .addBodyParameter("unique_code", pref.getUniqueId())
                    .addBodyParameter("latitude", latt_in_frag)
                    .addBodyParameter("longitude", long_in_frag)
                    .addBodyParameter("blood_group", (selectedBloodGroupId.equals("0") || selectedBloodGroupId.equals("All")) ? "" : selectedBloodGroupId)
                    .addBodyParameter("component", selectedComponent.equals("NA") ? "" : (selectedComponent))
                    .addBodyParameter("page", index)
                    .setTag(TAG)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        String status_code;
                        String status_message;

                        @Override
                        public void onResponse(JSONObject response) {

                            Log.d(TAG, "response" + response.toString());

                            JSONArray blood_details = null;
                            try {
                                status_code = response.getString("status_code");
                                // Recording the status here decides whether the adapter's later
                                // load-more calls fetch anything.
                                currentStatus = status_code;
                                status_message = response.getString("status_message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // Each status adds one status row. "3" also stages the banks in
                            // blood_details and builds rows from them; "2", "1" and "0" hide the
                            // progress bar and add only the status row.
                            switch (status_code) {
                                case "3":
                                    StockStatusModel stockStatusMtab = new StockStatusModel(status_code, status_message);
                                    stockStatus.add(stockStatusMtab);
                                    adapter.notifyDataSetChanged();

                                    try {
                                        blood_details = response.getJSONArray("blood_details");
                                        Log.d(TAG, "response of get stock " + blood_details.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // With an empty array nothing is staged, prepareList is not
                                    // called and the progress bar is left as it is.
                                    if (blood_details.length() > 0) {
                                        for (int i = 0; i < blood_details.length(); i++) {
                                            JSONObject json = null;
                                            try {
                                                json = blood_details.getJSONObject(i);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            b_id.add(json.optString("bloodbank_id"));
                                            b_name.add(json.optString("bloodbank_name"));
                                            b_category.add(json.optString("category"));
                                            // A distance such as "4.2" is shown as "4.2 KM"; an
                                            // empty distance becomes "NA". An empty mobile number
                                            // becomes "N.A." on the next line.
                                            b_distance.add(json.optString("distance").isEmpty() ? "NA" : json.optString("distance") + " KM");
                                            b_latti.add(json.optString("lattitude"));
                                            b_longi.add(json.optString("longitude"));
                                            b_email.add(json.optString("email_id"));
                                            b_phno.add(json.optString("mobile").isEmpty() ? "N.A." : json.optString("mobile"));
                                            // Address, district and city are each trimmed and
                                            // joined with " , " into one area line.
                                            b_area.add(json.optString("address").trim() + " , " + json.optString("district").trim() + " , " + json.optString("city").trim());
                                            // Every staged bank is marked with type "stock" and
                                            // the response's status code.
                                            s_type.add("stock");
                                            s_status.add(status_code);


                                            JSONObject jsonObject_bg = null;
                                            try {
                                                // The per-group counts come from the bloodbank_group
                                                // object; on this first page the two Rh counts are
                                                // set to "0" rather than read from the response.
                                                jsonObject_bg = json.getJSONObject("bloodbank_group");
                                                bg_aPos.add(jsonObject_bg.optString("Apos"));
                                                bg_aNeg.add(jsonObject_bg.optString("Aneg"));
                                                bg_bPos.add(jsonObject_bg.optString("Bpos"));
                                                bg_bNeg.add(jsonObject_bg.optString("Bneg"));
                                                bg_abPos.add(jsonObject_bg.optString("ABpos"));
                                                bg_abNeg.add(jsonObject_bg.optString("ABneg"));
                                                bg_oPos.add(jsonObject_bg.optString("Opos"));
                                                bg_oNeg.add(jsonObject_bg.optString("Oneg"));
                                                bg_rhPos.add("0");
                                                bg_rhNeg.add("0");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }


                                        }

                                        Log.d(TAG, "bg_aPos stock " + bg_aPos.size());
                                        Log.d(TAG, "bg_aPos stock vlu at 0 " + bg_aPos.get(0));
                                        Log.d(TAG, "doInBackgroundb_name" + b_name.size());
                                        prepareList();

                                    }

                                    break;


                                case "2":
                                    progressBar.setVisibility(View.GONE);
                                    StockStatusModel stockStatusMtab2 = new StockStatusModel(status_code, status_message);
                                    stockStatus.add(stockStatusMtab2);
                                    adapter.notifyDataSetChanged();


                                    break;


                                case "1":

                                    progressBar.setVisibility(View.GONE);
                                    StockStatusModel stockStatusModel1 = new StockStatusModel(status_code, status_message);
                                    stockStatus.add(stockStatusModel1);
                                    adapter.notifyDataSetChanged();
                                    break;

                                case "0":
                                    progressBar.setVisibility(View.GONE);
                                    StockStatusModel stockStatusModel = new StockStatusModel(status_code, status_message);
                                    stockStatus.add(stockStatusModel);
                                    adapter.notifyDataSetChanged();
                                    break;
                            }

                        }

                        // Hides the progress bar and shows the shared error message; bBList,
                        // stockStatus and currentStatus are left as they were.
                        @Override
                        public void onError(ANError anError) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(context, Utility.str_error_msg, Toast.LENGTH_LONG).show();
                        }
                    });


            return null;
        }

        /**
         * Not ordered after the response listener, so the sizes it logs need not reflect the
         * response.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            System.out.println("result" + result);
            Log.d("onPostExecute", "On post Execute");
            Log.d("onPostExecute", "b_name" + b_name.size());

        }

    }


    /**
     * Requests a later page for the current filters. It is started only by loadMore, after the
     * placeholder row has been appended to bBList.
     */
    class GetStockAvailableMoreTask extends AsyncTask<String, Void, String> {
        String index;

        public GetStockAvailableMoreTask(int page) {
            index = String.valueOf(page);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared before the request so the staging lists hold only the page this task asks
            // for.
            b_id.clear();
            b_latti.clear();
            b_longi.clear();
            b_name.clear();
            b_email.clear();
            b_phno.clear();
            b_area.clear();

            b_id.clear();
            b_category.clear();
            b_distance.clear();
            bg_aPos.clear();
            bg_aNeg.clear();
            bg_bPos.clear();
            bg_bNeg.clear();
            bg_abPos.clear();
            bg_abNeg.clear();
            bg_oPos.clear();
            bg_oNeg.clear();
            bg_rhPos.clear();
            bg_rhNeg.clear();
            s_type.clear();
            s_status.clear();



        }

        @Override
        protected String doInBackground(String... voids) {


            RxAndroidNetworking.post(Utility.getBloodAvail())
                    .addBodyParameter("phone", pref.getMobileNo())
                    .addBodyParameter("unique_code", pref.getUniqueId())
                    .addBodyParameter("latitude", latt_in_frag)
                    .addBodyParameter("longitude", long_in_frag)
                    .addBodyParameter("blood_group", (selectedBloodGroupId.equals("0") || selectedBloodGroupId.equals("All")) ? "" : selectedBloodGroupId)
                    .addBodyParameter("component", (selectedComponent.equals("NA") ? "" : selectedComponent))
                    .addBodyParameter("page", index)
                    .setTag(TAG)
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        String status_code;
                        String status_message;

                        @Override
                        public void onResponse(JSONObject response) {

                            Log.d(TAG, "response" + response.toString());

                            JSONArray blood_details = null;
                            try {
                                status_code = response.getString("status_code");
                                // A load-more response other than "3" stops further pages, since
                                // onLoadMore checks this value.
                                currentStatus = status_code;
                                status_message = response.getString("status_message");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // On a load-more request, status "3" carries the next page of rows. An
                            // empty page removes the placeholder and turns off further loading.
                            // Status "2" removes the placeholder, but only when a page beyond the
                            // first was requested.
                            switch (status_code) {

                                case "3":

                                    StockStatusModel stockStatusMtab = new StockStatusModel(status_code, status_message);
                                    // Each later page adds another status row, so stockStatus
                                    // grows by one per page received.
                                    stockStatus.add(stockStatusMtab);
                                    adapter.notifyDataSetChanged();

                                    try {
                                        blood_details = response.getJSONArray("blood_details");
                                        Log.d(TAG, "response of get stock " + blood_details.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    if (blood_details.length() > 0) {
                                        for (int i = 0; i < blood_details.length(); i++) {
                                            JSONObject json = null;
                                            try {
                                                json = blood_details.getJSONObject(i);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            b_id.add(json.optString("bloodbank_id"));
                                            b_name.add(json.optString("bloodbank_name"));
                                            b_category.add(json.optString("category"));
                                            // Same value mapping as the first page: an empty
                                            // distance becomes "NA", an empty mobile "N.A.", and
                                            // the area joins address, district and city.
                                            b_distance.add(json.optString("distance").isEmpty() ? "NA" : json.optString("distance") + " KM");
                                            b_latti.add(json.optString("lattitude"));
                                            b_longi.add(json.optString("longitude"));
                                            b_email.add(json.optString("email_id"));
                                            b_phno.add(json.optString("mobile").isEmpty() ? "N.A." : json.optString("mobile"));
                                            b_area.add(json.optString("address").trim() + " , " + json.optString("district").trim() + " , " + json.optString("city").trim());
                                            s_type.add("stock");
                                            s_status.add(status_code);

                                            JSONObject jsonObject_bg = null;
                                            try {
                                                jsonObject_bg = json.getJSONObject("bloodbank_group");
                                                bg_aPos.add(jsonObject_bg.optString("Apos"));
                                                bg_aNeg.add(jsonObject_bg.optString("Aneg"));
                                                bg_bPos.add(jsonObject_bg.optString("Bpos"));
                                                bg_bNeg.add(jsonObject_bg.optString("Bneg"));
                                                bg_abPos.add(jsonObject_bg.optString("ABpos"));
                                                bg_abNeg.add(jsonObject_bg.optString("ABneg"));
                                                bg_oPos.add(jsonObject_bg.optString("Opos"));
                                                bg_oNeg.add(jsonObject_bg.optString("Oneg"));
                                                // On later pages the Rh counts are read from the
                                                // response's Rhpos and Rhneg keys.
                                                bg_rhPos.add(jsonObject_bg.optString("Rhpos"));
                                                bg_rhNeg.add(jsonObject_bg.optString("Rhneg"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }


                                        }

                                        Log.d(TAG, "bg_aPos stock " + bg_aPos.size());
                                        Log.d(TAG, "bg_aPos stock vlu at 0 " + bg_aPos.get(0));
                                        Log.d("doInBackground", "b_name" + b_name.size());
                                        // prepareListMore removes the placeholder before it
                                        // appends this page's rows.
                                        prepareListMore();
                                    } else {

                                        Log.d("prepareList", "bBList stock size in else " + bBList.size());
                                        bBList.remove(bBList.size() - 1);
                                        adapter.notifyDataChanged();
                                        adapter.setMoreDataAvailable(false);
                                        Toast.makeText(context, "No More Data Available", Toast.LENGTH_LONG).show();
                                    }

                                    break;


                                case "2":

                                    // Status "2" also hides the progress bar and adds its status
                                    // row before any placeholder is removed.
                                    progressBar.setVisibility(View.GONE);
                                    StockStatusModel stockStatusMtab2 = new StockStatusModel(status_code, status_message);
                                    stockStatus.add(stockStatusMtab2);
                                    adapter.notifyDataSetChanged();

                                    if (currentPage > 0) {

                                        Log.d("prepareList", "bBList stock size in else " + bBList.size());
                                        bBList.remove(bBList.size() - 1);
                                        adapter.notifyDataChanged();
                                        adapter.setMoreDataAvailable(false);

                                    }

                                    break;


                                case "1":

                                    // Statuses "1" and "0" hide the progress bar and add only a
                                    // status row.
                                    progressBar.setVisibility(View.GONE);
                                    StockStatusModel stockStatusModel1 = new StockStatusModel(status_code, status_message);
                                    stockStatus.add(stockStatusModel1);
                                    adapter.notifyDataSetChanged();

                                    break;

                                case "0":
                                    progressBar.setVisibility(View.GONE);
                                    StockStatusModel stockStatusModel = new StockStatusModel(status_code, status_message);
                                    stockStatus.add(stockStatusModel);
                                    adapter.notifyDataSetChanged();

                                    break;
                            }

                        }

                        // The loading row goes and paging pauses; Retry lets the last row ask for
                        // the same page again.
                        @Override
                        public void onError(ANError anError) {
                            bBList.remove(bBList.size() - 1);
                            // Lowering the page undoes the raise made in onLoadMore; for example a
                            // failed page 2 sets currentPage back to 1, and the next onLoadMore
                            // raises it to 2 again.
                            currentPage--;
                            adapter.setMoreDataAvailable(false);
                            adapter.notifyDataChanged();
                            // The message shows while this search is still on screen.
                            if (getView() != null) {
                                Snackbar.make(recyclerView, Utility.str_error_msg, Snackbar.LENGTH_INDEFINITE)
                                        .setAction("Retry", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Re-enabling more data lets the adapter call
                                                // onLoadMore again for the page that failed.
                                                adapter.setMoreDataAvailable(true);
                                                adapter.notifyDataChanged();
                                            }
                                        }).show();
                            }
                        }
                    });


            return null;
        }

        /**
         * Runs once doInBackground has enqueued the request, not once the page has been merged.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            System.out.println("result" + result);
            Log.d("onPostExecute", "On post Execute");

            Log.d("onPostExecute", "b_name" + b_name.size());

        }

    }


    /**
     * LinearLayoutManager whose layout pass logs an IndexOutOfBoundsException instead of letting
     * it escape.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {


        /**
         * Only the context reaches the superclass, whose single-argument constructor gives a
         * vertical, non-reversed layout; the orientation and reverseLayout arguments do not change
         * it.
         */
        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context);
        }

        // swallows index errors RecyclerView throws when the data changes during layout
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // The exception is only logged; the pass it interrupted is not run again here.
                Log.e("probe", "meet a IOOBE in RecyclerView");
            }
        }
    }


}

/*
 * Shows blood bank branches as markers on a Google map and opens a dialog with a bank's contact
 * details and blood stock when a marker is tapped. onCreate starts two background tasks when the
 * network is up, or else offers a Retry snackbar that starts them later. The branch task fills the
 * branch_ lists and then calls initMap, whose map-ready callback places one marker per branch with
 * the branch index as its snippet. The availability task fills the bb_ and bg_ lists and turns
 * them into dataModels through prepareList. A marker tap joins the two results by bank id, and all
 * of these lists are activity fields shared by the callbacks.
 */
package com.lanrania.bloodcell;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.Adapter.InfoWindowAdapter;
import com.Model.DataModel;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.evraria.RxAndroidNetworking;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodBankMap extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    /**
     * Set only in onMapReady and null until then. A marker tap can only happen after that, since
     * markers are added there.
     */
    GoogleMap mMap;
    ArrayList<DataModel> dataModels;
    MapFragment mapFragment;
    /**
     * Static, but it is rebuilt in each onCreate over that instance's dataModels list.
     */
    private static InfoWindowAdapter adapter;
    CoordinatorLayout coordinatorLayout;
    /**
     * Filled by GetBloodBranchTask, one entry per branch row. Index i in every branch_ list refers
     * to the same branch.
     */
    ArrayList<String> branch_name;
    ArrayList<String> branch_area;
    ArrayList<String> branch_phno;
    ArrayList<String> branch_id;
    ArrayList<String> branch_email;

    /**
     * Filled by GetBloodAvailable, one entry per bank row. Index i in every bb_ list refers to the
     * same bank and matches index i in dataModels.
     */
    ArrayList<String> bb_id;
    ArrayList<String> bb_name;
    ArrayList<String> bb_district;
    ArrayList<String> bb_city;
    ArrayList<String> bb_address;
    ArrayList<String> bb_mobile;
    ArrayList<String> bb_email;
    ArrayList<String> longitute;
    ArrayList<String> latitude;
    /**
     * Bank coordinates from the availability reply. In the code shown they are read only by
     * setBloodBankOnMap.
     */
    ArrayList<String> bb_longitude;
    ArrayList<String> bb_latitude;
    /**
     * Holds the status_code of the latest availability reply.
     */
    String status;
    ArrayList<String> bb_area;
    //blood group
    ArrayList<String> bg_aPos;
    /**
     * Stock for each group, one string per bank row, at the same index as bb_id. The value is
     * empty when the row has no stock object or lacks that group's key.
     */
    ArrayList<String> bg_aNeg;
    ArrayList<String> bg_bPos;
    ArrayList<String> bg_bNeg;
    ArrayList<String> bg_abPos;
    ArrayList<String> bg_abNeg;
    ArrayList<String> bg_oPos;
    ArrayList<String> bg_oNeg;
    ArrayList<String> bg_rhPos;
    ArrayList<String> bg_rhNeg;
    /**
     * Supplies the phone number and unique code that both requests send.
     */
    PreferenceUtils pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_bank_map);
        // Initialises the networking library that the availability request is built with. This has
        // to happen before GetBloodAvailable runs.
        AndroidNetworking.initialize(getApplicationContext());
        pref=new PreferenceUtils(BloodBankMap.this);
        coordinatorLayout = findViewById(R.id.CoordinatorLayout);
        // The lists are created before either task starts, because the response callbacks append
        // to them.
        branch_name = new ArrayList<>();
        branch_area = new ArrayList<>();
        branch_phno = new ArrayList<>();
        branch_id = new ArrayList<>();
        branch_email = new ArrayList<>();
        longitute = new ArrayList<>();
        latitude = new ArrayList<>();
        bb_longitude = new ArrayList<>();
        bb_latitude = new ArrayList<>();
        dataModels = new ArrayList<>();
        bb_id = new ArrayList<>();
        bb_name = new ArrayList<>();
        bb_district = new ArrayList<>();
        bb_city = new ArrayList<>();
        bb_area = new ArrayList<>();
        bb_address = new ArrayList<>();
        bb_mobile = new ArrayList<>();
        bb_email = new ArrayList<>();
        //blood group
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
        // The adapter wraps the same dataModels list. prepareList appends to that list and then
        // notifies the adapter.
        adapter = new InfoWindowAdapter(getApplicationContext(), dataModels);
        // Both requests start together and may complete in either order. Their results meet only
        // in the marker tap, which finds the tapped bank's stock by its id.
        if (Utility.checkInternetConnection(getApplicationContext())) {
            new GetBloodBranchTask().execute();
            new GetBloodAvailable().execute();
        } else {
            // Offline path: an indefinite snackbar stays up until the user presses Retry.
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Checks the connection again. If it is still down, a new snackbar
                            // reuses this same listener, so Retry can be pressed any number of
                            // times.
                            if (Utility.checkInternetConnection(getApplicationContext())) {
                                new GetBloodBranchTask().execute();
                                new GetBloodAvailable().execute();
                            } else {
                                Snackbar.make(coordinatorLayout, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                                        .setAction("Retry", this).show();
                            }
                        }
                    });
            snackbar.show();
            // Restyles the snackbar text to yellow and centres it.
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.YELLOW);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            snackbar.show();
        }
    }

    /**
     * Finds the map fragment in the layout and requests the map asynchronously, and onMapReady
     * then receives it. Both branch listeners call this, so it runs once for each branch request
     * that finishes.
     */
    private void initMap() {
        mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Without a branch there is nothing to mark. Index 0 sets the camera target.
        if (latitude.isEmpty()) {
            return;
        }
        // parseDouble throws NumberFormatException if the server sends a coordinate that is not a
        // number. Empty strings were already replaced by "0.0".
        double latitute = Double.parseDouble((latitude.get(0)));
        System.out.println("latitude.get(i)" + latitude.get(0));
        System.out.println("latitute :" + latitute);
        double longitude = Double.parseDouble((longitute.get(0)));
        // the camera is centred on the first branch
        LatLng coordinate = new LatLng(latitute, longitude);
        mMap.setOnMarkerClickListener(this);
        // Reads latitude and longitute at the same index as branch_name, so all three must hold at
        // least as many entries as branch_name.
        for (int i = 0; i < branch_name.size(); i++) {
            double latitute1 = Double.parseDouble((latitude.get(i)));
            double longitude1 = Double.parseDouble((longitute.get(i)));
            System.out.println("latitude.get(i)" + latitude.get(i));
            System.out.println("longitute.get(i)" + longitute.get(i));
            System.out.println("latitute :" + latitute1);
            LatLng markerCoordinate = new LatLng(latitute1, longitude1);
            // The snippet is the branch index as text, for example "2" for the third branch.
            // onMarkerClick parses it back to find the branch.
            mMap.addMarker(new MarkerOptions()
                    .position(markerCoordinate)
                    .title(branch_name.get(i) + "\n" + branch_area.get(i)).snippet(i + "")
                    .icon(BitmapDescriptorFactory
                            .defaultMarker()));
        }
        // Zoom level 5 shows a wide region around the first branch.
        CameraPosition cameraPosition = CameraPosition.builder().target(coordinate).zoom(5).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A marker with no snippet only zooms the camera in one step. Every marker added in
        // onMapReady carries a snippet.
        if (marker.getSnippet() == null) {
            mMap.moveCamera(CameraUpdateFactory.zoomIn());
        } else {
            // The snippet holds the index into the branch lists. The availability request fills
            // dataModels in its own order, in step with bb_id, so the bank is found by its id; a
            // bank whose stock has not arrived opens nothing.
            int pos = bb_id.indexOf(branch_id.get(Integer.parseInt(marker.getSnippet())));
            if (pos < 0) {
                return true;
            }
            DataModel dm=dataModels.get(pos);
            final Dialog dialog=new Dialog(BloodBankMap.this);
            // A plain white dialog without a title bar, filled from the bb_custom_map_info layout.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.setContentView(R.layout.bb_custom_map_info);
            TextView txt_bb_name=dialog.findViewById(R.id.txt_bb_name);
            TextView txt_bb_address=dialog.findViewById(R.id.txt_bb_address);
            TextView txt_bb_phone=dialog.findViewById(R.id.txt_bb_phone);
            TextView txt_bloodAvali=dialog.findViewById(R.id.txt_bloodAvali);
            txt_bb_name.setText(dm.getBb_name());
            txt_bb_address.setText(dm.getBb_address());
            txt_bb_phone.setText(dm.getBb_mobile());
            Log.d("setText","dm.getBg_aPos() "+dm.getBg_aPos());
            // Lists all ten groups with their stock in brackets. A group with no stock value shows
            // empty brackets, such as "A+Ve()".
            txt_bloodAvali.setText("A+Ve("+dm.getBg_aPos()
                    +")"+", "+"A-Ve("+dm.getBg_aNeg()
                            +")"+", "+"B+Ve("+dm.getBg_bPos()
            +")"+", "+"B-Ve("+dm.getBg_bNeg()+")"
            +", "+"AB+Ve("+dm.getBg_abPos()+")"+", "+"AB-Ve("+dm.getBg_abNeg()+")"
                    +", "+"O+Ve("+dm.getBg_oPos()+")"+", "+"O-Ve("+dm.getBg_oNeg()+")"
                            +", "+"RH+Ve("+dm.getBg_rhPos()+")"+", "+"RH-Ve("+dm.getBg_rhNeg()+")"+", ");
            dialog.show();

        }
        return true;
    }
    /**
     * Builds one DataModel per bank at each index i of the bb_ and bg_ lists and appends it to
     * dataModels. It runs after an availability reply whose blood_details array is not empty.
     */
    private void prepareList() {
        for (int i = 0; i < bb_id.size(); i++) {
            // Every bb_ and bg_ list is read at the same index i, so all must have equal length. A
            // row without "bloodbank_group" adds empty stock values.
            DataModel dataModel = new DataModel(bb_id.get(i), bb_name.get(i), bb_district.get(i), bb_city.get(i), bb_address.get(i), bb_mobile.get(i), bb_email.get(i), bg_aPos.get(i)
                    , bg_aNeg.get(i), bg_bPos.get(i), bg_bNeg.get(i), bg_abPos.get(i), bg_abNeg.get(i), bg_oPos.get(i)
                    , bg_oNeg.get(i), bg_rhPos.get(i), bg_rhNeg.get(i));
            dataModels.add(dataModel);
        }
        Log.d("prepareLkistGmap", "data model size" + dataModels.size());
        // The adapter holds dataModels, so it has to be told that rows were added.
        adapter.notifyDataSetChanged();

    }
    /**
     * Adds a marker for each availability bank from index 1 onward and centres the camera on the
     * bank at index 1. It needs mMap to be set and at least two entries in bb_latitude and
     * bb_longitude, or get(1) throws. Here the snippet is an index into the bb_ lists.
     */
    public void setBloodBankOnMap(){
        double latitute=Double.parseDouble((bb_latitude.get(1)));
        System.out.println("latitude.get(i)"+bb_latitude.get(1));
        System.out.println("latitute :"+latitute);
        double longitude=Double.parseDouble((bb_longitude.get(1)));
        LatLng coordinate = new LatLng(latitute, longitude);
        for (int i = 1; i < bb_name.size(); i++) {
            double latitute1 = Double.parseDouble((bb_latitude.get(i)));
            double longitude1 = Double.parseDouble((bb_longitude.get(i)));
            LatLng markerCoordinate = new LatLng(latitute1, longitude1);
            MarkerOptions marker = new MarkerOptions()
                    .position(markerCoordinate)
                    .title(bb_name.get(i) + "\n" + bb_area.get(i)).snippet(i + "")
                    .icon(BitmapDescriptorFactory
                            .defaultMarker());
            mMap.addMarker(marker);
        }
        CameraPosition cameraPosition =
                CameraPosition.builder().target(coordinate).zoom(5).build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mapFragment != null) {
            if (getFragmentManager().findFragmentById(mapFragment.getId()) != null) {
                getFragmentManager().beginTransaction().remove(mapFragment).commit();
                mapFragment = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same removal as in onBackPressed. The null check makes it run at most once. The state
        // may already be saved here, so the removal may be lost with it.
        if (mapFragment != null) {
            if (getFragmentManager().findFragmentById(mapFragment.getId()) != null) {
                getFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
                mapFragment = null;
            }
        }
    }
    /**
     * Loads the branch list. The background method only resets the branch lists and queues a
     * Volley request, and all the work happens in the request's callbacks.
     */
    class GetBloodBranchTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Empties the name, area, phone, id and email lists so that they hold only this
            // request's rows.
            branch_name.clear();
            branch_area.clear();
            branch_phno.clear();
            branch_id.clear();
            branch_email.clear();
            // This only queues the request and returns at once. Volley delivers onResponse on the
            // main thread after the task has finished, and the queue is stopped then.
            final RequestQueue requestQueue = Volley.newRequestQueue(BloodBankMap.this);
            // A GET request that sends the phone number and unique code from preferences as query
            // parameters.
            StringRequest request = new StringRequest(Request.Method.GET, (Utility.MAIN_URL3 + "bloodbank/get_bloodbanks?phone="+pref.getMobileNo()+"&unique_code="+pref.getUniqueId())
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    requestQueue.stop();
                    try {

                        JSONObject jsonresponse = new JSONObject(response);
                        // getJSONArray throws if the key is missing. The catch below then keeps
                        // whatever rows were already added.
                        JSONArray jsonArray = jsonresponse.getJSONArray("blood_bank_info");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // optString returns an empty string for a missing key, so each row
                                // adds exactly one entry to each list and the indexes stay
                                // aligned.
                                branch_name.add(object.optString("bloodbank_name"));
                                branch_email.add(object.optString("email_id"));
                                branch_phno.add(object.optString("mobile"));
                                branch_area.add(object.optString("district"));
                                branch_id.add(object.optString("bloodbank_id"));
                                // Only this task fills latitude and longitute, so an index in
                                // these lists is a branch's. An empty coordinate is stored as
                                // "0.0" so parseDouble always gets a number string.
                                longitute.add(object.optString("longitude").isEmpty()? "0.0":object.optString("longitude"));
                                latitude.add(object.optString("lattitude").isEmpty()?"0.0":object.optString("lattitude"));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // initMap runs only after the branch response is handled, even after a parse
                    // error in the catch above. A failed request starts the map too, with no
                    // markers, and shows the error message.
                    initMap();
                }
            }

                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error path stops the queue and starts the map too, so the screen is
                    // never left without a map.
                    requestQueue.stop();
                    Log.d("Error.Response", error.toString());
                    Snackbar.make(coordinatorLayout, Utility.str_error_msg, Snackbar.LENGTH_LONG).show();
                    initMap();
                }
            }
            );
            requestQueue.add(request);

            // The result is not used. onPostExecute receives null and only calls super.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
    /**
     * Loads each bank's details and blood stock with a POST request. As in the branch task, the
     * background method only starts the request, and the parsing happens in the listener.
     */
    class GetBloodAvailable extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // The phone number and unique code are sent as form body parameters rather than in the
            // URL.
            RxAndroidNetworking.post(Utility.MAIN_URL3 + "api_blood_availability")
                    .addBodyParameter("phone", pref.getMobileNo())
                    .addBodyParameter("unique_code", pref.getUniqueId())
                    .setTag("test")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            JSONObject object = null;
                            Log.d("response", response.toString());
                            Log.d("BBList", response.toString());
                            // The reply is read once, whatever number of keys it holds.
                            if (response.length() > 0) {
                                try {
                                    // If status_code is missing, the stack trace is printed and
                                    // status keeps its previous value.
                                    status = response.getString("status_code");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                JSONArray jsonArray = null;
                                try {
                                    // If blood_details is missing, jsonArray stays null, and the
                                    // check below then skips parsing and prepareList.
                                    jsonArray = response.getJSONArray("blood_details");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        try {
                                            object = jsonArray.getJSONObject(j);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            object = null;
                                        }
                                        // Each row appends one entry to every bb_ list, which
                                        // keeps them at the same length for prepareList.
                                        bb_id.add(object.optString("bloodbank_id"));
                                        bb_name.add(object.optString("bloodbank_name"));
                                        bb_district.add(object.optString("district"));
                                        bb_city.add(object.optString("city"));
                                        // An empty mobile number or email is stored as "NA" so
                                        // that the dialog shows a placeholder.
                                        bb_mobile.add(object.optString("mobile").isEmpty() ? "NA":object.optString("mobile"));
                                        bb_email.add(object.optString("email_id").isEmpty() ? "NA":object.optString("email_id"));
                                        // Example: district "X " and city " Y" become "X , Y". The
                                        // address adds the street in front in the same way, as
                                        // "street , X , Y".
                                        bb_area.add(object.optString("district").trim() +" , "+object.optString("city").trim());
                                        bb_address.add(object.optString("address").trim()+" , "+object.optString("district").trim()
                                                +" , "+object.optString("city").trim());
                                        bb_longitude.add(object.optString("longitude").isEmpty()? "0.0":object.optString("longitude"));
                                        bb_latitude.add(object.optString("lattitude").isEmpty()?"0.0":object.optString("lattitude"));
                                        JSONObject bloodGroup = null;
                                        try {
                                            // A row without a stock object reads from an empty
                                            // JSONObject, so every bg_ list still gets an entry,
                                            // in this case an empty string.
                                            bloodGroup = object.has("bloodbank_group") ? object.getJSONObject("bloodbank_group") : new JSONObject();
                                            bg_aPos.add(bloodGroup.optString("Apos"));
                                            bg_aNeg.add(bloodGroup.optString("Aneg"));
                                            bg_bPos.add(bloodGroup.optString("Bpos"));
                                            bg_bNeg.add(bloodGroup.optString("Bneg"));
                                            bg_abPos.add(bloodGroup.optString("ABpos"));
                                            bg_abNeg.add(bloodGroup.optString("ABneg"));
                                            bg_oPos.add(bloodGroup.optString("Opos"));
                                            bg_oNeg.add(bloodGroup.optString("Oneg"));
                                            bg_rhPos.add(bloodGroup.optString("Rhpos"));
                                            bg_rhNeg.add(bloodGroup.optString("Rhneg"));
                                            Log.d("setText",bloodGroup.optString("Apos").isEmpty()?"NA":bloodGroup.optString("Apos"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    Log.d("doInBackground", "b_name" + bb_id.size());
                                    // Runs only when the array had rows. Each call appends the
                                    // models for all rows collected so far.
                                    prepareList();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // Only a snackbar is shown. Without availability data, bb_id stays
                            // empty and marker taps open nothing.
                            Snackbar.make(coordinatorLayout, Utility.str_error_msg, Snackbar.LENGTH_LONG).show();
                        }
                    });
            return null;
        }
    }
}

/*
 * If online, starts a background task that fetches the banks with the stored phone and code. On
 * the main thread, the reply fills two parallel lists, ids and labels, and the labels become the
 * ListView's adapter, so a tap reads the id at the same position. When offline, only a message is
 * shown and the list stays empty.
 */
package com.lanrania.bloodcell;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.AlmeTo.NewDashboard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list of blood banks. A tapped bank opens BloodBanks with its id as the "branch_id" extra.
 */
public class BloodBankList extends BaseActivity {

    ListView listview_bloodbanks;
    /**
     * bank_id and bank_name grow together, one entry each per bank, so a list position indexes
     * both.
     */
    ArrayList<String> bank_id;
    ArrayList<String> bank_name;
    PreferenceUtils pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_bank_list);
        pref = new PreferenceUtils(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), NewDashboard.class));
                finish();
            }
        });

        bank_id = new ArrayList<String>();
        bank_name = new ArrayList<String>();
        listview_bloodbanks = findViewById(R.id.listview_bloodbanks);
        listview_bloodbanks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is valid in bank_id because the adapter is built from bank_name, which
                // has the same length and order.
                startActivity(new Intent(getApplicationContext(), BloodBanks.class)
                        .putExtra("branch_id", bank_id.get(position)));
            }
        });

        if (checkInternetConnection()) {
            new GetBloodBankListTask().execute();
        } else {
            ShowMessage(Utility.str_internet);
        }
    }

    /**
     * Fetches the banks off the main thread and fills the list in onPostExecute.
     */
    class GetBloodBankListTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            // getJSONString blocks on the network, so it runs here off the main thread.
            return Utility.getJSONString(Utility.MAIN_URL3 + "bloodbank/get_bloodbanks?phone=" + pref.getMobileNo()
                    + "&unique_code=" + pref.getUniqueId());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Null means the request failed or the server answered with something other than 200;
            // no adapter is set, so the list stays empty.
            if (result == null || result.length() == 0) {
                ShowMessage(Utility.str_error_msg);
                return;
            }
            try {
                // A reply without a blood_bank_info array throws here and leaves both lists empty,
                // and the adapter below is still set.
                JSONArray banks = new JSONObject(result).getJSONArray("blood_bank_info");
                for (int i = 0; i < banks.length(); i++) {
                    JSONObject bank = banks.getJSONObject(i);
                    bank_id.add(bank.optString("bloodbank_id"));
                    // optString gives an empty string for a missing key; for example, name City
                    // Bank and district North give the label City Bank , North.
                    bank_name.add(bank.optString("bloodbank_name") + " , " + bank.optString("district"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when parsing stopped partway, so banks read before the error are still
            // listed, and ids stay aligned because each pass adds to both lists together.
            listview_bloodbanks.setAdapter(new ArrayAdapter<String>(BloodBankList.this,
                    android.R.layout.simple_list_item_1, bank_name));
        }
    }
}

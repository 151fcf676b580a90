/*
 * Shows the details of one blood bank, whose id arrives as the "branch_id" intent extra. onCreate
 * checks connectivity and starts GetBloodBranchTask. The task fetches a JSON array off the main
 * thread and then, on the main thread, copies the first object's fields into the activity's
 * parallel lists. Those lists are handed by reference to CustomAdapter, which inflates one detail
 * row per entry, and the row's button closes this screen and opens BloodBankList. The lists are
 * created in onCreate before the task starts, because onPostExecute appends to them.
 */
package com.lanrania.bloodcell;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.AlmeTo.NewDashboard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BloodBanks extends BaseActivity {

    ListView listview_branchnames;
    public String  name,experience,degree,bname,clinic;
	/**
	 * branch_id through branch_emailid are parallel lists: index i in each describes the same
	 * blood bank, and the adapter reads every list at the same position, so entries must be added
	 * to all of them together.
	 */
	ArrayList<String> branch_id;
    String bran_id;
    String bran_name;
	ArrayList<String> branch_name;
    ArrayList<String> branch_address;
    ArrayList<String> branch_city;
    ArrayList<String> branch_mobile;
    ArrayList<String> branch_phno;
    ArrayList<String> branch_altphnno;
    ArrayList<String> branch_emailid;
	PreferenceUtils pref;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_blood_banks);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.left_arrow);
        // Back navigation opens NewDashboard and then runs onBackPressed, so this screen leaves
        // the back stack instead of staying under the dashboard.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dashboard = new Intent(getApplicationContext(), NewDashboard.class);
                startActivity(dashboard);
                onBackPressed();
            }
        });


		Intent intent = this.getIntent();
        // If the extra is absent, bran_id is null, and the string concatenation in doInBackground
        // appends the text "null" to the request.
        bran_id = intent.getStringExtra("branch_id");
        System.out.println("bran_id BloodBanks  "+bran_id);

		branch_id = new ArrayList<String>();
		branch_name = new ArrayList<String>();
        branch_address = new ArrayList<String>();
        branch_city= new ArrayList<String>();
        branch_mobile= new ArrayList<String>();
        branch_phno= new ArrayList<String>();
        branch_altphnno= new ArrayList<String>();
        branch_emailid= new ArrayList<String>();



		 listview_branchnames=findViewById(R.id.listview_branchnames);
			
		
	    	   // The fetch starts only when the inherited connectivity check passes; otherwise the
	    	   // inherited ShowMessage reports Utility.str_internet and the list gets no adapter.
	    	   if(checkInternetConnection())
				{
		    	   new GetBloodBranchTask().execute();
				}
				else {
					ShowMessage(Utility.str_internet);
				}

	}
	/**
	 * The blocking request runs in doInBackground on a worker thread, while all list and view
	 * updates happen in onPostExecute, which AsyncTask runs on the main thread.
	 */
	class GetBloodBranchTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... arg0) {

			// Fetches the details of the selected blood bank
			String url = "http://bloodcell.example/bloodbank/get_bank_details?phone=0000000000&unique_code=000&bloodbank_id="
					+ bran_id;
			// The returned string goes unchanged to onPostExecute, where a null or empty result is
			// treated as a failed request.
			return Utility.getJSONString(url);
			
		}
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			System.out.println("result"+result);
			
			if(result!=null&&result.length()!=0)
			{
				JSONArray mJsonArray;
				try {
					mJsonArray = new JSONArray(result);
					// Only element 0 is read, so at most one row is produced even when the array
					// holds several objects; optString returns an empty string for a missing key,
					// so absent fields show as blank text instead of failing.
					if(mJsonArray.length() > 0)
					{

						JSONObject mJsonObject = mJsonArray.getJSONObject(0);
						branch_name.add(mJsonObject.optString("bloodbank_name"));
                        // Address and city both take "district", and the three phone lists all
                        // take "mobile", so those row fields repeat the same value.
                        branch_address.add(mJsonObject.optString("district"));
                        branch_city.add(mJsonObject.optString("district"));
                        branch_mobile.add(mJsonObject.optString("mobile"));
                        branch_phno.add(mJsonObject.optString("mobile"));
                        branch_altphnno.add(mJsonObject.optString("mobile"));
                        branch_emailid.add(mJsonObject.optString("email_id"));
						branch_id.add(mJsonObject.optString("bloodbank_id"));
					}

				} catch (Exception e) {
					// Malformed JSON shows the generic error and returns before any adapter is
					// set.
					e.printStackTrace();
					ShowMessage(Utility.str_error_msg);
					return;
				}
				System.out.println("branch_name size is:"+branch_name.size());
				// An empty array leaves branch_name empty, so the toast is shown instead of
				// attaching an adapter.
				if(branch_name.size()==0)
	               {
					Toast.makeText(getApplicationContext(), "Please enter some value", Toast.LENGTH_LONG).show();
	                }
				else
					listview_branchnames.setAdapter(new CustomAdapter(BloodBanks.this, branch_id,branch_name,branch_address,branch_city,branch_mobile,branch_phno,branch_altphnno,branch_emailid));
				
			}
			else
			{
				ShowMessage(Utility.str_error_msg);
			}
			
			
		}

        /**
         * Adapter over the activity's lists, held by reference and not copied. getCount follows
         * BranchName's size, and every other list is indexed by the same position, which works
         * because onPostExecute fills all eight lists together.
         */
        public class CustomAdapter implements ListAdapter {

            Context context; ArrayList<String> BranchId;
            ArrayList<String> BranchName;
            ArrayList<String> BranchAddress;
            ArrayList<String> BranchCity;
            ArrayList<String> BranchMobile;
            ArrayList<String> BranchPhone;
            ArrayList<String> BranchAltPhone;
            ArrayList<String> BranchEmail;
            private LayoutInflater inflater=null;
            public class Holder
            {
                TextView t_branch;
                TextView t_address;
                TextView t_city;
                TextView t_mobile;
                TextView t_phn;
                TextView t_altphn;
                TextView t_email;
                Button button1;


            }
            public CustomAdapter(BloodBanks bloodBankList, ArrayList<String> b_id,ArrayList<String> b_name,ArrayList<String> b_address,ArrayList<String> b_city,ArrayList<String> b_mobile,ArrayList<String> b_phno,ArrayList<String> b_altphnno,ArrayList<String>b_email) {


                BranchId = b_id;
                BranchName = b_name;
                BranchAddress = b_address;
                BranchCity = b_city;
                BranchMobile = b_mobile;
                BranchPhone = b_phno;
                BranchAltPhone = b_altphnno;
                BranchEmail = b_email;
                context = BloodBanks.this;
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for(int k=0;k<BranchName.size();k++)
                {
                    System.out.println("pro_namesec["+k+"]"+BranchName.get(k));
                }

            }

            @Override
            public int getCount() {
                System.out.println("in custom adapter -cropCategoryName1.length :" + BranchName.size());
                return BranchName.size();
            }

            @Override
            public Object getItem(int arg0) {
                // getItem and getItemId return the position itself, not row data; code that needs
                // the data must index the lists.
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
                // Every call inflates a fresh custom_fulldetails row; the recycled view passed as
                // arg1 is ignored.
                Holder ho = new Holder();
                View rowView = inflater.inflate(R.layout.custom_fulldetails, null);

                ho.t_branch = rowView.findViewById(R.id.txt_branchname);
                ho.t_branch.setText(BranchName.get(position));

                ho.t_address = rowView.findViewById(R.id.txt_address);
                ho.t_address.setText(BranchAddress.get(position));

                ho.t_city = rowView.findViewById(R.id.txt_city);
                ho.t_city.setText(BranchCity.get(position));

                ho.t_address = rowView.findViewById(R.id.txt_address);
                ho.t_address.setText(BranchAddress.get(position));

                ho.t_mobile = rowView.findViewById(R.id.txt_mobile);
                ho.t_mobile.setText(BranchMobile.get(position));

                ho.t_phn = rowView.findViewById(R.id.txt_phn);
                ho.t_phn.setText(BranchPhone.get(position));

                ho.t_altphn = rowView.findViewById(R.id.txt_alter_phn);
                ho.t_altphn.setText(BranchAltPhone.get(position));

                ho.t_email = rowView.findViewById(R.id.txt_email);
                ho.t_email.setText(BranchEmail.get(position));
                ho.button1 =rowView.findViewById(R.id.button1);
                // The button closes this screen with finish and then opens BloodBankList; the same
                // handler is attached to every row, whatever its position.
                ho.button1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        finish();
                        Intent in = new Intent(getApplicationContext(),BloodBankList.class);
                        startActivity(in);

                    }
                });

                return rowView;

            }

            @Override
            public int getViewTypeCount() {
                System.out.println("in custom adapter -cropCategoryName1.size :"+ BranchName.size());
                return BranchName.size();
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
             * Every row reports itself disabled, so the ListView delivers no item clicks; the
             * row's button still receives its own clicks.
             */
            @Override
            public boolean isEnabled(int arg0)
            {
                return false;
            }
        }

	}


}

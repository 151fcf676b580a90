/*
 * Builds a sign-up form and turns its values into a JSON body for registration. onCreate fills a
 * gender spinner from a fixed array and a blood group spinner from two resource arrays. The
 * selection listeners record the chosen gender text and the matching blood group id. A button tap
 * checks the connection and the required fields, then copies the form values into the get* fields.
 * getJsonData reads those fields, so it must run after a successful tap; before that they are
 * still null.
 */
package com.lanrania.bloodcell;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;

public class SignUp extends BaseActivity implements View.OnClickListener {

	TextView e_mobile;
	EditText e_fullname, e_age, e_address, mobile_no;
	Button btn_signup;
	String mobileNo, getName, getAge, getLocation,
			getGender;
	String num;
	ProgressDialog pdialog;
	Resources res;
	PreferenceUtils pref;
	Spinner spGender, bloodgrp;
	String[] genderArray = { "Male", "Female", "Other" };
	String[] bloodGroups, bloodGroupsId;
	ArrayList<String> bloodGroup, bloodGroupId;

	private static final String ARG_POSITION = "position";
	private static final String TAG = SignUp.class.getSimpleName();

	private int mPosition;

	static String getOTP;

	private static final char space = ' ';
	String selectedGender;
	String selectedBloodGroupId;
	final Context context = this;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vie_profile);
		pref = new PreferenceUtils(getApplicationContext());
		res = getResources();
		// bloodGroups and bloodGroupsId are matched by index, so the two resource arrays must have
		// the same length and order.
		bloodGroups = res.getStringArray(R.array.bloodGroups);
		bloodGroupsId = res.getStringArray(R.array.bloodGroupsId);

		e_mobile = findViewById(R.id.mobile_no);
		// e_mobile and mobile_no are looked up by the same id, so both refer to the same view.
		mobile_no = findViewById(R.id.mobile_no);
		e_address = findViewById(R.id.e_address);

		e_fullname = findViewById(R.id.e_name);
		e_age = findViewById(R.id.edit_age);
		bloodGroup = new ArrayList<String>(Arrays.asList(bloodGroups));
		bloodGroupId = new ArrayList<String>(Arrays.asList(bloodGroupsId));

		bloodgrp = findViewById(R.id.bloodgrp);
		spGender = findViewById(R.id.spinner_gender);
		spGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedGender = spGender.getItemAtPosition(position)
						.toString();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(),
				R.layout.simple_spinner_itemlist, genderArray);
		spGender.setAdapter(adapter);
		bloodgrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The id is taken from the position, not from the displayed text. For example,
				// position 2 gives the third entry of bloodGroupsId, which pairs with the third
				// name shown.
				selectedBloodGroupId = bloodGroupId.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		ArrayAdapter adapter1 = new ArrayAdapter(getApplicationContext(),
				R.layout.simple_spinner_itemlist, bloodGroup);
		bloodgrp.setAdapter(adapter1);

		btn_signup = findViewById(R.id.button1);

		btn_signup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (checkInternetConnection()) {

					// The address is not checked, so getLocation may be an empty string.
					if (e_fullname.getText().toString().length() > 0
							&& e_mobile.getText().toString().length() > 0
							&& e_age.getText().toString().length() > 0
							&& selectedGender.length() > 0) {

						getName = e_fullname.getText().toString();
						getAge = e_age.getText().toString();
						getLocation = e_address.getText().toString();
						getGender = selectedGender;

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

	}

	/**
	 * The activity's own click handler does nothing; the button uses the anonymous listener set in
	 * onCreate.
	 */
	@Override
	public void onClick(View v) {
	}

	protected JSONObject getJsonData() {

		try {
			System.out.println("in getJsonData");

			// Only the mobile number is trimmed; the other values are sent as typed.
			String mobile_no1 = mobile_no.getText().toString().trim();
			System.out
					.println("mobile no in registration json  mobile_no1 " + mobile_no1);

			System.out.println("after all value fetched in getJsonData");

			JSONObject jsonData = new JSONObject();

			// Only name, age, gender, address, mobile and BloodGroupId come from the screen. The
			// password is random, as the donor signs in by OTP; every other value is a fixed
			// literal.
			jsonData.put("FullName", getName);
			// Keys whose value is still null are dropped, because JSONObject.put with a null value
			// removes the mapping.
			jsonData.put("Image", "xyz");
			jsonData.put("Age", getAge);
			jsonData.put("Gender", getGender);
			jsonData.put("Address", getLocation);
			jsonData.put("MobileNo", mobile_no1);
			jsonData.put("DOB", "2016-06-02");
			jsonData.put("NationalId", "sad33");
			jsonData.put("Password", UUID.randomUUID().toString());
			jsonData.put("EmailId", "yzz@gmail.com");
			jsonData.put("Longitude", "55");
			jsonData.put("Latitude", "45");
			jsonData.put("BloodGroupId", selectedBloodGroupId);

			System.out.println(" jsonData  in getjsondata: " + jsonData);
			return jsonData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure while building the body is printed and gives null, so callers must check the
		// result for null.
		return null;

	}

}

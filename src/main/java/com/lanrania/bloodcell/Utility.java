/*
 * Builds each server endpoint by appending a path, plus query parameters for donation history, to
 * one base URL. Also holds the two user-facing messages, a connectivity test, a progress dialog
 * builder and a blocking GET. The GET returns the reply body or null, and screens call it from
 * background work.
 */
package com.lanrania.bloodcell;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The server's URLs, the app's two messages and the helpers that the screens share.
 */
public class Utility {

    /**
     * Every endpoint below starts from this base, so changing it moves all requests at once.
     */
    public static final String MAIN_URL3 = "http://bloodcell.example/";

    public static final String str_internet = "No Internet Connection. Please check your network and try again.";
    public static final String str_error_msg = "Something went wrong. Please try again later.";

    public static String apiInstallCount() {
        return MAIN_URL3 + "api_install_count";
    }

    public static String getLogin() {
        return MAIN_URL3 + "api_login";
    }

    public static String getDonarProfile() {
        return MAIN_URL3 + "api_donor_profile";
    }

    public static String getDistricts() {
        return MAIN_URL3 + "api_districts";
    }

    public static String getRegistration() {
        return MAIN_URL3 + "api_registration";
    }

    public static String getbloodDonationHistory(String uniqueId, String mobile) {
        // The values are appended as given: code abc and phone 900 give
        // api_donation_history?unique_code=abc&phone=900 after the base.
        return MAIN_URL3 + "api_donation_history?unique_code=" + uniqueId + "&phone=" + mobile;
    }

    public static String getCampDetail() {
        return MAIN_URL3 + "api_camps";
    }

    public static String getBloodBank() {
        return MAIN_URL3 + "api_bloodbanks";
    }

    public static String getBloodAvail() {
        return MAIN_URL3 + "api_blood_availability";
    }

    public static String getBloodGroups() {
        return MAIN_URL3 + "bloodbank/blood_groups";
    }

    public static String getBloodRequest() {
        return MAIN_URL3 + "api_blood_request";
    }

    /**
     * A mobile or Wi-Fi network that is connected or still connecting counts as online.
     */
    public static boolean checkInternetConnection(Context context) {
        // getNetworkInfo returns null for a network type the device lacks, hence the null checks;
        // any other type of network counts as offline here.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting())
                || (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting());
    }

    /**
     * Returns the dialog without showing it, and Back cannot cancel it, so the caller must both
     * show and dismiss it.
     */
    public static ProgressDialog createProgressDialog2(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Blocking GET: the body of the reply, or null when the request fails.
     */
    public static String getJSONString(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200, redirects included, gives null just as a failure
                // does, so callers cannot tell a server error from no reply.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream. The bytes are collected first and
                // decoded once, so a multi-byte UTF-8 character split across two 4096-byte reads
                // stays whole.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                // Runs on every return path, including the early null.
                connection.disconnect();
            }
        } catch (Exception e) {
            // Bad URLs, network errors and decoding failures all end here and return null.
            e.printStackTrace();
            return null;
        }
    }
}

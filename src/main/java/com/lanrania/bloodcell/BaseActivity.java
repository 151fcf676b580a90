package com.lanrania.bloodcell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;

/**
 * Base of the app's screens: the connection check, the message dialog and the set-up of the
 * networking library that they share.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Initialises the networking library before a screen's first request.
     */
    public void initAndroidN(Activity activity) {
        AndroidNetworking.initialize(activity.getApplicationContext());
    }

    public boolean checkInternetConnection() {
        return Utility.checkInternetConnection(this);
    }

    /**
     * Modal dialog that closes only through its OK button.
     */
    public void ShowMessage(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

}

/*
 * Splash screen that plays a rotating logo, reports the first install to the server, and then
 * routes the user to the dashboard or the login screen. On launch, onCreate checks the stored
 * install count and, only while it reads 0, sends one asynchronous POST through CountIncreaseTask;
 * a status of "1" stores "1" so later launches skip the report. At the same time a background
 * thread waits about three seconds, reads the saved mobile number and unique id, starts the next
 * activity and finishes this one.
 */
package com.AlmeTo;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanrania.bloodcell.BaseActivity;
import com.lanrania.bloodcell.Login;
import com.lanrania.bloodcell.PreferenceUtils;
import com.lanrania.bloodcell.R;
import com.lanrania.bloodcell.Utility;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSplash extends BaseActivity implements Animation.AnimationListener {

    Thread splashTread;
    ImageView imgLogo;
    Animation animRotate;
    PreferenceUtils pref;
    String respRegData;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Asks for a 32-bit RGBA surface once the window exists, since the format is applied to
        // the attached window.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        pref = new PreferenceUtils(getApplicationContext());
        // The count is kept as a string, and the check below parses it with Integer.parseInt,
        // which throws if the stored value is not a whole number.
        System.out.println("install count " +pref.getInstallcount());

        //check installcount if 0 then report the install to the server
        if (Integer.parseInt(pref.getInstallcount()) ==0){
            System.out.println("Calling CountIncreaseTask Method ");
            CountIncreaseTask();
        }



        imgLogo = findViewById(R.id.imgLogo);

        animRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        // This listener is attached only to animRotate, and its three callbacks below do nothing.
        animRotate.setAnimationListener(this);

        imgLogo.setVisibility(View.VISIBLE);
        imgLogo.startAnimation(animRotate);
        Animation rotateAgain = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        // A view holds one animation at a time, so this call replaces animRotate and the rotation
        // that plays is rotateAgain, which has no listener.
        imgLogo.startAnimation(rotateAgain);
        splashTread = new Thread() {
            @Override
            public void run() {
                int waited = 0;
                // Splash screen wait time.
                try {
                    // Each pass sleeps 300 ms but adds only 100, so the loop runs 10 times, about
                    // 3000 ms in all.
                    while (waited < 1000) {
                        sleep(300);
                        waited += 100;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Navigation sits in finally so that it still happens when the sleep is
                    // interrupted.
                    Intent intent = new Intent();

                    System.out.println("pref.getMobileNo() " +pref.getMobileNo());
                    System.out.println("pref.getUniqueId() " +pref.getUniqueId());



                    boolean hasMobileNo =  !pref.getMobileNo().equals("none");
                    boolean hasUniqueId =  !pref.getUniqueId().equals("none");
                    // Only hasMobileNo and uniqueIdNotEmpty decide the route; hasUniqueId and
                    // uniqueIdNotSpace are only logged.
                    boolean uniqueIdNotSpace =  !pref.getUniqueId().equals(" ");
                    boolean uniqueIdNotEmpty =  !pref.getUniqueId().equals("");


                    System.out.println( "!pref.getMobileNo" + hasMobileNo );
                    System.out.println( "!pref.getUniqueId" + hasUniqueId);
                    System.out.println( "!pref.getUniqueId empty " + uniqueIdNotSpace);
                    System.out.println( "!pref.getUniqueId empty1 " + uniqueIdNotEmpty);

                    try {
                        // Both a mobile number other than "none" and a non-empty unique id are
                        // needed to reach the dashboard; any other combination goes to Login.
                        if(hasMobileNo && uniqueIdNotEmpty) {
                            intent.setClass(NewSplash.this, NewDashboard.class);
                            startActivity(intent);
                            finish();
                        } else{
                            intent.setClass(NewSplash.this, Login.class);
                            startActivity(intent);
                            finish();

                        }

                    } catch (Exception e) {

                    }
                    // Runs after either branch, so the splash also closes when starting an
                    // activity throws and the catch swallows the exception.
                    NewSplash.this.finish();

                }
            }
        };
        splashTread.start();

    }
    /**
     * Returns at once; Volley sends the request off the main thread and delivers the response or
     * error callback on the main thread later, so onCreate never waits for it.
     */
    public void CountIncreaseTask() {

        // A new request queue is created on every call, and stopped once its request is answered.
        final RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Utility.apiInstallCount(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();

                        Log.d(" Response Response", response);
                        System.out.println("Response is  "+response);
                        String statusMsg ="";
                        String status ="";
                        try {

                            JSONObject reader = new JSONObject(response);
                            // optString gives an empty string when the key is absent, which
                            // matches neither case.
                            status = reader.optString("status");
                            statusMsg = reader.optString("status_message");
                            System.out.println("status : "+status);
                            System.out.println("statusMsg : "+statusMsg);

                            switch (status){
                                case "1":
                                    Log.e("statusMsg",""+statusMsg );
                                    // Only this path records the install. A status of "0", any
                                    // other status or unparseable JSON leaves the count at 0, so
                                    // the next launch reports again.
                                    pref.setInstallcount("1");
                                    break;

                                case "0":
                                    Log.e("statusMsg",""+statusMsg );
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        Log.d("Error.Response", error.toString());
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                // The POST carries no form parameters; the request is identified by its endpoint
                // alone.
                return new HashMap<>();
            }
        };
        queue.add(stringRequest);


    }

    /**
     * Empty bodies are required by Animation.AnimationListener; no step of the splash depends on
     * the animation's progress.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

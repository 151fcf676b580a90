/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
 * the members that this app calls, handing each request on to a Volley queue.
 */
package com.androidnetworking;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    private static Context application;
    private static RequestQueue queue;

    /**
     * Starts the request queue of the application; a later call from the same application keeps it.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        if (queue == null || app != application) {
            if (queue != null) {
                queue.stop();
            }
            application = app;
            queue = Volley.newRequestQueue(app);
        }
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static synchronized RequestQueue getQueue() {
        return queue;
    }
}

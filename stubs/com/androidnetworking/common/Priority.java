/*
 * Stand-in for Fast Android Networking's request priority (see com.androidnetworking.AndroidNetworking).
 */
package com.androidnetworking.common;

import com.android.volley.Request;

public enum Priority {
    MEDIUM(Request.Priority.NORMAL);

    final Request.Priority volley;

    Priority(Request.Priority volley) {
        this.volley = volley;
    }
}

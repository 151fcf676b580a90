/*
 * Stand-in for Fast Android Networking's request error (see com.androidnetworking.AndroidNetworking).
 */
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(Throwable cause) {
        super(cause);
    }
}

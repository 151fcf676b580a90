package com.evraria;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;

/**
 * Where every POST of the app starts: the networking library's POST builder for a URL.
 */
public class RxAndroidNetworking {

    public static ANRequest.PostRequestBuilder post(String url) {
        return AndroidNetworking.post(url);
    }
}

/*
 * Stand-in for Fast Android Networking's request and its POST builder (see
 * com.androidnetworking.AndroidNetworking): a form-encoded POST through Volley whose reply is
 * parsed as JSON and handed to the listener on the main thread.
 */
package com.androidnetworking.common;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ANRequest {
    private final PostRequestBuilder builder;

    ANRequest(PostRequestBuilder builder) {
        this.builder = builder;
    }

    public static class PostRequestBuilder {
        final String url;
        final Map<String, String> body = new LinkedHashMap<>();
        Object tag;
        Priority priority = Priority.MEDIUM;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        /**
         * A null value is sent as an empty string.
         */
        public PostRequestBuilder addBodyParameter(String key, String value) {
            body.put(key, value == null ? "" : value);
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    interface Parser {
        void parse(String body) throws JSONException;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        send(body -> listener.onResponse(new JSONObject(body)), listener::onError);
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        send(body -> listener.onResponse(new JSONArray(body)), listener::onError);
    }

    private void send(final Parser parser, final Response.Listener<ANError> onError) {
        StringRequest request = new StringRequest(StringRequest.Method.POST, builder.url,
                body -> {
                    try {
                        parser.parse(body);
                    } catch (JSONException e) {
                        onError.onResponse(new ANError(e));
                    }
                },
                (VolleyError error) -> onError.onResponse(new ANError(error))) {
            @Override
            protected Map<String, String> getParams() {
                return builder.body;
            }

            @Override
            public com.android.volley.Request.Priority getPriority() {
                return builder.priority.volley;
            }
        };
        // The tag goes onto the Volley request, so cancelAll(tag) on AndroidNetworking.getQueue()
        // cancels it. The library itself cancels by tag through AndroidNetworking.cancel, which
        // this stub's AndroidNetworking lacks.
        request.setTag(builder.tag);
        AndroidNetworking.getQueue().add(request);
    }
}

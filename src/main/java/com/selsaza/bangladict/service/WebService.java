/*
 * Sends HTTP GET and POST requests through one Volley request queue and reports each outcome to
 * the caller's Handler as a Message whose what code carries the result. The codes are 1 with the
 * response on success, 0 when a POST reply is not a JSON object whose status is "ok", and 2 or 3
 * with the error's cause on failure. GET requests send a caller-chosen User-Agent that defaults to
 * a fixed browser string. POST requests send form parameters with an app User-Agent that is built
 * once and cached. Results arrive asynchronously through the handler rather than as return values.
 */
package com.selsaza.bangladict.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selsaza.bangladict.util.AndroidUtils;
import com.selsaza.log4android.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebService {

    private static final Logger log = Logger.getLogger(WebService.class, true);

    /**
     * Created once per instance in the constructor, and every GET and POST from this object is
     * queued on it.
     */
    private RequestQueue requestQueue;

    /**
     * Null until the first getAppUserAgent call fills it; later calls reuse it.
     */
    private String appUserAgent;

    public WebService(Context applicationContext) {
        this.requestQueue = Volley.newRequestQueue(applicationContext);
    }

    public void executeGetRequest(final String url, final Handler handler) {
        executeGetRequest(url, getFalseUserAgent(), handler);
    }

    /**
     * The two-argument StringRequest constructor makes a GET request; the body is delivered as a
     * String with no status check, unlike the POST path.
     */
    public void executeGetRequest(final String url, final String userAgent, final Handler handler) {
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log.verbose("onResponse, response.length()={}", response.length());
                        // obj is the whole response body, so the handler must cast it to String.
                        Message.obtain(handler, 1, response).sendToTarget();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log.verbose("onErrorResponse, error={}", error);
                // 3 for a server error, 2 for any other failure
                int status = error instanceof ServerError ? 3 : 2;
                // obj is the Throwable's cause, which can be null when the VolleyError wraps no
                // cause, so handlers must not assume a non-null obj.
                Message.obtain(handler, status, error.getCause()).sendToTarget();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", userAgent);
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * requireJSONObjectResponse only chooses the success payload: the parsed JSONObject when true,
     * the raw response String when false.
     */
    public void executePostRequest(final String url, final Map<String, String> params, final boolean requireJSONObjectResponse, final
    Handler handler) {

        log.info("gonna post at {}", url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log.debug("onResponse, {}", response);
                        //check for status
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // A body that is not a JSON object, or one with no "status" key,
                            // throws JSONException, which falls through to code 0; for example
                            // {"status":"fail"} also ends in code 0.
                            if (jsonObject.get("status").equals("ok")) {
                                Message.obtain(handler, 1, requireJSONObjectResponse ? jsonObject : response).sendToTarget();
                                return;
                            }
                        } catch (JSONException e) {
                            log.error("Error while parsing response", e);
                        }
                        // Sent with no obj, so code 0 tells the handler only that the reply was
                        // not accepted.
                        Message.obtain(handler, 0).sendToTarget();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log.info("error.networkResponse={}", error.networkResponse);
                log.error("onErrorResponse", error);
                // 3 for a server error, 2 for any other failure
                int status = error instanceof ServerError ? 3 : 2;
                Message.obtain(handler, status, error.getCause()).sendToTarget();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this to build the form-encoded POST body; info only feeds the log
                // line.
                String info = "Post Params: ";
                Iterator<String> keyIterator = params.keySet().iterator();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    if (params.get(key) == null) {
                        // Entries with null values are removed through the iterator, which avoids
                        // ConcurrentModificationException but changes the caller's own map, so
                        // that map must support removal.
                        keyIterator.remove();
                    } else {
                        info += key + "=" + params.get(key) + ", ";
                    }
                }
                log.info(info);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Uses the cached app agent, not the fixed browser string that GET requests
                // default to.
                headers.put("User-Agent", getAppUserAgent());
                return headers;
            }

        };
        requestQueue.add(stringRequest);
    }


    /**
     * Returns the same constant string on every call.
     */
    public String getFalseUserAgent() {
        // Masks our user-agent with a Google Chrome user-agent
        return "Mozilla/5.0 (Linux; Android 4.2.1; Nexus 4 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025" +
               ".166 Mobile Safari/535.19";
    }

    public String getAppUserAgent() {
        // Built from the global application context rather than the one passed to the constructor,
        // and formatted as name/version (device information) device ID.
        if (appUserAgent == null) {
            Context globalContext = MainApplicationStore.getGlobalApplicationContext();
            appUserAgent = String.format("Advance Bangla Dictionary/%s (%s) %s", AndroidUtils.getAppVersion(globalContext), AndroidUtils
                    .getUserDeviceInformation(), AndroidUtils.getUniqueAndroidDeviceID(globalContext));
        }
        return appUserAgent;
    }
}

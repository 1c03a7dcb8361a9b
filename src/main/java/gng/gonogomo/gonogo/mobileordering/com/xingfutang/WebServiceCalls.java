package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every server request of the app, sent on the shared Volley queue. The callback gets the response
 * body as text on the main thread. A failed request hands it the error response's body, or "" when
 * there is none, so the callers' own parsing takes its failure path.
 * When the system property api.host is set (e.g. http://127.0.0.1:8089), each request goes to that
 * scheme, host and port instead of the URL's, keeping the path and query; unset, the URL is used as
 * written.
 */
public class WebServiceCalls {

    public interface VolleyCallback {
        void onReturn(String result);
    }

    /** POST with the params form-encoded, carrying the user's token. */
    public static void callToAPI(String url, Map<String, ?> params, VolleyCallback callback) {
        send(Request.Method.POST, url, params, null, tokenHeader(), callback);
    }

    /** GET, the params added to the URL's query. */
    public static void externalCallToAPI(String url, Map<String, ?> params, VolleyCallback callback) {
        StringBuilder fullUrl = new StringBuilder(url);
        for (Map.Entry<String, ?> param : params.entrySet()) {
            // The first param opens the query with '?', unless the URL already has one; after that
            // '&' is used. Keys and values are percent-encoded, and a null value is sent as
            // "null".
            fullUrl.append(fullUrl.indexOf("?") < 0 ? '?' : '&').append(Uri.encode(param.getKey())).append('=').append(Uri.encode(String.valueOf(param.getValue())));
        }
        // This GET carries no token header.
        send(Request.Method.GET, fullUrl.toString(), null, null, Collections.emptyMap(), callback);
    }

    /** PUT with the body as a JSON object. */
    public static void putApiCall(String url, Map<String, String> body, Map<String, String> headers, VolleyCallback callback) {
        // Every value of the map goes into the body as a JSON string.
        send(Request.Method.PUT, url, null, new JSONObject(body).toString(), headers, callback);
    }

    /** The JSON body sent with the given method, carrying the user's token: endpoints such as the order history know the user only by it. */
    public static void jsonCallToAPI(String url, String method, JSONObject body, VolleyCallback callback) {
        send(method(method), url, null, body.toString(), tokenHeader(), callback);
    }

    public static void jsonCallToAPIWithHeaders(String url, String method, JSONObject body, Map<String, String> headers, VolleyCallback callback) {
        send(method(method), url, null, body.toString(), headers, callback);
    }

    public static void jsonArrayCallToAPIWithHeaders(String url, String method, JSONArray body, Map<String, String> headers, VolleyCallback callback) {
        send(method(method), url, null, body.toString(), headers, callback);
    }

    /** POST of a JSON object whose answer is a JSON array. */
    public static void jsonCallArrayResponse(String url, JSONObject body, Map<String, String> headers, VolleyCallback callback) {
        send(Request.Method.POST, url, null, body.toString(), headers, callback);
    }

    /** The signed-in user's (or guest's) token, as the API expects it. */
    public static Map<String, String> buildHeaders() throws AuthFailureError {
        return tokenHeader();
    }

    private static Map<String, String> tokenHeader() {
        HashMap<String, String> headers = new HashMap<>();
        // The token is read on every call, so one refreshed after sign-in is used. A null token
        // gives "Bearer null".
        headers.put("Authorization", "Bearer " + Helpers.jwt.getToken());
        return headers;
    }

    /** The URL a request goes to: under api.host, that scheme, host and port with the URL's path and query. */
    static String apiUrl(String url) {
        String host = System.getProperty("api.host");
        int schemeEnd = url.indexOf("://");
        // A URL without "://" is returned unchanged even when api.host is set.
        if (host == null || host.isEmpty() || schemeEnd < 0) {
            return url;
        }
        int pathStart = schemeEnd + 3;
        // Skips the host and port up to the first '/', '?' or '#', keeping the path, query and
        // fragment.
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        // Trailing slashes of api.host are removed so the path's own leading slash is not doubled.
        return host.replaceAll("/+$", "") + url.substring(pathStart);
    }

    private static int method(String method) {
        switch (method) {
            case "POST":
                return Request.Method.POST;
            case "PUT":
                return Request.Method.PUT;
            case "DELETE":
                return Request.Method.DELETE;
            // Any other name, including lowercase "post", becomes GET, so its body is not sent.
            default:
                return Request.Method.GET;
        }
    }

    /** Sends form params or a JSON body (Volley leaves the body off a GET or DELETE). */
    private static void send(int method, String url, Map<String, ?> params, String json, Map<String, String> headers, VolleyCallback callback) {
        // Copied to strings up front; String.valueOf turns a null value into "null".
        Map<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> param : params.entrySet()) {
                form.put(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        StringRequest request = new StringRequest(method, apiUrl(url), callback::onReturn,
                error -> callback.onReturn(error.networkResponse == null || error.networkResponse.data == null ? "" : text(error.networkResponse))) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // With form params only, Volley's own form content type and encoded body are used.
                return json == null ? super.getBodyContentType() : "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return json == null ? super.getBody() : json.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Overridden so a response that declares no charset is read as UTF-8; Volley's
                // StringRequest would read it as ISO-8859-1.
                return Response.success(text(response), HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        AppApplication.getInstance().getRequestQueue().add(request);
    }

    /** The body as text, in its declared charset or else UTF-8. */
    private static String text(NetworkResponse response) {
        // Charset.forName throws when the declared charset name is not known.
        return new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
    }
}

/*
 * Runs a real HTTP server on a loopback port and points the app's requests at it through the
 * api.host system property. Each test then calls WebServiceCalls and checks what arrived and what
 * came back. startServer and stopServer bracket each test, so the property never outlives its
 * server. answer installs a handler that records the method, URI, body and two headers in seen,
 * and replies with a fixed status and body. Callbacks arrive asynchronously, so each test waits
 * with until before asserting.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import static gng.gonogomo.gonogo.mobileordering.com.xingfutang.AppTestBase.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests go to the api.host server with their method, path, body and headers (the user's token too); answers and failures reach the callback. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceCallsTest {
    private HttpServer server;
    private final Map<String, String> seen = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back for api.host.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        System.setProperty("api.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clearing the property keeps later tests from sending to a stopped server.
        System.clearProperty("api.host");
    }

    private void answer(int status, String body) {
        // The root context catches every path, so the full URI, query included, is recorded.
        server.createContext("/", exchange -> {
            seen.put("method", exchange.getRequestMethod());
            seen.put("uri", exchange.getRequestURI().toString());
            seen.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            seen.put("authorization", exchange.getRequestHeaders().getFirst("Authorization"));
            seen.put("contentType", exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is sent up front, taken from the byte count.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @Test
    public void requestReachesTheApiHostAndTheAnswerReachesTheCallbackOnTheMainThread() throws Exception {
        answer(200, "{\"_success\":true,\"_data\":{\"orderId\":\"7\"}}");
        Helpers.jwt.setToken("token-1");
        // One-element arrays let the lambda store results that the test can read afterwards.
        String[] answer = new String[1];
        boolean[] onMainThread = new boolean[1];

        // The URL's own host is replaced by api.host; only the path and query reach the server, as
        // the uri assertion shows.
        WebServiceCalls.jsonCallToAPIWithHeaders("https://api.orderplatform.example/order/42/pay?locationId=9", "POST",
                new JSONObject().put("tip", 5), (HashMap) WebServiceCalls.buildHeaders(), s -> {
                    onMainThread[0] = Looper.myLooper() == Looper.getMainLooper();
                    answer[0] = s;
                });

        // until polls until the callback has run.
        until(() -> answer[0] != null);
        assertEquals("{\"_success\":true,\"_data\":{\"orderId\":\"7\"}}", answer[0]);
        // The callback runs on the main looper, so callers can update views from it.
        assertTrue(onMainThread[0]);
        assertEquals("POST", seen.get("method"));
        assertEquals("/order/42/pay?locationId=9", seen.get("uri"));
        assertEquals("{\"tip\":5}", seen.get("body"));
        assertEquals("Bearer token-1", seen.get("authorization"));
        assertTrue(seen.get("contentType").startsWith("application/json"));
    }

    @Test
    public void failuresReachTheCallbackAsTheErrorBodyOrEmpty() throws Exception {
        // A 404 with a JSON body: the body is still handed to the callback.
        answer(404, "{\"msg\":\"error\",\"desc\":\"Unknown zip code\"}");
        HashMap<String, String> params = new HashMap<>();
        params.put("zip", "10001");
        Helpers.jwt.setToken("token-2");
        String[] answer = new String[1];

        // callToAPI sends the params as a form-encoded POST.
        WebServiceCalls.callToAPI("https://www.ordering-support.example/orderApi/index.php/api/getZipCodeInfo", params, s -> answer[0] = s);

        until(() -> answer[0] != null);
        assertEquals("{\"msg\":\"error\",\"desc\":\"Unknown zip code\"}", answer[0]);
        assertEquals("POST", seen.get("method"));
        // Volley ends the form with "&".
        assertEquals("zip=10001&", seen.get("body"));
        assertTrue(seen.get("contentType").startsWith("application/x-www-form-urlencoded"));
        // The forms without a headers argument still carry the user's token.
        assertEquals("Bearer token-2", seen.get("authorization"));

        // Nothing listens: the callback gets "" and the caller's parsing takes its failure path.
        int closedPort;
        // Opening and then closing a socket yields a port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("api.host", "http://127.0.0.1:" + closedPort);
        String[] failed = new String[1];
        WebServiceCalls.jsonCallToAPI("https://api.orderplatform.example/order/history?partnerId=416", "GET", new JSONObject(), s -> failed[0] = s);
        until(() -> failed[0] != null);
        assertEquals("", failed[0]);
    }
}

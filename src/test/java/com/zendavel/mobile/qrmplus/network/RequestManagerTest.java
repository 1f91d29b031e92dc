/*
 * Runs RequestManager against a local HttpServer on a free port. For /alert/setting it answers
 * fixed Alerts JSON, for /broken truncated JSON, and for /status/<code> that status; any other
 * path echoes the request's method, Authorization header and body. Result gathers an ApiCallback's
 * outcome. Its await runs the main looper until a callback arrives, since results are delivered
 * there. The token is stored in AppPreferences before each test so requests carry it.
 */
package com.zendavel.mobile.qrmplus.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zendavel.mobile.qrmplus.model.Alerts;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Every api class talks to the station through RequestManager. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        // Stored before any request; the echo answers below expect "Bearer tok" in the
        // Authorization header.
        AppPreferences.getAppPreferences(RuntimeEnvironment.getApplication()).putString("authorization_token", "Bearer tok");
        // Port 0 has the OS pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with what it received, or with the status and body the path asks for.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // The \A delimiter makes the whole body one token; an empty body has no token and
                // gives "".
                Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                String body = scanner.hasNext() ? scanner.next() : "";
                int status = 200;
                String answer = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Authorization") + " " + body;
                if (path.equals("/alert/setting")) {
                    answer = "{\"datas\":[{\"alert_name\":\"cpu high\",\"alert_setting_id\":7}],\"total\":1}";
                } else if (path.equals("/broken")) {
                    answer = "{\"datas\":";
                } else if (path.startsWith("/status/")) {
                    // "/status/" is 8 characters, so /status/404 gives 404.
                    status = Integer.parseInt(path.substring(8));
                    answer = "failed";
                }
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                // The content length is the exact byte count of the UTF-8 answer.
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Collects a callback's outcome; done is set on either path, so await can tell a callback from
     * a timeout.
     */
    private static class Result<T> implements ApiCallback<T> {
        T value;
        String error;
        boolean done;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onError(String errorMessage) {
            error = errorMessage;
            done = true;
        }

        Result<T> await() throws InterruptedException {
            // Polls up to 500 times 10 ms, about 5 s, idling the main looper each turn so
            // callbacks posted there run.
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no callback", done);
            return this;
        }
    }

    @Test
    public void parsesTheBodyIntoTheAskedClassAndSendsTheStoredToken() throws Exception {
        Result<Alerts> alerts = new Result<>();
        RequestManager.getInstance().sendGet(base + "/alert/setting", Alerts.class, alerts);
        alerts.await();
        assertNull(alerts.error);
        // The stubbed JSON is parsed into Alerts: total 1 and a first setting with ID 7.
        assertEquals(1, alerts.value.getTotal());
        assertEquals(7, alerts.value.getDatas().get(0).getAlertSettingID());

        Result<String> post = new Result<>();
        RequestManager.getInstance().sentPostWithJson(base + "/echo", String.class, "{\"a\":1}", post);
        // The echo shows method, stored token and JSON body; the expected answer ends in a newline
        // after the body.
        assertEquals("POST Bearer tok {\"a\":1}\n", post.await().value);

        Result<String> put = new Result<>();
        RequestManager.getInstance().sentPutWithJson(base + "/echo", String.class, "{\"b\":2}", put);
        assertEquals("PUT Bearer tok {\"b\":2}\n", put.await().value);

        Result<String> delete = new Result<>();
        // This method sends a DELETE carrying a JSON body, as the echoed method shows.
        RequestManager.getInstance().sentDeletePostWithJson(base + "/echo", String.class, "{\"c\":3}", delete);
        assertEquals("DELETE Bearer tok {\"c\":3}\n", delete.await().value);
    }

    @Test
    public void failuresReachOnError() throws Exception {
        // HTTP 500, 404 and 401 and unparseable JSON must each reach onError, with no value set.
        String[] urls = {base + "/status/500", base + "/status/404", base + "/status/401", base + "/broken"};
        for (String url : urls) {
            Result<Alerts> result = new Result<>();
            RequestManager.getInstance().sendGet(url, Alerts.class, result);
            assertNotNull(url, result.await().error);
            assertNull(url, result.value);
        }
        // Stopping the server makes the next connection fail, so onError must also cover a refused
        // connection.
        server.stop(0);
        Result<String> refused = new Result<>();
        RequestManager.getInstance().sendGetWithStringRequest(base + "/echo", refused);
        assertNotNull(refused.await().error);
    }
}

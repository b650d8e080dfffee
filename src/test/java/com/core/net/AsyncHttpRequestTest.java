/*
 * Exercises AsyncHttpRequest with a DefaultHttpClient against the test server and against a local
 * JDK HttpServer. GET and POST replies reach requestFinished, a stopped server reaches
 * requestFailed for both methods, and the raw bytes of a UTF-8 reply are handed on unchanged.
 * Result records whichever callback fires, and runAt polls until one of its fields is set.
 */
package com.core.net;

import static org.junit.Assert.*;

import com.brirevia.AppTestCase;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;

public class AsyncHttpRequestTest extends AppTestCase {

    private static class Result implements AsyncHttpRequestListener {
        String body;
        byte[] data;
        Error error;

        public void requestFinished(byte[] data) {
            this.data = data;
            // body is decoded with the platform's default charset, so the multi-byte test compares
            // the raw data instead.
            body = new String(data);
        }

        public void requestFailed(Error error) {
            this.error = error;
        }
    }

    /** Runs a GET, or a POST of post when it is not null, and waits for its outcome. */
    private Result run(String call, String post) throws InterruptedException {
        return runAt(service.getRoot() + call, post);
    }

    private Result runAt(String url, String post) throws InterruptedException {
        Result r = new Result();
        AsyncHttpRequest request = new AsyncHttpRequest(new DefaultHttpClient(), r);
        request.setPostData(post == null ? null : post.getBytes());
        request.execute(url);
        // Polls until either callback has fired, whether it succeeded or failed.
        waitFor(() -> r.body != null || r.error != null);
        return r;
    }

    @Test
    public void getAndPostHandOnTheBody() throws Exception {
        // A login the server does not know answers an empty SessionKey; one location posted gives
        // one altitude of 0.
        assertEquals("{\"SessionKey\":\"\"}", run("/Login/?login=a&password=b", null).body);
        assertEquals("{\"Altitudes\":[0]}", run("/GetAltitudes/", "{\"Locations\":[{}]}").body);
    }

    @Test
    public void closedPortReachesRequestFailed() throws Exception {
        // With the server stopped, both a GET and a POST fail to connect and report an error.
        service.stop();
        assertNotNull(run("/Login/", null).error);
        assertNotNull(run("/GetAltitudes/", "{}").error);
    }

    @Test
    public void postReplyKeepsMultiByteText() throws Exception {
        byte[] reply = "{\"Comment\":\"Løp på Ås\"}".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which getAddress().getPort() reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", e -> {
            // The length is the byte count, not the character count: each of ø, å and Å takes two
            // bytes in UTF-8.
            e.sendResponseHeaders(200, reply.length);
            e.getResponseBody().write(reply);
            e.close();
        });
        server.start();
        try {
            assertArrayEquals(reply, runAt("http://127.0.0.1:" + server.getAddress().getPort() + "/", "{}").data);
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop(0);
        }
    }
}

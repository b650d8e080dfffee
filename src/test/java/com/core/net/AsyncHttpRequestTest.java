package com.core.net;

import static org.junit.Assert.*;

import com.brirevia.AppTestCase;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;

public class AsyncHttpRequestTest extends AppTestCase {

    private static class Result implements AsyncHttpRequestListener {
        String body;
        Error error;

        public void requestFinished(byte[] data) {
            body = new String(data);
        }

        public void requestFailed(Error error) {
            this.error = error;
        }
    }

    /** Runs a GET, or a POST of post when it is not null, and waits for its outcome. */
    private Result run(String call, String post) throws InterruptedException {
        Result r = new Result();
        AsyncHttpRequest request = new AsyncHttpRequest(new DefaultHttpClient(), r);
        request.setPostData(post == null ? null : post.getBytes());
        request.execute(service.getRoot() + call);
        waitFor(() -> r.body != null || r.error != null);
        return r;
    }

    @Test
    public void getAndPostHandOnTheBody() throws Exception {
        assertEquals("{\"SessionKey\":\"\"}", run("/Login/?login=a&password=b", null).body);
        assertEquals("{\"Altitudes\":[0]}", run("/GetAltitudes/", "{\"Locations\":[{}]}").body);
    }

    @Test
    public void closedPortReachesRequestFailed() throws Exception {
        service.stop();
        assertNotNull(run("/Login/", null).error);
        assertNotNull(run("/GetAltitudes/", "{}").error);
    }
}

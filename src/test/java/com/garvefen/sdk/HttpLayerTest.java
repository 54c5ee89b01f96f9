/*
 * Checks the HTTP layer in two places. The first test feeds raw response bodies straight to
 * JsonCallback. Code 20000 gives the data parsed to the callback's type argument. Any other code
 * gives onError with the error field, or msg when there is none. A body that is not JSON, or whose
 * data does not fit the type, also gives onError. The second test runs a local JDK HTTP server
 * that echoes the method, one header and the raw body, so the post's encoding can be read back
 * through the same callback.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;

import com.garvefen.sdk.bean.GiftInfo;
import com.garvefen.sdk.framework.okhttp.OkHttpUtils;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpLayerTest extends SdkTestBase {

    /** Records what a JsonCallback was given, as one line per call. */
    private static class Recorder<T> extends JsonCallback<T> {
        /**
         * One line per call, so tests can compare both order and content.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onResponse(T data, String message) {
            // GiftInfo data is shown by its title so the line stays short. Other data prints
            // through string concatenation.
            calls.add("data " + message + " " + (data instanceof GiftInfo ? ((GiftInfo) data).getGift_title() : data));
        }

        @Override
        public void onError(int code, String message) {
            calls.add("error " + code + " " + message);
        }

        @Override
        protected boolean needShowLoading() {
            return false;
        }
    }

    @Test
    public void jsonCallbackMapsTheEnvelope() {
        // The empty anonymous subclass records GiftInfo in its generic superclass, where it stays
        // readable at run time despite erasure.
        Recorder<GiftInfo> gift = new Recorder<GiftInfo>() { };
        gift.onResponse("{\"code\":20000,\"msg\":\"ok\",\"data\":{\"gift_id\":3,\"gift_title\":\"t\"}}", 0);
        gift.onResponse("{\"code\":50002,\"msg\":\"m\",\"error\":\"e\"}", 0);
        gift.onResponse("{\"code\":50003,\"msg\":\"only msg\"}", 0);
        gift.onResponse("{not json", 0);
        gift.onResponse("{\"code\":20000,\"msg\":\"ok\",\"data\":[1]}", 0);
        assertEquals("data ok t", gift.calls.get(0));
        assertEquals("error 50002 e", gift.calls.get(1));
        assertEquals("error 50003 only msg", gift.calls.get(2));
        // Bad JSON, and data of the wrong shape (an array where an object is expected), both end
        // in onError. Only the start of the line is checked.
        assertEquals("error 1", gift.calls.get(3).substring(0, 7));
        assertEquals("error 1", gift.calls.get(4).substring(0, 7));

        Recorder<List<GiftInfo>> list = new Recorder<List<GiftInfo>>() {
            @Override
            public void onResponse(List<GiftInfo> data, String message) {
                // Shows the list size and the second item's id, which proves a List of GiftInfo
                // was built from the array.
                calls.add(data.size() + " " + data.get(1).getGift_id());
            }
        };
        list.onResponse("{\"code\":20000,\"msg\":\"ok\",\"data\":[{\"gift_id\":1},{\"gift_id\":2}]}", 0);
        assertEquals("2 2", list.calls.get(0));
    }

    @Test
    public void postSendsFormParamsAndHeaders() throws Exception {
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler reads the whole body, then answers with a 20000 envelope. msg is the method
        // plus the gameId header, and data.form is the raw body, so all three come back through
        // the callback.
        echo.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] b = new byte[4096];
                // Copies the body in 4 KB chunks until the stream ends.
                for (int n; (n = in.read(b)) > 0; ) body.write(b, 0, n);
            }
            String answer = "{\"code\":20000,\"msg\":\"" + exchange.getRequestMethod() + " "
                    + exchange.getRequestHeaders().getFirst("gameId") + "\",\"data\":{\"form\":\""
                    + body.toString("UTF-8") + "\"}}";
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // The length is counted in UTF-8 bytes, not characters, so the response is framed by
            // its real size.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        echo.start();
        try {
            // LinkedHashMap keeps insertion order, so the form reads account first, then amount.
            Map<String, Object> params = new LinkedHashMap<>();
            // The space must arrive percent-encoded as %20, and the integer 6 as its text.
            params.put("account", "a b");
            params.put("amount", 6);
            Recorder<Map<String, String>> recorder = new Recorder<Map<String, String>>() { };
            OkHttpUtils.post().url("http://127.0.0.1:" + echo.getAddress().getPort() + "/x")
                    .addHeader("gameId", "1001").params(params).build().execute(recorder);
            // A post with a null callback is sent as well. The test gets past this line only if
            // that call does not throw.
            OkHttpUtils.post().url("http://127.0.0.1:" + echo.getAddress().getPort() + "/y").build().execute(null);
            waitFor(() -> !recorder.calls.isEmpty());
            // data is parsed into a Map, whose toString gives {form=...}. msg reads POST 1001.
            assertEquals("data POST 1001 {form=account=a%20b&amount=6}", recorder.calls.get(0));
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            echo.stop(0);
        }
    }
}

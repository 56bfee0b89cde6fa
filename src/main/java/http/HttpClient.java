/*
 * Sends one blocking HTTP request per execute call and returns the status code with the whole body
 * decoded as UTF-8 text. A caller fills an HttpRequest, or a DefaultHttpRequest that starts with a
 * JSON Content-Type header, passes it to execute, and reads HttpResponse.body().string(). Each
 * call opens and disconnects its own HttpURLConnection, so calls share no connection state.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** A blocking HTTP client over HttpURLConnection; call it off the main thread. */
public final class HttpClient {

    public static class HttpRequest {
        public String url;
        /** 0 is GET, 1 is POST. */
        public int method;
        public byte[] body;
        public Map<String, String> headers;
    }

    /** A request that sends JSON. */
    public static class DefaultHttpRequest extends HttpRequest {
        public DefaultHttpRequest() {
            headers = new HashMap<>();
            headers.put("Content-Type", "application/json; charset=utf-8");
        }
    }

    public static final class HttpResponse {
        public final int code;
        private final ResponseBody body;

        HttpResponse(int code, String body) {
            this.code = code;
            this.body = new ResponseBody(body);
        }

        public ResponseBody body() {
            return body;
        }
    }

    public static final class ResponseBody {
        private final String text;

        ResponseBody(String text) {
            this.text = text;
        }

        public String string() {
            return text;
        }
    }

    public HttpResponse execute(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            // Any method other than 1 is sent as GET, so both the default 0 and a stray 2 give
            // GET.
            connection.setRequestMethod(request.method == 1 ? "POST" : "GET");
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // A body is written only for POST with a non-null body, and a GET body is dropped;
            // setDoOutput has to come before getOutputStream.
            if (request.method == 1 && request.body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body);
                }
            }
            // getResponseCode sends the request if it has not gone out yet. For 4xx and 5xx codes
            // the text comes from the error stream, which can be null and then gives an empty
            // body.
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(code, in == null ? "" : read(in));
        } finally {
            // Runs after a result and after any exception, so a failed call still disconnects.
            connection.disconnect();
        }
    }

    /**
     * Reads to the end of the stream in 4096-byte chunks and then closes it. A 10,000-byte body
     * might arrive as 4096, 4096 and 1808 bytes, depending on how the stream splits it.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}

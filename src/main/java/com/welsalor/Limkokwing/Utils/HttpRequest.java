/*
 * Holds one URL. Each body() call opens a new HttpURLConnection GET, reads the whole reply into
 * memory and decodes it as UTF-8. Replies with status 400 or above are read from the error stream,
 * so their text is returned instead of thrown. I/O failures, including timeouts and malformed
 * URLs, are wrapped in HttpRequestException.
 */
package com.welsalor.Limkokwing.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A GET request whose body() is the reply's text, whatever the status. Failures are thrown as
 * HttpRequestException, which is unchecked.
 */
public class HttpRequest {

    public static class HttpRequestException extends RuntimeException {
        public HttpRequestException(IOException cause) {
            super(cause);
        }
    }

    private final String url;

    private HttpRequest(CharSequence url) {
        this.url = url.toString();
    }

    public static HttpRequest get(CharSequence url) {
        return new HttpRequest(url);
    }

    public String body() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // These limits apply to connecting and to each wait for data, not to the whole
            // download.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            // getResponseCode sends the request. The error stream can be null when there is no
            // body, and the result is then "".
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            connection.disconnect();
            // The body is always decoded as UTF-8, whatever charset the server declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }
}

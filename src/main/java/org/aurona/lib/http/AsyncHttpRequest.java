/*
 * Runs an HTTP GET on a fresh thread per call and reports back through a main-looper Handler, so
 * the listener gets exactly one onSuccess or onFailure on the main thread. Nothing cancels a
 * request, so the listener may be told after its screen has closed.
 */
package org.aurona.lib.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL as text on a worker thread and hands the answer to the listener on the main
 * thread.
 */
public class AsyncHttpRequest {

    public interface Listener {
        void onSuccess(String result);

        void onFailure(Exception e);
    }

    public static void get(final String url, final Listener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception, from a malformed URL to a timeout or a non-200 status, goes
                    // to onFailure instead.
                    final String text = read(url);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(text);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static String read(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading may each take up to 15 seconds before an exception ends the
        // request.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            // Only 200 counts as success; any other status, such as 204 or 404, becomes an
            // IOException naming the code.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // The body is always decoded as UTF-8, whatever charset the server declares.
                return out.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}

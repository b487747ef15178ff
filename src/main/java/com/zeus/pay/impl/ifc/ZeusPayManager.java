/*
 * Asks the game's order server about one order with a plain HttpURLConnection, off the caller's
 * thread, and hands the body or the failure to a RequestCallback. The server base comes from the
 * game's param ZeusServerUrl, and the order id goes in the query string URL-encoded as UTF-8.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.utils.ParamsUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the game's order server, at the param ZeusServerUrl, about an order.
 */
public class ZeusPayManager {

    /**
     * On a background thread: HTTP 200 gives onSuccess with the body, another status
     * onFailed(status, body), and an exception onFailed(-1, its message).
     */
    public static void queryOrderResult(final String zeusOrderId, final RequestCallback callback) {
        // The callback runs on this new thread, not the main thread, so a caller that touches
        // views has to switch threads itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String body;
                try {
                    // With no activity or no ZeusServerUrl param, getString gives null and the URL
                    // text starts with null/, so new URL throws and the callback gets onFailed(-1,
                    // ...).
                    URL url = new URL(ParamsUtils.getString("ZeusServerUrl") + "/order/query?zeusOrderId="
                            + URLEncoder.encode(zeusOrderId, "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try {
                        code = connection.getResponseCode();
                        // A non-200 reply carries its body on the error stream; getErrorStream can
                        // return null, which read turns into an empty string.
                        body = read(code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream());
                    } finally {
                        // Disconnecting in finally releases the connection even when reading the
                        // body throws.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Any failure, from a malformed URL to an I/O error, ends here with code -1;
                    // the return keeps the branch below from also answering.
                    callback.onFailed(-1, e.getMessage());
                    return;
                }
                // The callback is called outside the try, so an exception thrown by it is not
                // caught and reported a second time as onFailed(-1).
                if (code == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailed(code, body);
                }
            }
        }).start();
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8; a null stream gives an empty
     * string, and the stream is closed even if a read throws.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (null != in) {
            try {
                byte[] buffer = new byte[4096];
                // Copies up to 4096 bytes per read until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        return out.toString("UTF-8");
    }
}

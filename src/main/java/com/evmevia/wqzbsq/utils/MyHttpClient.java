/*
 * Blocking HTTP helpers on HttpURLConnection: post sends a UTF-8 body and returns the reply as
 * UTF-8 text, get returns the raw bytes, and both drain the reply through readAll. The one
 * timeout, in milliseconds, bounds connecting and each read separately, and the connection is
 * disconnected in finally even when an exception escapes. Android forbids calling either from the
 * main thread.
 */
package com.evmevia.wqzbsq.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyHttpClient {

    /**
     * 以 POST 发送 body（JSON），返回应答文本；连接或应答出错时抛出异常
     */
    public static String post(String url, int timeout, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes("utf-8"));
            os.close();
            // getInputStream throws for an error status such as 404, so only successful replies
            // are returned.
            return new String(readAll(conn.getInputStream()), "utf-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 以 GET 取回 url 的全部内容
     */
    public static byte[] get(String url, int timeout) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            return readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream is) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at end of stream; a 10000-byte body arrives as 4096, 4096 and 1808
        // bytes, or in smaller chunks.
        while ((n = is.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        is.close();
        return out.toByteArray();
    }
}

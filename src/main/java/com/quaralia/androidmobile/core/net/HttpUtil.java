package com.quaralia.androidmobile.core.net;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP calls: POST a body to a URL and read the reply as text.
 */
public class HttpUtil {

    /** Posts the file's bytes (nothing for an empty path) and returns the reply, or null when unreachable. */
    public static String PostFileToService(String path, String url) {
        try {
            byte[] body = new byte[0];
            if (path != null && !path.equals("")) {
                InputStream in = new FileInputStream(path);
                body = readAll(in);
            }
            return post(url, body, "application/octet-stream");
        } catch (Exception e) {
            return null;
        }
    }

    /** POST body to url; the reply text, or null when the server can't be reached. */
    public static String post(String url, byte[] body, String contentType) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(escapeNonAscii(url)).openConnection();
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            return new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Percent-encodes what a URL may not hold as it is (spaces, other than ASCII), as Android's client does. */
    static String escapeNonAscii(String url) {
        StringBuilder escaped = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b < 0 || b == ' ') {
                escaped.append(String.format("%%%02X", b & 0xff));
            } else {
                escaped.append((char) b);
            }
        }
        return escaped.toString();
    }

    public static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }
}

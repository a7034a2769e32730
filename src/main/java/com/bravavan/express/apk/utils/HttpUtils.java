/*
 * Sends requests to the backend as either a URL-encoded form or a multipart form with an optional
 * JPEG, and both use the same open and answer pair. open builds a POST connection to baseUrl plus
 * the endpoint path, with output enabled and 10 s connect and read timeouts. The caller writes and
 * closes the body, then answer reads the whole reply as UTF-8. baseUrl reads the system property
 * on every call, so a changed backend.url applies from the next request, and the tests rely on
 * that.
 */
package com.bravavan.express.apk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls to the backend. Each returns the backend's answer text; failures are thrown to the caller.
 */
public class HttpUtils {

    /**
     * The backend's address: the system property backend.url, this machine by default.
     */
    private static String baseUrl() {
        return System.getProperty("backend.url", "http://localhost:8080");
    }

    //查询单号是否为隐私面单
    public static String checkExtendOrderNumber(Integer marketId, String deviceNumber, String deviceUid, String orderNumber, Boolean privacy) throws IOException {
        // Every value goes through encode, so a null Integer or Boolean is sent as an empty value,
        // not the word null.
        String form = "market_id=" + encode(marketId) + "&device_number=" + encode(deviceNumber)
                + "&device_uid=" + encode(deviceUid) + "&order_number=" + encode(orderNumber)
                + "&privacy=" + encode(privacy);
        HttpURLConnection conn = open("/checkExtendOrderNumber", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        return answer(conn);
    }

    //上传取件照片
    public static String uploadTakeDeliveryPic(Integer marketId, String recordId, String orderNumber, String deviceNumber, String filePath, String signToken) throws IOException {
        // The millisecond time keeps the boundary different between requests; the header and every
        // part separator below must use this same string.
        String boundary = "----express" + System.currentTimeMillis();
        HttpURLConnection conn = open("/uploadTakeDeliveryPic", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        String[][] fields = {{"market_id", String.valueOf(marketId)}, {"record_id", recordId},
                {"order_number", orderNumber}, {"device_number", deviceNumber}, {"sign_token", signToken}};
        for (String[] field : fields) {
            // A null field is written as an empty part rather than skipped, so the backend always
            // receives all five names.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
                    + (field[1] == null ? "" : field[1]) + "\r\n").getBytes("UTF-8"));
        }
        // Without a saved picture the fields go alone, and the backend answers that it got none.
        if (filePath != null && new File(filePath).isFile()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + new File(filePath).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(filePath);
            copy(in, out);
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter with its trailing dashes ends the body whether or not a file part
        // was written.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        return answer(conn);
    }

    private static HttpURLConnection open(String path, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        return conn;
    }

    /**
     * HttpURLConnection throws from getInputStream on an error status such as 404, so such
     * failures reach the caller as IOException instead of a body.
     */
    private static String answer(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(in, body);
        in.close();
        conn.disconnect();
        return body.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    private static String encode(Object value) throws IOException {
        return URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8");
    }
}

/*
 * Uploads a byte array with one HTTP POST and returns the response body as text. The file name
 * goes into the query string, the raw bytes form the request body, and the response is read as
 * UTF-8 from either the normal stream or the error stream, depending on the status code.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/**
 * HTTP 上传：把文件内容作为请求体 POST 到 url（文件名附在 fileName 参数中），返回响应正文
 */
public class HttpUtils {

    public static String doPostData(String url, String fileName, byte[] data) throws IOException {
        // If url already has a query string, & is used, otherwise ?. For example, the file name a
        // b.txt is appended as fileName=a+b.txt, because URLEncoder turns spaces into plus signs.
        String target = url + (url.contains("?") ? "&" : "?") + "fileName=" + URLEncoder.encode(fileName, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(30000);
        // The read timeout is 300 s, compared with a 30 s connect timeout, which leaves room for a
        // slow server-side response after a large upload.
        connection.setReadTimeout(300000);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = connection.getOutputStream()) {
            // Closing the output stream finishes the request body; the request is not complete
            // until getResponseCode runs below.
            out.write(data);
        }
        // Status codes of 400 and above are read from the error stream, so an HTTP error response
        // is returned as a string rather than thrown as an IOException.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } finally {
            // Runs even when reading fails, so the connection is always released.
            connection.disconnect();
        }
    }
}

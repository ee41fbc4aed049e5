/*
 * STAND-IN for the cloud image SDK's client (com.qcloud.image), which no registry serves with the
 * members this project calls. It posts the picture, through the proxy it was given, to the liveness
 * service of stubs/OutsideSystems.java and returns the JSON body it gets back. See README.
 */
package com.qcloud.image;

import com.qcloud.image.request.FaceLiveDetectPictureRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ImageClient {
    private static final String LIVE_DETECT_URL = "http://liveness.example/face/livedetectpicture";

    private final String appId;
    private Proxy proxy = Proxy.NO_PROXY;

    /**
     * The secretId and secretKey arguments are ignored in this stub, unlike the SDK client, which
     * uses them to sign each request.
     */
    public ImageClient(String appId, String secretId, String secretKey) {
        this.appId = appId;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /**
     * The flag is kept for the callers' signature; the picture is always sent as raw bytes.
     */
    public String faceLiveDetectPicture(FaceLiveDetectPictureRequest request, boolean flag) {
        try {
            URL url = new URL(LIVE_DETECT_URL + "?appid=" + URLEncoder.encode(appId, "UTF-8")
                    + "&bucket=" + URLEncoder.encode(request.getBucketName(), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getImage());
            }
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

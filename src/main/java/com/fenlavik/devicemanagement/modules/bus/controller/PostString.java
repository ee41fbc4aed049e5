/*
 * A standalone program, run through main, that posts a string body to a fixed HTTPS endpoint with
 * OkHttp and prints the reply.
 */
package com.fenlavik.devicemanagement.modules.bus.controller;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostString {
    /**
     * The content type sent with the request body.
     */
    public static final MediaType MEDIA_TYPE_MARKDOWN
            = MediaType.parse("text/x-markdown; charset=utf-8");

    public void run() throws Exception {
        String xml="";
        String rexml = null;

        // The request is built before the client; it is sent only at execute().
        Request request = new Request.Builder()
                .url("https://openapi.zj.chinamobile.com/openapi/openServlet")
                .post(RequestBody.create(MEDIA_TYPE_MARKDOWN, xml))
                .build();

        // Each of the three timeouts is 300 seconds, which the next lines print as 300000 ms.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300,TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build();
        System.out.println("连接超时：" + client.connectTimeoutMillis());
        System.out.println("读取超时：" + client.readTimeoutMillis());
        System.out.println("写入超时：" + client.writeTimeoutMillis());

        // try-with-resources closes the response and its body even when the status check throws.
        try(Response response = client.newCall(request).execute()) {
            // A non-2xx status raises IOException; the catch below prints it, so run() still
            // returns normally.
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            // string() reads the whole response body into memory.
            rexml = response.body().string();
            System.out.println(rexml);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    public static void main(String... args) throws Exception {
        new PostString().run();
    }
}

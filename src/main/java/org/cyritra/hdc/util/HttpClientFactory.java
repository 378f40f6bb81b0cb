/*
 * Builds a new OkHttp client on each call, with an 8-second connect timeout and 3-second read and
 * write timeouts.
 */
package org.cyritra.hdc.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientFactory {
    public static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(3, TimeUnit.SECONDS)
                .connectTimeout(8, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.SECONDS);
        return builder.build();
    }
}

/*
 * Wraps a single OkHttpClient made in a private constructor and exposes nothing else.
 */
package com.obderia;

import okhttp3.OkHttpClient;

public class HttpUtils {
    private OkHttpClient mOkHttps;

    private HttpUtils() {
        mOkHttps = new OkHttpClient();
    }

}

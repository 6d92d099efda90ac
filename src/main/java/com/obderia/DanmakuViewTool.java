package com.obderia;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a danmaku file for the danmaku view.
 */
public class DanmakuViewTool {

    /** GETs the url and returns the body's stream, or null when the request fails. */
    public static InputStream returnStream(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            return conn.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

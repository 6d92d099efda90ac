package cn.velveno.lka.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class HttpUtils {

    /**
     * GET of path, returning the body read as UTF-8, or "" when the request fails. Characters
     * outside ASCII in path (for example Chinese filter words) are sent percent-encoded as UTF-8.
     */
    public static String getJsonContent(String path) {
        try {
            URL url = new URL(URI.create(path).toASCIIString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

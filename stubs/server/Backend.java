// Stand-in for the app's PHP backend and the fixed hosts it calls (SMS code, QQ/WeChat login, WeChat Pay,
// the live page). It runs in-process on a free loopback port and is reached through the JVM's proxy setting,
// so no run calls a host that the app names. Catalogue from catalogue.json; accounts and user data in memory.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class Backend {

    /** Answers one request: the decoded query, and the path segments after the route's key. */
    public interface Route {
        Object answer(Map<String, String> q, String[] path) throws Exception;
    }

    private static Backend instance;

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastRequest;

    /** The headers of the request being answered (routes run one at a time). */
    public Headers headers;

    /** The query strings of the requests answered since reset(), for tests to see what a URL carried. */
    public final List<String> queries = new ArrayList<>();

    /** The answer's status, and whether it goes without a Content-Length: 200 and false unless the route sets them. */
    public int status;
    public boolean chunked;

    /** The catalogue, read afresh from catalogue.json by reset(); routes may change it (stock, points). */
    public JSONObject data;

    /** Route keys a test has answer with this status and an empty body (200: an empty answer), until reset(). */
    public final Map<String, Integer> emptyAnswers = new ConcurrentHashMap<>();

    /** A query whose answer a test wants late: it waits half a second first (reset() clears it). */
    public volatile String late;

    /** Start once, point the JVM's http proxy at it, and return it. */
    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            instance = new Backend();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.http.getAddress().getPort()));
        return instance;
    }

    private Backend() throws Exception {
        reset();
        Home.register(this);
        Account.register(this);
        Shop.register(this);
        Video.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
    }

    /** Back to the data file's state: the catalogue and its accounts, nothing that a run added. */
    public synchronized void reset() {
        emptyAnswers.clear();
        try (InputStream in = Backend.class.getResourceAsStream("/catalogue.json")) {
            data = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        queries.clear();
        late = null;
    }

    public void on(String key, Route route) {
        routes.put(key, route);
    }

    /** True when no request is open and none came in the last quietMillis. */
    public boolean idle(long quietMillis) {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastRequest >= quietMillis;
    }

    /** Rows of the catalogue list {@code name}. */
    public JSONArray list(String name) {
        JSONArray rows = data.getJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            data.put(name, rows);
        }
        return rows;
    }

    /** The row of list {@code name} whose field {@code key} is {@code value}, or null. */
    public JSONObject find(String name, String key, Object value) {
        for (Object o : list(name)) {
            JSONObject row = (JSONObject) o;
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
                return row;
            }
        }
        return null;
    }

    /** The rows of list {@code name} that belong to {@code uid}. */
    public List<JSONObject> mine(String name, String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(name)) {
            if (String.valueOf(((JSONObject) o).get("uid")).equals(uid)) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    /** {@code uid}'s row of list {@code name} whose id is {@code id}, or null. */
    public JSONObject own(String name, String uid, String id) {
        for (JSONObject row : mine(name, uid)) {
            if (String.valueOf(row.get("id")).equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** A copy of {@code row} with just {@code keys}, in that order (the order of the beans' fields). */
    public static JSONObject pick(JSONObject row, String... keys) {
        JSONObject out = new JSONObject(new LinkedHashMap<String, Object>());
        for (String k : keys) {
            out.put(k, row.get(k));
        }
        return out;
    }

    private void handle(HttpExchange ex) {
        inFlight.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            String[] parts = path.substring(1).split("/");
            String key = path.startsWith("/api/") ? parts[parts.length - 1] : parts[0];
            String[] rest = new String[Math.max(0, parts.length - 1)];
            System.arraycopy(parts, 1, rest, 0, rest.length);
            Route route = routes.get(key);
            Integer empty = emptyAnswers.get(key);
            if (late != null && late.equals(ex.getRequestURI().getRawQuery())) {
                Thread.sleep(500);
            }
            Object body;
            int code;
            boolean chunks;
            synchronized (this) {
                headers = ex.getRequestHeaders();
                status = 200;
                chunked = false;
                queries.add(String.valueOf(ex.getRequestURI().getRawQuery()));
                // a form's fields come in the query or, for a POST, in the body
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                body = route == null || empty != null ? null : route.answer(q, rest);
                code = empty != null ? empty : route == null ? 404 : status;
                chunks = chunked;
            }
            byte[] bytes = body instanceof byte[] ? (byte[]) body
                    : body == null ? new byte[0] : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : chunks ? 0 : bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
            lastRequest = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    /** A small plain PNG, one colour per name, for the image URLs of the catalogue. */
    static byte[] image(String name) throws Exception {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.getHSBColor(Math.floorMod(name.hashCode() * 31, 360) / 360f, 0.5f, 0.85f));
        g.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}

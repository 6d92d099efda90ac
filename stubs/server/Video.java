// Stand-in backend routes for course and live video: the course and live pages, danmaku, comments, favourites,
// the live list, my videos, the course video files and the live page.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Random;

public class Video {

    static void register(final Backend b) {
        // a course with its episodes (same sub-class), related courses (a shared class) and comments, latest first
        b.on("product_show.php", (q, path) -> {
            JSONObject c = b.find("courses", "id", q.get("id"));
            JSONArray out = new JSONArray();
            if (c == null) {
                return out;
            }
            record(b, q.get("uid"), c.get("id"), "web_cp");
            JSONArray list1 = new JSONArray(), list2 = new JSONArray(), evaluate = new JSONArray();
            for (Object o : b.list("courses")) {
                JSONObject other = (JSONObject) o;
                if (other.get("sub").equals(c.get("sub"))) {
                    list1.add(Backend.pick(other, "id", "title"));
                } else if (list2.size() < 6 && other.getJSONArray("cls").stream().anyMatch(c.getJSONArray("cls")::contains)) {
                    list2.add(Backend.pick(other, "id", "title"));
                }
            }
            JSONArray comments = b.list("comments");
            for (int i = comments.size() - 1; i >= 0; i--) {
                if (comments.getJSONObject(i).get("id").equals(c.get("id"))) {
                    evaluate.add(Backend.pick(comments.getJSONObject(i), "name", "time", "info"));
                }
            }
            JSONObject show = Backend.pick(c, "title", "video", "id", "jiage", "hits", "time", "img", "info");
            show.put("list1", list1);
            show.put("list2", list2);
            show.put("evaluate", evaluate);
            out.add(show);
            return out;
        });
        // Bilibili danmaku XML of a course, from the list danmu {id,p,text}
        b.on("danmu.php", (q, path) -> {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><i>");
            for (Object o : b.list("danmu")) {
                JSONObject d = (JSONObject) o;
                if (String.valueOf(d.get("id")).equals(q.get("id"))) {
                    xml.append("<d p=\"").append(d.get("p")).append("\">").append(d.get("text")).append("</d>");
                }
            }
            return xml.append("</i>").toString();
        });
        b.on("evaluate.php", (q, path) -> {
            JSONObject user = b.find("accounts", "uid", q.get("uid"));
            JSONObject c = b.find("courses", "id", q.get("id"));
            if (user == null) {
                return "请登录后操作！";
            }
            if (c == null || q.get("info") == null || q.get("info").trim().isEmpty()) {
                return "评论失败";
            }
            // the comment screen splits rows on commas, so none is kept
            String info = q.get("info").replace(',', '，');
            b.list("comments").add(row("id", c.get("id"), "uid", q.get("uid"), "name", user.get("name"),
                    "time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "info", info));
            return "评论成功";
        });
        b.on("collect.php", (q, path) -> {
            JSONObject c = b.find("courses", "id", q.get("id"));
            if (b.find("accounts", "uid", q.get("uid")) == null) {
                return "请登录后操作！";
            }
            if (c == null) {
                return "收藏失败";
            }
            if (b.own("collects", q.get("uid"), q.get("id")) != null) {
                return "已收藏";
            }
            b.list("collects").add(row("uid", q.get("uid"), "id", c.get("id")));
            return "收藏成功";
        });
        // a live course for a user who bought it, with the other live courses as its recommendations
        b.on("video_show.php", (q, path) -> {
            JSONObject l = b.find("live", "id", q.get("id"));
            JSONArray out = new JSONArray();
            if (b.find("accounts", "uid", q.get("uid")) == null) {
                return "请登录后操作！";
            }
            if (l == null) {
                return out;
            }
            if (b.own("bought", q.get("uid"), q.get("id")) == null) {
                return "请先购买！";
            }
            record(b, q.get("uid"), l.get("id"), "web_zb");
            JSONObject show = Backend.pick(l, "title", "video", "id", "jia", "time", "hits", "img");
            JSONArray lists = new JSONArray();
            for (Object o : b.list("live")) {
                if (o != l) {
                    lists.add(Backend.pick((JSONObject) o, "id", "title", "img"));
                }
            }
            show.put("lists", lists);
            out.add(show);
            return out;
        });
        // the live courses by day: a header row (title only, so img prints "null") before each day's courses
        b.on("video.php", (q, path) -> {
            JSONArray out = new JSONArray();
            String day = null;
            for (Object o : b.list("live")) {
                JSONObject l = (JSONObject) o;
                String d = l.getString("time").substring(0, 10);
                if (!d.equals(day)) {
                    out.add(row("title", day = d));
                }
                out.add(Backend.pick(l, "id", "title", "img", "jia", "time", "hits"));
            }
            return out;
        });
        // my videos {uid,id}: the list (the courses' rows), action=add and action=del
        b.on("my_video.php", (q, path) -> {
            String uid = q.get("uid");
            if ("del".equals(q.get("action"))) {
                return b.list("my_videos").remove(b.own("my_videos", uid, q.get("id"))) ? "删除成功" : "删除失败";
            }
            if ("add".equals(q.get("action"))) {
                JSONObject c = b.find("courses", "id", q.get("id"));
                if (b.find("accounts", "uid", uid) == null) {
                    return "请登录后操作！";
                }
                if (c == null) {
                    return "没有这个视频";
                }
                if (b.own("my_videos", uid, q.get("id")) != null) {
                    return "已添加";
                }
                b.list("my_videos").add(row("uid", uid, "id", c.get("id")));
                return "添加成功";
            }
            JSONArray out = new JSONArray();
            for (JSONObject v : b.mine("my_videos", uid)) {
                out.add(Backend.pick(b.find("courses", "id", v.get("id")), "id", "title", "img", "hits"));
            }
            return out;
        });
        // video/<name>: the course video's bytes; a Range header "bytes=N-" gets them from N on, as a part (206)
        b.on("video", (q, path) -> {
            byte[] all = video(path[0]);
            String range = b.headers.getFirst("Range");
            int from = range == null ? 0 : Math.min(all.length, Integer.parseInt(range.replaceAll("\\D", "")));
            b.status = range == null ? 200 : 206;
            return Arrays.copyOfRange(all, from, all.length);
        });
        // stream/<name>: the same bytes as a plain script sends them: whole whatever the Range, with no length
        b.on("stream", (q, path) -> {
            b.chunked = true;
            return video(path[0]);
        });
        b.on("main.html", (q, path) -> "<html><head><meta charset=\"utf-8\"></head><body>直播间</body></html>");
    }

    /** The bytes of the video named {@code name}: the same each time, 100 to 200 KB. */
    public static byte[] video(String name) {
        byte[] bytes = new byte[100_000 + Math.floorMod(name.hashCode(), 100_000)];
        new Random(name.hashCode()).nextBytes(bytes);
        return bytes;
    }

    /** Notes that a signed-in uid was served course or live course id, for home_record.php. */
    private static void record(Backend b, String uid, Object id, String biao) {
        if (b.find("accounts", "uid", uid) != null) {
            b.list("records").add(row("uid", uid, "id", id, "biao", biao));
        }
    }

    private static JSONObject row(Object... keysAndValues) {
        JSONObject r = new JSONObject(new LinkedHashMap<String, Object>());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            r.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return r;
    }
}

// Stand-in backend routes for the home tab: banners, the home grids, and the plain images the data names;
// classes, sub-classes and their filters, course lists and search, the viewing record and the comments.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Home {

    static void register(final Backend b) {
        b.on("img", (q, path) -> Backend.image(path[0]));
        b.on("home_banner.php", (q, path) -> b.list("banners"));
        // id 0 is the live grid; any other id is a class of courses; su is how many
        b.on("home_list.php", (q, path) -> {
            int su = Integer.parseInt(q.get("su"));
            JSONArray out = new JSONArray();
            for (Object o : b.list("0".equals(q.get("id")) ? "live" : "courses")) {
                JSONObject row = (JSONObject) o;
                boolean inClass = row.getJSONArray("cls") == null || row.getJSONArray("cls").contains(Integer.valueOf(q.get("id")));
                if (inClass && out.size() < su) {
                    out.add(Backend.pick(row, "id", "title", "img", "hits"));
                }
            }
            return out;
        });
        // sub-classes of class id: navs {id,title,bid}
        b.on("product_nav.php", (q, path) -> {
            JSONArray out = new JSONArray();
            for (Object o : b.list("navs")) {
                if (is((JSONObject) o, "bid", q.get("id"))) {
                    out.add(Backend.pick((JSONObject) o, "id", "title", "bid"));
                }
            }
            return out;
        });
        // filter groups of sub-class id, each with its options: filters {id,sub,group,title,ids}
        b.on("product_class.php", (q, path) -> {
            JSONArray out = new JSONArray();
            for (String group : groups(b, q.get("id"))) {
                JSONArray options = new JSONArray();
                for (JSONObject f : filters(b, q.get("id"), group)) {
                    options.add(Backend.pick(f, "id", "title"));
                }
                JSONObject row = new JSONObject();
                row.put("id", out.size() + 1);
                row.put("title", group);
                row.put("viewX", options);
                out.add(row);
            }
            return out;
        });
        // w: one segment per filter group, in product_class order, each an option title or empty
        b.on("product_list.php", (q, path) -> {
            List<JSONObject> list = courses(b, q.get("id"));
            String[] w = q.get("w") == null ? new String[0] : q.get("w").split("-", -1);
            List<String> groups = new ArrayList<>(groups(b, q.get("id")));
            for (int i = 0; i < w.length && i < groups.size(); i++) {
                if (!w[i].isEmpty()) {
                    Set<Object> ids = new LinkedHashSet<>();
                    for (JSONObject f : filters(b, q.get("id"), groups.get(i))) {
                        if (w[i].equals(f.getString("title"))) {
                            ids.addAll(f.getJSONArray("ids"));
                        }
                    }
                    list.removeIf(c -> !ids.contains(c.get("id")));
                }
            }
            return sorted(list, q);
        });
        b.on("index_list.php", (q, path) -> sorted(courses(b, q.get("id")), q));
        b.on("search.php", (q, path) -> {
            List<JSONObject> list = new ArrayList<>();
            for (Object o : b.list("courses")) {
                if (((JSONObject) o).getString("title").contains(q.get("s") == null ? "" : q.get("s"))) {
                    list.add((JSONObject) o);
                }
            }
            return sorted(list, q);
        });
        // what uid opened, latest first, once each: records {uid,id,biao}; "web_cp" a course, else live
        b.on("home_record.php", (q, path) -> {
            JSONArray out = new JSONArray();
            JSONArray records = b.list("records");
            for (int i = records.size() - 1; i >= 0; i--) {
                JSONObject r = records.getJSONObject(i);
                JSONObject item = b.find("web_cp".equals(r.getString("biao")) ? "courses" : "live", "id", r.get("id"));
                JSONObject row = item == null ? null : Backend.pick(item, "id", "title", "img");
                if (row != null && is(r, "uid", q.get("uid"))) {
                    row.put("biao", r.getString("biao"));
                    if (!out.contains(row)) {
                        out.add(row);
                    }
                }
            }
            return out;
        });
        // comments on course id: comments {id,uid,name,time,info,icon}; bid is not needed to find them
        b.on("comment.php", (q, path) -> {
            JSONArray out = new JSONArray();
            for (Object o : b.list("comments")) {
                JSONObject c = (JSONObject) o;
                if (is(c, "id", q.get("id"))) {
                    JSONObject row = new JSONObject();
                    row.put("evaluationIcon", c.getOrDefault("icon", ""));
                    row.put("evaluationUser", c.get("name"));
                    row.put("evaluationTime", c.get("time"));
                    row.put("evaluationInfo", c.get("info"));
                    row.put("id", c.get("id"));
                    out.add(row);
                }
            }
            return out;
        });
    }

    private static boolean is(JSONObject row, String key, String value) {
        return String.valueOf(row.get(key)).equals(value);
    }

    /** The courses of a class: its sub-class (sub) or a home list it is in (cls). */
    private static List<JSONObject> courses(Backend b, String id) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : b.list("courses")) {
            JSONObject c = (JSONObject) o;
            if (is(c, "sub", id) || c.getJSONArray("cls").contains(Integer.valueOf(id))) {
                list.add(c);
            }
        }
        return list;
    }

    private static Set<String> groups(Backend b, String sub) {
        Set<String> groups = new LinkedHashSet<>();
        for (Object o : b.list("filters")) {
            if (is((JSONObject) o, "sub", sub)) {
                groups.add(((JSONObject) o).getString("group"));
            }
        }
        return groups;
    }

    private static List<JSONObject> filters(Backend b, String sub, String group) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : b.list("filters")) {
            JSONObject f = (JSONObject) o;
            if (is(f, "sub", sub) && group.equals(f.getString("group"))) {
                list.add(f);
            }
        }
        return list;
    }

    /** Course list rows in the order o asks: 1 newest, 2 most played, 3 dearest; 11, 22, 33 the reverse. */
    private static JSONArray sorted(List<JSONObject> list, Map<String, String> q) {
        String o = q.get("o") == null ? "" : q.get("o");
        Comparator<JSONObject> by = o.startsWith("1") ? Comparator.comparing((JSONObject c) -> c.getString("time"))
                : o.startsWith("2") ? Comparator.comparingInt((JSONObject c) -> c.getIntValue("hits"))
                : o.startsWith("3") ? Comparator.comparingDouble((JSONObject c) -> c.getDoubleValue("jiage")) : null;
        if (by != null) {
            list.sort(o.length() == 1 ? by.reversed() : by);
        }
        JSONArray out = new JSONArray();
        for (JSONObject c : list) {
            out.add(Backend.pick(c, "id", "title", "img", "jiage", "hits"));
        }
        return out;
    }
}

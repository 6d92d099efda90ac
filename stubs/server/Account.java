// Stand-in backend routes for accounts and the "my" lists: the user record, login, join, password change,
// the SMS code reset (the code it would text is kept in the list "sms"), QQ/WeChat sign-in, favourites,
// my courses, points entries and messages.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

class Account {

    static void register(final Backend b) {
        b.on("user_info.php", (q, path) -> {
            JSONObject user = b.find("accounts", "uid", q.get("uid"));
            JSONArray out = new JSONArray();
            if (user != null) {
                out.add(Backend.pick(user, "uid", "name", "realname", "tel"));
            }
            return out;
        });
        // phone is the name or the mobile number; a right password answers "ok,<uid>,<realname>"
        b.on("login.php", (q, path) -> {
            JSONObject user = b.find("accounts", "name", q.get("phone"));
            if (user == null) {
                user = b.find("accounts", "tel", q.get("phone"));
            }
            if (user == null) {
                return "用户不存在";
            }
            if (!q.get("pass").equals(user.getString("pass"))) {
                return "密码错误";
            }
            return "ok," + user.get("uid") + "," + user.get("realname");
        });
        // a new account answers "<uid>,<realname>" (the name stands for the real name)
        b.on("join.php", (q, path) -> {
            if (b.find("accounts", "name", q.get("phone")) != null) {
                return "用户名已存在";
            }
            if (b.find("accounts", "tel", q.get("tel")) != null) {
                return "手机号已注册";
            }
            JSONObject user = newAccount(b, q.get("phone"));
            user.put("tel", q.get("tel"));
            user.put("pass", q.get("pass"));
            return user.get("uid") + "," + user.get("realname");
        });
        b.on("pass.php", (q, path) -> {
            JSONObject user = b.find("accounts", "uid", q.get("uid"));
            if (user == null || !q.get("pas").equals(user.getString("pass"))) {
                return "原密码错误";
            }
            user.put("pass", q.get("pass"));
            return "修改成功";
        });
        // wang/<name>/<tel>.html: keeps a code for a known name and phone
        b.on("wang", (q, path) -> {
            String tel = path[1].replace(".html", "");
            JSONObject user = b.find("accounts", "name", path[0]);
            if (user == null || !tel.equals(user.getString("tel"))) {
                return "用户名与手机号不符";
            }
            JSONObject sms = new JSONObject();
            sms.put("name", path[0]);
            sms.put("tel", tel);
            sms.put("code", String.valueOf(1000 + new Random().nextInt(9000)));
            b.list("sms").add(sms);
            return "ok";
        });
        // wang2/<name>/<tel>/<code>/<new password>.html: resets only for a code that was sent
        b.on("wang2", (q, path) -> {
            for (Object o : b.list("sms")) {
                JSONObject sms = (JSONObject) o;
                if (sms.get("name").equals(path[0]) && sms.get("tel").equals(path[1]) && sms.get("code").equals(path[2])) {
                    b.list("sms").remove(sms);
                    b.find("accounts", "name", path[0]).put("pass", path[3].replace(".html", ""));
                    return "ok";
                }
            }
            return "验证码错误";
        });
        b.on("d3login", (q, path) -> openLogin(b, "qq", path));
        b.on("d2login", (q, path) -> openLogin(b, "wx", path));
        b.on("my_collect.php", (q, path) -> {
            if ("anddel".equals(q.get("action"))) {
                return b.list("collects").remove(b.own("collects", q.get("uid"), q.get("id"))) ? "删除成功" : "删除失败";
            }
            JSONArray out = new JSONArray();
            for (JSONObject c : b.mine("collects", q.get("uid"))) {
                JSONObject course = b.find("courses", "id", c.get("id"));
                JSONObject row = Backend.pick(course, "id", "pd", "title", "img", "hits");
                row.put("pd", course.get("id")); // the record is named by its course
                out.add(row);
            }
            return out;
        });
        // id 1: the courses bought; 2: the live courses bought; 3: the live courses watched (replays)
        b.on("my_course.php", (q, path) -> {
            boolean replays = "3".equals(q.get("id"));
            JSONArray out = new JSONArray();
            for (JSONObject r : b.mine(replays ? "records" : "bought", q.get("uid"))) {
                JSONObject row = b.find("1".equals(q.get("id")) ? "courses" : "live", "id", r.get("id"));
                if (row != null && !(replays && "web_cp".equals(r.get("biao"))) && !out.contains(course(row))) {
                    out.add(course(row));
                }
            }
            return out;
        });
        b.on("my_integral.php", (q, path) -> {
            JSONArray out = new JSONArray();
            for (JSONObject r : b.mine("integral", q.get("uid"))) {
                out.add(Backend.pick(r, "time", "src", "value"));
            }
            return out;
        });
        b.on("my_news.php", (q, path) -> {
            if ("del".equals(q.get("action"))) {
                return b.list("news").remove(b.own("news", q.get("uid"), q.get("id"))) ? "删除成功" : "删除失败";
            }
            if ("show".equals(q.get("action"))) {
                JSONObject n = b.own("news", q.get("uid"), q.get("id"));
                return n == null ? "消息不存在" : n.get("id") + "," + n.get("title") + "," + n.get("body") + "," + n.get("time");
            }
            JSONArray out = new JSONArray();
            for (JSONObject n : b.mine("news", q.get("uid"))) {
                out.add(Backend.pick(n, "id", "title", "info", "time"));
            }
            return out;
        });
    }

    /** A my_course row: id,title,img,hits,jia,date (a course's jiage, a live course's jia). */
    private static JSONObject course(JSONObject row) {
        JSONObject out = Backend.pick(row, "id", "title", "img", "hits", "jia", "date");
        out.put("jia", row.containsKey("jiage") ? row.get("jiage") : row.get("jia"));
        out.put("date", row.get("time"));
        return out;
    }

    /** QQ (qq) or WeChat (wx) sign-in of path <userId>/<name>.html: that user, created on the first one. */
    private static JSONObject openLogin(Backend b, String key, String[] path) {
        JSONObject user = b.find("accounts", key, path[0]);
        if (user == null) {
            user = newAccount(b, path[1].replace(".html", ""));
            user.put(key, path[0]);
        }
        JSONObject out = new JSONObject();
        out.put("do", new JSONArray().fluentAdd(Backend.pick(user, "uid", "name")));
        return out;
    }

    private static JSONObject newAccount(Backend b, String name) {
        int uid = 0;
        for (Object o : b.list("accounts")) {
            uid = Math.max(uid, Integer.parseInt(((JSONObject) o).getString("uid")));
        }
        JSONObject user = new JSONObject();
        user.put("uid", String.valueOf(uid + 1));
        user.put("name", name);
        user.put("realname", name);
        user.put("points", "0");
        b.list("accounts").add(user);
        return user;
    }
}

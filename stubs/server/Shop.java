// Stand-in backend routes for the shop: product classes, lists, search and detail, each user's cart and
// orders, points payment, and the WeChat Pay order query (a billing service: it answers unpaid unless a
// test's own call, setPaid, has paid that order number).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Shop {

    static void register(final Backend b) {
        b.on("shop_class.php", (q, path) -> b.list("shop_class"));
        // o: 1/2/3 by time/price/points, newest or highest first; 11/22/33 the same the other way round.
        // w: one segment per class ("-" after each), an empty segment filters nothing.
        b.on("shop_list.php", (q, path) -> {
            int o = Integer.parseInt(q.get("o"));
            String[] w = q.get("w").split("-");
            List<JSONObject> out = new ArrayList<>();
            for (Object r : b.list("products")) {
                JSONObject p = (JSONObject) r;
                boolean in = true;
                for (int i = 0; i < w.length; i++) {
                    in &= w[i].isEmpty() || w[i].equals(p.getJSONArray("w").getString(i));
                }
                if (in) {
                    out.add(p);
                }
            }
            Comparator<JSONObject> by = o % 10 == 1 ? Comparator.comparing(p -> p.getString("time"))
                    : Comparator.comparingInt(p -> p.getIntValue(o % 10 == 2 ? "jiage" : "jf"));
            out.sort(o < 10 ? by.reversed() : by);
            return rows(out);
        });
        b.on("search_shop.php", (q, path) -> {
            List<JSONObject> out = new ArrayList<>();
            for (Object r : b.list("products")) {
                if (((JSONObject) r).getString("title").contains(q.get("s"))) {
                    out.add((JSONObject) r);
                }
            }
            return rows(out);
        });
        b.on("shop_show.php", (q, path) -> {
            JSONObject p = b.find("products", "id", q.get("id"));
            JSONArray out = new JSONArray();
            if (p != null) {
                out.add(Backend.pick(p, "title", "jf", "info", "hits", "jiage", "img"));
            }
            return out;
        });
        b.on("addCar.php", (q, path) -> {
            JSONObject p = b.find("products", "id", q.get("id"));
            if (b.find("accounts", "uid", q.get("uid")) == null || p == null) {
                return p == null ? "商品不存在" : "请先登录";
            }
            JSONObject row = b.own("cart", q.get("uid"), q.get("id"));
            int num = Integer.parseInt(q.get("num")) + (row == null ? 0 : row.getIntValue("num"));
            if (num > p.getIntValue("hits") || num < 1) {
                return "库存不足";
            }
            if (row == null) {
                row = new JSONObject().fluentPut("uid", q.get("uid")).fluentPut("id", p.get("id")).fluentPut("radio", "0");
                b.list("cart").add(row);
            }
            row.put("num", num);
            return "添加购物车成功";
        });
        b.on("my_car.php", (q, path) -> {
            String uid = q.get("uid"), action = q.get("action");
            if (action == null) {
                JSONArray out = new JSONArray();
                for (JSONObject r : b.mine("cart", uid)) {
                    JSONObject p = b.find("products", "id", r.get("id"));
                    out.add(new JSONObject().fluentPut("id", r.get("id")).fluentPut("title", p.get("title"))
                            .fluentPut("img", p.get("img")).fluentPut("jia", p.get("jiage")).fluentPut("jf", p.get("jf"))
                            .fluentPut("num", r.get("num")).fluentPut("radio", r.get("radio")).fluentPut("shop", p.get("hits")));
                }
                return out;
            }
            if (action.equals("allRadio")) {
                for (JSONObject r : b.mine("cart", uid)) {
                    r.put("radio", q.get("radio"));
                }
                return "选择成功";
            }
            JSONObject row = b.own("cart", uid, q.get("id"));
            if (row == null) {
                return "购物车里没有这件商品";
            }
            if (action.equals("del")) {
                b.list("cart").remove(row);
                return "删除成功";
            }
            if (action.equals("radio")) {
                row.put("radio", q.get("radio"));
                return "选择成功";
            }
            int num = Integer.parseInt(q.get("num"));
            if (num < 1 || num > b.find("products", "id", row.get("id")).getIntValue("hits")) {
                return "库存不足";
            }
            row.put("num", num);
            return "更改数量成功";
        });
        // What OrderProduct and OrderVideo show: the order that integral_pay.php would make of the same values.
        b.on("order.php", (q, path) -> {
            Object d = draft(b, q);
            if (d instanceof String) {
                return d;
            }
            JSONObject o = (JSONObject) d;
            return o.get("title") + "," + o.get("num") + "," + o.get("jia") + "," + o.get("jf");
        });
        b.on("integral_pay.php", (q, path) -> {
            Object d = draft(b, q);
            if (d instanceof String) {
                return d;
            }
            JSONObject o = (JSONObject) d, user = b.find("accounts", "uid", q.get("uid"));
            int jf = o.getIntValue("jf"), points = user.getIntValue("points");
            if (jf > points) {
                return "积分不足";
            }
            user.put("points", String.valueOf(points - jf));
            for (Object i : o.getJSONArray("items")) {
                JSONObject p = b.find("products", "id", ((JSONObject) i).get("id"));
                p.put("hits", p.getIntValue("hits") - ((JSONObject) i).getIntValue("num"));
            }
            if ("car".equals(q.get("aid"))) {
                for (JSONObject r : b.mine("cart", q.get("uid"))) {
                    if ("1".equals(r.getString("radio"))) {
                        b.list("cart").remove(r);
                    }
                }
            }
            boolean course = !o.getString("pid").equals("0");
            if (course && b.own("bought", q.get("uid"), o.getString("pid")) == null) {
                b.list("bought").add(new JSONObject().fluentPut("uid", q.get("uid")).fluentPut("id", o.get("pid")));
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            b.list("integral").add(new JSONObject().fluentPut("uid", q.get("uid")).fluentPut("time", time)
                    .fluentPut("src", "购买" + o.get("title")).fluentPut("value", "-" + jf));
            if (o.get("onum") == null) {
                int n = 1;
                for (Object r : b.list("orders")) {
                    n = Math.max(n, ((JSONObject) r).getIntValue("id") + 1);
                }
                o.fluentPut("id", n).fluentPut("uid", q.get("uid"))
                        .put("onum", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + n);
                b.list("orders").add(o);
            }
            o.put("sta", course ? "已完成" : "等待收货");
            return "ok,支付成功," + o.get("onum") + "," + o.get("title") + "," + o.get("num") + "," + jf + "积分," + time;
        });
        b.on("my_order.php", (q, path) -> {
            String uid = q.get("uid"), action = q.get("action"), id = q.get("id");
            if (action == null) {
                // from MyCourse: the orders of one course (id); otherwise id is "null" and all are listed
                JSONArray out = new JSONArray();
                List<JSONObject> orders = b.mine("orders", uid);
                for (int i = orders.size() - 1; i >= 0; i--) {
                    if (id == null || id.equals("null") || id.equals(orders.get(i).getString("pid"))) {
                        out.add(Backend.pick(orders.get(i), "id", "title", "onum", "sta", "jia", "num", "pid", "type"));
                    }
                }
                return out;
            }
            JSONObject o = b.own("orders", uid, id);
            String sta = o == null ? "" : o.getString("sta");
            if (action.equals("del") && sta.equals("未支付")) {
                b.list("orders").remove(o);
                return "删除成功";
            }
            if (action.equals("receipt") && sta.equals("等待收货")) {
                o.put("sta", "已完成");
                return "完成收货";
            }
            return "订单状态不允许此操作";
        });
        b.on("WxpayAPI_php_v3", (q, path) -> {
            JSONObject paid = b.find("wxpaid", "o", q.get("o"));
            return paid == null ? "订单未支付" : "SUCCESS,支付成功," + q.get("o") + ",微信支付,1," + paid.get("fee") + "元,"
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        });
    }

    /** A test's own call: WeChat Pay has been paid {@code fee} yuan for order number {@code orderNO}. */
    public static void setPaid(Backend b, String orderNO, String fee) {
        synchronized (b) {
            b.list("wxpaid").add(new JSONObject().fluentPut("o", orderNO).fluentPut("fee", fee));
        }
    }

    /**
     * The order that aid/id/num of uid make, with title, num, jia (yuan), jf (points), pid (course or live
     * course id, 0 for products), type and items (products and how many); or the reason there is none.
     * aid: "video" a course or live course id; "shop" product id, num; "car" the cart's selected rows;
     * "order" the unpaid order whose number is id.
     */
    private static Object draft(Backend b, Map<String, String> q) {
        String uid = q.get("uid"), aid = q.get("aid"), id = q.get("id");
        if (b.find("accounts", "uid", uid) == null) {
            return "请先登录";
        }
        if ("video".equals(aid)) {
            JSONObject c = b.find("courses", "id", id), live = b.find("live", "id", id);
            if (c == null && live == null) {
                return "课程不存在";
            }
            JSONObject o = unpaid(b, uid, "pid", id), v = c != null ? c : live;
            return o != null ? o : new JSONObject().fluentPut("title", v.get("title"))
                    .fluentPut("jia", v.get(c != null ? "jiage" : "jia")).fluentPut("jf", v.get("jf")).fluentPut("num", 1)
                    .fluentPut("pid", v.get("id")).fluentPut("type", c != null ? "视频" : "直播").fluentPut("items", new JSONArray());
        }
        if ("order".equals(aid)) {
            JSONObject o = unpaid(b, uid, "onum", id);
            return o == null ? "没有这个待支付的订单" : checkStock(b, o);
        }
        JSONArray items = new JSONArray();
        if ("shop".equals(aid)) {
            items.add(new JSONObject().fluentPut("id", id).fluentPut("num", Integer.parseInt(q.get("num"))));
        } else {
            for (JSONObject r : b.mine("cart", uid)) {
                if ("1".equals(r.getString("radio"))) {
                    items.add(Backend.pick(r, "id", "num"));
                }
            }
        }
        List<String> titles = new ArrayList<>();
        int num = 0, jia = 0, jf = 0;
        for (Object i : items) {
            JSONObject p = b.find("products", "id", ((JSONObject) i).get("id"));
            if (p == null) {
                return "商品不存在";
            }
            int n = ((JSONObject) i).getIntValue("num");
            titles.add(p.getString("title"));
            num += n;
            jia += n * p.getIntValue("jiage");
            jf += n * p.getIntValue("jf");
        }
        if (items.isEmpty()) {
            return "没有选择结算项目";
        }
        return checkStock(b, new JSONObject().fluentPut("title", String.join("、", titles)).fluentPut("jia", jia)
                .fluentPut("jf", jf).fluentPut("num", num).fluentPut("pid", "0").fluentPut("type", "商品").fluentPut("items", items));
    }

    private static Object checkStock(Backend b, JSONObject o) {
        for (Object i : o.getJSONArray("items")) {
            int n = ((JSONObject) i).getIntValue("num");
            if (n < 1 || n > b.find("products", "id", ((JSONObject) i).get("id")).getIntValue("hits")) {
                return "库存不足";
            }
        }
        return o;
    }

    private static JSONObject unpaid(Backend b, String uid, String key, String value) {
        for (JSONObject o : b.mine("orders", uid)) {
            if (o.getString(key).equals(value) && o.getString("sta").equals("未支付")) {
                return o;
            }
        }
        return null;
    }

    /** Product rows as the shop lists send them (jsonList: id,title,img,jiage,hits,jf). */
    private static JSONArray rows(List<JSONObject> products) {
        JSONArray out = new JSONArray();
        for (JSONObject p : products) {
            out.add(Backend.pick(p, "id", "title", "img", "jiage", "hits", "jf"));
        }
        return out;
    }
}

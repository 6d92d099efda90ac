// Stand-in backend routes for the home tab: banners, the home grids, and the plain images the data names.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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
    }
}

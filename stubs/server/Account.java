// Stand-in backend routes for accounts: the user record that HomeActivity asks for at start.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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
    }
}

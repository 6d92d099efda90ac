package cn.velveno.lka;

import android.app.Application;
import android.content.SharedPreferences;

import com.obderia.Bean.User;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the backend address and the signed-in user. The uid is restored from the "login"
 * preferences that Login, Join and MySet write.
 */
public class mainApp extends Application {
    private static mainApp application;

    private String url = "http://www.service.example/api/";
    private String uid;
    private String realname;
    private String username;
    private String passwd;
    private User mCuruser;
    private String orderNO;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        uid = sp.getString("uid", null);
    }

    public static mainApp getApplication() {
        return application;
    }

    public String getUrl() {
        return url;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setmCuruser(User mCuruser) {
        this.mCuruser = mCuruser;
    }

    /**
     * The WeChat Pay order number: made from the time and the uid on the first call, then the
     * same for the rest of the process, so the pay request and the result query name one order.
     */
    public String getOrderNO() {
        if (orderNO == null) {
            orderNO = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + uid;
        }
        return orderNO;
    }
}

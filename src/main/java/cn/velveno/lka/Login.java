/*
 * Activity that logs a user in, either with a typed account and password checked by the app's
 * server, or through QQ or WeChat authorization followed by a lookup on a remote service. For
 * account login, onClick1 validates the fields, sends them from an AsyncTask, and on a
 * comma-separated reply saveUserInfo(String) stores the account in the "login" preferences, in
 * mainApp and in a database event. For social login, onClick leads to authorize, and then to
 * either the cached platform user id or the platform's own authorization; onComplete calls
 * login(), which fetches user records with OkHttp and hands the first one to saveUserInfo(User).
 * The Type field must be set before login() runs, because it picks the lookup endpoint.
 * handleMessage turns the MSG_ codes sent through UIHandler into toasts.
 */
package cn.velveno.lka;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mob.tools.utils.UIHandler;
import com.obderia.Bean.User;
import com.obderia.liteorm.DBHandleEvent;
import com.obderia.liteorm.MyIChatDBHelpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Login extends BaseActivity implements Handler.Callback,View.OnClickListener,PlatformActionListener{
    /**
     * These fields are filled by Login$$ViewInjector.inject and are null again after reset.
     */
    @InjectView(R.id.login_edt_user)
    EditText userview;
    @InjectView(R.id.login_edt_passwd)
    EditText passwdview;
    @InjectView(R.id.btn_login)
    Button login;
    @InjectView(R.id.btn_pass)
    TextView btn_pass;
    @InjectView(R.id.btn_join)
    LinearLayout btn_join;

    @InjectView(R.id.nav_back)
    ImageView nav_back;      // 返回按钮
    @InjectView(R.id.nav_title)
    TextView nav_title;      //标题文字
    @InjectView(R.id.nav_right)
    TextView nav_right;     // 右侧文字按钮


    /**
     * These codes are sent with UIHandler.sendEmptyMessage and this activity as the callback, and
     * handleMessage maps each one to a toast.
     */
    private final static int MSG_USERID_FOUND = 1;
    private final static int MSG_LOGIN = 2;
    private final static int MSG_AUTH_CANCEL = 3;
    private final static int MSG_AUTH_ERROR= 4;
    private final static int MSG_AUTH_COMPLETE = 5;

    private SharedPreferences sp ;
    /**
     * user and passwd are captured when the login button is pressed. They are later written to
     * preferences and to mainApp by saveUserInfo(String).
     */
    private String user,passwd;
    /**
     * Holds the first line of the last server reply. onPostExecute shows it when the login is
     * rejected.
     */
    private String result="";
    private String user_id="";
    private String realname;
    private String photo;
    private Thread t;
    /**
     * Bound to the main looper, so work posted from the OkHttp callback thread runs on the UI
     * thread.
     */
    private Handler myhandler = new Handler(Looper.getMainLooper());
    private String UserID;
    private String UserName; // 第三方的

    /**
     * The social-login buttons report to onClick through this activity's View.OnClickListener. The
     * injected buttons go to onClick1 instead.
     */
    @Override
    public void initView() {
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.weibo).setOnClickListener(this);
    }

    /**
     * Dispatches the four injected views by id: back closes the screen, the next two open the
     * password and registration screens, and login runs the credential check.
     */
    @OnClick({R.id.nav_back,R.id.btn_login,R.id.btn_pass,R.id.btn_join})
    public void onClick1(View view){
        switch (view.getId()){
            case R.id.nav_back:
                finish();
                break;
            case R.id.btn_pass:
                startActivity(new Intent(this,Pass.class));
                break;
            case R.id.btn_join:
                startActivity(new Intent(this,Join.class));
                break;
            case R.id.btn_login:
                user = userview.getText().toString();
                passwd = passwdview.getText().toString();
                // The trim rejects input made only of whitespace. For example, "  " shows the
                // first toast and sends no request.
                if(user==null||"".equals(user.trim())){
                    Toast.makeText(this, "请填写用户名、邮箱或手机号码！", Toast.LENGTH_SHORT).show();
                }else if(passwd==null||"".equals(passwd.trim())){
                    Toast.makeText(this,"请填写密码！",Toast.LENGTH_SHORT).show();
                }else {
                         // The network call runs off the UI thread. It returns 0 when the reply
                         // contains a comma (a successful login), 1 for any other reply (its text
                         // is shown), and -1 when there is no reply or an I/O error occurs.
                         new AsyncTask<Void, Void, Integer>() {
                            @Override
                            protected Integer doInBackground(Void... params) {
                                URL url = null;
                                try {
                                    // Only the account goes into the query string, URL-encoded;
                                    // for example "a b" becomes "a+b".
                                    url = new URL(mainApp.getUrl() + "login.php?phone=" + URLEncoder.encode(user, "UTF-8"));
                                    // 不在日志中输出密码
                                    System.out.println("Login========================== " + mainApp.getUrl() + "login.php?phone=" + user);
                                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                                    // 密码放在POST正文中，不放在URL里
                                    urlConnection.setDoOutput(true);
                                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                    // The body must be written before getInputStream. Reading the
                                    // response first would leave no chance to send the form field.
                                    urlConnection.getOutputStream().write(("pass=" + URLEncoder.encode(passwd, "UTF-8")).getBytes("UTF-8"));
                                    InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
                                    BufferedReader br = new BufferedReader(isr);
                                    // Only the first line of the response is read, and it is also
                                    // the text shown for case 1.
                                    result = br.readLine();
                                    br.close();
                                    System.out.println("LoginCode========================== " + result);

                                    // A comma in the reply marks success, and saveUserInfo runs
                                    // here on the background thread before onPostExecute. It needs
                                    // at least three fields: "ok,42,Admin" gives user_id "42" and
                                    // realname "Admin".
                                    if (result != null && result.contains(",")) {
                                        saveUserInfo(result);
                                        return 0;
                                    }else {
                                        return result == null ? -1 : 1;
                                    }

                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                return -1;
                            }

                            @Override
                            protected void onPostExecute(Integer integer) {
                                super.onPostExecute(integer);
                                // Runs on the UI thread. Case 0 relies on realname having been set
                                // by saveUserInfo inside doInBackground.
                                switch (integer) {
                                    case -1:
                                        Toast.makeText(Login.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                                        break;
                                    case 0:
                                        Toast.makeText(Login.this, "欢迎您：" + realname, Toast.LENGTH_SHORT).show();
                                        finish();
                                        break;
                                    case 1:
                                        Toast.makeText(Login.this,result,Toast.LENGTH_SHORT).show();
                                    default:
                                        break;
                                }
                            }
                        }.execute();
                break;
            }
        }
    }

    /**
     * Saves a user found by the third-party lookup. The uid is stored as both uid and passwd, and
     * the name as both realname and username. The method closes the screen, so it is called
     * through myhandler on the main looper.
     */
    private void saveUserInfo(User curUser){
        sp =getSharedPreferences("login",MODE_PRIVATE);
        SharedPreferences.Editor editor= sp.edit();
        editor.putString("uid",curUser.getUid());
        editor.putString("realname",curUser.getName());
        editor.putString("username",curUser.getName());
        editor.putString("passwd",curUser.getUid());
        editor.commit();
        mainApp.setUid(curUser.getUid());
        mainApp.setRealname(curUser.getName());
        mainApp.setUsername(curUser.getName());
        mainApp.setPasswd(curUser.getUid());
        mainApp.setmCuruser(curUser);
        MyIChatDBHelpUtils.getMyIChatDBManage().addEvent(new DBHandleEvent(User.class,curUser,1));
        finish();
    }

    /**
     * @param UserInfo 服务器返回的逗号分隔信息，第 2 项为 user_id，第 3 项为 realname
     */
    private void saveUserInfo(String UserInfo){
        // Field 0 is ignored. For " ok , 42 , Admin ", arr[1].trim() is "42" and arr[2].trim() is
        // "Admin"; the other fields are not used.
        String[] arr = UserInfo.split(",");
        user_id =arr[1].trim();
        realname = arr[2].trim();
        sp =getSharedPreferences("login",MODE_PRIVATE);
        SharedPreferences.Editor editor= sp.edit();
        editor.putString("uid",user_id);
        editor.putString("realname",realname);
        // The username and password come from the typed fields, not the reply; initData reads them
        // back to prefill the form on the next visit.
        editor.putString("username",user);
        editor.putString("passwd",passwd);
        editor.commit();
        mainApp.setUid(user_id);
        mainApp.setRealname(realname);
        mainApp.setUsername(user);
        mainApp.setPasswd(passwd);
        // Builds the current user from the same values, with the typed account as the name and the
        // server's real name. mainApp and the database event both get this object.
        User newUser = new User();
        newUser.setUid(user_id);
        newUser.setName(user);
        newUser.setRealName(realname);
        newUser.setPassword(passwd);

        mainApp.setmCuruser(newUser);
        MyIChatDBHelpUtils.getMyIChatDBManage().addEvent(new DBHandleEvent(User.class,newUser,1));
    }

    /**
     * ShareSDK is started here and stopped in onDestroy. The form is prefilled only when a
     * username was saved; the password is read separately and may be null.
     */
    @Override
    public void initData() {

        ShareSDK.initSDK(this);

        sp = getSharedPreferences("login",MODE_PRIVATE);
        if(sp.getString("username",null)!=null) {
            userview.setText(sp.getString("username", null));
            passwdview.setText(sp.getString("passwd",null));
        }

        nav_title.setText("用户登录");
    }

    @Override
    public int getContentView() {
        return R.layout.login;
    }

    @Override
    protected void onDestroy() {

        ShareSDK.stopSDK(this);

        super.onDestroy();
    }

    /**
     * Only the WeChat and QQ buttons start authorization; the Weibo button only shows a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat: {
                authorize(new Wechat(this));
            } break;
            case R.id.qq: {
                authorize(new QQ(this));
            } break;
            case R.id.weibo: {    //接口申请中...
                Toast.makeText(this,"接口申请中",Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    //执行授权,获取用户信息
    private void authorize(Platform plat) {
        // When the platform already holds a valid authorization with a non-empty user id, the
        // authorization dialog is skipped and login() is called with null user info.
        if(plat.isAuthValid()) {     //判断是否已经存在授权状态
            String userId = plat.getDb().getUserId();     //获取用户账号
            if (!TextUtils.isEmpty(userId)) {
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);    //直接跳转到登入操作

                // Type has to be set before login() because its background task reads it to choose
                // the endpoint. A name matching neither check leaves Type at its previous value.
                if(plat.getName().contains("QQ")){
                    Type = 0;
                }else if(plat.getName().contains("Wechat")){
                    Type = 1;
                }
                login(plat.getName(), userId, null);
                return;
            }
        }


        // The listener must be attached before authorize so that onComplete, onError and onCancel
        // reach this activity. showUser asks for the user's profile, which comes back with
        // ACTION_USER_INFOR.
        plat.setPlatformActionListener(this);    //在平台执行操作时添加回调
        plat.SSOSetting(false);     //使用网页授权
        plat.authorize();
        plat.showUser(null);
    }

    //实现PlatformActionListener接口，有三个回调方法

    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {       //回调方法，当操作成功时执行,其中包括了用户信息
        // Only the user-info result triggers the server lookup. Here any platform whose name lacks
        // "QQ" is treated as WeChat (Type 1), unlike in authorize.
        if (action == Platform.ACTION_USER_INFOR) {     //这里做一下区分，根据平台返回的信息类型作相应的处理
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            if(plat.getName().contains("QQ")){
                Type = 0;
            }else {
                Type = 1;
            }
            login(plat.getName(), plat.getDb().getUserId(), res);
        }

        System.out.println(res);
        System.out.println("------User Name ---------"+plat.getDb().getUserName());
        System.out.println("------User ID ---------"+plat.getDb().getUserId());
        // These are refreshed from the platform's stored data on every completed action, not just
        // user-info results.
        UserID = plat.getDb().getUserId();
        UserName = plat.getDb().getUserName();
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {     //操作失败的时执行
        if (action == Platform.ACTION_USER_INFOR) {    //这里做一下区分，根据平台返回的信息类型作相应的处理
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform plat, int action) {     //操作取消时执行
        if (action == Platform.ACTION_USER_INFOR) {    //这里做一下区分，根据平台返回的信息类型作相应的处理
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    /**
     * A single client serves every third-party lookup made by this activity.
     */
    private OkHttpClient mHttpClient = new OkHttpClient();

    /**
     * doInBackground only enqueues an asynchronous OkHttp call and returns 0 at once. The result
     * arrives later in onResponse on OkHttp's thread, so onPostExecute sees nothing from the
     * lookup.
     */
    private void login(final String plat, final String userId, final HashMap<String, Object> userInfo) {
        new AsyncTask<Void,Void,Integer>(){
            @Override
            protected Integer doInBackground(Void... params) {
                 String mUrl = "http://service.example/d3login/";
                // Type 0 (QQ) keeps the d3login base; any other value switches to d2login.
                if(Type!=0){
                    mUrl = "http://service.example/d2login/";
                }

                // The path is base + userId + "/" + platform name + ".html"; for user id "abc" on
                // QQ it ends in "d3login/abc/QQ.html".
                mUrl =  mUrl+ userId + "/"+ plat + ".html";

                Request request = new Request.Builder()
                        .url(mUrl)
                        .build();

                // A failed request does nothing: no toast is shown and the screen stays open.
                mHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body must be a JSON object whose "do" array holds User records;
                        // fastjson maps each element onto User.
                        String strdata = response.body().string();
                        JSONObject jsobject = JSON.parseObject(strdata);
                        JSONArray jsArray =  jsobject.getJSONArray("do");
                        List<User> userList = JSONArray.parseArray(jsArray.toJSONString(), User.class);
                        // With an empty or missing list nothing is saved and the activity stays
                        // open.
                        if(userList!=null && userList.size()!=0) {
                            // The whole list goes to the database, but only the first entry
                            // becomes the current user.
                            MyIChatDBHelpUtils.getMyIChatDBManage().addEvent(new DBHandleEvent(User.class, userList, 1, 1));
                            final User curUser = userList.get(0);
                            // Runs saveUserInfo on the main looper after 100 ms instead of on
                            // OkHttp's callback thread.
                            myhandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    saveUserInfo(curUser);
                                }
                            }, 100);
                        }
                    }
                });
                return 0;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
            }
        }.execute();
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_LOGIN: {
                // This is the only code that reads msg.obj, which is formatted into the logining
                // string.
                String text = getString(R.string.logining, msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                System.out.println("---------------");
            }
            break;
            case MSG_AUTH_CANCEL: {
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_CANCEL--------");
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_ERROR--------");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
                System.out.println("--------MSG_AUTH_COMPLETE-------");
            }
            break;
        }
        return false;
    }

    private String Plats;
    /**
     * The UI-thread paths in authorize and onComplete write this field, and the background task in
     * login() reads it.
     */
    private int Type=0; // 0 表示QQ 1表示微信
}

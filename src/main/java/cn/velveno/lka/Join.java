/*
 * Registration screen. The join button validates the form on the main thread, then a worker thread
 * sends the account to the server and reads one line back. The handler is built at the end of
 * onCreate, so it exists before any tap can start the thread. It turns the reply code into a toast
 * and, on success, stores the account in the login preferences and in mainApp before closing the
 * screen. The phone field is checked with isMobileNO.
 */
package cn.velveno.lka;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
public class Join extends Activity {
    private mainApp mainApp = null;
	private EditText user,tel,pass1,pass2;
    /**
     * Filled from the form on each join tap, then read later by the worker thread and the handler.
     */
    private String username,pass,passRepeat,phone,code;
    private Button join_btn;
    private Thread t;
    private Handler myhandler;
    /**
     * Set by the worker thread and shown unchanged by the handler for code 1.
     */
    private String result ="";
    private String user_id,realname,photo;
    private SharedPreferences sp;
    private LinearLayout   login_btn;
    private CheckBox   join_protocol;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join);
        mainApp =(mainApp)this.getApplication();
		//绑定控件
		ImageView nav_back = (ImageView) findViewById(R.id.nav_back);
		TextView nav_title = (TextView) findViewById(R.id.nav_title);
		TextView nav_right = (TextView) findViewById(R.id.nav_right);
        nav_title.setText("注册");
		nav_back.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		user = (EditText)findViewById(R.id.user);
		tel = (EditText)findViewById(R.id.tel);
		pass1 = (EditText)findViewById(R.id.pass1);
		pass2 = (EditText)findViewById(R.id.pass2);
		join_protocol = (CheckBox)findViewById(R.id.join_protocol);
        TextView protocol = (TextView)findViewById(R.id.protocol);
		join_btn = (Button)findViewById(R.id.join_btn);
		login_btn = (LinearLayout)findViewById(R.id.login_btn);

        // 注册
        join_btn.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                username = user.getText().toString();
                phone= tel.getText().toString();
                pass = pass1.getText().toString();
                passRepeat = pass2.getText().toString();
                // Checks stop at the first failure, in this order: username, phone format, both
                // passwords filled, passwords equal, agreement ticked. A request is sent only when
                // all of them pass.
                if (username == null || "".equals(username.trim())){
                    Toast.makeText(Join.this, "请填写用户名！",Toast.LENGTH_SHORT).show();
                } else if (!isMobileNO(phone)){   //验证手机输入是否正确
                    Toast.makeText(Join.this, "请正确填写手机号！",Toast.LENGTH_SHORT).show();
                } else if (pass == null || "".equals(pass.trim()) || passRepeat == null || "".equals(passRepeat.trim())){
                    Toast.makeText(Join.this, "请填写密码！",Toast.LENGTH_SHORT).show();
                } else if (!pass.equals(passRepeat)){
                    Toast.makeText(Join.this, "两次密码不一致！",Toast.LENGTH_SHORT).show();
                } else if (!join_protocol.isChecked()) {
                    Toast.makeText(Join.this, "未同意用户协议！",Toast.LENGTH_SHORT).show();
                } else {
                    t = new Thread(new Runnable(){
                        @Override
                        public void run() {
                            try {
                                // The username is sent under the query key phone and the phone
                                // number under tel, both URL-encoded.
                                URL url = new URL(mainApp.getUrl() + "/join.php?phone="+URLEncoder.encode(username, "UTF-8")
                                        +"&tel="+URLEncoder.encode(phone, "UTF-8"));
                                System.out.println("Join========================== "+url.getPath());
                                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                                // the password goes in a POST body, not in the URL
                                urlConnection.setDoOutput(true);
                                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                urlConnection.getOutputStream().write(("pass="+URLEncoder.encode(pass, "UTF-8")).getBytes("UTF-8"));
                                InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
                                BufferedReader br = new BufferedReader(isr);
                                // Only the first line of the response is used; a null here means
                                // the server sent no body.
                                result = br.readLine();
                                br.close();
                                Message m1 = myhandler.obtainMessage();
                                // A reply containing a comma counts as success: for 42,abc,
                                // user_id becomes 42, realname becomes abc, and the code is 2. Any
                                // other text gives code 1 with the text kept in result, and an
                                // empty reply gives code 0.
                                if (result != null && result.contains(",")) {
                                    String[] arr = result.split(",");
                                    user_id = arr[0];
                                    realname = arr[1];
                                    m1.what = 2;
                                    myhandler.sendMessage(m1);
                                } else {
                                    m1.what = result == null ? 0 : 1;
                                    myhandler.sendMessage(m1);
                                }
                            } catch (MalformedURLException e) {
                                // A malformed address posts no message, so no toast appears.
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Any I/O failure, including a refused connection or an HTTP error
                                // status, is reported as code 0, which shows the network failure
                                // toast.
                                myhandler.sendEmptyMessage(0);
                            }
                        }
                    });
                    t.start();
                }
            }
        });

        //登录
        login_btn.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                Intent i =new Intent(Join.this,Login.class);
                startActivity(i);
            }
        });

        // 处理注册结果
        myhandler = new Handler(){
           @Override
           public void handleMessage(Message msg) {
               super.handleMessage(msg);
               // Code 1 shows the server's own reply text as the message.
               if(msg.what == 1){
                   Toast.makeText(Join.this, result,Toast.LENGTH_SHORT).show();
               }else if(msg.what == 2){
                   Toast.makeText(Join.this, "欢迎您："+realname+"！",Toast.LENGTH_SHORT).show();
                   // 写入到缓存
                   sp = getSharedPreferences("login", MODE_PRIVATE);
                   SharedPreferences.Editor editor = sp.edit();
                   editor.putString("uid", user_id);
                   editor.putString("realname", realname);
                   editor.putString("username",username);
                   editor.putString("passwd",pass);
                   editor.commit();
                   mainApp.setUid(user_id); // 存全局变量
                   mainApp.setRealname(realname); // 存全局变量
                   mainApp.setUsername(username); // 存全局变量
                   mainApp.setPasswd(pass); // 存全局变量
                   finish();
               }else{
                   // Code 0 and any other unexpected code show the network failure message.
                   Toast.makeText(Join.this, "网络连接失败！",Toast.LENGTH_SHORT).show();
               }
           }
        };

	}


    /**
     * 方法: isMobileNO(验证手机号是否正确) <br/>
     * 参数: mobiles
     *            -传入的用来验证的手机号 <br/>
     * 返回值: Boolean -根据手机号返回true或false <br/>
     */
    public static boolean isMobileNO(String mobiles) {

        // Accepts exactly eleven digits: a three-character prefix from the 13x, 14x, 15x or 18x
        // groups in the pattern, followed by eight digits and anchored at both ends. For example,
        // 13800000000 passes, while 1380000000 (ten digits) and 17000000000 fail.
        Pattern p = Pattern
                .compile("^((13[0-9])|(14[5|7])|(15([0-9]))|(18[0-9]))\\d{8}$");

        Matcher m = p.matcher(mobiles);
        return m.matches();

    }

}

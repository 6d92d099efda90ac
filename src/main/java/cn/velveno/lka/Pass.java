/*
 * Resets a forgotten password in two server round trips. The code button checks that the user name
 * and phone fields are filled, then runs an AsyncTask whose GET puts both values in the URL path;
 * a reply containing "ok" counts as sent and disables the button. The reset button checks the
 * name, the phone pattern in isMobileNO, the code and the new password. It then sends all four in
 * one GET from an AsyncTask that stores the reply in result and posts what 2 (reply contains "ok")
 * or 1 to myhandler. myhandler shows the reply as a toast or, on success, opens Login and closes
 * this screen.
 */
package cn.velveno.lka;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velveno.lka.http.HttpUtils;

import io.vov.vitamio.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Pass extends BaseActivity {

	/**
	 * Holds the last reset reply, written by the reset task's background thread and read by
	 * myhandler for the message 1 toast.
	 */
	private String result = "";
	private EditText tel;
	private EditText code;
	private EditText new_passwd;
	private EditText user;
	private Button pass_btn;
	private SharedPreferences sp;
	private Thread t;
	private Handler myhandler;
	private mainApp mainApp = null;
	/**
	 * These two are refilled from the fields on each tap and read by the AsyncTasks' background
	 * threads when building the request path.
	 */
	private String username = "";
	private String the_tel = "";
	private String strcode,strnewpassword;
	@Override
	public int getContentView() {
		return R.layout.pass;
	}
	@Override
	public void initView() {
		mainApp = (mainApp) this.getApplication();
		ImageView back = (ImageView)findViewById(R.id.nav_back);
		TextView title = (TextView)findViewById(R.id.nav_title);
		title.setText("找回密码");
    	back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		user = (EditText) findViewById(R.id.name);
		tel = (EditText) findViewById(R.id.tel);
		code = (EditText)findViewById(R.id.code);
		new_passwd = (EditText)findViewById(R.id.new_passwd);
		pass_btn = (Button) findViewById(R.id.pass_btn);
		btngetcode=(TextView)findViewById(R.id.btngetcode);
		
		
		btngetcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//获取验证码
				
				if(StringUtils.isEmpty(user.getText().toString())){
					showToast("请输入正确的用户名");
				}else{
					username = user.getText().toString();
					// Only emptiness is checked before requesting a code; the phone pattern is
					// enforced only by the reset button.
					if(StringUtils.isEmpty(tel.getText().toString())){
						showToast("请输入正确的手机号");
					}else{
						the_tel = tel.getText().toString();
						//发送验证码
						new AsyncTask<Void, Void, Integer>() {
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								showProgressDialog("获取验证码");
							}
							@Override
							protected void onPostExecute(Integer result) {
								super.onPostExecute(result);
								dissProgressDialog();
								if (result==1) {
									Toast.makeText(Pass.this,"获取验证码成功!", Toast.LENGTH_LONG).show();
									// Nothing here re-enables the button after a success; only the
									// failure branch makes it clickable again.
									btngetcode.setClickable(false);
									
								} else {
									btngetcode.setClickable(true);
									Toast.makeText(Pass.this, "获取验证码失败", Toast.LENGTH_LONG).show();
								}
	
							}
	
							@Override
							protected Integer doInBackground(Void... arg0) {
								// Substring test: a reply containing "ok" anywhere counts as
								// success.
								String ret = HttpUtils.getJsonContent("http://www.service.example/wang/" + username + "/" + the_tel+".html");
								if  (ret.contains("ok"))
									return 1;
								else
									return 0;
							}
						}.execute();
						//发送验证码结束
					}
				}
				
			}
		});
		
			//注册事件
			pass_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					username = user.getText().toString();
					the_tel = tel.getText().toString();
					strcode = code.getText().toString();
					strnewpassword = new_passwd.getText().toString();
					// The name must contain a non-space character before the phone, code and
					// password are checked in that order, each failure showing its own toast.
					if (username != null && !"".equals(username.trim())) {
						if (!isMobileNO(the_tel)) {
							Toast.makeText(Pass.this, "请填写正确的手机号码！", Toast.LENGTH_SHORT).show();
						} else if(StringUtils.isEmpty(strcode)){
							showToast("请输入有效的短信验证码");
						} else if(StringUtils.isEmpty(strnewpassword)){
							showToast("请输入正确要重置的密码");
						}else{
							new AsyncTask<Void, Void, Integer>() {
								@Override
								protected Integer doInBackground(Void... arg0) {
									String ret = result = HttpUtils.getJsonContent("http://www.service.example/wang2/" + username + "/" + the_tel +"/"+strcode+"/"+strnewpassword+".html");
									//发送消息
									Message m1 = myhandler.obtainMessage();
									if (ret.contains("ok")) {
										m1.what = 2;
										myhandler.sendMessage(m1);
									} else {
										m1.what = 1; 
										myhandler.sendMessage(m1);
									}
									return null;
							}
							}.execute();
				}
					} else{
						Toast.makeText(Pass.this, "请填写用户名！", Toast.LENGTH_SHORT).show();
					}
		}
	});
	  //定义Handler对象   
	  myhandler = new Handler() {
		    // myhandler is assigned at the end of initView on the main thread, before any tap can
		    // start the reset task that reads it; message 1 shows the server's reply text stored
		    // in result.
		    @Override
		    public void handleMessage(Message msg) {
		     super.handleMessage(msg);
		    if (msg.what == 1) {       
		      Toast.makeText(Pass.this, result, Toast.LENGTH_SHORT).show();     
		    } else if (msg.what == 2) {       
		    	// Success opens Login and finishes this screen so Back does not return to the
		    	// filled-in form.
		    	Toast.makeText(Pass.this, "密码重置成功！", Toast.LENGTH_SHORT).show();
		    	 Intent intent = new Intent(Pass.this,Login.class);
				 startActivity(intent);
				 finish();
		    } else { 
		    	Toast.makeText(Pass.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
		    }
		   }
		  };
	}
	@Override
	public void initData() {

	}
	/**
	 * 验证手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits: 13 plus any digit, 15 plus a digit other than 4, or 18 plus 0
		// or 5 to 9, then eight more digits; "13812345678" matches, "15412345678" and
		// "17012345678" do not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	 /**
	  * Declared here but assigned in initView; the code task's callbacks reach it through the
	  * outer instance.
	  */
	 private TextView btngetcode = null;
	

}

/*
 * Lets the user change their password. The button handler checks that all three fields are filled
 * and that the new and repeated passwords match. A worker thread then sends the old and new
 * passwords to the server and posts a code to myhandler. Code 2 (the reply contains the success
 * text) shows a toast and closes the screen, 1 shows the server's reply, and any other code
 * reports a network failure.
 */
package cn.velveno.lka;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class MyPass extends Activity {

	private Button pass_btn;
	private EditText old_passwd, new_passwd, repeat_passwd;
	/**
	 * uid is replaced from the application in onCreate before any request is built. result is
	 * shared between the worker thread and the handler.
	 */
	private String result = "", pass1 = "", pass2 = "", pass3 = "", uid = "16",
			path = "";
	private Handler myhandler;
	private Thread t;

	private mainApp mainApp = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_pass);
		mainApp = (cn.velveno.lka.mainApp) getApplication();

		ImageView nav_back = (ImageView) findViewById(R.id.nav_back);
		TextView nav_title = (TextView) findViewById(R.id.nav_title);
		TextView nav_right = (TextView) findViewById(R.id.nav_right);
		nav_title.setText("修改密码");
		((TextView) findViewById(R.id.back_title)).setText("返回");
		uid = mainApp.getUid();
		nav_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		old_passwd = (EditText) findViewById(R.id.old_passwd);
		new_passwd = (EditText) findViewById(R.id.new_passwd);
		repeat_passwd = (EditText) findViewById(R.id.repeat_passwd);

		pass_btn = (Button) findViewById(R.id.pass_btn);
		pass_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pass1 = old_passwd.getText().toString();
				pass2 = new_passwd.getText().toString();
				pass3 = repeat_passwd.getText().toString();
				path = mainApp.getUrl()
						+ "pass.php?uid=" + uid;
				// Checks run in field order and stop at the first empty field. Whitespace-only
				// input counts as empty, but the untrimmed text is what gets sent.
				if (pass1 == null || "".equals(pass1.trim()))
					Toast.makeText(MyPass.this, "请填写原密码！",
							Toast.LENGTH_SHORT).show();
				else if (pass2 == null || "".equals(pass2.trim()))
					Toast.makeText(MyPass.this, "请填写新密码！",
							Toast.LENGTH_SHORT).show();
				else if (pass3 == null || "".equals(pass3.trim()))
					Toast.makeText(MyPass.this, "请填写重复密码！",
							Toast.LENGTH_SHORT).show();
				else {
					// Compared exactly, so a trailing space in only one field counts as a
					// mismatch.
					if (!pass2.equals(pass3)) {
						Toast.makeText(MyPass.this, "两次密码不一致！",
								Toast.LENGTH_SHORT).show();
					} else {
						t = new Thread(new Runnable() {
							@Override
							public void run() {
								try {

									URL url = new URL(path.trim());
									System.out
											.println("Pass========================== "
													+ url.getPath());
									HttpURLConnection urlConnection = (HttpURLConnection) url
											.openConnection();
									// the passwords go in a POST body, not in the URL
									urlConnection.setDoOutput(true);
									urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
									urlConnection.getOutputStream().write(("pas=" + encode(pass1) + "&pass=" + encode(pass2)).getBytes("UTF-8"));
									InputStreamReader isr = new InputStreamReader(
											urlConnection.getInputStream());
									BufferedReader br = new BufferedReader(isr);
									result = br.readLine();
									Message m1 = myhandler.obtainMessage();
									// A null reply means the stream ended with no line and maps to
									// 0, the network-failure toast. Any other non-success line
									// maps to 1 and is shown as it came back.
									if (result != null && result.contains("成功")) {
										m1.what = 2;
										myhandler.sendMessage(m1);
									} else {
										m1.what = result == null ? 0 : 1;
										myhandler.sendMessage(m1);
									}

								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
									// I/O errors also post 0, while a malformed URL posts nothing.
									myhandler.sendEmptyMessage(0);
								}
							}

						});
						t.start();
					}

				}
			}
		});
		// Assigned after the click listener is set, but still within onCreate, so it exists before
		// any click can start the thread that uses it.
		myhandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					Toast.makeText(MyPass.this, result, Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == 2) {
					Toast.makeText(MyPass.this, "修改密码成功！", Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					Toast.makeText(MyPass.this, "网络连接失败！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	}

	// Form values must be encoded so that characters like & or # stay inside the value
	private static String encode(String value) {
		// UTF-8 is a charset every Java platform must support, so the raw-value fallback is not
		// expected to run.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

}

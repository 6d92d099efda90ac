/*
 * Shows the outcome of an order payment. onResume reads the order extras and, subject to the paid
 * flag, calls doJson. Its worker thread picks a payment URL by p_mode, reads the first reply line
 * and hands off to the handler on the main thread. A line containing a comma is split into arr,
 * and fields 2 to 6 fill the five detail rows (message 1). Any other line, or a read error,
 * switches the page to its failure look (message 2). The worker writes path1, result and arr, and
 * the handler reads result and arr after the message arrives, so these fields carry the data
 * across threads.
 */
package cn.velveno.lka;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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

public class OrderSuccess extends Activity {

	private mainApp mainApp = null;
	private String path1;
	private ImageView img;
	private TextView txt;
	private TextView txt1;
	private TextView txt2;
	private TextView txt3;
	private TextView txt4;
	private TextView txt5;
	private LinearLayout tit;
	private LinearLayout info;
	private String uid;
	private String aid;
	private String result;
	private String[] arr;
	private String show_id;
	private String num;
	private String p_mode;
	/**
	 * Set on the first doJson call of this activity instance and never cleared, so it tells the
	 * first onResume apart from later returns.
	 */
	private boolean paid;
	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there and may touch views; message 1 expects arr to hold at least seven comma-separated
	 * fields.
	 */
	Handler handler = new Handler() {
		// 定义处理消息的方法
		@Override
		public void handleMessage(Message msg) {
			// 处理msg消息
			if (msg.what == 1) {
				// 刷新界面数据
				txt1.setText(arr[2].trim());
				// Fields 0 and 1 are never shown: for the reply "a,b,c,d,e,f,g" the rows read c,
				// d, e, f and g.
				txt2.setText(arr[3].trim());
				txt3.setText(arr[4].trim());
				txt4.setText(arr[5].trim());
				txt5.setText(arr[6].trim());
			}
			// 刷新界面数据
			if (msg.what == 2) {
				// When the worker read no line, result is null and the fixed failure text is shown
				// instead; otherwise the server's own line, or after an IOException whatever
				// result last held, appears in both the toast and the status text.
				Toast.makeText(OrderSuccess.this, result != null ? result : "操作失败！",
						Toast.LENGTH_SHORT).show();
				img.setImageResource(R.drawable.fail);// 改变ImageView的图片
				txt.setText(result != null ? result : "操作失败！");
				txt.setTextColor(0xFFF24A4A);
				// The title and detail blocks are hidden because arr holds no data for them in
				// this case.
				tit.setVisibility(View.GONE);
				info.setVisibility(View.GONE);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_success);
		mainApp = (mainApp) getApplication();
		final ImageView nav_back = (ImageView)findViewById(R.id.nav_back);
		TextView title = (TextView)findViewById(R.id.nav_title);
		title.setText("我的订单");
		TextView btnback  = (TextView)findViewById(R.id.back_title);
		btnback.setText("返回");
    	nav_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});	
		img = (ImageView) findViewById(R.id.img);
		txt = (TextView) findViewById(R.id.txt);
		tit = (LinearLayout) findViewById(R.id.tit);
		info = (LinearLayout) findViewById(R.id.info);
		Button btn3 = (Button) findViewById(R.id.btn3);
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderSuccess.this.finish();
			}
		});
		txt1 = (TextView) findViewById(R.id.txt1);
		txt2= (TextView) findViewById(R.id.txt2);
		txt3= (TextView) findViewById(R.id.txt3);
		txt4= (TextView) findViewById(R.id.txt4);
		txt5= (TextView) findViewById(R.id.txt5);
	}

	@Override
	protected void onResume() {
		uid =  mainApp.getUid();
		Intent intent=getIntent();
		aid = intent.getStringExtra("aid");
		show_id = intent.getStringExtra("id");
		p_mode = intent.getStringExtra("p_mode");
		num = intent.getStringExtra("num");
		// points are charged once; only WeChat Pay's answer is asked again on each return here
		if (!paid || !p_mode.equals("3") && !p_mode.equals("2")) {
			// The test reads as !paid || (p_mode is neither "3" nor "2"), since && binds tighter
			// than ||: the first resume always sends a request, and later resumes resend only for
			// other modes.
			paid = true;
			doJson();
		}
		super.onResume();
	}
	private void doJson() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Modes "3" and "2" build the same integral_pay.php request from the user id
					// and the aid, id and num extras; any other mode asks the external example
					// page for the order number held by the application object.
					if(p_mode.equals("3")){
						path1 = mainApp.getUrl()+"integral_pay.php?uid="+uid+"&aid="+aid+"&id="+show_id+"&num="+num;
					}else if(p_mode.equals("2")) {
						path1 = mainApp.getUrl()+"integral_pay.php?uid="+uid+"&aid="+aid+"&id="+show_id+"&num="+num;	
					}else{
						path1 = "http://service.example/WxpayAPI_php_v3/example/example.php?o="+mainApp.getApplication().getOrderNO();
					}
					URL url = new URL(path1);
					System.out.println("PAY========================== " + url);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
					BufferedReader br = new BufferedReader(isr);
					// Only the first line of the reply is read; the rest of the body is ignored.
					result = br.readLine();
					br.close();
					// A comma is the only success test, so a one-field reply such as a bare error
					// word takes the failure path.
					if (result != null && result.contains(",")) {
						arr = result.split(",");	
						handler.sendEmptyMessage(1);							
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (MalformedURLException e) {
					// No message is sent here, so the page keeps its layout defaults.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// result is not reset before the request, so here it is null on a first
					// attempt or still holds the previous reply.
					handler.sendEmptyMessage(2);
				}
			}
		});
		t.start();
	}
}

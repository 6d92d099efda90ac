package cn.velveno.lka;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Order confirmation: what is bought, its price in money and points and how to pay, then
 * OrderSuccess with aid, id, p_mode ("1" WeChat Pay, "2" points) and num. aid says what is bought:
 * "shop" product id and num (from shopShow), "car" the cart's selected rows (from MyCar), "order"
 * the unpaid order onum (from MyOrder); OrderVideo uses "video" for a course or live course id.
 * order.php takes the same values as integral_pay.php and answers title,num,price,points or why not.
 */
public class OrderProduct extends Activity {

	private mainApp mainApp = null;
	private String aid, show_id, num, result;
	private String[] arr;
	private TextView title, txt, price, jf;
	private RadioGroup pay;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				title.setText(arr[0]);
				txt.setText("数量 " + arr[1]);
				price.setText("价格 " + arr[2] + " 元");
				jf.setText("积分 " + arr[3]);
			}
			if (msg.what == 2) {
				title.setText(result);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_product);
		mainApp = (mainApp) getApplication();
		((TextView) findViewById(R.id.nav_title)).setText("确认订单");
		((TextView) findViewById(R.id.back_title)).setText("返回");
		((ImageView) findViewById(R.id.nav_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		txt = (TextView) findViewById(R.id.txt);
		price = (TextView) findViewById(R.id.price);
		jf = (TextView) findViewById(R.id.jf);
		pay = (RadioGroup) findViewById(R.id.pay);

		Intent intent = getIntent();
		aid = aid(intent);
		show_id = aid.equals("order") ? intent.getStringExtra("onum") : intent.getStringExtra("id");
		num = intent.getStringExtra("num");
		findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderProduct.this, OrderSuccess.class);
				intent.putExtra("aid", aid);
				intent.putExtra("id", show_id);
				intent.putExtra("p_mode", pay.getCheckedRadioButtonId() == R.id.pay_jf ? "2" : "1");
				intent.putExtra("num", num);
				startActivity(intent);
				finish();
			}
		});
		doJson();
	}

	/** What is bought, from the extras the caller put. */
	protected String aid(Intent intent) {
		if (intent.getStringExtra("onum") != null) {
			return "order";
		}
		return intent.getStringExtra("id") != null ? "shop" : "car";
	}

	private void doJson() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(mainApp.getUrl() + "order.php?uid=" + mainApp.getUid() + "&aid=" + aid
							+ "&id=" + show_id + "&num=" + num);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					result = br.readLine();
					if (result.contains(",")) {
						arr = result.split(",");
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
}

/*
 * Shows the signed-in user's shopping cart and lets them change it through the server. Each time
 * the screen comes to the front, doJson fetches the cart on a background thread. It fills the row
 * maps, the per-row delete URLs and the price, points and selected-count totals, then posts
 * message 1 (rows) or 5 (empty) to the handler. The handler is created with the activity, so its
 * messages run on the UI thread. Quantity, selection, select-all and delete each send one request
 * on a new thread and post 2 on success, which refetches the whole cart, or 4 (3 for delete) on
 * failure.
 */
package cn.velveno.lka;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.adapter.MyCarAdapter;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.myCarList;
import cn.velveno.lka.widget.SwipeListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCar extends Activity {

	private mainApp mainApp = null;
	private String uid;
	private String show_id;

	private TextView Zprice, buy;

	/**
	 * Rebuilt on each fetch, indexed by list position in step with lstImageItem; delID holds the
	 * complete delete URL for the row at that position.
	 */
	private String[] showID = null;
	private String[] delID = null;

	/**
	 * First response line from whichever request thread read last; message 3 shows it as the
	 * failure text.
	 */
	private String result;
	private SwipeListView mListView;
	private CheckBox radioAll;
	/**
	 * 1 when the select-all box is checked, 0 when not; sent unchanged as the radio parameter of
	 * allRadio.
	 */
	private int radios;
	private ImageView noData;
	private ArrayList<HashMap<String, Object>> lstImageItem;

	/**
	 * Recomputed from scratch on every fetch and shown by messages 1 and 5; the_num counts
	 * selected rows and gates checkout.
	 */
	private float the_price;
	private float the_jf;
	private int the_num;
	private String md;
	private String num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_car);

		mainApp = (mainApp) getApplication();

		ImageView nav_back = (ImageView) findViewById(R.id.nav_back);
		TextView nav_title = (TextView) findViewById(R.id.nav_title);
		nav_title.setText("购物车");
		TextView back_title = (TextView) findViewById(R.id.back_title);
		back_title.setText("返回");
		nav_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		noData = (ImageView) findViewById(R.id.noData);
		mListView = (SwipeListView) findViewById(R.id.listview);

		radioAll = (CheckBox) findViewById(R.id.radioAll);
		// The box's new state goes to the server for every row in one request; the list only
		// changes after the server confirms and message 2 refetches.
		radioAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (radioAll.isChecked()) {
					radios = 1;
				} else {
					radios = 0;
				}
				allRadio(radios);
			}
		});

		Zprice = (TextView) findViewById(R.id.Zprice);
		buy = (TextView) findViewById(R.id.buy);

	}

	/**
	 * Resume
	 */
	@Override
	protected void onResume() {
		/* get 账号id */
		uid = mainApp.getUid();
		// uid is re-read before each fetch, so the cart always belongs to the account current at
		// resume time.
		this.doJson();
		super.onResume();
	}

	/**
	 * 获取Json
	 */
	private void doJson() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String path = mainApp.getUrl() + "my_car.php?uid=" + uid;
				System.out.println("================================ " + path);
				String jsonString = HttpUtils.getJsonContent(path);
				List<myCarList> list = JsonTool.getBeans(jsonString, myCarList.class);

				/* 判断查询情况 */
				the_jf = 0;
				the_price = 0;
				the_num = 0;
				// A list whose text is "[]" (two bytes), or no list (failed or unparsable answer), is
				// treated as empty and shows the no-data image.
				if (list != null && list.toString().getBytes().length > 2) {
					lstImageItem = new ArrayList<HashMap<String, Object>>(); // 显示信息
					showID = new String[list.size()]; // 跳转ID
					delID = new String[list.size()]; // 删除ID
					// 循环添加数据
					for (int i = 0; i < list.size(); i++) {
						// Fields are taken by position 0 to 7 from the comma-split string form of
						// each bean, and each substring skips a fixed number of leading
						// characters, so no value may itself contain a comma.
						String[] arr = String.valueOf(list.get(i)).split(",");
						showID[i] = arr[0].substring(4);
						delID[i] = mainApp.getUrl() + "my_car.php?action=del&uid=" + uid + "&id="
								+ arr[0].substring(4);

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("title", arr[1].substring(6));
						map.put("img", arr[2].substring(4));
						map.put("price", "价格 " + arr[3].substring(4) + " 元");
						map.put("jf", "积分 " + arr[4].substring(3));
						map.put("num", arr[5].substring(4));
						map.put("radio", arr[6].substring(6));
						// The last field also loses its final character.
						map.put("shop", arr[7].substring(5, arr[7].length() - 1));
						map.put("id", arr[0].substring(4));
						lstImageItem.add(map); // 添加至列表

						/* 计算总价格和总计分 */
						the_price += Integer.valueOf(arr[3].substring(4)) * Integer.valueOf(arr[5].substring(4));
						the_jf += Integer.valueOf(arr[4].substring(3)) * Integer.valueOf(arr[5].substring(4));
						// A row counts as selected when its selection field contains "1"; three
						// rows with two selected give the_num 2.
						if (arr[6].substring(6).contains("1")) {
							the_num += 1;
						}
					}
					// Views may only be touched on the UI thread, so the worker hands layout over
					// through the handler.
					handler.sendEmptyMessage(1); // 布局
				} else {
					handler.sendEmptyMessage(5); // 没有数据
				}
			}
		});
		thread.start();
	}

	/**
	 * 初始化布局
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A new adapter is built over the freshly fetched list each time, so the rows always
			// match the latest response.
			if (msg.what == 1) {
				// 新增数据
				MyCarAdapter listItemAdapter = new MyCarAdapter(MyCar.this, lstImageItem,// 数据源
						mListView.getRightViewWidth(), new MyCarAdapter.IOnItemRightClickListener() {
							@Override
							public void onRightClick(View v, int position) {
								// Uses the delete URL built for this position during the last
								// fetch.
								delJson(delID[position]);
							}
						});
				mListView.setAdapter(listItemAdapter);

				Zprice.setText("价格" + the_price + " 积分" + the_jf);
				noData.setVisibility(View.GONE);

				/* 判断是否有选中项 */
				buy.setText("结算(" + the_num + ")");
				buy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Checkout opens only when at least one row is selected; OrderProduct is
						// started with no extras.
						if (the_num >= 1) {
							Intent intent = new Intent(MyCar.this, OrderProduct.class);
							startActivity(intent);
						} else {
							Toast.makeText(MyCar.this, "没有选择结算项目", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			/* 刷新 */
			if (msg.what == 2) {
				// A full refetch is the only way a confirmed change reaches the rows and totals.
				doJson();
			}

			/* 删除失败 */
			if (msg.what == 3) {
				// Only delJson posts 3; it shows the server's line, or the generic text when the
				// response was empty.
				Toast.makeText(MyCar.this, result != null ? result : "操作失败！", Toast.LENGTH_SHORT).show();
			}

			/* 操作失败 */
			if (msg.what == 4) {
				Toast.makeText(MyCar.this, "操作失败！", Toast.LENGTH_SHORT).show();
			}

			/* 没有数据 */
			if (msg.what == 5) {
				noData.setVisibility(View.VISIBLE);
				mListView.setAdapter(null); // none left: the deleted rows and their totals go too
				Zprice.setText("价格" + the_price + " 积分" + the_jf);
				buy.setText("结算(" + the_num + ")");
			}
		}
	};

	/**
	 * 更改数量
	 */
	public void showPrice(int num, String id) {
		// The thread reads its own URL, so a quick second change cannot replace it.
		final String path = mainApp.getUrl() + "my_car.php?action=num&uid=" + uid + "&id=" + id + "&num=" + num;
		System.out.println("my_car_num================================ " + path);
		// One request per call; a success reply triggers message 2, which recomputes every total
		// from the new server data.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(path);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
					BufferedReader br = new BufferedReader(isr);
					// Only the first response line is checked for the success phrase; anything
					// else, an empty answer too, posts message 4. On an IOException nothing is
					// posted and the screen stays as it was.
					result = br.readLine();
					if (result != null && result.contains("更改数量成功")) {
						handler.sendEmptyMessage(2);
						System.out.println("================================showPrice");
					} else {
						handler.sendEmptyMessage(4);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	/**
	 * 选中项目
	 */
	public void showRadio(int radio, String id) {
		// Sends one row's selection flag; handled like showPrice but with its own success text.
		final String path = mainApp.getUrl() + "my_car.php?action=radio&uid=" + uid + "&id=" + id + "&radio=" + radio;
		System.out.println("my_car_num================================ " + path);
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(path);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
					BufferedReader br = new BufferedReader(isr);
					result = br.readLine();
					if (result != null && result.contains("选择成功")) {
						handler.sendEmptyMessage(2);
						System.out.println("================================showRadio");
					} else {
						handler.sendEmptyMessage(4);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	/**
	 * 全选框
	 * 
	 * @param radio
	 */
	public void allRadio(int radio) {
		// Sets the selection flag of every row in one request, so no row id is sent.
		final String path = mainApp.getUrl() + "my_car.php?action=allRadio&uid=" + uid + "&radio=" + radio;
		System.out.println("my_car_num================================ " + path);
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(path);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
					BufferedReader br = new BufferedReader(isr);
					result = br.readLine();
					if (result != null && result.contains("选择成功")) {
						handler.sendEmptyMessage(2);
						System.out.println("================================allRadio");
					} else {
						handler.sendEmptyMessage(4);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	/**
	 * 删除列表项
	 */
	private void delJson(final String the_path) {
		// the_path is the complete URL prepared in doJson. Failure posts 3 instead of 4, so the
		// server's own reply text is shown.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(the_path);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
					BufferedReader br = new BufferedReader(isr);
					result = br.readLine();
					if (result != null && result.contains("删除成功")) {
						handler.sendEmptyMessage(2);
						System.out.println("================================delJson");
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
}

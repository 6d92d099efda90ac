/*
 * Shop screen: a grid of category filter spinners sits above a product list, and each product row
 * has an add-to-cart button. getClassJson and getJson fetch server data on worker threads, parse
 * each bean's string form into adapter rows, and post numbered messages to handler, which builds
 * the adapters on the main thread. The sort tabs and the spinners share the sort and screen
 * fields, which getJson reads to build its query. CustomViewBinder wires up each spinner, image
 * and cart button as rows are bound. MyCars checks stock and login before it sends the cart
 * request.
 */
package cn.velveno.lka;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.jsonClass;
import cn.velveno.lka.json.jsonList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/**
 * 商城模块
 */
public class shopActivity extends Activity{
	private mainApp mainApp = null;
	
	private GridView gridview1;
	private ListView listView;
	
	/**
	 * Holds one map per category, and each map stores only that category's index under "id".
	 * lstImageItem2 is replaced whole on each product load.
	 */
	private ArrayList<HashMap<String, Object>> lstImageItem;	// 用来存储所有的项
	private ArrayList<HashMap<String, Object>> lstImageItem2;	// 用来存储所有的项
	private SimpleAdapter pcImageItems;
	private SimpleAdapter pcImageItems2;
	
	private String uid;
	private String show_id;
	
	/**
	 * Sort code sent as o. Each tab's first state is 1, 2 or 3, and a second tap on the same tab
	 * gives 11, 22 or 33.
	 */
	private int sort = 1;
	/**
	 * Has one entry per spinner, each followed by "-". A spinner still on its ▼ heading adds just
	 * "-".
	 */
	private String screen = "";		// 筛选的ID
	
	
	private String[] showTit = null;			// 商品属性分类
	/**
	 * filterOptions[z] holds the spinner entries for category z. showID holds product IDs in list
	 * order, so a row position indexes it.
	 */
	private String[][] filterOptions = null;		// 二维数组
	private String[] showID = null;			// 商品属性ID

	/**
	 * Order matters here. gridview1 is looked up before getClassJson starts, because its worker
	 * thread uses that view. The sort tab views are found before any getJson call, because getJson
	 * resets them. No call in this method loads products: getJson runs from a sort tab or a
	 * spinner selection.
	 */
	@Override
	//	onCreate 创建activity时被调用，并传入参数saveIntanceState
	//	传递给onCreate()的这个参数是一个保存了activity先前状态的Bundle对象(先前的状态是通过onSaveInstanceState()方法保存的）
	//	如果这是一个新启动的activity，那么Bundle就是空的。
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop);
		
		mainApp = (mainApp) this.getApplication();
		
		ImageView nav_back = (ImageView) findViewById(R.id.nav_back);
		TextView nav_title = (TextView) findViewById(R.id.nav_title);
		
		nav_title.setText("商城");
		
		ImageView nav_img = (ImageView) findViewById(R.id.nav_img);
		nav_img.setImageResource(R.drawable.n3);
		
		nav_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(shopActivity.this, shopSearch.class);
				startActivity(intent);
			}
		});
		
		nav_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				}
			});
		
		// uid is read only once, here. A null or empty value sends a cart tap to Login.
		uid = mainApp.getUid();
		
		initView();
		initEvent();
		
		
		
		csl = getBaseContext().getResources().getColorStateList(R.color.txt_pink);
		nav1 = (LinearLayout) findViewById(R.id.nav1);
		navTxt1 = (TextView) findViewById(R.id.navTxt1);
		navImg1 = (ImageView) findViewById(R.id.navImg1);
		
		nav1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the active tab flips between its two codes, so tab 2 goes 1→2→22→2.
				// Tapping another tab starts it at its plain code. getJson runs first because it
				// greys all three tabs, and only then is the tapped tab highlighted.
				if(sort==1) {
					sort = 11;
					getJson();
					navImg1.setImageResource(R.drawable.px1);
					}
				else {
					sort = 1;
					getJson();
					navImg1.setImageResource(R.drawable.px2);
					}
				navTxt1.setTextColor(csl);
				}
			});
		
		nav2 = (LinearLayout) findViewById(R.id.nav2);
		navTxt2 = (TextView) findViewById(R.id.navTxt2);
		navImg2 = (ImageView) findViewById(R.id.navImg2);
		
		nav2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(sort==2) {
					sort = 22;
					getJson();
					navImg2.setImageResource(R.drawable.px1);
					}
				else {
					sort = 2;
					getJson();
					navImg2.setImageResource(R.drawable.px2);
					}
				navTxt2.setTextColor(csl);
				}
			});
		
		nav3 = (LinearLayout) findViewById(R.id.nav3);
		navTxt3 = (TextView) findViewById(R.id.navTxt3);
		navImg3 = (ImageView) findViewById(R.id.navImg3);
		
		nav3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(sort==3) {
					sort = 33;
					getJson();
					navImg3.setImageResource(R.drawable.px1);
					}
				else {
					sort = 3;
					getJson();
					navImg3.setImageResource(R.drawable.px2);
					}
				navTxt3.setTextColor(csl);
				}
			});
		
		gridview1 = (GridView) findViewById(R.id.gridview1);
		listView = (ListView) findViewById(R.id.listView);
		
		getClassJson();
	}
	
	
	
	/* 读取JSON */
	private void getClassJson() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String path = mainApp.getUrl() + "shop_class.php";
				
				String jsonString =HttpUtils.getJsonContent(path);
				List<jsonClass> list = JsonTool.getBeans(jsonString,jsonClass.class);
				
				if (list != null) {
					// Gives one column per category, so the spinners sit in a single row.
					gridview1.setNumColumns(list.size());
					
					lstImageItem = new ArrayList<HashMap<String, Object>>();
					showTit = new String[list.size()];
					filterOptions = new String[list.size()][];
					
					for (int z = 0; z < list.size(); ++z) {
						// The bean's string form is split on commas. The title is the second field
						// minus a fixed six-character prefix, so a comma inside a value would
						// shift the fields.
						String[] arr = String.valueOf(list.get(z)).split(",");
						HashMap<String, Object> map = new HashMap<String, Object>();
						showTit[z] = arr[1].substring(6);
						// Only the index is stored. CustomViewBinder later uses it to pick
						// filterOptions[z] and showTit[z].
						map.put("id", z);
						lstImageItem.add(map);
						// Each class string is split on ",viewX=", then ",title=", then ",viewY=".
						// Entry 0 of filterOptions[z] is the class title plus " ▼", and later entries are
						// the text before ",viewY=".
						String[] array1 = String.valueOf(list.get(z)).split(",viewX=");
						// Worked example: the segment "B,title=C,viewY=D,title=E" gives array2 =
						// [B, "C,viewY=D", E], so filterOptions[z] becomes [showTit[z] + " ▼", C,
						// E].
						for (int i = 1; i < array1.length; i++) {
							String[] array2 = array1[i].split(",title=");
							// filterOptions[z] is reallocated for every viewX segment, so after the loop
							// it holds only the entries of the last segment.
							filterOptions[z] = new String[array2.length];
							for (int j = 0; j < array2.length; j++) {
								String[] array3 = array2[j].split(",viewY=");
								if(j!=0)
									filterOptions[z][j] = array3[0];
								else
									filterOptions[z][j] = showTit[z] + " ▼";
								}
							}
						}
					// Message 1 builds the spinner grid, and a null list sends 0, which shows a
					// toast.
					handler.sendEmptyMessage(1);
					}
				else
					handler.sendEmptyMessage(0);
				}
			});
		thread.start();
		
		}

	/**
	 * Greys all three sort tabs on the calling thread before the worker starts, then requests
	 * shop_list.php with the current sort and screen values.
	 */
	private void getJson() {
		ColorStateList cs2 = getBaseContext().getResources().getColorStateList(R.color.txt_grey5);
		navImg1.setImageResource(R.drawable.px0);
		navTxt1.setTextColor(cs2);
		navImg2.setImageResource(R.drawable.px0);
		navTxt2.setTextColor(cs2);
		navImg3.setImageResource(R.drawable.px0);
		navTxt3.setTextColor(cs2);
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String path = mainApp.getUrl() + "shop_list.php?o=" + sort + "&w=" + screen;
				System.out.println("================================ " + path);
				
				String jsonString =HttpUtils.getJsonContent(path);
				List<jsonList> list = JsonTool.getBeans(jsonString,jsonList.class);
				
				// A null list sends no message, so the rows already shown stay in place.
				if (list != null) {
					ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
					String[] ids = new String[list.size()];
					
					for (int i = 0; i < list.size(); i++) {
						String[] arr = String.valueOf(list.get(i)).split(",");
						HashMap<String, Object> map = new HashMap<String, Object>();
						// Fields are read by position with fixed-length prefixes dropped, and the
						// sixth also loses its last character. The field order in the bean's
						// string form must therefore not change.
						ids[i] =  arr[0].substring(4);	// 商品的ID
						map.put("id", arr[0].substring(4));
						map.put("title", arr[1].substring(6));
						map.put("img", arr[2].substring(4));
						map.put("price", "价格 " + arr[3].substring(6) + " 元");
						map.put("shop", "库存 " + arr[4].substring(5));
						// shops is never cleared, so IDs from earlier loads keep their last stock.
						// A non-numeric stock value throws NumberFormatException here, and no
						// message is sent.
						shops.put(ids[i], Integer.valueOf(arr[4].substring(5)));
						map.put("jf", "积分 " + arr[5].substring(3, arr[5].length()-1));
						rows.add(map);
						}
					// published whole: the spinners can start two loads at once
					showID = ids;
					lstImageItem2 = rows;
					handler.sendEmptyMessage(2);
					}
				}
			});
		thread.start();
		}

	
	/* 处理消息，通知主线程更新UI */
	private HashMap<String, Integer> shops = new HashMap<String, Integer>();	// 剩余库存
	/**
	 * Set by the cart thread before it posts 3 or 4, and read by the handler for the toast text or
	 * the dialog title.
	 */
	private String result;							// 判断是否添加购物车 
	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and may
	 * touch views. Message codes: 0 means the class load failed, 1 the class grid is ready, 2 the
	 * product list is ready, 3 the cart request failed and 4 it succeeded.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(shopActivity.this, "JSON读取失败", Toast.LENGTH_SHORT).show();
				}
			if (msg.what == 1) {
				// Only "id" is bound, to the spinner, so each cell receives its category index.
				pcImageItems = new SimpleAdapter(shopActivity.this, lstImageItem, R.layout.product_spinner, new String[]{"id"}, new int[]{R.id.spinner});
				pcImageItems.setViewBinder(new CustomViewBinder());
				gridview1.setAdapter(pcImageItems);
				}
			if (msg.what == 2) {
				// The id goes to R.id.button, which the binder turns into a cart click handler,
				// while a click elsewhere on the row opens the product page.
				pcImageItems2 = new SimpleAdapter(shopActivity.this, lstImageItem2, R.layout.shop_box, 
						new String[]{"title", "img", "price", "jf", "shop", "id"}, 
						new int[]{R.id.title, R.id.img, R.id.price, R.id.jf, R.id.shop, R.id.button});
				pcImageItems2.setViewBinder(new CustomViewBinder());
				listView.setAdapter(pcImageItems2);
				listView.setOnItemClickListener(new ClickListener());
				}
			if (msg.what == 3) {
				// result is null when the server returned no line at all.
				Toast.makeText(shopActivity.this, result != null ? result : "操作失败！", Toast.LENGTH_SHORT).show();
				}
			if (msg.what == 4) {	// 购物车添加成功才弹窗
				AlertDialog.Builder builder = new AlertDialog.Builder(shopActivity.this);
				builder.setTitle(result);
				builder.setPositiveButton("购物车", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(shopActivity.this, MyCar.class);
						startActivity(intent);
						}
					});
				builder.setNegativeButton("继续购买", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					}
				});
				builder.create().show();
				}
			}
		};
		
		
		
	/* 导航处理 */
	private LinearLayout ll_home, ll_event, ll_bbs, ll_my;
	private ImageView iv_home, iv_event, iv_bbs, iv_my;
	private TextView tv_home, tv_event, tv_bbs, tv_my;
	
	private Intent intent;
	
	private void initView() {
		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		ll_event = (LinearLayout) findViewById(R.id.ll_event);
		ll_bbs = (LinearLayout) findViewById(R.id.ll_bbs);
		ll_my = (LinearLayout) findViewById(R.id.ll_my);
		
		iv_home = (ImageView) findViewById(R.id.iv_home);
		iv_event = (ImageView) findViewById(R.id.iv_event);
		iv_bbs = (ImageView) findViewById(R.id.iv_bbs);
		iv_my = (ImageView) findViewById(R.id.iv_my);

		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_event = (TextView) findViewById(R.id.tv_event);
		tv_bbs = (TextView) findViewById(R.id.tv_bbs);
		tv_my = (TextView) findViewById(R.id.tv_my);
		// Highlights index 2, the shop tab, after all views have been found.
		onNav(2);
		}

	private void initEvent() {
		ll_home.setOnClickListener(new menuListener());
		ll_event.setOnClickListener(new menuListener());
		ll_bbs.setOnClickListener(new menuListener());
		ll_my.setOnClickListener(new menuListener());
		}
	
	/**
	 * Resets all four icons and labels to grey so that onNav can highlight one.
	 */
	public void restartBotton() {
		// 设置4个ImageView都为灰色
		iv_home.setImageResource(R.drawable.home1);
		iv_event.setImageResource(R.drawable.video1);
		iv_bbs.setImageResource(R.drawable.shop1);
		iv_my.setImageResource(R.drawable.my1);

		// 设置4个TextView的字体颜色都为灰色
		tv_home.setTextColor(0xff666666);
		tv_event.setTextColor(0xff666666);
		tv_bbs.setTextColor(0xff666666);
		tv_my.setTextColor(0xff666666);
		}

	/**
	 * 0 highlights home, 1 video, 2 shop, and any other value highlights my.
	 */
	public void onNav(int i) {
		restartBotton();
		switch (i) {
			case 0:
				iv_home.setImageResource(R.drawable.home2);
				tv_home.setTextColor(0xff1c4d97);
				break;

			case 1:
				iv_event.setImageResource(R.drawable.video2);
				tv_event.setTextColor(0xff1c4d97);
				break;

			case 2:
				iv_bbs.setImageResource(R.drawable.shop2);
				tv_bbs.setTextColor(0xff1c4d97);
				break;
	
			default:
				iv_my.setImageResource(R.drawable.my2);
				tv_my.setTextColor(0xff1c4d97);
			}
		}
	
	/* 给自己的按钮添加点击事件 */
	public class menuListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// There is no case for ll_bbs, so tapping the shop tab on this screen does nothing.
			switch (v.getId()) {
			case R.id.ll_home:
				intent = new Intent(shopActivity.this, IndexActivity.class);
				startActivity(intent);
				break;

			case R.id.ll_event:
				intent = new Intent(shopActivity.this, videoActivity.class);
				startActivity(intent);
				break;

			case R.id.ll_my:
				intent = new Intent(shopActivity.this, myIndex.class);
				startActivity(intent);
				break;
				}
			}
		}
	
	
	
	/* SPINNER */
	class SpinnerSelectedListner implements OnItemSelectedListener {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			// screen is rebuilt from every spinner on each selection, not just the changed one.
			// With two spinners, the first on its ▼ heading and the second on X, it becomes "-X-".
			screen = "";
			for(int i=0;i<gridview1.getCount();i++){
				// Relies on each grid cell being a LinearLayout whose first child is the Spinner.
				LinearLayout viewTemp = (LinearLayout) gridview1.getChildAt(i);
				Spinner s1 = (Spinner) viewTemp.getChildAt(0);
				if(s1.getSelectedItem().toString().contains(" ▼"))
					screen += "-";
				else
					screen += s1.getSelectedItem().toString() + "-";
				}
			getJson();
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
		}

	
	
	/* 加入购物车 */
	public class MyCars implements OnClickListener {			// 点击事件要记录商品ID
		/**
		 * Captured per row when the binder creates the listener.
		 */
		private String productId;
		
		public MyCars(String id) {
			this.productId = id;
			}
		
		@Override
		public void onClick(View v) {
			// show_id is a shared field, and the worker thread reads it when it builds the URL.
			show_id = productId;
			// A stock below 1 blocks the request. The ID must be a key in shops, which getJson
			// fills.
			if(1>shops.get(show_id)){
				Toast.makeText(shopActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
				}
			else {
				// With no login, this opens Login and closes this screen.
				if ( uid == null || uid.equals("")) {		// 未登录时跳转到登录页
					intent = new Intent(shopActivity.this, Login.class);
					startActivity(intent);
					finish();
					}
				else {
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								URL url = new URL(mainApp.getUrl() + "addCar.php?id=" + show_id + "&uid=" + uid + "&num=1");
								System.out.println("addCar========================== " + url);
								HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
								InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
								BufferedReader br = new BufferedReader(isr);
								// Only the first response line is read. Success requires it to
								// contain the success text, and otherwise message 3 shows the line
								// as a toast. An IOException is only printed, so no message is
								// sent.
								result = br.readLine();			// 获取服务器返回的数据
								if(result != null && result.contains("添加购物车成功"))
									handler.sendEmptyMessage(4);
								else
									handler.sendEmptyMessage(3);
								
							} catch (MalformedURLException e) {
								e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
									}
							}
						});
					thread.start();
					}
				}
		}
		}
	
	
	
	/* 列表数据绑定 */										
	public class CustomViewBinder implements SimpleAdapter.ViewBinder {
		
		/**
		 * Returning true marks the view as handled here. Returning false lets SimpleAdapter apply
		 * its default binding, as for the title, price, points and stock TextViews.
		 */
		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			
			// For a spinner, data is the class index into filterOptions and showTit. For an image, it is
			// the picture URL. For the LinearLayout bound to R.id.button, it is the product ID.
			if(view instanceof Spinner){
				Spinner spinner = (Spinner) view;
				// An empty value skips setup, leaving the spinner without an adapter.
				if (!"".equals(String.valueOf(data).trim())) {
					
					String[] arrTit = filterOptions[Integer.parseInt(String.valueOf(data))];			// 用作spinner列表
					
					@SuppressWarnings("unchecked")
					final ArrayAdapter<String> adapter = new ArrayAdapter<String>(shopActivity.this, android.R.layout.simple_spinner_item, arrTit) {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							return setCentered(super.getView(position, convertView, parent));
							}

						@Override
						public View getDropDownView(int position, View convertView, ViewGroup parent) {
							return setCentered(super.getDropDownView(position, convertView, parent));
							}

						// Centres the item text at 12 sp in grey, with 8 px of padding above and
						// below, for both the closed spinner and its drop-down.
						private View setCentered(View view) {
							TextView textView = (TextView) view.findViewById(android.R.id.text1);
							textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
							textView.setTextSize(12);
							textView.setTextColor(0xff555555);
							textView.setPadding(0, 8, 0, 8);
							return view;
							}
						};
						spinner.setAdapter(adapter);
						spinner.setPrompt(showTit[Integer.parseInt(String.valueOf(data))]);
						// Because every spinner gets this listener, a selection on any of them
						// rebuilds screen and reloads the list.
						spinner.setOnItemSelectedListener(new SpinnerSelectedListner());
					}
				}
			else if(view instanceof ImageView){
				ImageView iv = (ImageView) view;
				if (!"".equals(String.valueOf(data).trim())) {
					// A new KJBitmap is made for each bound image and loads the URL into the view.
					KJBitmap kjb = new KJBitmap();  
	                kjb.display(iv, String.valueOf(data));  
					}
				} 
			else if(view instanceof LinearLayout) {
				LinearLayout cartButton = (LinearLayout) view;
				// Any LinearLayout that reaches the binder is treated as the cart button and gets
				// a MyCars handler for its product ID.
				cartButton.setOnClickListener(new MyCars(String.valueOf(data).trim()));
				}
			else{  
                return false;  
				}
				return true;  
			}
		}

	class ClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// arg2 is the row position, which indexes showID because both come from the same load.
			// The ID is passed to shopShow under "id".
			System.out.println("--------showID--------" + showID[arg2]);
			intent = new Intent(shopActivity.this, shopShow.class);
			intent.putExtra("id", showID[arg2]);
			startActivity(intent);
			}
		}
	
	
	/**
	 * Sort tabs. getJson resets each tab to px0 with grey text, and the chosen tab shows px2 for
	 * its plain code or px1 for its doubled code, with pink text from csl.
	 */
	private LinearLayout nav1, nav2, nav3;
	private ImageView navImg1, navImg2, navImg3;
	private TextView navTxt1, navTxt2, navTxt3;
	private ColorStateList csl;
	private WebView webView;

}

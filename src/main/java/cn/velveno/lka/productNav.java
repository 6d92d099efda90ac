/*
 * Shows a tabbed list of product subcategories: tabs nav2 to nav5 each load their own list from
 * product_nav.php, and a bottom bar links to other screens. getJson highlights the tab for
 * class_id and fetches on a worker thread, handing rows, ids and names to the handler in one
 * message tagged with the tab id. The handler installs them only if that tab is still current, so
 * showID and showNAME stay in step with the shown rows. Tapping a row opens productList with that
 * row's id and name; onCreate wires buttons and bars before the first load.
 */
package cn.velveno.lka;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.jsonNav;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class productNav extends Activity {
	private mainApp mainApp = null;
	private LinearLayout ll_home, ll_event, ll_bbs, ll_my;
	private ImageView iv_home, iv_event, iv_bbs, iv_my;
	private TextView tv_home, tv_event, tv_bbs, tv_my;
	private TextView nav_title;
	private TextView nav2, nav3, nav4, nav5, nav6;
	private Intent intent;// 意图
	private SimpleAdapter pcImageItems;
	private ListView listView;
	private ArrayList<HashMap<String, Object>> lstImageItem;
	/**
	 * Ids and names in row order, replaced together by the handler.
	 */
	private String[] showID = null;
	private String[] showNAME = null;
	/**
	 * Current tab id, set by tab taps and onCreate and compared with each reply's arg1 to drop
	 * answers for tabs no longer selected.
	 */
	private int class_id;
	private String class_name;
	private ImageView record_btn,search_btn;//浏览记录按钮和搜索按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_nav);
		
		//--浏览记录
		record_btn = (ImageView)findViewById(R.id.record_btn);
		record_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intent = new Intent(productNav.this, homeRecord.class);
				startActivity(intent);
			}
		});
		//--搜索按钮
		search_btn = (ImageView)findViewById(R.id.search_btn);
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intent = new Intent(productNav.this, homeSearch.class);
				startActivity(intent);
			}
		});
		//--沉浸式状态栏
		initSystemBar();
		// 全局变量
		mainApp = (mainApp) getApplication();

		// 导航菜单
		// 首页
		TextView nav1 = (TextView) findViewById(R.id.nav1);
		// nav1 opens the home activity; nav2 to nav5 stay on this screen and only change class_id
		// before reloading.
		nav1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent = new Intent(productNav.this, IndexActivity.class);
				startActivity(intent);
			}
		});
		nav2 = (TextView) findViewById(R.id.nav2);
		nav2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				class_id = 2;
				getJson();

			}
		});
		nav3 = (TextView) findViewById(R.id.nav3);
		nav3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				class_id = 3;
				getJson();

			}
		});
		nav4 = (TextView) findViewById(R.id.nav4);
		nav4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				class_id = 4;
				getJson();

			}
		});
		nav5 = (TextView) findViewById(R.id.nav5);
		nav5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				class_id = 5;
				getJson();
			}
		});

		// 法律圈
		nav6 = (TextView) findViewById(R.id.nav6);
		nav6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens IndexList with a fixed title and id instead of loading a tab here.
				intent = new Intent(productNav.this, IndexList.class);
				intent.putExtra("class_name", "法律圈");
				intent.putExtra("id", "61");
				startActivity(intent);
			}
		});

		listView = (ListView) findViewById(R.id.listView);
		// An empty ColorDrawable as selector shows no highlight on pressed rows.
		listView.setSelector(new ColorDrawable());
		// Defaults to 2 when the starting Intent carries no int "id", so nav2 is selected.
		class_id = getIntent().getIntExtra("id", 2);
		// initView must precede initEvent, which attaches listeners to the views it looks up;
		// getJson comes last since it needs nav2 to nav5 found above.
		initView();
		initEvent();
		getJson();
	}

	private void getJson() {
		ColorStateList csl3 = getBaseContext().getResources()
				.getColorStateList(R.color.txt_grey3);
		nav2.setBackgroundResource(R.color.txt_white);
		nav2.setTextColor(csl3);
		nav2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		nav3.setBackgroundResource(R.color.txt_white);
		nav3.setTextColor(csl3);
		nav3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		nav4.setBackgroundResource(R.color.txt_white);
		nav4.setTextColor(csl3);
		nav4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		nav5.setBackgroundResource(R.color.txt_white);
		nav5.setTextColor(csl3);
		nav5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

		// Any class_id other than 3, 4 or 5 falls back to nav2; worked, an id of 9 highlights nav2
		// while still requesting id 9.
		TextView nav = nav2;
		if (class_id == 5)
			nav = nav5;
		else if (class_id == 4)
			nav = nav4;
		else if (class_id == 3)
			nav = nav3;
		else if (class_id == 2)
			nav = nav2;

		nav.setBackgroundResource(R.drawable.nav_bottom_border);
		ColorStateList csl2 = getBaseContext().getResources()
				.getColorStateList(R.color.txt_pink);
		nav.setTextColor(csl2);
		nav.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		// the tab this load serves; its answer is dropped if another tab was tapped meanwhile
		final int id = class_id;
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Uses the captured id, not class_id, so the request and its tag agree even if a
				// tab is tapped before this runs.
				String path = mainApp.getUrl() + "product_nav.php?id="+ id;
				String jsonString = HttpUtils.getJsonContent(path);
				List<jsonNav> list = JsonTool.getBeans(jsonString,jsonNav.class);
				if (list != null) {
					ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
					String[] ids = new String[list.size()];
					String[] names = new String[list.size()];

					for (int i = 0; i < list.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();

						ids[i] = list.get(i).getId();
						names[i] = list.get(i).getTitle();
						System.out.println("-------------------------------- "+ ids[i]);
						map.put("title", list.get(i).getTitle());
						rows.add(map);
					}
					// A null list sends nothing and the previous list stays shown. The rows and
					// their ids are handed over whole and published on the main thread.
					handler.obtainMessage(1, id, 0, new Object[] { rows, ids, names }).sendToTarget();
				}
			}
		});
		thread.start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Worked: tapping nav3 then nav4 quickly starts two loads; when the reply tagged 3
			// arrives class_id is 4, so it is ignored and only the reply tagged 4 is shown.
			if (msg.what == 1 && msg.arg1 == class_id) {
				Object[] loaded = (Object[]) msg.obj;
				lstImageItem = (ArrayList<HashMap<String, Object>>) loaded[0];
				showID = (String[]) loaded[1];
				showNAME = (String[]) loaded[2];
				pcImageItems = new SimpleAdapter(productNav.this, lstImageItem,R.layout.product_nav_box,
						new String[] { "title" }, new int[] { R.id.title });
				listView.setAdapter(pcImageItems);
				// A fresh adapter replaces the previous list; the listener reads the arrays just
				// assigned.
				listView.setOnItemClickListener(new ItemClickListener());
			}
		}
	};

	/**
	 * 事件监听
	 */
	private void initEvent() {

		// ll_home has no case in menuListener, so tapping it does nothing.
		ll_home.setOnClickListener(new menuListener());
		ll_event.setOnClickListener(new menuListener());
		ll_bbs.setOnClickListener(new menuListener());
		ll_my.setOnClickListener(new menuListener());

	}

	/**
	 * 初始化底部按钮
	 */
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

		// 添加选中
		onNav(0);
	}

	/**
	 * 重置底部按钮
	 */
	public void restartBotton() {

		// Puts all four icons and labels back to their unselected look, so onNav leaves exactly
		// one highlighted.
		iv_home.setImageResource(R.drawable.home1);
		iv_event.setImageResource(R.drawable.video1);
		iv_bbs.setImageResource(R.drawable.shop1);
		iv_my.setImageResource(R.drawable.my1);

		tv_home.setTextColor(0xff666666);
		tv_event.setTextColor(0xff666666);
		tv_bbs.setTextColor(0xff666666);
		tv_my.setTextColor(0xff666666);

	}

	/**
	 * Highlights one bottom button: 0 home, 1 event, 2 bbs; any other value highlights my.
	 */
	public void onNav(int i) {
		restartBotton();
		int colour = 0xff1c4d97;
		if (i == 0) {
			iv_home.setImageResource(R.drawable.home2);
			tv_home.setTextColor(colour);
		} else if (i == 1) {
			iv_event.setImageResource(R.drawable.video2);
			tv_event.setTextColor(colour);
		} else if (i == 2) {
			iv_bbs.setImageResource(R.drawable.shop2);
			tv_bbs.setTextColor(colour);
		} else {
			iv_my.setImageResource(R.drawable.my2);
			tv_my.setTextColor(colour);
		}
	}

	public class menuListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each case opens another screen; ll_home and any other id fall to default and nothing
			// happens.
			switch (v.getId()) {
			case R.id.ll_event:
				intent = new Intent(productNav.this, videoActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_bbs:
				intent = new Intent(productNav.this, shopActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_my:
				intent = new Intent(productNav.this, myIndex.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// class_id goes as an int extra, while id and class_name come from the row's position
			// in showID and showNAME.
			intent = new Intent(productNav.this, productList.class);
			intent.putExtra("class_id", class_id);
			intent.putExtra("class_name", showNAME[arg2]);
			intent.putExtra("id", showID[arg2]);
			startActivity(intent);
		}
	}

	/*
	 * 修改沉浸式状态栏
	 */
	private void initSystemBar() {
		// The translucent status flag exists from API 19; below that only the tint manager is set
		// up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		// The tint manager draws R.color.colorPrimary behind the status bar.
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.colorPrimary);// 通知栏所需颜色
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only this flag bit, leaving other window flags as they were;
		// setAttributes applies the change to the window.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}

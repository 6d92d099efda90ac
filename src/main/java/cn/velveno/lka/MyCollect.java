/*
 * Lists the signed-in user's saved items and lets them remove one or open it. Each resume fetches
 * the list on a background thread. It fills the row maps, a product id and a delete URL per
 * position, then posts message 1 (rows) or 0 (no list) to the handler on the UI thread. A swipe
 * action deletes through delJson, which posts 2 to refetch on success or 3 to show the server's
 * reply. Tapping a row opens productShow with that row's id, or, with no uid, posts a LoginEvent
 * and closes.
 */
package cn.velveno.lka;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.adapter.MyCollectAdapter;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.myCollectList;
import cn.velveno.lka.widget.SwipeListView;

import com.obderia.Bean.LoginEvent;

import io.vov.vitamio.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyCollect extends Activity {

	private mainApp mainApp = null;

	private String uid;
	private ImageView noData;
	/**
	 * Both arrays are indexed by list position: showID gives the id passed to productShow, delID
	 * the full delete URL.
	 */
	private String[] showID = null;
	private String[] delID = null;

	private ArrayList<HashMap<String, Object>> lstImageItem;
	private SwipeListView mListView;

	/**
	 * Carries the delete URL from delJson into its worker thread.
	 */
	private String paths;
	private String result;

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect);

		mainApp = (mainApp) getApplication();

		ImageView nav_back = (ImageView) findViewById(R.id.nav_back);
		TextView nav_title = (TextView) findViewById(R.id.nav_title);
		nav_title.setText("我的收藏");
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
	}

	/**
	 * Resume
	 */
	@Override
	protected void onResume() {
		/* get 账号id */
		this.uid = this.mainApp.getUid();
		// Refetched on every resume, so rows deleted elsewhere or added since disappear or appear.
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
				String path = mainApp.getUrl() + "my_collect.php?uid=" + uid;
				System.out.println("================================ " + path);
				String jsonString = HttpUtils.getJsonContent(path);
				List<myCollectList> list = JsonTool.getBeans(jsonString, myCollectList.class);

				/* 判断查询情况 */
				if (list != null) {
					lstImageItem = new ArrayList<HashMap<String, Object>>(); // 显示信息
					showID = new String[list.size()]; // 跳转ID
					delID = new String[list.size()]; // 删除ID
					// 循环添加数据
					for (int i = 0; i < list.size(); i++) {
						String[] arr = String.valueOf(list.get(i)).split(",");
						// The id used for opening a row comes from field 1, while the delete URL
						// uses field 0; each field is cut at a fixed offset from the comma-split
						// string form.
						showID[i] = arr[1].substring(3);
						delID[i] = mainApp.getUrl() + "my_collect.php?action=anddel&uid=" + uid + "&id="
								+ arr[0].substring(4);

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("title", arr[2].substring(6));
						map.put("img", arr[3].substring(4));
						// The last field drops its final character before the play-count suffix is
						// appended.
						map.put("hits", arr[4].substring(5, arr[4].length() - 1) + "次播放");
						lstImageItem.add(map); // 添加至列表
					}
					handler.sendEmptyMessage(1); // 布局
				} else {
					handler.sendEmptyMessage(0); // 没有查找到相关信息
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
			// 没有查找到相关信息
			if (msg.what == 0) {
				// Shows the empty image but leaves any earlier adapter in place.
				noData.setVisibility(View.VISIBLE);
			}
			if (msg.what == 1) {
				// 新增数据
				MyCollectAdapter adapter = new MyCollectAdapter(MyCollect.this, lstImageItem, mListView
						.getRightViewWidth(), new MyCollectAdapter.IOnItemRightClickListener() {
					@Override
					public void onRightClick(View v, int position) {
						delJson(delID[position]);
					}
				});
				mListView.setAdapter(adapter);
				mListView.setOnItemClickListener(new ClickListener());
				noData.setVisibility(View.GONE);
			}
			/* 删除 */
			if (msg.what == 2) {
				// The success toast appears at once, before the refetch it starts has finished.
				doJson();
				Toast.makeText(MyCollect.this, "删除成功！", Toast.LENGTH_SHORT).show();
			}
			/* 操作失败 */
			if (msg.what == 3) {
				Toast.makeText(MyCollect.this, result, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 删除列表项
	 */
	private void delJson(String the_path) {
		// The worker reads the URL from paths when it runs, so it uses the value set by the latest
		// call.
		paths = the_path;
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(paths);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
					BufferedReader br = new BufferedReader(isr);
					result = br.readLine();
					// Only the first response line is checked; any other text posts 3, and an
					// IOException posts nothing.
					if (result.contains("删除成功")) {
						handler.sendEmptyMessage(2);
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

	/**
	 * list点击事件
	 */
	class ClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			// A row tap with no uid signals a login on the default EventBus and closes this
			// screen; otherwise arg2, the clicked position, selects the id.
			if (StringUtils.isEmpty(uid)) {
				EventBus.getDefault().post(new LoginEvent());
				finish();
			} else {
				Intent intent = new Intent(MyCollect.this, productShow.class);
				intent.putExtra("id", showID[arg2]);
				startActivity(intent);
			}

		}
	}
}

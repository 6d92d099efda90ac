/*
 * Searches courses as the user types or presses send, lists the matches and opens a course page on
 * tap. Each change that leaves nonblank text, and each editor send, stores the text in key and
 * starts a thread. The thread fetches search.php, turns each parsed row's toString back into
 * fields, and posts the rows, their ids and the searched word to the handler. The handler shows a
 * reply only while its word still equals key, so replies arriving out of order cannot overwrite
 * newer ones. showID then maps list positions to course ids.
 */
package cn.velveno.lka;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;
import android.widget.Toast;

import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.jsonList;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/**
 * Course search, in the shape of shopSearch: the typed word goes to search.php, the matching
 * courses are listed as in IndexList, and a row opens productShow.
 */
public class homeSearch extends Activity {
	private ArrayList<HashMap<String, Object>> lstImageItem;
	private mainApp mainApp = null;
	private ListView listView;
	private EditText txt;
	private Intent intent;
	/**
	 * Course ids in list order. They are replaced together with the adapter, so position i always
	 * matches row i.
	 */
	private String[] showID = null;
	/**
	 * The last word searched. The handler reads it to drop stale replies.
	 */
	private String key = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_search);
		mainApp = (mainApp) this.getApplication();
		TextView btn = (TextView) findViewById(R.id.btn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				homeSearch.this.finish();
			}
		});
		txt = (EditText) findViewById(R.id.txt);
		txt.setImeOptions(EditorInfo.IME_ACTION_SEND);
		txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Some keyboards send ENTER as a key event instead of the send action, so both
				// count. This path searches even when the field is empty.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					key = txt.getText().toString();
					getJson();
					return true;
				}
				return false;
			}
		});
		txt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only nonblank text starts a search, so clearing the field leaves the last
				// results on screen.
				if (!"".equals(txt.getText().toString().trim())) {
					key = txt.getText().toString();
					getJson();
				}
			}
		});
		listView = (ListView) findViewById(R.id.listView);
	}

	private void getJson() {
		// Copied before the thread starts, so the reply carries the word it was fetched for even
		// if key changes meanwhile.
		final String searched = key;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String encodedKey;
				try {
					// Percent-encoded so spaces and & in the word stay inside the s parameter.
					encodedKey = URLEncoder.encode(searched, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					encodedKey = searched;
				}
				String path = mainApp.getUrl() + "search.php?s=" + encodedKey;
				List<jsonList> list = JsonTool.getBeans(HttpUtils.getJsonContent(path), jsonList.class);
				// null means the body was empty or not a JSON array; HttpUtils gives "" on
				// failure. Nothing is posted in that case and the list stays as it was.
				if (list != null) {
					ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
					String[] ids = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						// Relies on jsonList's course form. Example:
						// "[id=7,title=A,img=u,jiage=9,hits=30]" splits into five parts.
						// substring(4) of "[id=7" gives 7, and substring(6) of "title=A" gives A.
						// "hits=30]" without its first five characters and its last one gives 30.
						String[] arr = String.valueOf(list.get(i)).split(",");
						HashMap<String, Object> map = new HashMap<String, Object>();
						ids[i] = arr[0].substring(4);
						map.put("title", arr[1].substring(6));
						map.put("img", arr[2].substring(4));
						map.put("price", "价格 " + arr[3].substring(6) + " 元");
						map.put("hits", arr[4].substring(5, arr[4].length() - 1) + "次播放");
						items.add(map);
					}
					handler.obtainMessage(1, new Object[] { items, ids, searched }).sendToTarget();
				}
			}
		});
		thread.start();
	}

	// 1: 搜索结果, shown only while its key is still the one in the field
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && key.equals(((Object[]) msg.obj)[2])) {
				lstImageItem = (ArrayList<HashMap<String, Object>>) ((Object[]) msg.obj)[0];
				showID = (String[]) ((Object[]) msg.obj)[1];
				SimpleAdapter pcImageItems = new SimpleAdapter(homeSearch.this, lstImageItem,
						R.layout.product_list_box, new String[] { "title", "img", "price", "hits" },
						new int[] { R.id.title, R.id.img, R.id.price, R.id.hits });
				pcImageItems.setViewBinder(new CustomViewBinder());
				listView.setAdapter(pcImageItems);
				listView.setOnItemClickListener(new ClickListener());
				if (lstImageItem.isEmpty()) {
					Toast.makeText(homeSearch.this, "没有找到相关课程", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	class ClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			intent = new Intent(homeSearch.this, productShow.class);
			intent.putExtra("id", showID[position]);
			startActivity(intent);
		}
	}

	public class CustomViewBinder implements ViewBinder {
		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			if (view instanceof ImageView) {
				// A blank image value starts no load. Returning true still stops SimpleAdapter
				// from binding the ImageView itself.
				if (!"".equals(String.valueOf(data).trim())) {
					new KJBitmap().display((ImageView) view, String.valueOf(data));
				}
				return true;
			}
			return false;
		}
	}
}

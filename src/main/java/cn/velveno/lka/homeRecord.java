/*
 * Lists the signed-in user's viewing history and opens a chosen entry. onCreate reads the uid and
 * starts getJson, whose worker thread fetches home_record.php for that uid. The JSON becomes
 * jsonRecord beans, and each bean's string form is cut into an id, title, image address and type.
 * Titles and images go into lstImageItem, while ids and types go into showID and showBiao at the
 * same index. Message 1 then makes the handler bind the list with CustomViewBinder and
 * ClickListener on the main thread, and ClickListener relies on that shared index to pick the
 * detail screen and its id.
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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.jsonRecord;

import com.obderia.Bean.LoginEvent;
import com.obderia.adapter.CommonAdapter;

import io.vov.vitamio.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.kymjs.kjframe.KJBitmap;

public class homeRecord extends Activity {

	private mainApp mainApp = null;
	/**
	 * Parallel to lstImageItem: index i holds the id and type of list row i.
	 */
	private String[] showID = null;
	private String[] showBiao = null;
	private ListView listView;
	private ArrayList<HashMap<String, Object>> lstImageItem;
	private SimpleAdapter pcImageItems;
	private CommonAdapter<jsonRecord> mDataAdapter = null;
	private String uid;
	private Intent intent;
	/**
	 * The adapter and click listener are created only after the worker has filled lstImageItem,
	 * showID and showBiao; 1 is the only message value sent.
	 */
	Handler handler = new Handler() {
		// 定义处理消息的方法
		@Override
		public void handleMessage(Message msg) {
			// 处理msg消息
			if (msg.what == 1) {
				pcImageItems = new SimpleAdapter(homeRecord.this, lstImageItem,
					R.layout.home_record_box, new String[] { "title", "img" },
					new int[] { R.id.title, R.id.img });
				pcImageItems.setViewBinder(new CustomViewBinder());
				listView.setAdapter(pcImageItems);
				listView.setOnItemClickListener(new ClickListener());
			}
		}
	};
           
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_record);
		mainApp = (mainApp) this.getApplication();
		ImageView back = (ImageView)findViewById(R.id.nav_back);
		TextView title = (TextView)findViewById(R.id.nav_title);
		title.setText("观看记录");
    	back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listView = (ListView)findViewById(R.id.listView);
		uid = mainApp.getUid();
		getJson();
	}

	private void getJson() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String path2 = mainApp.getUrl()+"home_record.php?uid="+uid;
				System.out.println("================================ "+path2);
				String jsonString2 = HttpUtils.getJsonContent(path2);
				List<jsonRecord> list2 = JsonTool.getBeans(jsonString2, jsonRecord.class);
				System.out.println("================================ "+list2);
				// When parsing gives null, no message is sent and the list stays empty.
				if (list2 != null) {
					lstImageItem = new ArrayList<HashMap<String, Object>>();
					showID = new String[list2.size()];
					showBiao = new String[list2.size()];
					for (int i=0;i<list2.size();i++) {
						// The fields come from the bean's toString split on commas, so its output
						// order matters, and a comma inside any value shifts every later field.
						String r=String.valueOf(list2.get(i));
						String[] arr=r.split(",");
						HashMap<String, Object> map = new HashMap<String, Object>();
						// Each substring drops a fixed-length leading label: 4 characters for the
						// id and image, 6 for the title and 5 for the type, whose last character
						// is also dropped; for a 12-character piece, substring(5, 11) keeps
						// indexes 5 to 10.
						showID[i] = arr[0].substring(4);
						showBiao[i] = arr[3].substring(5,arr[3].length()-1);
						System.out.println("-------------------------------- "+showID[i]);
						map.put("title", arr[1].substring(6));
						map.put("img", arr[2].substring(4));					
						lstImageItem.add(map);
					}
					handler.sendEmptyMessage(1);
				}
			}
		});
		t.start();
	}
	
	/**
	 * setViewValue() - 设置一些嵌入View中的图片。方法返回一个boolean值，
	 * 如果返回true SimpleAdapter不会进行任何进一步设置。
	 * 如果返回false，SimpleAdapter会执行setViewText()方法进行下一步操作。
	 */
	public class CustomViewBinder implements SimpleAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {
			// Image cells treat the value as an address loaded by KJBitmap; a blank value loads
			// nothing but still returns true, so the layout's own image stays.
			if (view instanceof ImageView) {
				ImageView iv = (ImageView) view;
				if (!"".equals(String.valueOf(data).trim())) {
					KJBitmap kjb = new KJBitmap();
					kjb.display(iv, String.valueOf(data));
				}
				return true;
			} else
				return false;
		}

	}
	
	class ClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Without a uid the entry is not opened; a LoginEvent is posted on the default
			// EventBus and this screen closes.
			if(StringUtils.isEmpty(uid)){
				EventBus.getDefault().post(new LoginEvent());
				finish();
			}else{
				// Type "web_cp" opens productShow and any other type opens videoShow; both receive
				// the entry id as "id".
				if (showBiao[position].equals("web_cp")) {
					intent = new Intent(homeRecord.this, productShow.class);
				}else{
					intent = new Intent(homeRecord.this, videoShow.class);				
				}
				intent.putExtra("id", showID[position]);
				startActivity(intent);
			}
		}
	}
}

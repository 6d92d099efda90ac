/*
 * Shows the review list for one item. onCreate reads class_id and show_id from the intent, and a
 * worker thread downloads the comment JSON and parses it into rows. The handler, running on the
 * main thread, binds those rows to the list. Images go through a custom binder that loads them
 * from the server, while text columns keep SimpleAdapter's default binding.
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

import cn.velveno.lka.adapter.GsonTools;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.jsonList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class Evaluate extends Activity {
    private mainApp mainApp = null;
	private TextView nav_title;
	private Intent intent;
	private String class_id , show_id;
	private ListView listView;
	private SimpleAdapter pcImageItems;
	private ArrayList<HashMap<String,Object>> lstImageItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_more);
        mainApp =(mainApp)this.getApplication();
		//绑定控件
		ImageView nav_back = (ImageView) findViewById(R.id.nav_back);
		nav_title = (TextView) findViewById(R.id.nav_title);
		TextView nav_right = (TextView) findViewById(R.id.nav_right);
		Intent intent = getIntent();
		nav_title.setText("评价");
		nav_back.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

        //接收参数
        class_id = intent.getStringExtra("class_id");
        show_id = intent.getStringExtra("show_id");

        listView = (ListView) findViewById(R.id.listView);
		// 开启多线程获取json
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				String path = mainApp.getUrl()+ "/comment.php?bid="+class_id+"&id="+show_id;
				System.out.println("================================ "+path);
				String jsonString =  HttpUtils.getJsonContent(path);
				List<jsonList>arr_list = GsonTools.getBeans(jsonString, jsonList.class);
				System.out.println("================================ "+arr_list);
				// A null parse result sends no message, so the list stays empty and no error is
				// shown.
				if (arr_list != null) {
					lstImageItem = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < arr_list.size(); i++) {
						jsonList comment = arr_list.get(i);
						// These keys must match the from-array of the handler's SimpleAdapter;
						// each one feeds a single view of evaluate_list.
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("photo", comment.getEvaluationIcon());
						map.put("name", comment.getEvaluationUser());
						map.put("time", comment.getEvaluationTime());
						map.put("info", comment.getEvaluationInfo());
						
						lstImageItem.add(map);
					}
					// Rows are built on this thread, but they reach the adapter only on the main
					// thread through message 1, because views may only be touched there.
					handler.sendEmptyMessage(1);
				}
			}
		});thread.start();
	}
		
	Handler handler = new Handler(){
        public void handleMessage(Message msg) {
        	if(msg.what == 1){
				pcImageItems = new SimpleAdapter(Evaluate.this, lstImageItem, R.layout.evaluate_list,
						new String [] {"photo","name","time","info"},
						new int []{R.id.img,R.id.name,R.id.time,R.id.info});

				pcImageItems.setViewBinder(new CustomViewBinder());
				listView.setAdapter(pcImageItems);
				listView.setOnItemClickListener(new ItemClickListener());
        	}
        };
    };

	//列表项点击监听
	class ItemClickListener implements AdapterView.OnItemClickListener{
		/**
		 * Item clicks are accepted but do nothing.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}
	}
	
	// 处理图片
	public class CustomViewBinder implements SimpleAdapter.ViewBinder{
		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			
			boolean stat = false;
			if(view instanceof ImageView){
				ImageView iv = (ImageView)view;
				// Blank or whitespace-only data skips loading; otherwise data is a server-relative
				// path that is joined to mainApp.getUrl().
				if (!"".equals(String.valueOf(data).trim())) {
					//调用kjFrame下的kjBitmap加载url为图片转为bitmap
					KJBitmap kjb = new KJBitmap();
					kjb.display(iv, mainApp.getUrl()+data);
				}
				// Returning true for image views tells SimpleAdapter the view is handled;
				// returning false for other views leaves them to its default text binding.
				stat = true;
			}
			return stat;
		}
	}
}

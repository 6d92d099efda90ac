/*
 * Shows the current user's points history and its total. On every resume it reads the uid from the
 * application object and requests my_integral.php for that uid. An AsyncTask turns the JSON
 * entries into rows of time, source and value and sums the values. On the UI thread it then binds
 * the rows to the list and writes the total, or shows the empty image when nothing came back. A
 * second thread repeats the same request and reports through the handler only whether the data was
 * empty, so either path can show the empty image.
 */
package cn.velveno.lka;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.myIntegralList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyIntegral extends Activity{
	private ImageView noData;
	private TextView shop_btn,txt1;
	private ListView listView;
	private SimpleAdapter pcImageItems;
	private mainApp mainApp=null;
	private Intent intent;
	private String uid;
	private int zIntegral=0;
	/**
	 * Rows for the SimpleAdapter, one map per entry with keys time, from and value; a fresh list
	 * is made on each non-empty fetch, so the previous adapter's list is not changed in place.
	 */
	private ArrayList<HashMap<String, Object>> lstImageItem;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_integral);
		
		mainApp=(mainApp)getApplication();
		
		ImageView nav_back=(ImageView)findViewById(R.id.nav_back);
		TextView nav_title=(TextView)findViewById(R.id.nav_title);
		TextView nav_right=(TextView)findViewById(R.id.nav_right);
		
		nav_title.setText("我的积分");
		TextView back_title = (TextView)findViewById(R.id.back_title);
		back_title.setText("返回");
		nav_back.setOnClickListener(new View.OnClickListener() {            
			public void onClick(View arg0) {                
				finish();           
				}        
			}); 
		
		txt1=(TextView)findViewById(R.id.txt1);
		noData=(ImageView)findViewById(R.id.noData);
		listView = (ListView)findViewById(R.id.listView);
		
		shop_btn=(TextView)findViewById(R.id.btn1);
		shop_btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				intent=new Intent(MyIntegral.this, shopActivity.class);
				startActivity(intent);
			}
        });
	}
	
	protected void onResume() {
		// The uid and the data are fetched again on every resume, so coming back from the shop
		// screen reloads the list and the total.
		uid=mainApp.getUid();
		doJson(); 
		
		super.onResume();
	}
	
	/**
	 * Built with the activity on the UI thread, so the worker thread in doJson reaches noData only
	 * through these messages.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1: 
				
				break;
				
			case 2: 
				noData.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	private void doJson(){
		new AsyncTask<Void, Void, Integer>(){
            protected Integer doInBackground(Void... params) {
            	String path=mainApp.getUrl()+"my_integral.php?uid="+uid;
            	System.out.println("================================ "+path);
            	String Jsonstring=HttpUtils.getJsonContent(path);
    			List<myIntegralList> JsonData=JsonTool.getBeans(Jsonstring, myIntegralList.class);
            	
            	if(JsonData!= null && JsonData.size() != 0){
            		lstImageItem = new ArrayList<HashMap<String, Object>>();
            		// Reset before summing so that repeated resumes do not add onto the previous
            		// total.
            		zIntegral=0;
    				for(int i=0;i<JsonData.size(); i++) {
            			myIntegralList item=JsonData.get(i);
    					HashMap<String, Object> map = new HashMap<String, Object>();
    					map.put("time", item.getTime());
    					map.put("from", item.getSrc());
    					map.put("value", item.getValue());
    					lstImageItem.add(map);
    					// Blank values are still listed but left out of the sum; for values "5",
    					// "" and "10" the total is 5 + 10 = 15.
    					if(!item.getValue().equals("")){
    						zIntegral+=Integer.valueOf(item.getValue());
    					}
            		}             		
            	}else{
        			// A null parse result and an empty list both end here and show the empty
        			// image.
        			return 1;
        		}
            	return 0;
            }
            protected void onPostExecute(Integer result) {
            	super.onPostExecute(result);
            	switch(result){
				case 0: 
					// The keys bind by position to ids looked up inside each row of
					// my_integral_list: from to txt1, time to txt2, value to txt3; that row's txt1
					// is not the header txt1 set below.
					pcImageItems = new SimpleAdapter(MyIntegral.this, lstImageItem, R.layout.my_integral_list, new String[]{"from","time","value"},new int[] { R.id.txt1,R.id.txt2,R.id.txt3 });
			        listView.setAdapter(pcImageItems);
			        txt1.setText("我的积分："+zIntegral);
			        noData.setVisibility(View.GONE);
					break;
					
				case 1: 					
					noData.setVisibility(View.VISIBLE);
					break;
            	}
            }
		}.execute();
		
		Thread thread=new Thread(new Runnable(){
			public void run() {
				String path=mainApp.getUrl()+"my_integral.php?uid="+uid;
            	System.out.println("================================ "+path);
            	String Jsonstring=HttpUtils.getJsonContent(path);
    			List<myIntegralList> JsonData=JsonTool.getBeans(Jsonstring, myIntegralList.class);
            	
            	if(JsonData!= null && JsonData.size() != 0){
            		// The list and total are the AsyncTask's: this thread only tells empty apart.
    				handler.sendEmptyMessage(1);
            	}else{
        			handler.sendEmptyMessage(2);
        		}
			}
		});
		thread.start();
	}
}

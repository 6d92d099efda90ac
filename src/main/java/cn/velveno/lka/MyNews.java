/*
 * Lists the user's messages in a swipe list and lets each one be opened or deleted. On every
 * resume a worker thread requests my_news.php for the current uid. For each message it builds one
 * row of title, info and time, plus two arrays holding the id and the delete URL at the same
 * position. It then posts to the UI-thread handler, which sets the adapter and the click
 * listeners. A right-side action runs a delete request on another thread: a success reply makes
 * the handler reload the list, and any other reply is toasted. Tapping a row opens MyNewsShow with
 * that row's id.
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
import cn.velveno.lka.adapter.MyNewsAdapter;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.myNewsList;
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

public class MyNews extends Activity{
	private ImageView noData;
	private SwipeListView mListView;
	/**
	 * result holds the delete reply line that message 3 toasts; delUrl holds the address the
	 * delete thread opens, and it is set just before that thread starts.
	 */
	private String uid,result,delUrl;
	private mainApp mainApp=null;
	private ArrayList<HashMap<String, Object>> lstImageItem;
	private String [] showID=null;
	private String [] delUrls=null;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_news);
		
		mainApp=(mainApp)getApplication();
		
		ImageView nav_back=(ImageView)findViewById(R.id.nav_back);
		TextView nav_title=(TextView)findViewById(R.id.nav_title);
		
		nav_title.setText("消息中心");
		TextView back_title = (TextView)findViewById(R.id.back_title);
		back_title.setText("返回");
		nav_back.setOnClickListener(new View.OnClickListener() {            
			public void onClick(View v) {                
				finish();           
				}        
			}); 
			
		noData=(ImageView)findViewById(R.id.noData);
		mListView = (SwipeListView)findViewById(R.id.listview);
	}
	
	protected void onResume() {
		uid=mainApp.getUid();
		
		doJson();
		
		super.onResume();
	}
	
	/**
	 * Message codes: 0 means no parsed data, 1 rows ready, 2 delete succeeded, 3 delete answered
	 * with anything else; they are handled on the UI thread the handler was created on.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==0){
				noData.setVisibility(View.VISIBLE);
			}
			
			if(msg.what==1){
				MyNewsAdapter adapter=new MyNewsAdapter(MyNews.this, lstImageItem, mListView.getRightViewWidth(), new MyNewsAdapter.IOnItemRightClickListener() {
					public void onRightClick(View v, int position) {
						// delUrls and showID are indexed by list position, so they must be rebuilt
						// together with lstImageItem.
						delJson(delUrls[position]);
					}
				});
				mListView.setAdapter(adapter);
				mListView.setOnItemClickListener(new ClickListener());
				noData.setVisibility(View.GONE);
			}
			
			if(msg.what==2){
				// Reloading rebuilds the rows, showID and delUrls in one pass, so positions stay
				// aligned once the deleted row is gone.
				doJson();
				Toast.makeText(MyNews.this, "删除成功！", Toast.LENGTH_SHORT).show();
			}
			
			if(msg.what==3){
				Toast.makeText(MyNews.this, result, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private void doJson(){
		Thread thread=new Thread(new Runnable(){
			public void run() {
				String path=mainApp.getUrl()+"my_news.php?uid="+uid;
				System.out.println("================================ "+path);		
				String Jsonstring=HttpUtils.getJsonContent(path);
				List<myNewsList> JsonData=JsonTool.getBeans(Jsonstring, myNewsList.class);
				
				// Only a null parse result counts as no data; an empty list still sends message 1,
				// which sets an empty adapter and hides the empty image.
				if(JsonData!= null){
					lstImageItem = new ArrayList<HashMap<String, Object>>();					
					showID=new String[JsonData.size()];
					delUrls=new String[JsonData.size()];
					for(int i=0;i<JsonData.size();i++){
						myNewsList item=JsonData.get(i);
						showID[i]=item.getId();
						// Each delete URL already carries the uid and the message id, so a swipe
						// needs no lookup at delete time.
						delUrls[i]=mainApp.getUrl()+"my_news.php?action=del&uid="+uid+"&id="+item.getId();	
						
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("title", item.getTitle());
						map.put("info", item.getInfo());
						map.put("time", item.getTime());
						lstImageItem.add(map);						
					}
					
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(0);
				}
			}
		});
		thread.start();
	}
	
	private void delJson(String the_path){
		delUrl=the_path;
		Thread t = new Thread(new Runnable() {
            public void run() {
            	try {
					URL url = new URL(delUrl);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream()); 
					BufferedReader br = new BufferedReader(isr);
					result=br.readLine();
					br.close();
					// Success is decided only by whether the first reply line contains the success
					// text. On an IOException or an empty reply no message is sent, and the list
					// stays as it was.
					if(result!=null && result.contains("删除成功")){
						handler.sendEmptyMessage(2);
					}else if(result!=null){
						handler.sendEmptyMessage(3);
					}
				} catch (MalformedURLException e) {e.printStackTrace();
				} catch (IOException e) {e.printStackTrace();}
            }
		});
		t.start();
	}
	
	class ClickListener implements AdapterView.OnItemClickListener{

		/**
		 * position indexes showID from the latest fetch; the listener is only set by message 1, so
		 * no tap reaches here before the arrays exist.
		 */
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			Intent intent=new Intent(MyNews.this, MyNewsShow.class);
			intent.putExtra("id", showID[position]);
			startActivity(intent);
		}
	}
}

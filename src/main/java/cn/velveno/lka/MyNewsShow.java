/*
 * Shows one message in full, chosen by the id passed in the starting intent. Each resume starts a
 * thread that requests my_news.php with action=show for the current uid and that id. The thread
 * splits the first reply line on commas into showArr and signals the UI-thread handler. The
 * handler puts the title in the page and the nav bar, renders the body as HTML and shows the time;
 * a reply with no comma is shown as a toast.
 */
package cn.velveno.lka;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velveno.lka.widget.SwipeListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

public class MyNewsShow extends Activity{
	private ImageView noData;
	private SwipeListView mListView;
	private TextView nav_title,title,info,time;
	private mainApp mainApp=null;
	/**
	 * result and showArr are written by the worker thread before it posts, and they are read only
	 * by the handler.
	 */
	private String result,uid,show_id;
	private String [] showArr=null;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_news_show);
		
		mainApp=(mainApp)getApplication();
		
		ImageView nav_back=(ImageView)findViewById(R.id.nav_back);
		nav_title=(TextView)findViewById(R.id.nav_title);
		TextView nav_right=(TextView)findViewById(R.id.nav_right);
		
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
		title=(TextView)findViewById(R.id.title);
		info=(TextView)findViewById(R.id.info);	
		time=(TextView)findViewById(R.id.time);
	}
	
	protected void onResume() {
		uid=mainApp.getUid();
		
		// Without an "id" extra show_id is null, and String.valueOf turns it into the text null in
		// the query.
		show_id=getIntent().getStringExtra("id");
		showJson();
		
		super.onResume();
	}
	
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {			
			if(msg.what==1){
				Toast.makeText(MyNewsShow.this, result, Toast.LENGTH_SHORT).show();
			}
			
			if(msg.what==2){				
				// Field 0 is not shown; for "x,Title,A,B,T" the title is Title, the body is A,B
				// and the time is T.
				title.setText(showArr[1]);
				nav_title.setText(showArr[1]);
				// the body is all between the title and the time, commas included
				info.setText(Html.fromHtml(TextUtils.join(",", Arrays.copyOfRange(showArr, 2, showArr.length - 1))));
				time.setText(showArr[showArr.length - 1]);
			}
		}
	};
	
	private void showJson(){
		Thread t = new Thread(new Runnable() {
            public void run() {
            	try {
            		// The id is URL-encoded as UTF-8, so commas, spaces or non-ASCII characters in
            		// it survive the query string.
            		String path=mainApp.getUrl()+"my_news.php?uid="+uid+"&id="+URLEncoder.encode(String.valueOf(show_id), "UTF-8")+"&action=show";
            		URL url = new URL(path);
            		System.out.println("newsShow========================== "+url);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream()); 
					BufferedReader br = new BufferedReader(isr);
					result=br.readLine();
					// Only the first reply line is read. A line with a comma is split into fields:
					// 1 is the title, then the HTML body, and the last the time, so it needs at
					// least four fields. A line without a comma is
					// shown as a toast; no line shows nothing.
					if(result!=null && result.contains(",")){
						// String.split drops trailing empty fields, so a line ending in a comma
						// loses its empty last field and the field before it is taken as the time.
						showArr=result.split(",");					
						handler.sendEmptyMessage(2);
					}else if(result!=null){
						handler.sendEmptyMessage(1);
					}
				} catch (MalformedURLException e) {e.printStackTrace();
				} catch (IOException e) {e.printStackTrace();}
            }
		});
		t.start();
	}
}

/*
 * Searches products by keyword and lists the matches, letting the user open a product's detail
 * screen or add one unit of it to the cart. Each send action, and each edit that leaves the text
 * field non-blank, calls getJson. getJson fetches and parses results on a worker thread and hands
 * them to the main thread, where handler builds the list adapter. The key, showID, shops and
 * lstImageItem fields are shared between these steps, and rows, ids and stock are replaced
 * together so that clicks refer to the same result set. Cart requests run on their own thread and
 * report back through handler messages 3 and 4.
 */
package cn.velveno.lka;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;
import android.widget.Toast;

import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.jsonList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/**
 * uid is read once in onCreate, so a login made after this screen opens is not seen here.
 */
public class shopSearch extends Activity {
	private ArrayList<HashMap<String, Object>> lstImageItem;
	// 定义Mainapp类
	private mainApp mainApp = null;
	private ListView listView;
	private EditText txt;
	private SimpleAdapter pcImageItems;
	private Intent intent;
	/**
	 * Product ids in list order, indexed by the clicked row position in ClickListener.
	 */
	private String[] showID = null;
	/**
	 * key is the latest text searched for; a finished search publishes its rows only if its own
	 * text still equals key.
	 */
	private String key = "", show_id;
	/**
	 * First line of the add-to-cart response, written by the worker thread and read by handler for
	 * the toast or dialog title.
	 */
	private String result;
	private String uid;
	/**
	 * Stock per product id from the latest published search, checked before adding to the cart.
	 */
	private HashMap<String, Integer> shops = new HashMap<String, Integer>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_search);
		// 获取数据
		mainApp=(mainApp)this.getApplication();
		// 初始化component
		TextView btn = (TextView) findViewById(R.id.btn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shopSearch.this.finish();
			}
		});
		uid=mainApp.getUid();
		txt = (EditText) findViewById(R.id.txt);
		// Makes the keyboard's action key a send key, which the listener below treats like Enter.
		txt.setImeOptions(EditorInfo.IME_ACTION_SEND);
		txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// event is null for soft-keyboard actions, hence the check before reading its key
				// code; returning true consumes the action.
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
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Blank or whitespace-only text starts no search, so clearing the field leaves the
				// previous results on screen.
				if (!"".equals(txt.getText().toString().trim())) {
					key = txt.getText().toString();
					getJson();
				}
			}
		});
		listView = (ListView) findViewById(R.id.listView);
	}
	
	private void getJson() {
		// Captures the key at call time so the worker can later tell whether a newer search has
		// replaced it.
		final String searched = key;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String encodedKey;
				try {
					// Encodes the key so spaces and non-ASCII text fit in the query string; if
					// encoding fails the raw text is used.
					encodedKey = URLEncoder.encode(searched, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					encodedKey = searched;
				}
				String path = mainApp.getUrl() + "search_shop.php?s=" + encodedKey;
				System.out.println("================================ " + path);
				String jsonString = HttpUtils.getJsonContent(path);
				List<jsonList> list = JsonTool.getBeans(jsonString,
						jsonList.class);
				// A null parse result publishes nothing, leaving the current list unchanged.
				if (list != null) {
					final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
					final String[] ids = new String[list.size()];
					final HashMap<String, Integer> stock = new HashMap<String, Integer>();
					for (int i = 0; i < list.size(); i++) {
						// Each bean's string form is split on commas and each piece has a
						// fixed-length prefix cut off; for example arr[0].substring(4) drops the
						// first four characters to leave the id, and the last piece also loses its
						// final character.
						String[] arr = String.valueOf(list.get(i)).split(",");
						HashMap<String, Object> map = new HashMap<String, Object>();
						ids[i] = arr[0].substring(4);
						map.put("id", arr[0].substring(4));
						map.put("title", arr[1].substring(6));
						map.put("img", arr[2].substring(4));
						map.put("price", "价格 " + arr[3].substring(6) + " 元");
						map.put("shop", "库存 " + arr[4].substring(5));
						// Integer.valueOf throws on non-numeric stock text, which ends this worker
						// thread without publishing anything.
						stock.put(ids[i], Integer.valueOf(arr[4].substring(5)));
						map.put("jf", "积分 " + arr[5].substring(3, arr[5].length() - 1));
						rows.add(map);
					} 
					// each typed character starts a search: published whole, on the main thread,
					// and only while its key is still the one searched for
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (searched.equals(key)) {
								showID = ids;
								shops = stock;
								lstImageItem = rows;
								// Called directly rather than sent, so the adapter is rebuilt in
								// this same main-thread pass right after the fields are swapped.
								handler.handleMessage(Message.obtain(handler, 1));
							}
						}
					});
				}
			}
		});
		thread.start();
	}

	// 将消息的类型定义为 1:列表 3:提示结果 4:加入购物车成功
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A new adapter is built over the latest rows each time; keys map in order to view
				// ids, so the id value reaches R.id.button, where CustomViewBinder wires the cart
				// click.
				pcImageItems = new SimpleAdapter(shopSearch.this, lstImageItem,
						R.layout.shop_box, new String[] { "title", "img",
								"price", "jf", "shop", "id" }, new int[] {
								R.id.title, R.id.img, R.id.price, R.id.jf,
								R.id.shop, R.id.button });
				//加载本项目中的ViewBinder
				pcImageItems.setViewBinder(new CustomViewBinder());
				listView.setAdapter(pcImageItems);
				listView.setOnItemClickListener(new ClickListener());
			}
			if(msg.what==3)
			{
				// A null response line gives a fallback failure message.
				Toast.makeText(shopSearch.this, result != null ? result : "操作失败！", Toast.LENGTH_SHORT).show();
			}
			//等于4的时候弹出以下对话框
			if(msg.what==4)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(shopSearch.this);
				builder.setTitle(result);
				//设置第一个按钮
				builder.setPositiveButton("购物车", new DialogInterface.OnClickListener() {   
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
						Intent intent=new Intent(shopSearch.this,MyCar.class);
						startActivity(intent);
					} 
				}); 
				builder.setNegativeButton("继续购买", new DialogInterface.OnClickListener() {   
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
					} 
				});
			    builder.create().show(); 
			}
		}
	};
		
	
	
    /**
     * Opens the detail screen for the tapped row, looking up its id by position in showID.
     */
    class ClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			intent = new Intent(shopSearch.this, shopShow.class);
			intent.putExtra("id", showID[position]);
			startActivity(intent);
		}
	}
	
	
	
    /**
     * Images are loaded from the URL text, and the LinearLayout bound to id gets a cart listener;
     * returning false for other views lets SimpleAdapter bind their text itself.
     */
    public class CustomViewBinder implements ViewBinder {
	    @Override
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {
			if(view instanceof ImageView){
	        	ImageView iv = (ImageView) view ; 
		        // An empty image URL skips loading, but true is still returned so the adapter does
		        // not try to bind it.
		        if (!"".equals(String.valueOf(data).trim())) {
		        	KJBitmap kjb = new KJBitmap(); 
		        	kjb.display(iv, String.valueOf(data));
				}
	        	return true;	
	        }
	        else if (view instanceof LinearLayout){
	        	LinearLayout cartButton = (LinearLayout) view ; 
	        	cartButton.setOnClickListener(new MyCars(String.valueOf(data).trim()));
	        	return true;	
	        }
	       return false;	
		}	
	}	
	  
    
	/**
	 * Adds one unit of productId to the cart for the logged-in user.
	 */
	public class MyCars implements OnClickListener{
	    private String productId;
	    public MyCars(String id){productId=id;}
	    @Override
		public void onClick(View v) {
	    	//存入点击的ShowID
			show_id=productId;
			// Stock below 1, such as 0, blocks the request with a toast.
			if(1>shops.get(show_id))
			{
				Toast.makeText(shopSearch.this, "库存不足", Toast.LENGTH_SHORT).show();
			}
			else{
				// Without a uid the user is sent to Login and this screen closes.
				if(uid==null||uid.equals(""))
				{
					intent=new Intent(shopSearch.this,Login.class);
					startActivity(intent);
					finish();
				}
				else{
					//传入ID改变购物车数量。
					Thread thread=new Thread(new Runnable(){
						@Override
						public void run() {
							try {
								// Quantity is fixed at 1; show_id is the shared field set above,
								// so it names the most recently clicked product.
								URL url = new URL(mainApp.getUrl()+"addCar.php?id="+show_id+"&uid="+uid+"&num=1");
								System.out.println("addCar========================== "+url);
								HttpURLConnection urlConnection =(HttpURLConnection) url.openConnection();
								InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
								BufferedReader br=new BufferedReader(isr);
								result=br.readLine();
								// The success phrase in the first response line sends message 4
								// for the dialog, and any other reply sends message 3 for a toast;
								// exceptions are only logged and send no message.
								if(result != null && result.contains("添加购物车成功"))
								{
									handler.sendEmptyMessage(4);
								}else{
									handler.sendEmptyMessage(3);
								}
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
}

/*
 * Shows one product's details, fetched by the id passed in the starting intent, and lets the user
 * pick a quantity to add to the cart or order directly. onCreate binds the views and calls
 * getJson, whose worker thread parses the first result into arr and sends message 0. handler then
 * fills the views and only after that attaches the amount, cart and buy listeners. sul holds the
 * chosen quantity and shops the stock, and the two are compared before any cart or order action.
 * Cart requests report back through messages 1 and 2 using the shared result field.
 */
package cn.velveno.lka;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velveno.lka.adapter.AmountView;
import cn.velveno.lka.adapter.AmountView.OnAmountChangeListener;
import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.jsonShopShow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class shopShow extends Activity{
	
	private TextView nav_title;
	private ImageView img;
	private TextView title;
	private TextView price;
	private TextView jf;
	private TextView shop;
	private AmountView mAmountView;
	private TextView info;
	private RelativeLayout cart;
	private RelativeLayout buy;
	private Intent intent;
	private String result;
	/**
	 * Read once in onCreate, so a login made after this screen opens is not seen here.
	 */
	private String uid;
	// 定义Mainapp类
	private mainApp mainApp = null;
	/**
	 * Product fields in fixed order: title, jf, info, hits, jiage, img; handler reads them by
	 * these indexes.
	 */
	private String[] arr = null;
	private String show_id;
	/**
	 * sul is the chosen quantity, 1 until the amount view reports a change; shops is the stock, 0
	 * until details load.
	 */
	private int sul=1,shops=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_show);
		// 获取数据
		mainApp=(mainApp)this.getApplication();
		ImageView nav_back = (ImageView) findViewById(R.id.nav_back);
		nav_title = (TextView) findViewById(R.id.nav_title);
		nav_title.setText("详情");
		nav_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				shopShow.this.finish();
			}
		});
		ImageView nav_img = (ImageView) findViewById(R.id.nav_img);
		nav_img.setImageResource(R.drawable.n5);
		nav_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(shopShow.this,MyCar.class);
				startActivity(intent);
			}
		});
		Intent getIntent=getIntent();
		// 初始化component
		uid=mainApp.getUid();
		// The id is read as a string extra and sent unchanged in both the detail and cart
		// requests.
		show_id=getIntent.getStringExtra("id");

		img = (ImageView) findViewById(R.id.img);
		title = (TextView) findViewById(R.id.title);
		price = (TextView) findViewById(R.id.price);
		jf = (TextView) findViewById(R.id.jf);
		shop = (TextView) findViewById(R.id.shop);
		mAmountView =(AmountView) findViewById(R.id.amount_view);
		info = (TextView) findViewById(R.id.info);
		cart = (RelativeLayout) findViewById(R.id.cart);
		buy = (RelativeLayout) findViewById(R.id.buy);
		getJson();
	}
	
	private void getJson() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String path1 = mainApp.getUrl()+"shop_show.php?id=" + show_id;
				System.out.println("-------------------------------- " + path1);
				String jsonString = HttpUtils.getJsonContent(path1);
				List<jsonShopShow> list = JsonTool.getBeans(jsonString,
						jsonShopShow.class);
				// Only the first bean is used; a null parse sends no message, so the views stay
				// empty and the buttons stay unwired.
				if (list != null) {
					jsonShopShow show = list.get(0);
					arr = new String[] { show.getTitle(), show.getJf(), show.getInfo(), show.getHits(), show.getJiage(), show.getImg() };
					handler.sendEmptyMessage(0);
				}
			}
		});
		thread.start();
	}

	// 将消息的类型定义为 0:商品详情 1:提示结果 2:加入购物车成功
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {  
				nav_title.setText(arr[0]);
				KJBitmap kjb = new KJBitmap(); 
	        	kjb.display(img, String.valueOf(arr[5]));
	        	
				title.setText(arr[0]);
				// info holds HTML, rendered here as styled text.
				info.setText(Html.fromHtml(arr[2]));
				price.setText("价格 " + arr[4] + " 元");
				jf.setText("积分 " + arr[1]);
				shop.setText("库存 " + arr[3]);
				// The hits value at index 3 is both shown as stock and parsed as the limit;
				// Integer.valueOf throws on non-numeric text.
				shops=Integer.valueOf(arr[3]);
				mAmountView.setGoods_storage(shops);
				mAmountView.setOnAmountChangeListener(new OnAmountChangeListener() {
		                @Override
		                public void onAmountChange(View view, int amount) {
		                	// Keeps the latest quantity for the cart and buy checks.
		                	sul=amount;
		                }
		            });
				
				cart.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// With stock 3 and quantity 5, 5>3 shows the shortage toast and sends
						// nothing.
						if(sul>shops)
						{
							Toast.makeText(shopShow.this, "库存不足", Toast.LENGTH_SHORT).show();
						}
						else{
							if(uid==null||uid.equals(""))
							{
								intent=new Intent(shopShow.this,Login.class);
								startActivity(intent);
								finish();
							}else{
								//传入ID改变购物车数量。
								Thread thread=new Thread(new Runnable(){
									@Override
									public void run() {
										try {
											// Sends the quantity sul as it stands when the thread
											// runs.
											URL url = new URL(mainApp.getUrl()+"addCar.php?id="+show_id+"&uid="+uid+"&num="+sul);
											System.out.println("addCar========================== "+url);
											HttpURLConnection urlConnection =(HttpURLConnection) url.openConnection();
											InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
											BufferedReader br=new BufferedReader(isr);
											result=br.readLine();
											br.close();
											// Message 2 opens the success dialog, and any other
											// reply goes to message 1 as a toast; exceptions are
											// only logged.
											if(result != null && result.contains("添加购物车成功"))
											{
												handler.sendEmptyMessage(2);
											}else{
												handler.sendEmptyMessage(1);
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
				});
				// Buy runs the same stock and login checks as cart, then passes the id and
				// quantity as string extras to OrderProduct without contacting the server.
				buy.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						if(sul>shops)
						{
							Toast.makeText(shopShow.this, "库存不足", Toast.LENGTH_SHORT).show();
						}
						else{
							if(uid==null||uid.equals(""))
							{
								intent=new Intent(shopShow.this,Login.class);
								startActivity(intent);
								finish();
							}else{
								Intent intent = new Intent(shopShow.this, OrderProduct.class);
								intent.putExtra("id", show_id);
								intent.putExtra("num", String.valueOf(sul));
								startActivity(intent);
							}
						}
						
					}
				});
			}
			if(msg.what==1)
			{
				Toast.makeText(shopShow.this, result != null ? result : "操作失败！", Toast.LENGTH_SHORT).show();
			}
			if(msg.what==2)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(shopShow.this);
				// The dialog title is the server's reply line.
				builder.setTitle(result);
				//设置第一个按钮
				builder.setPositiveButton("购物车", new DialogInterface.OnClickListener() {   
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
						Intent intent=new Intent(shopShow.this,MyCar.class);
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
}

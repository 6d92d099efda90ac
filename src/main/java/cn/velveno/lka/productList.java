/*
 * Shows the products of one category, whose id arrives as the "id" extra, with three sort tabs and
 * a row of filter spinners above the list. getClassJson fetches the filter groups on a worker
 * thread, fills showTit and filterOptions, and posts message 1, after which the handler builds one
 * spinner cell per group through CustomViewBinder. Each spinner selection rebuilds the screen
 * string and calls getJson, which fetches the list for the current sort and screen values and
 * posts message 2 to bind it. Fields are written on worker threads and read by the handler and
 * listeners on the main thread. Tapping a row opens productShow with the matching entry of showID.
 */
package cn.velveno.lka;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.jsonClass;
import cn.velveno.lka.json.jsonList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class productList extends Activity {

	private mainApp mainApp = null;
	/**
	 * Category id sent as "id" in both requests; read once in onCreate before getClassJson starts.
	 */
	private String show_id;// 商品分类ID
	private String class_id;// 商品分类ID
	/**
	 * Sort code sent as the "o" parameter. Each tab owns a pair: tab 1 uses 1 and 11, tab 2 uses 2
	 * and 22, tab 3 uses 3 and 33. It starts at 1.
	 */
	private int sort = 1;
	private LinearLayout nav1, nav2, nav3;
	private TextView navTxt1, navTxt2, navTxt3;
	private ColorStateList csl;
	private ImageView navImg1, navImg2, navImg3;
	private Intent intent;// 意图
	private GridView gridview1;
	private SimpleAdapter pcImageItems, pcImageItems2;
	private ListView listView;
	private ArrayList<HashMap<String, Object>> lstImageItem, lstImageItem2;
	/**
	 * Filter string sent as the "w" parameter; empty until a spinner reports a selection, then
	 * rebuilt from every spinner each time.
	 */
	private String screen = "";
	/**
	 * Group titles by row index, used as spinner prompts and as the first item of each group's
	 * options.
	 */
	private String[] showTit = null;
	/**
	 * Spinner items per group, index 0 being the title plus " ▼"; a row stays null when its entry
	 * has no ",viewX=".
	 */
	private String[][] filterOptions = null;
	/**
	 * Product ids in list order, so a tapped row's position indexes its id.
	 */
	private String[] showID = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list);
		mainApp = (mainApp) getApplication();

		Intent intent = getIntent();
		ImageView nav_back = (ImageView) findViewById(R.id.nav_back);
		TextView back_title = (TextView) findViewById(R.id.back_title);
		TextView nav_title = (TextView) findViewById(R.id.nav_title);
		String class_name = intent.getStringExtra("class_name");
		nav_title.setText(class_name); 
		back_title.setText("返回");
		nav_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Pink highlight given to the tapped tab's text after getJson has greyed all three.
		csl = getBaseContext().getResources().getColorStateList(R.color.txt_pink);

		nav1 = (LinearLayout) findViewById(R.id.nav1);
		navTxt1 = (TextView) findViewById(R.id.navTxt1);
		navImg1 = (ImageView) findViewById(R.id.navImg1);
		nav1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// getJson must run before the icon and colour are set, because it resets every tab
				// to px0 and grey; the reverse order would erase the highlight. Worked: sort
				// starts at 1, so a first tap here sends 11 with px1, a second sends 1 with px2.
				if (sort == 1) {
					sort = 11;
					getJson();
					navImg1.setImageResource(R.drawable.px1);
				} else {
					sort = 1;
					getJson();
					navImg1.setImageResource(R.drawable.px2);
				}
				navTxt1.setTextColor(csl);
			}
		});
		nav2 = (LinearLayout) findViewById(R.id.nav2);
		navTxt2 = (TextView) findViewById(R.id.navTxt2);
		navImg2 = (ImageView) findViewById(R.id.navImg2);
		nav2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same toggle for tab 2: coming from any other code, sort becomes 2 with px2; a
				// repeat tap switches to 22 with px1.
				if (sort == 2) {
					sort = 22;
					getJson();
					navImg2.setImageResource(R.drawable.px1);
				} else {
					sort = 2;
					getJson();
					navImg2.setImageResource(R.drawable.px2);
				}
				navTxt2.setTextColor(csl);
			}
		});
		nav3 = (LinearLayout) findViewById(R.id.nav3);
		navTxt3 = (TextView) findViewById(R.id.navTxt3);
		navImg3 = (ImageView) findViewById(R.id.navImg3);
		nav3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same toggle for tab 3, between 3 and 33.
				if (sort == 3) {
					sort = 33;
					getJson();
					navImg3.setImageResource(R.drawable.px1);
				} else {
					sort = 3;
					getJson();
					navImg3.setImageResource(R.drawable.px2);
				}
				navTxt3.setTextColor(csl);
			}
		});

		gridview1 = (GridView) findViewById(R.id.gridview1);
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
		listView = (ListView) findViewById(R.id.listView);

		// Read before getClassJson, whose request and every later getJson request carry this id.
		show_id = intent.getStringExtra("id");
		getClassJson();
	}

	/**
	 * Loads the filter groups. Field 1 of each entry, minus its first six characters, becomes the
	 * group title. filterOptions[z] holds the title plus " ▼" at index 0, then the text before ",viewY="
	 * in each ",title=" piece. It stays null when the entry has no ",viewX=".
	 */
	private void getClassJson() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on a worker thread because Android disallows network calls on the main
				// thread. A null list posts no message, so no spinners appear and no list is
				// loaded.
				String path = mainApp.getUrl() + "product_class.php?id=" + show_id;
				String jsonString = HttpUtils.getJsonContent(path);
				List<jsonClass> list = JsonTool.getBeans(jsonString,jsonClass.class);

				if (list != null) {
					gridview1.setNumColumns(list.size());
					lstImageItem = new ArrayList<HashMap<String, Object>>();
					showTit = new String[list.size()];
					filterOptions = new String[list.size()][];

					for (int z = 0; z < list.size(); z++) {
						// Each bean's string form is split on commas and read by position, so
						// field 1 is the title only while no earlier value holds a comma.
						String jsonTxt = String.valueOf(list.get(z));
						String[] arJson = jsonTxt.split(",");
						HashMap<String, Object> map = new HashMap<String, Object>();

						showTit[z] = arJson[1].substring(6);

						// Only the row index is bound. CustomViewBinder uses it to pick filterOptions[z]
						// and showTit[z].
						map.put("id", z);
						lstImageItem.add(map);

						// Worked: for "...,viewX=a,title=Red,viewY=1,title=Blue,viewY=2" the
						// ",viewX=" split leaves one piece after the head, the ",title=" split
						// gives three parts, and filterOptions[z] becomes [title + " ▼", "Red",
						// "Blue"]. With several ",viewX=" pieces each replaces the array, so the
						// last one's options remain.
						String[] ar1 = String.valueOf(list.get(z)).split(",viewX=");
						for (int i = 1; i < ar1.length; i++) {
							String[] ar2 = ar1[i].split(",title=");
							filterOptions[z] = new String[ar2.length];

							for (int j = 0; j < ar2.length; j++) {
								String[] ar3 = ar2[j].split(",viewY=");
								if (j != 0)								
									filterOptions[z][j] = ar3[0];
								else
									filterOptions[z][j] = showTit[z] + " ▼";

							}
						}
					}
					// Posted only after every array is filled, so the handler binds complete data.
					handler.sendEmptyMessage(1);
				}
			}
		});
		thread.start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from getClassJson, message 2 from getJson.
			if (msg.what == 1) {
				//--商品搜索过滤
				pcImageItems = new SimpleAdapter(productList.this,lstImageItem, R.layout.product_spinner,
						new String[] { "id" },new int[] { R.id.spinner });
				// The binder turns each bound row index into a configured spinner; the grid has
				// one column per group.
				pcImageItems.setViewBinder(new CustomViewBinder());
				gridview1.setAdapter(pcImageItems);				
				// With no filter group no spinner reports a selection, so the list loads here.
				if (lstImageItem.isEmpty()) getJson();
			}
			if (msg.what == 2) {
				//--商品列表
				pcImageItems2 = new SimpleAdapter(productList.this,lstImageItem2, R.layout.product_list_box,
						new String[] { "title","img","price","hits" },new int[] { R.id.title, R.id.img, R.id.price, R.id.hits });
				// The binder loads "img" into its ImageView; title, price and hits fall through to
				// the adapter's default text binding.
				pcImageItems2.setViewBinder(new CustomViewBinder());		
				listView.setAdapter(pcImageItems2);
				// The listener reads showID, which getJson assigned before posting this message,
				// so positions match rows.
				listView.setOnItemClickListener(new ClickListener());
			}
		}
	};

	class SpinnerSelectedListner implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Worked: with three groups where only the second shows "Red", the loop adds "-",
			// "Red-", "-", giving "-Red--". A spinner still on its title item adds only "-",
			// keeping each group's slot in the string.
			screen = "";
			for (int i = 0; i < gridview1.getCount(); i++) {
				// Each grid child must be a LinearLayout whose first child is the spinner, as
				// product_spinner lays it out.
				LinearLayout cell = (LinearLayout) gridview1.getChildAt(i);
				Spinner spinner = (Spinner) cell.getChildAt(0);
				if (spinner.getSelectedItem().toString().contains(" ▼")) {
					screen += "-";
				} else {
					screen += spinner.getSelectedItem().toString() + "-";
				}

			}
			// Every selection triggers a fresh load with the rebuilt screen string.
			getJson();
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	// 在SimpleAdapter绑定控件的时候，
	// 采用ViewBinder去单独为ImageView的分配图片资源
	public class CustomViewBinder implements SimpleAdapter.ViewBinder {

		@Override
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {
			boolean bRet = true;
			// SimpleAdapter calls this for each bound view; returning true means the view was
			// handled here.
			if (view instanceof Spinner) {
				Spinner spinner = (Spinner) view;

				// data is the Integer row index bound under "id", parsed back to pick that group's
				// options and title.
				if (!"".equals(String.valueOf(data).trim())) {
					String[] arrTit = filterOptions[Integer.parseInt(String.valueOf(data))];
					// setCentered gives the closed spinner and its drop-down rows the same
					// centred, small grey text.
					ArrayAdapter adapter = new ArrayAdapter(productList.this,
							android.R.layout.simple_spinner_item, arrTit) {
						public View getView(int position, View convertView,
								ViewGroup parent) {
							return setCentered(super.getView(position,
									convertView, parent));
						}

						public View getDropDownView(int position,
								View convertView, ViewGroup parent) {
							return setCentered(super.getDropDownView(position,
									convertView, parent));
						}

						private View setCentered(View view) {
							TextView textView = (TextView) view
									.findViewById(android.R.id.text1);
							textView.setGravity(Gravity.CENTER);
							textView.setTextSize(12f);
							textView.setTextColor(0XFF555555);
							textView.setPadding(0, 8, 0, 8);

							return view;
						}
					};
					spinner.setAdapter(adapter);
					spinner.setPrompt(showTit[Integer.parseInt(String.valueOf(data))]);
					// A new listener per bound cell; each rebuilds the same screen string from all
					// spinners.
					spinner.setOnItemSelectedListener(new SpinnerSelectedListner());
				}
			} else if (view instanceof ImageView) {
				ImageView iv = (ImageView) view;
				if (!"".equals(String.valueOf(data).trim())) {
					// The "img" value is handed to KJBitmap as the address to load into this view;
					// an empty value leaves the view untouched.
					KJBitmap kjb = new KJBitmap();
					kjb.display(iv, String.valueOf(data));
				}
			} else {
				// Returning false lets SimpleAdapter apply its default binding, which sets text on
				// TextViews.
				bRet = false;
			}
			return bRet;
		}
	}

	/**
	 * Greys all three sort tabs first; the tab handlers then highlight the tapped one. The request
	 * itself runs on a worker thread.
	 */
	private void getJson() {
		ColorStateList csl2 = getBaseContext().getResources()
				.getColorStateList(R.color.txt_grey5);
		navImg1.setImageResource(R.drawable.px0);
		navTxt1.setTextColor(csl2);
		navImg2.setImageResource(R.drawable.px0);
		navTxt2.setTextColor(csl2);
		navImg3.setImageResource(R.drawable.px0);
		navTxt3.setTextColor(csl2);

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Worked: id 7, sort 22 and screen "-Red--" give
				// product_list.php?id=7&o=22&w=-Red--.
				String path2 = mainApp.getUrl() + "product_list.php?id="+ show_id + "&o=" + sort + "&w=" + screen;
				System.out.println("================================ "+path2);
				String jsonString2 = HttpUtils.getJsonContent(path2);
				List<jsonList> list2 = JsonTool.getBeans(jsonString2, jsonList.class);					
				if (list2 != null) {
					ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();		
					String[] ids = new String[list2.size()];	
					
					for (int i = 0; i < list2.size(); i++) {
						String jsonTxt2 = String.valueOf(list2.get(i));
						String[] arJson2 = jsonTxt2.split(",");
						HashMap<String, Object> map = new HashMap<String, Object>();							
						// The substring offsets drop each field's name prefix from the comma-split
						// string; for hits the final character is dropped as well.
						ids[i] = arJson2[0].substring(4);						
						map.put("title", arJson2[1].substring(6));							
						map.put("img", arJson2[2].substring(4));
						// Price and hits are turned into display text here, so the adapter binds
						// them as given.
						map.put("price", "价格 " + arJson2[3].substring(6) + " 元");
						map.put("hits", arJson2[4].substring(5,arJson2[4].length() - 1) + "次播放");							
						rows.add(map);							
					}						
					// published whole: the spinners can start two loads at once
					showID = ids;
					lstImageItem2 = rows;
					handler.sendEmptyMessage(2);
				}
			}
		});
		thread.start();
	}
	
	class ClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// arg2 is the row position, which indexes showID because both came from the same loop.
			System.out.println("--------showID--------" + showID[arg2]);
			intent = new Intent(productList.this, productShow.class);
			intent.putExtra("id", showID[arg2]);
			startActivity(intent);
		}
	}
	
}

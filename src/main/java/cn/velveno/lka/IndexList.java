/*
 * Lists the products of one category, with three sortable tabs. Every load goes through getJson,
 * which first resets all tab icons and colours. It then fetches the list on a worker thread using
 * the current sort code, builds display rows and a parallel id array, and posts message 2 so the
 * handler can rebuild the adapter on the main thread. The tab handlers highlight the chosen tab
 * only after getJson returns, and tapping a row opens productShow with the id at the same
 * position.
 */
package cn.velveno.lka;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.jsonList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

@SuppressLint("ResourceAsColor")
public class IndexList extends Activity {
    private mainApp mainApp = null;
	private Intent intent;
	private ListView listView;
	private SimpleAdapter pcImageItems2;
	private ArrayList<HashMap<String,Object>> lstImageItem2;
    private LinearLayout nav1,nav2,nav3;
    private TextView navTxt1,navTxt2,navTxt3;
    private ImageView navImg1 ,navImg2 ,navImg3;
    private ColorStateList csl;
	/**
	 * Sort code sent as the o parameter: 1, 2 or 3 for a tab's first direction and 11, 22 or 33
	 * for its second. It starts at 1.
	 */
	private int sort=1;
	private String show_id;
    /**
     * showID[i] holds the id of list row i; both arrays come from the same load.
     */
    private String[] showID = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_list);
        mainApp =(mainApp)this.getApplication();
		Intent intent = getIntent();
		ImageView nav_back = (ImageView) findViewById(R.id.nav_back);
		TextView back_title = (TextView) findViewById(R.id.back_title);
		TextView nav_title = (TextView) findViewById(R.id.nav_title);
        String class_name = intent.getStringExtra("class_name");
        nav_title.setText(class_name);
        back_title.setText("返回");
		nav_back.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

        csl = getBaseContext().getResources().getColorStateList(R.color.txt_pink);
        nav1 = (LinearLayout)findViewById(R.id.nav1);
        navTxt1 = (TextView)findViewById(R.id.navTxt1);
        navImg1 = (ImageView)findViewById(R.id.navImg1);
        nav1.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View arg0) {
                // Repeated taps on one tab toggle its code. From sort 1, a tap gives 11 with icon
                // px1 and the next gives 1 with px2. Tapping this tab while another tab is active
                // also gives 1.
                if (sort == 1) {
                    sort = 11;
                    getJson();
                    // Set after getJson, because getJson resets every icon and colour to the
                    // neutral state first.
                    navImg1.setImageResource(R.drawable.px1);
                } else {
                    sort = 1;
                    getJson();
                    navImg1.setImageResource(R.drawable.px2);
                }
                navTxt1.setTextColor(csl);
            }
        });

        nav2 = (LinearLayout)findViewById(R.id.nav2);
        navTxt2 = (TextView)findViewById(R.id.navTxt2);
        navImg2 = (ImageView)findViewById(R.id.navImg2);
        nav2.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View arg0) {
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

        nav3 = (LinearLayout)findViewById(R.id.nav3);
        navTxt3 = (TextView)findViewById(R.id.navTxt3);
        navImg3 = (ImageView)findViewById(R.id.navImg3);
        nav3.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View arg0) {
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
        listView = (ListView) findViewById(R.id.listView);
        show_id = intent.getStringExtra("id");
        // Called last because getJson touches the three tab views and reads show_id, and both are
        // only set above.
        getJson();
	}

    private void getJson() {
        //排序颜色恢复
        ColorStateList cs = getBaseContext().getResources().getColorStateList(R.color.txt_grey5);
        navImg1.setImageResource(R.drawable.px0);
        navTxt1.setTextColor(cs);
        navImg2.setImageResource(R.drawable.px0);
        navTxt2.setTextColor(cs);
        navImg3.setImageResource(R.drawable.px0);
        navTxt3.setTextColor(cs);
        // 开启多线程获取json
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                // sort is read when the thread runs, so a tab tap that changes it before the
                // request starts sends the new code.
                String path = mainApp.getUrl() + "index_list.php?id="+ show_id + "&o=" + sort;
                System.out.println("================================ "+path);
                String jsonString =  HttpUtils.getJsonContent(path);
                List<jsonList>arr_list = JsonTool.getBeans(jsonString, jsonList.class);
                if (arr_list != null) {
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
                    // ids is sized to the parsed list so that it lines up index for index with
                    // rows.
                    String[] ids = new String[arr_list.size()];
                    for (int i = 0; i < arr_list.size(); i++) {
                        jsonList item = arr_list.get(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        ids[i] = item.getId();
                        map.put("title", item.getTitle());
                        map.put("img", item.getImg());
                        // Display strings are built here; for example, a jiage of 20 becomes 价格 20
                        // 元 and hits of 5 becomes 5次播放.
                        map.put("price", "价格 " + item.getJiage()+" 元");
                        map.put("hits", item.getHits()+"次播放");

                        rows.add(map);
                    }
                    // published whole: a sort tab can start a load while the list shows the last one
                    showID = ids;
                    lstImageItem2 = rows;
                    // A null parse result posts nothing, which leaves the previous list on screen.
                    handler.sendEmptyMessage(2);
                }
            }
        });thread.start();
    }

	Handler handler = new Handler(){
        public void handleMessage(Message msg) {
        	if(msg.what == 2){
                // A fresh adapter is built for every load instead of updating the old one.
                pcImageItems2 = new SimpleAdapter(IndexList.this, lstImageItem2, R.layout.product_list_box,
                        new String[]{"title", "img", "price", "hits"},
                        new int[]{R.id.title, R.id.img, R.id.price, R.id.hits});

                pcImageItems2.setViewBinder(new CustomViewBinder());
                listView.setAdapter(pcImageItems2);
                listView.setOnItemClickListener(new ClickListener());
        	}
        };
    };

    //处理图片
    public class CustomViewBinder implements SimpleAdapter.ViewBinder{
        @Override
        public boolean setViewValue(View view, Object data, String textRepresentation) {

            boolean stat = false;
            if(view instanceof ImageView){
                ImageView iv = (ImageView)view;
                if (!"".equals(String.valueOf(data).trim())) {
                    //调用kjFrame下的kjBitmap加载url为图片转为bitmap
                    KJBitmap kjb = new KJBitmap();
                    // Unlike the review screen, data is used as the full image address, with no
                    // base prefix.
                    kjb.display(iv, String.valueOf(data));
                }
                // Returns true for image views so SimpleAdapter does not bind them again; other
                // views fall back to the default text binding.
                stat = true;
            }
            return stat;
        }
    }

	//列表项点击监听，打开对应详情页
	class ClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
            // arg2 is the row position, and it is used to look up the product id passed to the
            // detail screen.
            System.out.println("--------showID--------"+showID[arg2]);
            intent = new Intent(IndexList.this,productShow.class);
            intent.putExtra("id", showID[arg2]);
            startActivity(intent);
		}
	}
}

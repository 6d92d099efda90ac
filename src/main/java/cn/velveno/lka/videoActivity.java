/*
 * Shows a list of featured live courses fetched from the server, with a four-tab bottom navigation
 * bar. onCreate binds the views and highlights the second tab. Each onResume either sends a
 * logged-out user to Login or starts a background thread that downloads video.php, turns each bean
 * into a row map and records the row's id. The thread hands results to the main thread through
 * handler: message 0 installs the adapter and click listener, and message 1 shows a toast. Tapping
 * a row opens videoShow with that row's id.
 */
package cn.velveno.lka;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.adapter.videoAdapter;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.videoJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//精选直播课
public class videoActivity extends Activity {
    private String uid;
	private mainApp mainApp = null;
    private Intent intent;
    private LinearLayout ll_home, ll_event, ll_bbs, ll_my;
    private TextView tv_home, tv_event, tv_bbs, tv_my;
    private ImageView iv_home, iv_event, iv_bbs, iv_my;
    private ListView listView;
    private videoAdapter pcImageItems;
    private ArrayList<HashMap<String, Object>> lstImageItem;
    /**
     * Parallel to lstImageItem by index, so a list position maps straight to its id; both are
     * replaced together on each successful load.
     */
    private String[] showID = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);
        mainApp = (mainApp) getApplication();
        listView = (ListView) findViewById(R.id.listView);
        initView();
        initEvent();
        ImageView nav_back = (ImageView) findViewById(R.id.nav_back);
        TextView nav_title = (TextView) findViewById(R.id.nav_title);
        nav_title.setText("精选直播课");
        nav_back.setVisibility(View.GONE);
    }

    //在主线程处理后台线程发来的结果
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // Runs on the main thread because the handler was created there; 0 and 1 are the only
        // codes the loader sends.
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                //设置适配器
                pcImageItems = new videoAdapter(videoActivity.this, lstImageItem);
                // A new adapter is built on every successful load, so each resume redraws the
                // whole list from fresh data.
                listView.setAdapter(pcImageItems);
                listView.setOnItemClickListener(new ClickListener());
            }
            if (msg.what == 1) {
                Toast.makeText(videoActivity.this, "JSON读取失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onResume() {
        // Fetching here rather than in onCreate reloads the list each time the activity returns to
        // the foreground, and re-checks the login then too.
        getJson();
        super.onResume();
    }

    //获取数据
    private void getJson() {
        uid = mainApp.getUid();
        // Both a null uid and the literal text "null" count as logged out; Login is started and
        // this activity finished, so no request is made.
        if (uid != null && !uid.equals("null")) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String path = mainApp.getUrl()+"/video.php";
                    System.out.println("================================ "+path);
                    String jsonString = HttpUtils.getJsonContent(path);
                    List<videoJson> list = JsonTool.getBeans(jsonString, videoJson.class);
                    System.out.println("================================ "+list);
                    // A null list from the download or parse sends code 1, while an empty list
                    // still sends code 0 and installs an empty adapter.
                    if (list != null) {
                        // These fields are built on the background thread and only read by
                        // handleMessage after the message below is sent.
                        lstImageItem = new ArrayList<>();
                        showID = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            // The row is cut from the bean's string form (videoAdapter.row, shared
                            // with ZhiBoPage); a bad form throws here on the background thread.
                            HashMap<String, Object> map = videoAdapter.row(list.get(i));
                            // The row must carry an "id" entry, since toString on a missing one
                            // throws on this thread.
                            showID[i] = map.get("id").toString();
                            lstImageItem.add(map);
                        }
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            });
            thread.start();
        } else {
            intent = new Intent(this, Login.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Static so any context can open OrderVideo for a given id without holding this activity.
     */
    public static void goOrder(Context context, String id) {
                Intent intent = new Intent(context, OrderVideo.class);
                intent.putExtra("id", id);
                context.startActivity(intent);
    }

    private void initEvent() {
        ll_home.setOnClickListener(new menuListener());
        ll_event.setOnClickListener(new menuListener());
        ll_bbs.setOnClickListener(new menuListener());
        ll_my.setOnClickListener(new menuListener());
    }

    //初始化控件
    private void initView() {
        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_event = (LinearLayout) findViewById(R.id.ll_event);
        ll_bbs = (LinearLayout) findViewById(R.id.ll_bbs);
        ll_my = (LinearLayout) findViewById(R.id.ll_my);
        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_event = (ImageView) findViewById(R.id.iv_event);
        iv_bbs = (ImageView) findViewById(R.id.iv_bbs);
        iv_my = (ImageView) findViewById(R.id.iv_my);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_event = (TextView) findViewById(R.id.tv_event);
        tv_bbs = (TextView) findViewById(R.id.tv_bbs);
        tv_my = (TextView) findViewById(R.id.tv_my);
        // Index 1 marks the video tab as the current one.
        onNav(1);
    }

    //重置底部按钮
    public void restartBotton() {
        // Puts all four tabs back to their unselected drawable and grey text so onNav can then
        // highlight exactly one.
        iv_home.setImageResource(R.drawable.home1);
        iv_event.setImageResource(R.drawable.video1);
        iv_bbs.setImageResource(R.drawable.shop1);
        iv_my.setImageResource(R.drawable.my1);
        tv_home.setTextColor(0xff666666);
        tv_event.setTextColor(0xff666666);
        tv_bbs.setTextColor(0xff666666);
        tv_my.setTextColor(0xff666666);
    }

    //菜单切换
    public void onNav(int index) {
        restartBotton();
        if (index == 0) {
            iv_home.setImageResource(R.drawable.home2);
            tv_home.setTextColor(0xff1c4d97);
        } else if (index == 1) {
            iv_event.setImageResource(R.drawable.video2);
            tv_event.setTextColor(0xff1c4d97);
        } else if (index == 2) {
            iv_bbs.setImageResource(R.drawable.shop2);
            tv_bbs.setTextColor(0xff1c4d97);
        } else {
            iv_my.setImageResource(R.drawable.my2);
            tv_my.setTextColor(0xff1c4d97);
        }
    }

    //菜单单击事件
    public class menuListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // ll_event has no case and falls to default, so tapping the current tab does nothing;
            // the other tabs start a new activity without finishing this one.
            switch (v.getId()) {
                case R.id.ll_home:
                    //启动活动
                    intent = new Intent(videoActivity.this, IndexActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_bbs:
                    //启动活动
                    intent = new Intent(videoActivity.this, shopActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_my:
                    //启动活动
                    intent = new Intent(videoActivity.this, myIndex.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    //跳转
    class ClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //启动活动
            intent = new Intent(videoActivity.this, videoShow.class);
            //传递数据
            intent.putExtra("id", showID[position]);
            // Position indexes showID directly, which lines up because rows were added to
            // lstImageItem in the same order as the ids.
            startActivity(intent);
        }
    }
}

/*
 * Shows the signed-in user's orders in a swipeable list and reloads them from the server each time
 * the screen resumes. The user can delete an order, open it, or confirm receipt. Loading, deleting
 * and receipt each start a background thread that fills shared fields (the row maps and parallel
 * id arrays, or the server's reply text). The thread then posts a message code to the main-thread
 * handler, which builds the adapter, shows toasts or reloads. Row clicks and swipe actions index
 * the parallel arrays by list position, so they rely on the arrays matching the adapter rows from
 * the same load.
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
import cn.velveno.lka.adapter.MyOrderAdapter;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.myOrderList;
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

public class MyOrder extends Activity {

    private Intent intent;
    /**
     * show_id, md and num come from the starting intent and are passed through as query
     * parameters. paths holds the URL for the next delete or receipt request, and result holds the
     * first line of its reply.
     */
    private String uid, md, num, paths, result, show_id;
    private mainApp mainApp = null;
    /**
     * Parallel arrays filled by doJson, one slot per order in list order. delID holds each full
     * delete URL, skipID and skip decide where a row click goes, and onum is forwarded to the
     * product page.
     */
    private String[] showID = null, delID = null, skipID = null, skip = null, onum = null;
    private ImageView noData;
    private ArrayList<HashMap<String, Object>> lstImageItem;
    private SwipeListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order);
        mainApp = (mainApp) getApplication();

        ImageView nav_back = (ImageView) findViewById(R.id.nav_back);
        TextView nav_title = (TextView) findViewById(R.id.nav_title);
        nav_title.setText("我的订单");
        ((TextView) findViewById(R.id.back_title)).setText("返回");
        nav_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });

        noData = (ImageView) findViewById(R.id.noData);
        mListView = (SwipeListView) findViewById(R.id.listview);

    }

    /**
     * Reloads on every resume, so returning from another screen refreshes the list. uid and the
     * extras are re-read first because doJson's thread builds its URL from these fields.
     */
    protected void onResume() {

        uid = mainApp.getUid();

        Intent startIntent = getIntent();
        show_id = startIntent.getStringExtra("id");
        md = startIntent.getStringExtra("md");
        num = startIntent.getStringExtra("num");
        doJson();
        super.onResume();
    }

    /**
     * Runs the fetch on a worker thread and reports through handler: 1 after the arrays and row
     * maps are rebuilt, 4 when JsonTool returns no list.
     */
    private void doJson() {

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String path = mainApp.getUrl() + "my_order.php?uid=" + uid
                        + "&id=" + show_id + "&md=" + md + "&n=" + num;
                System.out.println("================================ " + path);
                String jsonString = HttpUtils.getJsonContent(path);
                List<myOrderList> list = JsonTool.getBeans(jsonString,
                        myOrderList.class);
                if (list != null) {
                    lstImageItem = new ArrayList<HashMap<String, Object>>();
                    showID = new String[list.size()];
                    delID = new String[list.size()];
                    skipID = new String[list.size()];
                    skip = new String[list.size()];
                    onum = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        // Each bean's string form is split on commas, and fields are read by
                        // position with a fixed-length prefix cut off. For example, substring(4)
                        // on res[0] drops its first four characters. A comma inside any field
                        // would shift every later index.
                        String[] res = String.valueOf(list.get(i)).split(",");
                        showID[i] = res[0].substring(4);
                        skipID[i] = res[6].substring(4);
                        // skip drops five leading characters and the final character of the eighth
                        // part.
                        skip[i] = res[7].substring(5, res[7].length() - 1);
                        delID[i] = mainApp.getUrl() + "my_order.php?action=del&uid=" + uid + "&id=" + res[0].substring(4);
                        onum[i] = res[2].substring(5);

                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("title", res[1].substring(6));
                        map.put("the_num", "订单号 " + res[2].substring(5));
                        map.put("state", res[3].substring(4));
                        map.put("jia", "￥ " + res[4].substring(4));
                        map.put("id", res[0].substring(4));
                        lstImageItem.add(map);
                        System.out.println("================================ " + skipID[i] + "================================ " + skip[i]);
                    }
                    // Sent only after every array and row map is complete, so the handler never
                    // builds an adapter over half-filled data.
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(4);
                }
            }

        });
        t.start();

    }

    /**
     * Created on the main thread, so every branch runs on the UI thread. Codes 0 and 2 reload the
     * list after a receipt or delete succeeds, and 3 shows the server text or a fallback message.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                doJson();
                Toast.makeText(MyOrder.this, "完成收货！", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 1) {
                // The swipe-revealed button deletes by position, using the delete URL prepared for
                // that row in doJson.
                MyOrderAdapter adapter = new MyOrderAdapter(MyOrder.this, lstImageItem, mListView.getRightViewWidth(), new MyOrderAdapter.IOnItemRightClickListener() {
                    @Override
                    public void onRightClick(View v, int position) {
                        delJson(delID[position]);
                    }
                });
                mListView.setAdapter(adapter);
                mListView.setOnItemClickListener(new ClickListener());
                noData.setVisibility(View.GONE);
            }
            if (msg.what == 2) {
                doJson();
                Toast.makeText(MyOrder.this, "删除成功！", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 3) {
                Toast.makeText(MyOrder.this, result != null ? result : "操作失败！", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 4) {
                noData.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Stores the URL in the shared paths field before starting the thread, which reads it back. A
     * first reply line containing the delete-success text posts 2; any other line, or no line,
     * posts 3. Network errors are only printed, so the user sees no message.
     */
    private void delJson(String the_path) {
        paths = the_path;
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL(paths);
                    HttpURLConnection urlConnection = (HttpURLConnection) url
                            .openConnection();
                    InputStreamReader isr = new InputStreamReader(
                            urlConnection.getInputStream());
                    BufferedReader br = new BufferedReader(isr);
                    result = br.readLine();
                    if (result != null && result.contains("删除成功"))
                        handler.sendEmptyMessage(2);
                    else
                        handler.sendEmptyMessage(3);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        });
        t.start();
    }

    class ClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            goPay(position);
        }
    }

    /**
     * Opens the video screen when the row's skipID contains no '0' character and its skip text
     * mentions video or live stream. For example, skipID "12" with a video type goes to
     * OrderVideo, but "10" falls to OrderProduct because any '0' counts.
     */
    public void goPay(int position) {
        if (!skipID[position].contains("0") && (skip[position].contains("视频") || skip[position].contains("直播"))) {
            intent = new Intent(this, OrderVideo.class);
            intent.putExtra("id", skipID[position]);
            startActivity(intent);
        } else {
            intent = new Intent(this, OrderProduct.class);
            intent.putExtra("id", skipID[position]);
            intent.putExtra("onum", onum[position]);
            startActivity(intent);
        }
    }

    /**
     * Confirms receipt of order id with the server. Success text in the first reply line posts 0,
     * which reloads the list and shows a toast; any other reply posts 3.
     */
    public void goodsReceipt(String id) {
        paths = mainApp.getUrl() + "my_order.php?action=receipt&uid=" + mainApp.getUid() + "&id=" + id;
        System.out.println("my_car_num================================ " + paths);
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL(paths);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
                    BufferedReader br = new BufferedReader(isr);
                    result = br.readLine();
                    if (result != null && result.contains("完成收货"))
                        handler.sendEmptyMessage(0);
                    else
                        handler.sendEmptyMessage(3);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        });
        t.start();
    }
}

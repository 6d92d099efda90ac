/*
 * Lists the signed-in user's videos in a swipeable list, with an add button, swipe-to-delete and
 * tap-to-open. Each resume re-fetches the list in an AsyncTask. The background step fills the row
 * maps and the parallel id and delete-URL arrays, then posts 1 so the handler builds the adapter.
 * Its return value tells onPostExecute whether to hide or show the empty-state image. Deletes run
 * on a worker thread and post 2 to reload or 3 to show the server reply.
 */
package cn.velveno.lka;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.adapter.MyVideoAdapter;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.myVideoList;
import cn.velveno.lka.widget.SwipeListView;

import com.obderia.Bean.LoginEvent;

import io.vov.vitamio.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyVideo extends Activity {

    public Intent intent;
    private Button add_btn;
    private String uid, delUrl, result;
    private mainApp mainApp = null;
    /**
     * Indexed by list position and rebuilt whole on each successful load, so positions in row
     * callbacks refer to the most recent load.
     */
    private String[] showID = null, delUrls = null;
    private ImageView noData;
    private ArrayList<HashMap<String, Object>> lstImageItem;
    private SwipeListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_video);
        mainApp = (cn.velveno.lka.mainApp) getApplication();

        ImageView nav_back = (ImageView) findViewById(R.id.nav_back);
        TextView nav_title = (TextView) findViewById(R.id.nav_title);
        nav_title.setText("我的视频");
        ((TextView) findViewById(R.id.back_title)).setText("返回");
        nav_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });

        noData = (ImageView) findViewById(R.id.noData);
        mListView = (SwipeListView) findViewById(R.id.listview);

        add_btn = (Button) findViewById(R.id.add_btn);
        add_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intent = new Intent(MyVideo.this, MyVideoAdd.class);
                startActivity(intent);
            }
        });
    }


    /**
     * uid is re-read on each resume, so a login or logout elsewhere changes what is fetched and
     * what a row tap does.
     */
    protected void onResume() {
        uid = mainApp.getUid();
        doJson();
        super.onResume();
    }

    private void doJson() {

        new AsyncTask<Void, Void, Integer>() {
            // integer 1 means rows were loaded; 0 covers both a null list and an empty one.
            protected void onPostExecute(Integer integer) {
                if (integer == 1)
                    noData.setVisibility(View.GONE);
                else {
                    noData.setVisibility(View.VISIBLE);
                    mListView.setAdapter(null); // none left: the deleted rows go too
                }
                super.onPostExecute(integer);
            }

            @Override
            protected Integer doInBackground(Void... params) {
                int r = 0;

                String path = mainApp.getUrl()
                        + "my_video.php?uid=" + uid;
                System.out.println("================================ " + path);
                String jsonString = HttpUtils.getJsonContent(path);
                List<myVideoList> list = JsonTool.getBeans(jsonString,
                        myVideoList.class);
                // An empty list is treated like a failed fetch: r stays 0 and the old arrays are
                // left as they were.
                if (list != null && list.size() != 0) {
                    lstImageItem = new ArrayList<HashMap<String, Object>>();
                    showID = new String[list.size()];
                    delUrls = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        // Uses the same positional parsing as the order list: split on commas,
                        // then trim fixed prefix lengths from each part.
                        String res[] = String.valueOf(list.get(i)).split(",");
                        showID[i] = res[0].substring(4);

                        delUrls[i] = mainApp.getUrl() + "my_video.php?action=del&uid=" + uid + "&id=" + res[0].substring(4);

                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("title", res[1].substring(6));
                        map.put("img", res[2].substring(4));
                        // Drops five leading characters and the last one, then appends the
                        // play-count label.
                        map.put("hits", res[3].substring(5, res[3].length() - 1) + "次播放");
                        lstImageItem.add(map);
                    }
                    // Posted from the background thread before returning, so the handler builds
                    // the adapter separately from onPostExecute. Both run on the main thread.
                    handler.sendEmptyMessage(1);
                    r = 1;
                }
                return r;
            }
        }.execute();

    }

    /**
     * Created on the main thread. Code 2 reloads after a successful delete, and if that reload
     * finds nothing, onPostExecute clears the adapter.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                MyVideoAdapter adapter = new MyVideoAdapter(MyVideo.this, lstImageItem, mListView.getRightViewWidth(), new MyVideoAdapter.IOnItemRightClickListener() {
                    @Override
                    public void onRightClick(View v, int position) {
                        delJson(delUrls[position]);
                    }
                });
                mListView.setAdapter(adapter);
                mListView.setOnItemClickListener(new ClickListener());
            }
            if (msg.what == 2) {
                doJson();
                Toast.makeText(MyVideo.this, "删除成功！", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 3) {
                Toast.makeText(MyVideo.this, result, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * delUrl is a shared field set before the thread starts and read inside it. The first reply
     * line decides between 2 (delete-success text) and 3. Network errors are only printed.
     */
    private void delJson(String the_path) {
        delUrl = the_path;
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL(delUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url
                            .openConnection();
                    InputStreamReader isr = new InputStreamReader(
                            urlConnection.getInputStream());
                    BufferedReader br = new BufferedReader(isr);
                    result = br.readLine();
                    if (result.contains("删除成功"))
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
            // With no uid, a login event is posted on the default EventBus and this screen closes
            // instead of opening the video.
            if (StringUtils.isEmpty(uid)) {
                EventBus.getDefault().post(new LoginEvent());
                finish();
            } else {
                Intent intent = new Intent(MyVideo.this, productShow.class);
                intent.putExtra("id", showID[position]);
                startActivity(intent);
            }
        }
    }

}

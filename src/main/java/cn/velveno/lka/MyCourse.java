/*
 * Shows the user's courses in three tabs. Each tab has its own frame, list and empty-state image.
 * Choosing a tab restyles the tab bar and points the shared listView and noData fields at that
 * tab's views. It then starts a thread that fetches JSON for the stored uid and tab, builds one
 * row map per course and posts the rows and ids to the main-thread handler. The handler accepts a
 * result only while its tab is still selected, then sets the adapter and stores the ids in showID,
 * which the item-click listeners index by row position.
 */
package cn.velveno.lka;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.myCourseList;

import com.obderia.Bean.LoginEvent;

import io.vov.vitamio.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.kymjs.kjframe.KJBitmap;

public class MyCourse extends Activity {

    private mainApp    mainApp       = null;
    private ListView   listView1;
    private ListView   listView2;
    private ListView   listView3;
    /**
     * Selected tab, always 1, 2 or 3 as set by the tab clicks; the handler compares it with each
     * message's tab number.
     */
    private int        n_id         = 1;
    private FrameLayout view1;
    private FrameLayout view2;
    private FrameLayout view3;
    private ImageView  noData1;
    private ImageView  noData2;
    private ImageView  noData3;
    private TextView   nav1;
    private TextView   nav2;
    private TextView   nav3;
    /**
     * These initializers run while nav1, noData1 and listView1 are still null, so all three fields
     * start null; getnav must assign listView and noData before the handler uses them.
     */
    private TextView   nav         = nav1;
    private ImageView  noData      = noData1;
    private ListView   listView    = listView1;
    /**
     * Holds only the most recently started fetch; earlier threads keep running, and their results
     * are filtered out by the tab check in the handler.
     */
    private Thread thread;
    private ArrayList<HashMap<String, Object>> lstImageItem ;
    /**
     * Course ids in the same order as the rows of the list last shown, so a clicked position maps
     * directly to its id.
     */
    private String[] showID        = null;
    private String   uid;
    private SimpleAdapter pcImageItems1;
    private SimpleAdapter pcImageItems2;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views, which the fetch thread cannot.
     */
    Handler          handler       = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A fetch for a tab that is no longer selected is dropped, so its rows never reach
            // another tab's list.
            if (msg.what == 1 && msg.arg1 == n_id) {
                lstImageItem = (ArrayList<HashMap<String, Object>>) msg.obj;
                showID = msg.getData().getStringArray("ids");
                // Tab 1 uses the layout with date and order button, and the other tabs use the one
                // with play count.
                if (n_id==1) {
                    // Each key is copied into the view at the same index; "ids" goes to the order
                    // button, which the binder below wires to Myorder instead of showing text.
                    pcImageItems1 = new SimpleAdapter(MyCourse.this, lstImageItem,
                            R.layout.video_box,
                            new String[] { "title", "img", "jia", "date", "ids" },
                            new int[] { R.id.title, R.id.img, R.id.price,
                                    R.id.hits, R.id.button });
                    pcImageItems1.setViewBinder(new CustomViewBinder());
                    listView.setAdapter(pcImageItems1);
                    listView.setOnItemClickListener(new ClickListener1());
                }else {
                    pcImageItems2 = new SimpleAdapter(MyCourse.this, lstImageItem,
                            R.layout.product_list_box,
                            new String[] { "title", "img", "jia", "hits" },
                            new int[] { R.id.title, R.id.img, R.id.price,
                                    R.id.hits });
                    pcImageItems2.setViewBinder(new CustomViewBinder());
                    listView.setAdapter(pcImageItems2);
                    listView.setOnItemClickListener(new ClickListener2());
                }
                // Only reached when rows arrived; a fetch with no rows sends nothing, so the empty
                // image keeps whatever state it had.
                noData.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Returning true stops SimpleAdapter's default binding for ImageViews and LinearLayouts; any
     * other view gets false and falls back to the default text binding.
     */
    public class CustomViewBinder implements SimpleAdapter.ViewBinder {
        @Override
        public boolean setViewValue(View view, Object data,
                                    String textRepresentation) {
            boolean isBind = false;
            if (view instanceof ImageView) {
                ImageView iv = (ImageView) view;
                // A blank image value leaves the ImageView untouched, but it still counts as
                // bound.
                if (!"".equals(String.valueOf(data).trim())) {
                    KJBitmap kjb = new KJBitmap();
                    kjb.display(iv, String.valueOf(data));
                }
                isBind = true;
            } else if (view instanceof LinearLayout) {
                LinearLayout iv = (LinearLayout) view;
                // A fresh listener is set on every bind, so a recycled row view always carries the
                // id of the row it now shows.
                iv.setOnClickListener(new Myorder(String.valueOf(data).trim()));
                isBind = true;
            }
            return isBind;
        }
    }

    /**
     * Remembers one order id and opens the MyOrder screen with it as the "id" extra.
     */
    public class Myorder implements OnClickListener {
        private String orderId;

        public Myorder(String orderId) {
            this.orderId = orderId;
        }

        public void onClick(View v) {
            Intent intent = new Intent(MyCourse.this, MyOrder.class);
            intent.putExtra("id", orderId);
            startActivity(intent);
        }
    }

    /**
     * Looks up all three tabs' views, wires each tab label to select its tab, and shows tab 1
     * first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_course);
        mainApp = (mainApp) getApplication();
        ImageView nav_back = (ImageView) findViewById(R.id.nav_back);
        TextView nav_title = (TextView) findViewById(R.id.nav_title);
        nav_title.setText("我的课程");
        TextView back_title = (TextView) findViewById(R.id.back_title);
        back_title.setText("返回");
        nav_back.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        // Read once here; ClickListener1 relies on this copy to decide whether to ask for login.
        uid = mainApp.getUid();
        view1 = (FrameLayout) findViewById(R.id.view1);
        view2 = (FrameLayout) findViewById(R.id.view2);
        view3 = (FrameLayout) findViewById(R.id.view3);
        nav1 = (TextView) findViewById(R.id.nav1);
        nav2 = (TextView) findViewById(R.id.nav2);
        nav3 = (TextView) findViewById(R.id.nav3);
        noData1 = (ImageView) findViewById(R.id.noData1);
        noData2 = (ImageView) findViewById(R.id.noData2);
        noData3 = (ImageView) findViewById(R.id.noData3);
        listView1 = (ListView) findViewById(R.id.listView1);
        listView2 = (ListView) findViewById(R.id.listView2);
        listView3 = (ListView) findViewById(R.id.listView3);

        // Clicking a tab, even the one already selected, sets n_id and reloads that tab's data.
        nav1.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                n_id = 1;
                getnav();
            }
        });
        nav2.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                n_id = 2;
                getnav();
            }
        });
        nav3.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                n_id = 3;
                getnav();
            }
        });
        getnav();
    }

    /**
     * Resets all three labels to grey, normal and white and hides all frames, then highlights the
     * selected tab and shows its frame. For example, n_id 3 makes nav3 pink and bold, shows view3,
     * and points listView and noData at listView3 and noData3.
     */
    private void getnav() {
        ColorStateList cs2 = getBaseContext().getResources().getColorStateList(R.color.txt_grey3);
        nav1.setBackgroundResource(R.color.txt_white);
        nav1.setTextColor(cs2);
        nav1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        nav2.setBackgroundResource(R.color.txt_white);
        nav2.setTextColor(cs2);
        nav2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        nav3.setBackgroundResource(R.color.txt_white);
        nav3.setTextColor(cs2);
        nav3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);

        TextView nav = nav2;
        if (n_id==1) {
            nav = nav1;
            listView = listView1;
            noData = noData1;
            view1.setVisibility(View.VISIBLE);
        }else if (n_id==2) {
            nav = nav2;
            listView = listView2;
            noData = noData2;
            view2.setVisibility(View.VISIBLE);
        }else if (n_id==3) {
            nav = nav3;
            listView = listView3;
            noData = noData3;
            view3.setVisibility(View.VISIBLE);
        }
        nav.setBackgroundResource(R.drawable.nav_bottom_border);
        ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.txt_pink);
        nav.setTextColor(csl);
        nav.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Every tab switch starts a new network fetch; nothing is cached between switches.
        doJson();
    }

    private void doJson() {
        // Captured so the thread and its message keep the tab that was selected when the fetch
        // began, even if n_id changes meanwhile.
        final int tab = n_id;
        thread = new Thread(new Runnable() {
            public void run() {
                // For uid 42 and tab 2 this requests the base URL followed by
                // my_course.php?uid=42&id=2.
                String path = mainApp.getUrl()+ "my_course.php?uid="+uid+"&id="+tab;
                System.out.println("================================ "+path);
                String jsonString = HttpUtils.getJsonContent(path);
                List<myCourseList> list = JsonTool.getBeans(jsonString,myCourseList.class);
                // Besides null, this skips a list whose text form is two bytes or fewer, such as
                // "[]" for an empty ArrayList; then no message is posted.
                if (list != null && list.toString().getBytes().length > 2) {
                    // Rows and ids are built here and handed whole to the handler, with the tab
                    // they belong to.
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
                    String[] ids = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        myCourseList item = list.get(i);
                        ids[i] = item.getId();
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("title", item.getTitle());
                        map.put("img", item.getImg());
                        // For a price of 99 the label reads "价格 99元".
                        map.put("jia", "价格 "+item.getJia()+"元");
                        // Tab 1 rows get a date and an id for the order button; other tabs get a
                        // play count, matching the two layouts chosen in the handler.
                        if (tab==1) {
                            map.put("date", "时间 "+item.getDate());
                            map.put("ids", item.getId());
                        }else {
                            map.put("hits", item.getHits()+"次播放");
                        }
                        rows.add(map);
                    }
                    // The tab goes in arg1 so the handler can drop this result if another tab is
                    // selected by the time it arrives; the ids travel in the message's bundle.
                    Message m = handler.obtainMessage(1, tab, 0, rows);
                    m.getData().putStringArray("ids", ids);
                    handler.sendMessage(m);
                }
            }
        });
        thread.start();
    }

    /**
     * Without a uid it posts a LoginEvent and closes this screen; otherwise it opens productShow
     * with the id at the clicked position.
     */
    class ClickListener1 implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            if (StringUtils.isEmpty(uid)) {
                EventBus.getDefault().post(new LoginEvent());
                finish();
            } else {
                Intent intent = new Intent(MyCourse.this,productShow.class);
                intent.putExtra("id", showID[arg2]);
                startActivity(intent);
            }
        }
    }
    /**
     * Opens videoShow for the clicked course id without checking uid.
     */
    class ClickListener2 implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            Intent intent = new Intent(MyCourse.this,videoShow.class);
            intent.putExtra("id", showID[arg2]);
            startActivity(intent);
        }
    }
}

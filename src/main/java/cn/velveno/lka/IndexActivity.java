/*
 * Fetches the home screen's content on a worker thread every time the activity resumes: one banner
 * list and six grid sections, each from its own URL built on mainApp.getUrl(). Each section's
 * rows, ids and titles are written into fields, and a message whose what-code names the section (0
 * for the banner; 1 and 3 to 7 for grids) is then posted to a Handler. The Handler runs on the
 * main thread and builds the adapter, binder and click listener for that section. Item clicks read
 * the id arrays the worker wrote, and all other taps start other activities with "id" and
 * "class_name" extras.
 */
package cn.velveno.lka;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.homeDo;
import cn.velveno.lka.json.homeJson;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/**
 * Implements the banner library's OnItemClickListener so that taps on a banner page arrive in
 * onItemClick(int) with the page position.
 */
public class IndexActivity
        extends Activity
        implements OnItemClickListener {
    private ImageView record_btn;
    private ImageView search_btn;
    private ScrollView scrollView;
    /**
     * There is no gridview2: the section that uses layout slot 2 (more2) shows its items in
     * gridview3.
     */
    private GridView gridview1, gridview3, gridview4, gridview5, gridview6, gridview7;

    private SimpleAdapter pcImageItems1, pcImageItems3, pcImageItems4, pcImageItems5, pcImageItems6, pcImageItems7;
    /**
     * Row maps handed to each SimpleAdapter, keyed "img", "title" and, in section 1 only, "hits".
     */
    private ArrayList<HashMap<String, Object>> lstImageItem1, lstImageItem3, lstImageItem4, lstImageItem5, lstImageItem6, lstImageItem7;
    private Intent intent;

    private ConvenientBanner convenientBanner;
    private ArrayList<Integer> localImages = new ArrayList<Integer>();
    /**
     * Fixed-size list view over bannerPic, rebuilt by init() on each banner message.
     */
    private List<String> networkImages;
    /**
     * Banner image URLs and click-through URLs, filled in the same loop so that index i refers to
     * the same banner in both.
     */
    private String[] bannerPic;
    private String[] bannerUrl;
    /**
     * "More" links above each section; each opens a full list for its section.
     */
    private LinearLayout more1, more2, more4, more5, more6, more7;

    private mainApp mainApp = null;
    /**
     * Item ids per section in adapter order, so a grid's click position indexes straight into
     * them; pctID (no suffix) belongs to gridview1.
     */
    private String[] pctID = null;
    private String[] pctName = null;
    private String[] pctID3 = null;
    private String[] pctName3 = null;
    private String[] pctID4 = null;
    private String[] pctName4 = null;
    private String[] pctID5 = null;
    private String[] pctName5 = null;
    private String[] pctID6 = null;
    private String[] pctName6 = null;
    private String[] pctID7 = null;
    private String[] pctName7 = null;

    /**
     * 处理加载结果
     **/
    Handler handler = new Handler() {
        // The Handler is built without a Looper argument inside the activity, so it runs on the
        // main thread's Looper; the worker posts what-codes here instead of touching views itself.
        // Each code is checked separately and handled once.
        @Override
        public void handleMessage(Message msg) {
            // Code 0 arrives only after bannerPic and bannerUrl have been assigned, which init()
            // needs.
            if (msg.what == 0) {
                init();
            }

            if (msg.what == 1) {
                // The from-keys and to-ids pair by position: "img" goes to pt_img, "title" to
                // pt_tit and "hits" to pt_hits.
                pcImageItems1 = new SimpleAdapter(IndexActivity.this,
                        lstImageItem1,
                        R.layout.home_list1,
                        new String[]{"img", "title", "hits"},
                        new int[]{R.id.pt_img, R.id.pt_tit, R.id.pt_hits});
                // Without this binder, SimpleAdapter's default binding would treat the "img"
                // string as an image resource or URI rather than loading it.
                pcImageItems1.setViewBinder(new CustomViewBinder());
                gridview1.setAdapter(pcImageItems1);

                // A fresh adapter and listener replace the old ones on each fetch, so the grid
                // shows the latest rows.
                gridview1.setOnItemClickListener(new ItemClickListener1());
            }

            // Sections 3, 6 and 7 use layout home_list2 and sections 4 and 5 use home_list4; none
            // of them bind a hit count.
            if (msg.what == 3) {
                pcImageItems3 = new SimpleAdapter(IndexActivity.this,
                        lstImageItem3,
                        R.layout.home_list2,
                        new String[]{"img", "title"},
                        new int[]{R.id.pt_img, R.id.pt_tit});
                pcImageItems3.setViewBinder(new CustomViewBinder());
                gridview3.setAdapter(pcImageItems3);

                gridview3.setOnItemClickListener(new ItemClickListener3());
            }

            if (msg.what == 4) {
                pcImageItems4 = new SimpleAdapter(IndexActivity.this,
                        lstImageItem4,
                        R.layout.home_list4,
                        new String[]{"img", "title"},
                        new int[]{R.id.pt_img, R.id.pt_tit});
                pcImageItems4.setViewBinder(new CustomViewBinder());
                gridview4.setAdapter(pcImageItems4);

                gridview4.setOnItemClickListener(new ItemClickListener4());
            }

            if (msg.what == 5) {
                pcImageItems5 = new SimpleAdapter(IndexActivity.this,
                        lstImageItem5,
                        R.layout.home_list4,
                        new String[]{"img", "title"},
                        new int[]{R.id.pt_img, R.id.pt_tit});
                pcImageItems5.setViewBinder(new CustomViewBinder());
                gridview5.setAdapter(pcImageItems5);

                gridview5.setOnItemClickListener(new ItemClickListener5());
            }

            if (msg.what == 6) {
                pcImageItems6 = new SimpleAdapter(IndexActivity.this,
                        lstImageItem6,
                        R.layout.home_list2,
                        new String[]{"img", "title"},
                        new int[]{R.id.pt_img, R.id.pt_tit});
                pcImageItems6.setViewBinder(new CustomViewBinder());
                gridview6.setAdapter(pcImageItems6);

                gridview6.setOnItemClickListener(new ItemClickListener6());
            }

            if (msg.what == 7) {
                pcImageItems7 = new SimpleAdapter(IndexActivity.this,
                        lstImageItem7,
                        R.layout.home_list2,
                        new String[]{"img", "title"},
                        new int[]{R.id.pt_img, R.id.pt_tit});
                pcImageItems7.setViewBinder(new CustomViewBinder());
                gridview7.setAdapter(pcImageItems7);

                gridview7.setOnItemClickListener(new ItemClickListener7());

                // Code 7 is the last grid the worker posts on success, so the scroll view is
                // returned to the top after that final grid is bound.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }

            // Sent only when the last section's fetch gives null; a null in an earlier section
            // skips that section without notice.
            if (msg.what == 8) {
                Toast.makeText(IndexActivity.this, "JSON读取失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups would return
        // null.
        setContentView(R.layout.home);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        record_btn = (ImageView) findViewById(R.id.record_btn);
        record_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(IndexActivity.this, homeRecord.class));
            }
        });

        search_btn = (ImageView) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(IndexActivity.this, homeSearch.class));
            }
        });

        //设置状态栏
        initSystemBar();

        // The Application object supplies the URL prefix for every request that getJson() makes.
        mainApp = (mainApp) this.getApplication();

        //导航栏
        TextView nav1 = (TextView) findViewById(R.id.nav1);
        // nav1 stands for the current screen, so it gets the bottom border, the colour state list
        // and bold text, and it has no click listener.
        nav1.setBackgroundResource(R.drawable.nav_bottom_border);
        ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.txt_pink);
        nav1.setTextColor(csl);
        nav1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextView nav2 = (TextView) findViewById(R.id.nav2);
        // nav2 to nav5 put "id" as an int, while nav6 and the more links put it as a String; the
        // receiving activity must read it with the matching getter, since an int extra is not
        // returned by getStringExtra.
        nav2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intent = new Intent(IndexActivity.this, productNav.class);
                intent.putExtra("id", 2);
                intent.putExtra("class_name", "升学");
                startActivity(intent);
            }
        });
        TextView nav3 = (TextView) findViewById(R.id.nav3);
        nav3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intent = new Intent(IndexActivity.this, productNav.class);
                intent.putExtra("id", 3);
                intent.putExtra("class_name", "就业");
                startActivity(intent);
            }
        });
        TextView nav4 = (TextView) findViewById(R.id.nav4);
        nav4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intent = new Intent(IndexActivity.this, productNav.class);
                intent.putExtra("id", 4);
                intent.putExtra("class_name", "服务");
                startActivity(intent);
            }
        });
        TextView nav5 = (TextView) findViewById(R.id.nav5);
        nav5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intent = new Intent(IndexActivity.this, productNav.class);
                intent.putExtra("id", 5);
                intent.putExtra("class_name", "文化");
                startActivity(intent);
            }
        });
        TextView nav6 = (TextView) findViewById(R.id.nav6);
        nav6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Uses the same id "61" and target activity as more7.
                intent = new Intent(IndexActivity.this, IndexList.class);
                intent.putExtra("class_name", "法律圈");
                intent.putExtra("id", "61");
                startActivity(intent);
            }
        });

        // initView() must run first: initEvent() sets listeners on the ll_* fields that initView()
        // assigns.
        initView();
        initEvent();

        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        gridview1 = (GridView) findViewById(R.id.gridview1);

        // The "id" extras on the more links match the id query parameters of their sections in
        // getJson(): 11, 31, 41, 51 and 61.
        more1 = (LinearLayout) findViewById(R.id.more1);
        more1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intent = new Intent(IndexActivity.this, IndexList.class);
                intent.putExtra("id", "11");
                intent.putExtra("class_name", "热门推荐");
                startActivity(intent);
            }
        });

        gridview3 = (GridView) findViewById(R.id.gridview3);

        more2 = (LinearLayout) findViewById(R.id.more2);
        more2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The section fetched with id=0 opens videoActivity and passes no "id" extra.
                intent = new Intent(IndexActivity.this, videoActivity.class);
                intent.putExtra("class_name", "洛客直播");
                startActivity(intent);
            }
        });

        gridview4 = (GridView) findViewById(R.id.gridview4);

        more4 = (LinearLayout) findViewById(R.id.more4);
        more4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intent = new Intent(IndexActivity.this, IndexList.class);
                intent.putExtra("id", "31");
                intent.putExtra("class_name", "法律教育");
                startActivity(intent);
            }
        });

        gridview5 = (GridView) findViewById(R.id.gridview5);

        more5 = (LinearLayout) findViewById(R.id.more5);
        more5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intent = new Intent(IndexActivity.this, IndexList.class);
                intent.putExtra("class_name", "法律文化");
                intent.putExtra("id", "41");
                startActivity(intent);
            }
        });

        gridview6 = (GridView) findViewById(R.id.gridview6);

        more6 = (LinearLayout) findViewById(R.id.more6);
        more6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intent = new Intent(IndexActivity.this, IndexList.class);
                intent.putExtra("class_name", "法律服务");
                intent.putExtra("id", "51");
                startActivity(intent);
            }
        });

        gridview7 = (GridView) findViewById(R.id.gridview7);

        more7 = (LinearLayout) findViewById(R.id.more7);
        more7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intent = new Intent(IndexActivity.this, IndexList.class);
                intent.putExtra("class_name", "原创拍客");
                intent.putExtra("id", "61");
                startActivity(intent);
            }
        });
    }

    /**
     * Runs on the main thread for each banner message. It needs convenientBanner from onCreate and
     * a non-null bannerPic, and it sets up the image loader before the pages that use it are
     * built.
     */
    private void init() {
        initImageLoader();
        // Arrays.asList wraps the array without copying, so the list has the same length and order
        // as bannerUrl.
        networkImages = Arrays.asList(bannerPic);

        // The creator makes a new NetworkImageHolderView for each page the banner needs, and the
        // two indicator drawables are the unselected and selected dots.
        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages)
                //设置指示器图片
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                //监听点击事件
                .setOnItemClickListener(this);
    }

    private void initImageLoader() {
        // Applied to every image request that does not give its own options: an empty URI shows
        // ic_default_adimage, and loaded images are kept in both the memory and disk caches.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_adimage)    //url爲空會显示该图片，自己放在drawable里面的
                .cacheInMemory(true)                                    //加载图片时会在内存中加载缓存
                .cacheOnDisk(true)                                    //加载图片时会在磁盘中加载缓存
                .build();

        // Loader threads run two steps below normal priority. Only one size of each image is kept
        // in memory, disk cache files are named by an MD5 of the URL, and LIFO order serves the
        // most recently requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)//加载线程优先级
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())//缓存图片的名称生成方式，现在是MD5，还有其他的方式
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 开始轮播
     **/
    @Override
    protected void onResume() {
        // A new fetch thread starts on every resume, including a return from any activity this
        // screen opens, so every section is reloaded each time.
        getJson();

        // The banner turns its page every 5000 ms while the activity is in the foreground; onPause
        // stops it.
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(5000);
    }

    /**
     * 停止轮播
     **/
    @Override
    protected void onPause() {
        // Stopping here pairs with startTurning in onResume, so paging does not run while the
        // screen is hidden.
        super.onPause();
        //停止翻页
        convenientBanner.stopTurning();
    }

    @Override
    public void onItemClick(int position) {
        // position indexes bannerUrl, which has the same length and order as the pages built from
        // bannerPic. The title is the prefix followed by the position; page 2, for example, gives
        // the prefix then "2".
        intent = new Intent(IndexActivity.this, WebViewShow.class);
        intent.putExtra("web_title", "首页广告:" + position);
        intent.putExtra("web_url", bannerUrl[position]);
        IndexActivity.this.startActivity(intent);
    }

    /**
     * 从网络获取JSON信息
     **/
    private void getJson() {
        // All six requests run one after another on this single thread, and each section's message
        // is posted as soon as that section is parsed, so grids appear in the order 1, 3, 4, 5, 6,
        // 7.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                //获取首页信息
                String path = mainApp.getUrl() + "home_banner.php";
                // The path is the app prefix followed by the script name; the same pattern with
                // query parameters is used for every section below.
                String jsonString = HttpUtils.getJsonContent(path);
                List<homeJson> list = JsonTool.getBeans(jsonString, homeJson.class);
                // A null list skips the banner entirely: no fields change and no message is sent,
                // so the banner keeps whatever pages it already has.
                if (list != null) {
                    // Banner i's URL and picture are read from its own fields. Both arrays take the
                    // list's length, so a banner position indexes either one.
                    String[] urls = new String[list.size()];
                    String[] pics = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        urls[i] = list.get(i).getUrl();
                        pics[i] = list.get(i).getImg();
                    }
                    // published whole: a fetch from an earlier resume can still be running
                    bannerUrl = urls;
                    bannerPic = pics;

                    // Posted only after both arrays are assigned, so init() on the main thread
                    // sees them filled.
                    handler.sendEmptyMessage(0);
                }

                //热门推荐
                String path1 = mainApp.getUrl() + "home_list.php?id=11&su=6";
                // id=11 matches the extra that more1 passes; the query requests su=6, the same as
                // the other sections except the last.
                String jsonString1 = HttpUtils.getJsonContent(path1);
                List<homeDo> list1 = JsonTool.getBeans(jsonString1, homeDo.class);

                if (list1 != null) {
                    // Rows, ids and titles are built in local variables and assigned to the fields
                    // only after the loop.
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

                    String[] ids = new String[list1.size()];
                    String[] names = new String[list1.size()];
                    for (int i = 0; i < list1.size(); i++) {
                        // Each row is read from the bean's own fields: the id, the title, the
                        // image URL and, in the first section, the hit count.
                        homeDo item = list1.get(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("img", item.getImg());
                        map.put("title", item.getTitle());
                        // The hit value is turned into a string by concatenation and followed by a
                        // fixed suffix; a hit count of 120, for example, becomes "120" then the
                        // suffix.
                        map.put("hits", item.getHits() + "次播放");
                        rows.add(map);

                        // ids[i] is taken from the same item as row i, so a click at grid position
                        // i gets that item's id.
                        ids[i] = item.getId();
                        names[i] = item.getTitle();
                    }
                    // published whole: a fetch from an earlier resume can still be running
                    lstImageItem1 = rows;
                    pctID = ids;
                    pctName = names;
                    // Message 1 tells the Handler to bind lstImageItem1 to gridview1.
                    handler.sendEmptyMessage(1);
                }

                //直播部分
                String path3 = mainApp.getUrl() + "home_list.php?id=0&su=6";
                // id=0 is used only by this section, which feeds gridview3 and is the one whose
                // clicks open videoShow.
                String jsonString3 = HttpUtils.getJsonContent(path3);
                List<homeDo> list3 = JsonTool.getBeans(jsonString3, homeDo.class);

                if (list3 != null) {
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

                    String[] ids = new String[list3.size()];
                    String[] names = new String[list3.size()];
                    for (int i = 0; i < list3.size(); i++) {
                        homeDo item = list3.get(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("img", item.getImg());
                        map.put("title", item.getTitle());
                        rows.add(map);

                        ids[i] = item.getId();
                        names[i] = item.getTitle();
                    }
                    lstImageItem3 = rows;
                    pctID3 = ids;
                    pctName3 = names;
                    // The codes skip 2: the section numbers follow the grid field suffixes, not
                    // the order of the layout slots.
                    handler.sendEmptyMessage(3);
                }

                //法律教育
                String path4 = mainApp.getUrl() + "home_list.php?id=31&su=6";
                // Sections 4, 5 and 6 repeat the same steps with ids 31, 41 and 51, posting codes
                // 4, 5 and 6.
                String jsonString4 = HttpUtils.getJsonContent(path4);
                List<homeDo> list4 = JsonTool.getBeans(jsonString4, homeDo.class);

                if (list4 != null) {
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

                    String[] ids = new String[list4.size()];
                    String[] names = new String[list4.size()];
                    for (int i = 0; i < list4.size(); i++) {
                        homeDo item = list4.get(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("img", item.getImg());
                        map.put("title", item.getTitle());
                        rows.add(map);

                        ids[i] = item.getId();
                        names[i] = item.getTitle();
                    }
                    lstImageItem4 = rows;
                    pctID4 = ids;
                    pctName4 = names;
                    handler.sendEmptyMessage(4);
                }

                //文化
                String path5 = mainApp.getUrl() + "home_list.php?id=41&su=6";
                String jsonString5 = HttpUtils.getJsonContent(path5);
                List<homeDo> list5 = JsonTool.getBeans(jsonString5, homeDo.class);

                if (list5 != null) {
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

                    String[] ids = new String[list5.size()];
                    String[] names = new String[list5.size()];
                    for (int i = 0; i < list5.size(); i++) {
                        homeDo item = list5.get(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("img", item.getImg());
                        map.put("title", item.getTitle());
                        rows.add(map);

                        ids[i] = item.getId();
                        names[i] = item.getTitle();
                    }
                    lstImageItem5 = rows;
                    pctID5 = ids;
                    pctName5 = names;
                    handler.sendEmptyMessage(5);
                }

                //服务
                String path6 = mainApp.getUrl() + "home_list.php?id=51&su=6";
                String jsonString6 = HttpUtils.getJsonContent(path6);
                List<homeDo> list6 = JsonTool.getBeans(jsonString6, homeDo.class);

                if (list6 != null) {
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

                    String[] ids = new String[list6.size()];
                    String[] names = new String[list6.size()];
                    for (int i = 0; i < list6.size(); i++) {
                        homeDo item = list6.get(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("img", item.getImg());
                        map.put("title", item.getTitle());
                        rows.add(map);

                        ids[i] = item.getId();
                        names[i] = item.getTitle();
                    }
                    lstImageItem6 = rows;
                    pctID6 = ids;
                    pctName6 = names;
                    handler.sendEmptyMessage(6);
                }

                //拍客
                String path7 = mainApp.getUrl() + "home_list.php?id=61&su=3";
                // The last section asks with su=3 where the others ask with su=6.
                String jsonString7 = HttpUtils.getJsonContent(path7);
                List<homeDo> list7 = JsonTool.getBeans(jsonString7, homeDo.class);

                if (list7 != null) {
                    ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

                    String[] ids = new String[list7.size()];
                    String[] names = new String[list7.size()];
                    for (int i = 0; i < list7.size(); i++) {
                        homeDo item = list7.get(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("img", item.getImg());
                        map.put("title", item.getTitle());
                        rows.add(map);

                        ids[i] = item.getId();
                        names[i] = item.getTitle();
                    }
                    lstImageItem7 = rows;
                    pctID7 = ids;
                    pctName7 = names;
                    handler.sendEmptyMessage(7);
                } else {
                    // Success posts 7 and failure posts 8, so the error toast depends only on this
                    // last request.
                    handler.sendEmptyMessage(8);
                }
            }
        });
        // The thread is not kept or joined; once started, it runs to the end even if the activity
        // pauses.
        thread.start();
    }

    //底部导航
    private LinearLayout ll_home, ll_event, ll_bbs, ll_my;

    /**
     * Icon and label of each bottom tab; restartBotton and onNav switch their images and colours.
     */
    private ImageView iv_home, iv_event, iv_bbs, iv_my;

    private TextView tv_home, tv_event, tv_bbs, tv_my;

    /**
     * A new menuListener is made for each tab; they share no state besides the activity's intent
     * field.
     */
    private void initEvent() {
        ll_home.setOnClickListener(new menuListener());
        ll_event.setOnClickListener(new menuListener());
        ll_bbs.setOnClickListener(new menuListener());
        ll_my.setOnClickListener(new menuListener());
    }

    /**
     * Ends by calling onNav(0), which needs the iv_* and tv_* fields assigned above it, and which
     * marks the home tab as active.
     */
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

        onNav(0);
    }

    /**
     * Opens the activity for the tapped tab. A tap on ll_home matches no case and does nothing,
     * since the user is already on the home screen.
     */
    public class menuListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id, so the same class serves every tab it is set
            // on.
            switch (v.getId()) {
                case R.id.ll_event:
                    intent = new Intent(IndexActivity.this, videoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_bbs:
                    intent = new Intent(IndexActivity.this, shopActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_my:
                    intent = new Intent(IndexActivity.this, myIndex.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Resets all four tabs to the inactive icon and the opaque ARGB 0xff666666 label colour; onNav
     * then marks one tab as active.
     */
    public void restartBotton() {
        iv_home.setImageResource(R.drawable.home1);
        iv_event.setImageResource(R.drawable.video1);
        iv_bbs.setImageResource(R.drawable.shop1);
        iv_my.setImageResource(R.drawable.my1);

        tv_home.setTextColor(0xff666666);
        tv_event.setTextColor(0xff666666);
        tv_bbs.setTextColor(0xff666666);
        tv_my.setTextColor(0xff666666);
    }

    /**
     * Codes 0, 1 and 2 select home, event and bbs; any other value, negative ones included,
     * selects the my tab.
     */
    public void onNav(int i) {
        restartBotton();

        // restartBotton() has already reset every tab, so only the chosen tab needs to change
        // here.
        if (i == 0) {
            iv_home.setImageResource(R.drawable.home2);
            tv_home.setTextColor(0xff1c4d97);
        } else if (i == 1) {
            iv_event.setImageResource(R.drawable.video2);
            tv_event.setTextColor(0xff1c4d97);
        } else if (i == 2) {
            iv_bbs.setImageResource(R.drawable.shop2);
            tv_bbs.setTextColor(0xff1c4d97);
        } else {
            iv_my.setImageResource(R.drawable.my2);
            tv_my.setTextColor(0xff1c4d97);
        }
    }

    //系统状态栏
    private void initSystemBar() {
        // KITKAT is API 19, the level setTranslucentStatus is annotated for, so the window flag is
        // set only on devices that support it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // The tint is applied whatever the API level, with colorPrimary as the status bar colour.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is changed; the other flags in winParams are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets the bit; this screen only ever calls the method with true.
            winParams.flags |= bits;
        } else {
            // AND with the complement clears just this bit and leaves every other flag as it was.
            winParams.flags &= ~bits;
        }
        // Changes to the LayoutParams copy take effect only once it is passed back to the window.
        win.setAttributes(winParams);
    }

    /**
     * gridview
     **/
    public class CustomViewBinder implements SimpleAdapter.ViewBinder {
        /**
         * SimpleAdapter calls this for each view in a row. Returning true means the view has been
         * handled; returning false lets the adapter bind it in the default way, which is how the
         * TextViews get their text.
         */
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            //判断是否为我们要处理的对象
            if (view instanceof ImageView) {
                ImageView iv = (ImageView) view;
                // A blank or whitespace-only URL starts no load, but true is still returned, so
                // the default image binding is never tried on it.
                if (!"".equals(String.valueOf(data).trim())) {
                    KJBitmap kjb = new KJBitmap();
                    kjb.display(iv, String.valueOf(data));
                }
                // Returning true for every ImageView stops SimpleAdapter from treating the string
                // as a resource id or URI.
                return true;
            } else
                return false;
        }
    }

    /**
     * This section opens videoShow with the "id" extra; the other sections pass "id" to
     * productShow.
     */
    class ItemClickListener3 implements AdapterView.OnItemClickListener {
        /**
         * arg2 is the position tapped in gridview3 and is used directly as an index into pctID3.
         */
        public void onItemClick(AdapterView<?> arg0,
                                View arg1,
                                int arg2,
                                long arg3) {
            intent = new Intent(IndexActivity.this, videoShow.class);
            // pctID3 is read at click time, so the id comes from whichever fetch last assigned
            // that field.
            intent.putExtra("id", pctID3[arg2]);
            startActivity(intent);
        }
    }

    /**
     * Sections 7, 6, 5, 4 and 1 each index their own id array by the tapped position and open
     * productShow.
     */
    class ItemClickListener7 implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0,
                                View arg1,
                                int arg2,
                                long arg3) {
            intent = new Intent(IndexActivity.this, productShow.class);
            intent.putExtra("id", pctID7[arg2]);
            startActivity(intent);
        }
    }

    class ItemClickListener6 implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0,
                                View arg1,
                                int arg2,
                                long arg3) {
            intent = new Intent(IndexActivity.this, productShow.class);
            intent.putExtra("id", pctID6[arg2]);
            startActivity(intent);
        }
    }

    class ItemClickListener5 implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0,
                                View arg1,
                                int arg2,
                                long arg3) {
            intent = new Intent(IndexActivity.this, productShow.class);
            intent.putExtra("id", pctID5[arg2]);
            startActivity(intent);
        }
    }

    class ItemClickListener4 implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0,
                                View arg1,
                                int arg2,
                                long arg3) {
            intent = new Intent(IndexActivity.this, productShow.class);
            intent.putExtra("id", pctID4[arg2]);
            startActivity(intent);
        }
    }

    class ItemClickListener1 implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> arg0,
                                View arg1,
                                int arg2,
                                long arg3) {
            intent = new Intent(IndexActivity.this, productShow.class);
            // gridview1's ids are kept in pctID, the field with no numeric suffix.
            intent.putExtra("id", pctID[arg2]);
            startActivity(intent);
        }
    }
}

/*
 * Shows one video item: it fetches the item's details over HTTP, plays the video under a danmaku
 * overlay, and fills three tab panes with episodes, related items and comments. initView builds
 * the widgets, adapters and share board, then initData checks the login and calls getJson.
 * getJson's AsyncTask parses the reply off the main thread and passes each part to
 * onProgressUpdate, so the title, player and lists change only on the main thread. Picking an
 * episode or related item, or posting a comment, sets show_id and reruns getJson. Caching,
 * favouriting and sharing sit on a toggleable button bar, and cache progress arrives as
 * FileDownloadBean events.
 */
package cn.velveno.lka;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.jsonShow;

import com.bumptech.glide.Glide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.obderia.Bean.FileDownloadBean;
import com.obderia.Bean.FileDownloadUtils;
import com.obderia.Bean.LoginEvent;
import com.obderia.BiliDanmukuParser;
import com.obderia.DanmakuViewTool;
import com.obderia.PixelUtils;
import com.obderia.adapter.CommonAdapter;
import com.obderia.adapter.CommonViewHolder;
import com.obderia.liteorm.MyIChatDBHelpUtils;
import com.obderia.widget.ListView4ScrollView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.StringUtils;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class productShow extends BaseActivity {

    // progress bar
    private ProgressDialog mProgressDialog;
    /**
     * Dialog id that DownloadFileAsync passes to showDialog and dismissDialog, and that
     * onCreateDialog matches.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    private Intent intent;

    private String uid;
    private String show_id;
    /**
     * Fields of the loaded item, split on commas from its String.valueOf form. It is written in
     * getJson's background step and read by position in onProgressUpdate step 0.
     */
    private String[] arr = null;
    private ArrayList<HashMap<String, Object>> lstImageItem1;
    private ArrayList<HashMap<String, Object>> lstImageItem2;
    private ArrayList<HashMap<String, Object>> lstImageItem3;
    /**
     * Selected tab, from 1 to 3; getnav shows view1, view2 or view3 to match.
     */
    private int n_id = 1;
    /**
     * Toggle state of the button bar for nav_img: 1 while btns is hidden, 2 while it is shown.
     */
    private int b_id = 1;
    private String[] fjID = null;
    private String[] tjID = null;
    /**
     * Server reply or prompt that the handler toasts for messages 4 and 5. Background tasks write
     * it and the main thread reads it.
     */
    private String result = "";
    private Thread t;
    private String code;
    private String the_content;

    /**
     * getJson replaces this with show_id plus .mp4 on each load; DownloadFileAsync writes its file
     * under this name.
     */
    private String fileName = "test.mp4";// 你所下载的视频的名字
    /**
     * Base folder for DownloadFileAsync's output, which goes into its my_downloads subfolder.
     */
    File rootDir = Environment.getExternalStorageDirectory();
    private String fj_id;

    @InjectView(R.id.btnswitchSpeed)
    RadioGroup btnswitchSpeed;
    @InjectView(R.id.btncfgtanmu)
    CheckBox btncfgtanmu;

    @InjectView(R.id.videothumb)
    ImageView videothumb;
    @InjectView(R.id.videowaitprogress)
    ProgressBar videowaitprogress;

    @InjectView(R.id.fullscreen_fra)
    FrameLayout fullscreenFra;
    @InjectView(R.id.textdownprogress)
    TextView textdownprogress;
    @InjectView(R.id.testshow)
    TextView testshow;

    @InjectView(R.id.nav1)
    TextView nav1;
    @InjectView(R.id.nav2)
    TextView nav2;
    @InjectView(R.id.nav3)
    TextView nav3;
    @InjectView(R.id.view1)
    LinearLayout view1;
    @InjectView(R.id.view2)
    LinearLayout view2;
    @InjectView(R.id.view3)
    LinearLayout view3;

    @InjectView(R.id.info)
    TextView info;

    @InjectView(R.id.btns)
    RelativeLayout btns;
    @InjectView(R.id.bt1)
    LinearLayout bt1;// 网盘分享
    @InjectView(R.id.bt2)
    LinearLayout bt2;// 网络缓存
    @InjectView(R.id.bt3)
    LinearLayout bt3;// 分享
    @InjectView(R.id.bt4)
    LinearLayout bt4;// 收藏
    @InjectView(R.id.btn)
    TextView btn;// 评论

    @InjectView(R.id.gridview1)
    GridView gridview1;
    @InjectView(R.id.listView2)
    ListView4ScrollView listView2;
    @InjectView(R.id.listView3)
    ListView listView3;
    @InjectView(R.id.content)
    EditText content;
    @InjectView(R.id.player_show)
    VideoView mPlayerView;

    @InjectView(R.id.linear_head)
    RelativeLayout linear_head;
    @InjectView(R.id.nav_back)
    ImageView nav_back;
    @InjectView(R.id.nav_title)
    TextView nav_title;
    @InjectView(R.id.nav_img)
    ImageView nav_img;
    private MediaController mediaController;

    private DanmakuContext mContext;
    private IDanmakuView danmakuView;
    private ShareAction mshareaction;
    private MediaPlayer mp = null;
    private float mCurSpeed = 1.0f;

    /**
     * Makes play install the prepared and info listeners and the buffer settings once only,
     * however many items are loaded into the same player.
     */
    private boolean isInitPlayer = false;
    /**
     * Finds the danmaku view and builds the DanmakuContext that publishtanmu later passes to
     * prepare, so this must run before any item loads. Both maps are keyed by danmaku type: the
     * first caps the line count for type 1, and the second turns on overlap prevention for types 1
     * and 5.
     */
    private void configTanMu() {
        danmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);

        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 5); // 滚动弹幕最大显示5行
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);

        mContext = DanmakuContext.create();

        mContext.setDanmakuStyle(2, 3.0f)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
    }


    /**
     * Passes every activity result to UMShareAPI as well as to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * linear_head is the only view registered in mViews, so it is the only one hidden in
     * landscape. getnav then shows tab 1, and the button bar starts hidden. InitAdapter must run
     * here, before any load, because getJson's updates notify its adapters.
     */
    @Override
    public void initView() {
        mViews.add(linear_head);
        Vitamio.isInitialized(getApplicationContext());//必须
        configTanMu();
        nav_img.setImageResource(R.drawable.n_11);
        nav_title.setText("详情");

        btns.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        getnav();
        // The speed is kept in mCurSpeed so that a choice made before the player is prepared is
        // applied in onPrepared. Once mp exists, the new speed takes effect at once. A checked id
        // outside the three cases leaves the previous speed.
        btnswitchSpeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.btn_0:
                        mCurSpeed = 1.0f;
                        break;
                    case R.id.btn_1:
                        mCurSpeed = 1.3f;
                        break;
                    case R.id.btn_2:
                        mCurSpeed = 1.7f;
                        break;
                }
                if (mp != null) {
                    mp.setPlaybackSpeed(mCurSpeed);
                }
            }
        });
        // Checking or unchecking the box shows or hides the danmaku layer. publishtanmu applies
        // the box's state again once the layer is prepared.
        btncfgtanmu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                switchTanMuState(b);
            }
        });
        InitAdapter();

        // The board lists three SHARE_MEDIA targets plus two custom buttons. The custom buttons
        // are recognised by their mShowWord and only show a toast; any platform entry shares the
        // current video as a UMVideo.
        mshareaction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE).addButton("umeng_sharebutton_copy", "umeng_sharebutton_copy", "umeng_socialize_copy", "umeng_socialize_copy")
                .addButton("umeng_sharebutton_copyurl", "umeng_sharebutton_copyurl", "umeng_socialize_copyurl", "umeng_socialize_copyurl").setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (snsPlatform.mShowWord.equals("umeng_sharebutton_copy")) {
                            Toast.makeText(productShow.this, "复制文本按钮", Toast.LENGTH_LONG).show();
                        } else if (snsPlatform.mShowWord.equals("umeng_sharebutton_copyurl")) {
                            Toast.makeText(productShow.this, "复制链接按钮", Toast.LENGTH_LONG).show();
                        } else {
                            // mCurrUrl, mCurTitle and mCurImageUrl are filled in getJson's step 0.
                            // Sharing before the first load finishes therefore sends empty
                            // strings.
                            UMVideo umVideo = new UMVideo(mCurrUrl);
                            umVideo.setTitle(mCurTitle);
                            umVideo.setThumb(new UMImage(productShow.this, mCurImageUrl));
                            umVideo.setDescription("sample");

                            new ShareAction(productShow.this).withMedia(umVideo).withText("样例").setPlatform(share_media)
                                    .setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                            Log.e("alex", "onStart");
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            Log.e("alex", "onResult");
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            Log.e("alex", throwable.getMessage());
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            Log.e("alex", "onCancel");
                                        }
                                    }).share();
                        }
                    }
                });

    }

    /**
     * Video URL of the loaded item, taken from the same array entry as mCurrUrl. bt2 and
     * DownloadFileAsync download from it.
     */
    private String fileURL;

    /**
     * Adapters for the episode grid, the related list and the comment list, built in InitAdapter
     * and notified from getJson's onProgressUpdate.
     */
    private CommonAdapter<jsonShow.List1Bean> pcImageItems1;
    private CommonAdapter<jsonShow.List2Bean> pcImageItems2;
    private CommonAdapter<jsonShow.EvaluateBean> pcImageItems3;

    /**
     * With no uid, the activity shows a prompt, posts LoginEvent and finishes without loading
     * anything. Otherwise it reads the id extra into show_id and starts the first load. getJson's
     * updates call the adapters that InitAdapter builds, so InitAdapter must already have run.
     */
    @Override
    public void initData() {
        Intent getIntent = getIntent();
        uid = appobj.getUid();
        if (StringUtils.isEmpty(uid)) {
            showToast("请先登录!");
            EventBus.getDefault().post(new LoginEvent());
            finish();
        } else {
            show_id = getIntent.getStringExtra("id");
            getJson();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.product_show;
    }

    /**
     * Saves the position before stopping, because stopPlayback discards it; onResume seeks back to
     * the saved position.
     */
    @Override
    protected void onPause() {
        mPosition = mPlayerView.getCurrentPosition();
        mPlayerView.stopPlayback();
        super.onPause();
    }

    /**
     * Seeks only when a position was saved, then zeroes it so a later resume does not jump back
     * again. start is called after super.onResume even when nothing was saved.
     */
    @Override
    protected void onResume() {
        if (mPosition > 0) {
            mPlayerView.seekTo(mPosition);
            mPosition = 0;
        }
        super.onResume();
        mPlayerView.start();
    }

    /**
     * Receives results from background work on the main thread. Message 4 only toasts result.
     * Message 5 marks a comment post and reloads the item so the new comment appears. Message 5 is
     * sent from the comment task's background step, so this reload can begin while that task is
     * still finishing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                Toast.makeText(productShow.this, result, Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 5) {
                // Setting commentpost before getJson makes the reload skip step 0, so the title,
                // description, danmaku and video are not restarted; getJson's onPostExecute clears
                // the flag again.
                commentpost = true;
                getJson();
                Toast.makeText(productShow.this, result, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Called from the checkbox listener and from the danmaku prepared callback, so configTanMu
     * must already have set danmakuView.
     */
    private void switchTanMuState(boolean state) {
        if (!state) {
            danmakuView.hide();
        } else {
            danmakuView.show();
        }
    }

    /**
     * Views that hideViews hides in landscape and shows again in portrait.
     */
    private List<View> mViews = new ArrayList<>();

    /**
     * getJson refills mFenJuData, mRelativeTuiJuan and mComments in place, on the main thread, and
     * passes them back through notifyDataSetChanged, so these list objects are never replaced.
     */
    public void InitAdapter() {
        // Tapping an episode cell sets show_id and reloads this same activity for that item
        // through getJson.
        pcImageItems1 = new CommonAdapter<jsonShow.List1Bean>(this, mFenJuData, R.layout.product_show_fj) {
            @Override
            public void convert(CommonViewHolder helper, final jsonShow.List1Bean item) {
                helper.setText(R.id.title, item.getTitle());
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        show_id = item.getId();
                        getJson();
                    }
                });
            }
        };
        gridview1.setAdapter(pcImageItems1);

        pcImageItems2 = new CommonAdapter<jsonShow.List2Bean>(this, mRelativeTuiJuan, R.layout.product_show_list) {
            @Override
            public void convert(CommonViewHolder helper, final jsonShow.List2Bean item) {

                helper.setText(R.id.title, item.getTitle());
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        show_id = item.getId();
                        getJson();
                    }
                });
            }
        };

        listView2.setAdapter(pcImageItems2);

        pcImageItems3 = new CommonAdapter<jsonShow.EvaluateBean>(this, mComments, R.layout.evaluate_list) {
            @Override
            public void convert(CommonViewHolder helper, final jsonShow.EvaluateBean item) {

                helper.setText(R.id.name, item.getName());
                helper.setText(R.id.time, item.getTime());

                String commentContent = item.getInfo();
                // Comment text may contain a doubled backslash before ^O, and this collapses it to
                // one. For example, stored text a\\^Ob is shown as a\^Ob.
                if (commentContent.contains("\\\\^O")) {
                    commentContent = commentContent.replace("\\\\^O", "\\^O");
                }
                helper.setText(R.id.info, commentContent);
            }
        };

        listView3.setAdapter(pcImageItems3);

    }

    /**
     * Current video URL, title and thumbnail URL, set on each full load. Sharing, caching and
     * onEvent's URL match read them.
     */
    private String mCurrUrl = "";
    private String mCurTitle = "";
    private String mCurImageUrl = "";

    /**
     * When the activity was started with the extra from set to 1, nothing is fetched: play gets an
     * empty path and relies on a cached copy recorded for show_id. Otherwise an AsyncTask requests
     * product_show.php for show_id and uid, keeps the first parsed item, and publishes steps 0 to
     * 3. Step 0 fills the header and the player, and steps 1 to 3 refill the three lists, each
     * only when its list in the reply is non-empty.
     */
    private void getJson() {
        int from = getIntent().getIntExtra("from",0);
        if (from == 1){
            play("");
        }else {
            new AsyncTask<Void,Integer,Void>(){
                // The response, for onProgressUpdate: the lists the adapters read are refilled on
                // the main thread only.
                private jsonShow loaded;
                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    // Drops updates that arrive after the activity has begun finishing, so its
                    // views are not touched then.
                    if (isFinishing()||values==null||values.length==0){
                        return;
                    }
                    switch (values[0]){
                        case 0:
                            // The entries of arr are read at fixed positions and cut by a fixed
                            // prefix length. mCurTitle and mCurImageUrl are assigned inline here
                            // for later sharing and caching.
                            nav_title.setText(mCurTitle = arr[0].substring(6));
                            info.setText(Html.fromHtml(infoContent));
                            Glide.with(productShow.this).load(mCurImageUrl = arr[6].substring(4)).centerCrop().into(videothumb);
                            videothumb.setVisibility(View.VISIBLE);
                            videowaitprogress.setVisibility(View.VISIBLE);
                            // Danmaku for the item are requested from danmu.php with the same id
                            // and load alongside the video.
                            publishtanmu(appobj.getUrl() + "danmu.php?id=" + show_id);
                            mCurrUrl = arr[1].substring(6);
                            play(mCurrUrl);
                            break;
                        case 1:
                            // Refilling in place keeps the list object that the adapter was built
                            // with.
                            mFenJuData.clear();
                            mFenJuData.addAll(loaded.getList1());
                            pcImageItems1.notifyDataSetChanged(mFenJuData);
                            break;
                        case 2:
                            mRelativeTuiJuan.clear();
                            mRelativeTuiJuan.addAll(loaded.getList2());
                            pcImageItems2.notifyDataSetChanged(mRelativeTuiJuan);
                            break;
                        case 3:
                            mComments.clear();
                            mComments.addAll(loaded.getEvaluate());
                            pcImageItems3.notifyDataSetChanged(mComments);
                            break;
                    }
                }
                @Override
                protected Void doInBackground(Void... params) {
                    String path = appobj.getUrl() + "product_show.php?id=" + show_id + "&uid=" + uid;
                    String json = HttpUtils.getJsonContent(path);
                    List<jsonShow> jsonShows = JsonTool.getBeans(json, jsonShow.class);
                    // A null or empty parse result ends the task with no update, so the previous
                    // item stays on screen.
                    if (jsonShows == null||jsonShows.size()==0) {
                        return null;
                    }
                    loaded = jsonShows.get(0);
                    // arr and infoContent are written here on the background thread. Step 0 reads
                    // them, and publishProgress schedules that step after these writes.
                    arr = String.valueOf(jsonShows.get(0)).split(",");
                    infoContent = jsonShows.get(0).getInfo();
                    // Step 0 is skipped on a reload that follows a comment post, so the playing
                    // video is not restarted.
                    if (!commentpost) {
                        publishProgress(0);
                    }
                    // The cache file name and URL follow the loaded id; for example, id 42 gives
                    // 42.mp4.
                    fileName = show_id + ".mp4";
                    fileURL = arr[1].substring(6);
                    if (jsonShows.get(0).getList1()!=null&&jsonShows.get(0).getList1().size()!=0) {
                        publishProgress(1);
                    }
                    if (jsonShows.get(0).getList2()!=null&&jsonShows.get(0).getList2().size()!=0) {
                        publishProgress(2);
                    }
                    if (jsonShows.get(0).getEvaluate()!=null&&jsonShows.get(0).getEvaluate().size()!=0) {
                        publishProgress(3);
                    }
                    return null;
                }
                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Cleared after every load, so only the reload right after a comment post
                    // skips step 0.
                    commentpost = false;
                }
            }.execute();

        }
    }

    /**
     * Fetches and parses the danmaku off the main thread, then prepares the view with the mContext
     * from configTanMu. start waits for the prepared callback, which also applies the checkbox
     * state so an unchecked box keeps the layer hidden.
     */
    private void publishtanmu(String danmuUrl) {

        new AsyncTask<String, Void, BaseDanmakuParser>() {
            @Override
            protected BaseDanmakuParser doInBackground(String... strings) {
                return createParser(DanmakuViewTool.returnStream(strings[0]));
            }

            @Override
            protected void onPostExecute(BaseDanmakuParser baseDanmakuParser) {
                if (baseDanmakuParser != null) {
                    danmakuView.setCallback(new DrawHandler.Callback() {
                        @Override
                        public void updateTimer(DanmakuTimer timer) {

                        }

                        @Override
                        public void drawingFinished() {

                        }

                        @Override
                        public void danmakuShown(BaseDanmaku danmaku) {

                        }

                        @Override
                        public void prepared() {
                            Log.d("DFM", "MainActivity inline callback's method prepared");
                            danmakuView.start();
                            switchTanMuState(btncfgtanmu.isChecked());
                        }
                    });
                    danmakuView.prepare(baseDanmakuParser, mContext);
                    danmakuView.showFPS(false);
                    danmakuView.enableDanmakuDrawingCache(true);
                    super.onPostExecute(baseDanmakuParser);
                }
            }
        }.execute(danmuUrl);


    }

    /**
     * A null stream yields an empty BiliDanmukuParser, so the view still prepares with no danmaku.
     * A load error is only printed, and parsing goes on with whatever data source the loader
     * holds.
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new BiliDanmukuParser();
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }

    /**
     * HTML description of the loaded item, written in getJson's background step and rendered with
     * Html.fromHtml in step 0.
     */
    String infoContent = "";
    /**
     * True only from a comment post's message 5 until the end of the reload it starts.
     */
    private boolean commentpost = false;

    @OnClick(R.id.videothumb)
    public void onClick() {
    }

    /**
     * The tab views set n_id and redraw through getnav, nav_back closes the screen, nav_img
     * toggles the button bar through b_id, and btn posts the typed comment.
     */
    @OnClick({R.id.nav1, R.id.nav2, R.id.nav3, R.id.nav_back, R.id.nav_img, R.id.btn})
    public void onClick1(View view) {
        switch (view.getId()) {
            case R.id.nav1:
                n_id = 1;
                getnav();
                break;
            case R.id.nav2:
                n_id = 2;
                getnav();
                break;
            case R.id.nav3:
                n_id = 3;
                getnav();
                break;
            case R.id.nav_back:
                finish();
                break;
            case R.id.nav_img:
                if (b_id == 1) {
                    b_id = 2;
                    btns.setVisibility(View.VISIBLE);
                } else {
                    b_id = 1;
                    btns.setVisibility(View.GONE);
                }
                break;
            case R.id.btn:
                the_content = content.getText().toString();
                // A blank or whitespace-only comment is rejected with a toast through message 4,
                // before the login is checked.
                if ("".equals(the_content.trim())) {
                    result = "请填写评论内容！";
                    handler.sendEmptyMessage(4);
                } else {
                    // A uid holding the text null is treated the same as no login and opens the
                    // login screen.
                    if (uid == null || uid.equals("null")) {
                        intent = new Intent(this, Login.class);
                        startActivity(intent);
                    } else {
                        // The comment is URL-encoded as UTF-8 and sent as a GET parameter to
                        // evaluate.php, and the first reply line becomes result. Message 5 is sent
                        // even after an IOException, so the lists still reload.
                        new AsyncTask<Void, Void, String>() {
                            @Override
                            protected String doInBackground(Void... params) {
                                try {
                                    String strurl = appobj.getUrl() + "evaluate.php?id=" + show_id + "&uid=" + uid + "&info=" + URLEncoder.encode(the_content, "utf-8");
                                    URL url = new URL(strurl);
                                    System.out.println("productShow========================== " + url);
                                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                                    InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
                                    BufferedReader br = new BufferedReader(isr);
                                    result = br.readLine();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                System.out.println("productShowCode========================== " + result);
                                handler.sendEmptyMessage(5);
                                return result;
                            }

                            // Runs on the main thread after the request. It clears and unfocuses
                            // the input and closes the soft keyboard.
                            @Override
                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);
                                content.setText("");
                                content.clearFocus();
                                InputMethodManager imm = (InputMethodManager) getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
                            }
                        }.execute();
                    }
                }
                break;
        }
    }

    /**
     * Opens the share board built in initView, with no background shape behind its items.
     */
    public void share() {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
        mshareaction.open(config);
    }

    /**
     * Handles the four buttons on the bar. Every path except a refused cache request ends by
     * hiding btns.
     */
    @OnClick({R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt1:// 网盘分享
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("http://pan.baidu.com/s/1kV7DEf1");
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.bt2:// 网络缓存
                // Queues a download of fileURL, tagged with the current title, thumbnail and
                // show_id; progress then arrives through onEvent. When addEvent returns false, the
                // item is already being cached or is cached, and the early return leaves the bar
                // open.
                mCurrentBean = new FileDownloadBean(fileURL).setTitle(mCurTitle).setImgUrl(mCurImageUrl).setVideoId(show_id);
                boolean badd = FileDownloadUtils.getInstance().addEvent(mCurrentBean);
                if (!badd){
                    showToast("该视频正在缓存中，或者已经被缓存，查看离线下载");
                    return;
                }else {
                    textdownprogress.setVisibility(View.VISIBLE);
                    textdownprogress.setText("下载中...");
                }

                break;
            case R.id.bt3:// 分享
                share();
                break;
            case R.id.bt4:// 收藏
                if (uid == null || uid.equals("null")) {
                    intent = new Intent(this, Login.class);
                    startActivity(intent);
                } else {

                    // Favouriting requests collect.php on a plain Thread and reports the first
                    // reply line through message 4. Failures are only printed and show no toast.
                    t = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                String strurl = appobj.getUrl() + "collect.php?id=" + show_id + "&uid=" + uid;
                                URL url = new URL(strurl);
                                System.out.println("Url========================== " + url);
                                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                                InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
                                BufferedReader br = new BufferedReader(isr);
                                result = br.readLine();
                                handler.sendEmptyMessage(4);// 发送消息
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    t.start();// 开启线程

                }
                break;
        }
        btns.setVisibility(View.GONE);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the horizontal progress dialog for DownloadFileAsync. Its max of 100 matches the
     * percentages that task publishes.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
                mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
                mProgressDialog.setTitle("离线下载");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setMax(100);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }

    /**
     * Resets all three tabs to grey normal text on white and hides all three panes, then
     * highlights the tab for n_id and shows its pane. An n_id outside 1 to 3 highlights nav2 but
     * shows no pane.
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
        if (n_id == 1) {
            nav = nav1;
            view1.setVisibility(View.VISIBLE);
        } else if (n_id == 2) {
            nav = nav2;
            view2.setVisibility(View.VISIBLE);
        } else if (n_id == 3) {
            nav = nav3;
            view3.setVisibility(View.VISIBLE);
        }
        nav.setBackgroundResource(R.drawable.nav_bottom_border);
        ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.txt_pink);
        nav.setTextColor(csl);

        nav.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * 0 means no saved position.
     */
    private long mPosition = 0;
    /**
     * Lists shared with the three adapters from InitAdapter; they must stay the same objects for
     * notifyDataSetChanged to show new data.
     */
    private List<jsonShow.List1Bean> mFenJuData = new ArrayList<>();
    private List<jsonShow.List2Bean> mRelativeTuiJuan = new ArrayList<>();
    private List<jsonShow.EvaluateBean> mComments = new ArrayList<>();
    /**
     * Set by onConfigurationChanged in landscape and read by onKeyDown, which turns Back into
     * leaving full screen.
     */
    private boolean mIsFullScreen = false;
    /**
     * A cached download recorded for show_id takes priority over url. If that record has no URI,
     * the video source is left as it was. With no record, the path comes from url, which is empty
     * when getJson handled from 1.
     */
    public void play(final String url) {
        FileDownloadBean dbBean = (FileDownloadBean) MyIChatDBHelpUtils.getMyIChatDBManage()
                .getFirstOBj(FileDownloadBean.class, "videoId=?", new String[]{show_id});

        if (dbBean != null) {
            Uri uri = dbBean.getVideoUri();
            if (uri != null) {
                mPlayerView.setVideoURI(uri);
            }
        }else {
            mPlayerView.setVideoPath(url);
        }
        if (!isInitPlayer){
            isInitPlayer=true;
            mPlayerView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Keeps the prepared player so speed changes apply live, and applies the
                    // mCurSpeed chosen before preparation. It then attaches a controller bound to
                    // fullscreenFra and hides the thumbnail and the spinner.
                    mp = mediaPlayer;
                    mp.setPlaybackSpeed(mCurSpeed);
                    mediaController = new MediaController(productShow.this, true, fullscreenFra);
                    mPlayerView.setMediaController(mediaController);
                    videothumb.setVisibility(View.GONE);
                    videowaitprogress.setVisibility(View.GONE);
                }
            });
            mPlayerView.setBufferSize(512);
            mPlayerView.setVideoQuality(0);
            mPlayerView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int i1) {
                    // Playback pauses while buffering and resumes when buffering ends, with the
                    // wait spinner shown in between. Returning true reports the info as handled.
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            //并且开启自定义的"正在缓冲"动画效果
                            mediaPlayer.pause();
                            videowaitprogress.setVisibility(View.VISIBLE);
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            videowaitprogress.setVisibility(View.GONE);
                            //播放器继续播放并且停止自定义的"正在缓冲"动画效果
                            mediaPlayer.start();
                            break;
                    }
                    return true;
                }
            });
        }


    }

    @Override
    protected void onDestroy() {
        // After the superclass's teardown, playback is stopped and the danmaku view is released,
        // and both references are nulled.
        super.onDestroy();
        if (mPlayerView != null) {
            mPlayerView.destroyDrawingCache();
            mPlayerView.stopPlayback();
            mPlayerView = null;
        }
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // In full screen, Back only requests portrait and consumes the key. mIsFullScreen is
        // cleared by onConfigurationChanged, not here.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (mediaController != null) { // none until the video is prepared
                mediaController.setFullScreenIconState(false);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Landscape means full screen: the window gets the full-screen flag, the views in mViews are
     * hidden, and the player frame fills the window. Any other orientation clears the flag, shows
     * mViews again and sets the frame to 220 dp tall. Both branches reapply the scaled video
     * layout to fit the new frame.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mIsFullScreen = true;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            hideViews(true);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            fullscreenFra.setLayoutParams(params);
            mPlayerView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
        } else {
            mIsFullScreen = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideViews(false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    PixelUtils.dip2px(this, 220));
            fullscreenFra.setLayoutParams(params);
            mPlayerView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
        }
    }

    /**
     * true hides every view in mViews and false shows them all; their earlier visibility is not
     * remembered.
     */
    public void hideViews(boolean flag) {
        if (flag) {
            for (int i = 0; i < mViews.size(); i++) {
                mViews.get(i).setVisibility(View.GONE);
            }
        } else {
            for (int i = 0; i < mViews.size(); i++) {
                mViews.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /******************************************************************************************
     ****************************************************************************************** 各种监听事件定义的内部类
     ******************************************************************************************/
    /**
     * 分聚点击事件，调用网络
     *
     *
     */
    class ItemClickListener1 implements AdapterView.OnItemClickListener {

        /**
         * Uses the tapped position as an index into fjID to pick the item to load, so fjID must
         * have more entries than position.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            show_id = fjID[position];
            System.out.println("show_id------------------------------- " + show_id);
            getJson();

        }
    }

    /**
     * 推荐列表点击事件，调用网络
     *
     *
     */
    class ItemClickListener2 implements AdapterView.OnItemClickListener {

        /**
         * Uses the tapped position as an index into tjID to pick the item to load, so tjID must
         * have more entries than position.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            show_id = tjID[position];
            System.out.println("show_id------------------------------- " + show_id);
            getJson();
        }
    }

    /**
     * 自定义数据到视图转化器
     * 如果这个数据就是需要显示的数据的话可以返回false系统就会
     * 自己处理。如果为true则需要自己处理显示逻辑
     */
    public class CustomViewBinder implements SimpleAdapter.ViewBinder {
        /**
         * Writes data as text into the view, which must be a TextView, and highlights it when the
         * text equals fj_id. Returning true tells SimpleAdapter that the binding is done.
         */
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            TextView txt = (TextView) view;
            txt.setText(String.valueOf(data));
            if (fj_id.equals(String.valueOf(data))) {
                txt.setBackgroundResource(R.color.top_bg);
                ColorStateList cs3 = getBaseContext().getResources().getColorStateList(R.color.txt_white);
                txt.setTextColor(cs3);
            }

            return true;
        }
    }

    /**
     * Downloads fileURL into the my_downloads folder under fileName while it drives the progress
     * dialog. The URL comes from the field, not from the task's arguments.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;

            try {
                URL url = new URL(fileURL);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.connect();
                int lenghtOfFile = connection.getContentLength();

// 如果使用上面的SD卡的话，需要声明权限
                FileOutputStream output = new FileOutputStream(new File(rootDir + "/my_downloads/", fileName));
                InputStream input = connection.getInputStream();
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) > 0) {
                    total += count;
                    // Progress is total bytes times 100 divided by the content length. For
                    // example, 512 of 2048 bytes publishes 25, on the dialog's 0 to 100 scale.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.close();
            } catch (Exception e) {
                // Any failure is only logged, and onPostExecute still dismisses the dialog.
                Log.d(LOG_TAG, e.getMessage());
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            Log.d(LOG_TAG, progress[0]);
            // Each published string is a whole percentage, so parseInt turns it straight into the
            // dialog's progress.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
        }
    }

    public static final String LOG_TAG = "test";
    /**
     * Last download request that bt2 built for the item on screen.
     */
    private FileDownloadBean mCurrentBean = null;
    /**
     * Download updates arrive on the main thread. Only updates whose file URL equals mCurrUrl, the
     * item on screen, change textdownprogress. At 100 percent or more the label is hidden. Below
     * that it shows the percentage and the completed size divided by 1024*1024; for example,
     * 5,242,880 bytes shows 5M.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileDownloadBean bean) {
        if (mCurrUrl!=null&&mCurrUrl.length()!=0&&mCurrUrl.equals(bean.getFileUrl())) {
            double currPercent = bean.getCompletedSize()*100/bean.getTotalSize();
            if (currPercent>=100){
                textdownprogress.setVisibility(View.GONE);
            }else {
                textdownprogress.setVisibility(View.VISIBLE);
                textdownprogress.setText("下载:"+currPercent+"% ("+bean.getCompletedSize()/(1024*1024)+"M)");
            }
        }
    }
}

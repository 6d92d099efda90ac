/*
 * Shows one video item: it fetches the item's details in a background thread, plays its stream in
 * the Vitamio VideoView, loads a fixed page in a WebView, and lists recommended items that reload
 * the screen when tapped. getJson runs the network work and hands the parsed fields to the
 * main-thread handler (message 0 for title, stream and thumbnail; message 2 for the recommendation
 * list). The worker and the handler share arr, lstImageItem2 and tjID, so each message must be
 * sent only after its fields are filled. Fullscreen is toggled by rotation, by the controller's
 * fullscreen button or by Back, and all three paths keep mIsFullScreen and the views in mViews in
 * step.
 */
package cn.velveno.lka;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.jsonVideoShow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.obderia.AppTools;
import com.obderia.Bean.FileDownloadBean;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class videoShow extends Activity {
	
	private mainApp mainApp = null;
	private String[] arr = null;
	private String uid;
	private String show_id;
	private Intent intent;
	
	private TextView nav_title;
	private ImageView nav_img;
	private TextView nav1;
	private TextView nav2;
	private RelativeLayout view1;
	private LinearLayout view2;
	private ListView listView2;
	private SimpleAdapter pcImageItems2;
	private ArrayList<HashMap<String, Object>> lstImageItem2;
	private int n_id = 1;
	private TextView nav = nav1;
	private String the_content;
	private String fj_id;
	private EditText content;
	private WebView webView;
	private FrameLayout fullscreenFra;
	private JCVideoPlayer videoController;

	private MediaController mediaController;
	
	private VideoView mplayer = null;
	private ImageView videothumb = null;
	private ProgressBar videowaitprogress = null;
	private String[] tjID = null;
	private String result = "";
	
	/**
	 * Created during construction on the main thread, so it runs on the main looper; the worker
	 * thread uses it to touch views. In message 0, substring(6) and substring(4) drop fixed-length
	 * prefixes from the comma-separated fields in arr.
	 */
	Handler handler = new Handler() {  
        public void handleMessage(android.os.Message msg) {  
	    	if (msg.what == 0) {
	    		//标题
	    		mCurTitle = arr[0].substring(6);
	    		nav_title.setText(mCurTitle);//标题
	    		System.out.println("-------------------------------- "+arr[1].substring(6));
	    		//url
	    		mCurrUrl = arr[1].substring(6);
	    		play(mCurrUrl);
	    		
	    		//缩略图
	    		mCurImageUrl = arr[6].substring(4);
	    		AppTools.load(videothumb, mCurImageUrl);
	    	}
	    	// Message 2 binds lstImageItem2, which the worker finished filling before sending, so
	    	// the adapter never sees a partly built list.
	    	if (msg.what == 2){
				// 定义一个SimpleAdapter
	    		pcImageItems2 = new SimpleAdapter(videoShow.this,
	    				lstImageItem2, R.layout.video_show_box, new String[] {
	    						"img" }, new int[] { R.id.img });
	    		pcImageItems2.setViewBinder(new CustomViewBinder());
	    		listView2.setAdapter(pcImageItems2);
	    		listView2.setOnItemClickListener(new ItemClickListener2());
			}
	    }
		};
	
	private ShareAction mshareaction ;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
		setContentView(R.layout.video_show);
		mainApp = (mainApp) this.getApplication();

		ImageView nav_back = (ImageView) findViewById(R.id.nav_back);
		nav_back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		// Header, tab bar and content container go into mViews, so hideViews can hide them all
		// together for fullscreen.
		linear_head = (RelativeLayout)findViewById(R.id.linear_head);
		mViews.add(linear_head);
		nav_title = (TextView) findViewById(R.id.nav_title);
		nav_title.setText("详情");
		((TextView) findViewById(R.id.back_title)).setText("返回");
		nav_img = (ImageView) findViewById(R.id.nav_img);
		nav_img.setImageResource(R.drawable.n_17);
		linear_nav = (LinearLayout)findViewById(R.id.linear_nav);
		mViews.add(linear_nav);
		linear_content = (FrameLayout)findViewById(R.id.linear_content);
		mViews.add(linear_content);
		
		view1 = (RelativeLayout) findViewById(R.id.view1);
		view2 = (LinearLayout) findViewById(R.id.view2);
		view2.setVisibility(View.GONE);
		nav1 = (TextView) findViewById(R.id.nav1);
		nav1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				n_id = 1;
				getnav();
			}
		});
		nav2 = (TextView) findViewById(R.id.nav2);
		nav2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				n_id = 2;
				getnav();
			}
		});
		
		// Runs before setContentView's other lookups only because it needs nav1, nav2, view1 and
		// view2, which are already assigned above.
		getnav();
		mplayer = (VideoView) findViewById(R.id.player_show);
		listView2 = (ListView) findViewById(R.id.listView2);
		String webUrl = "http://app.example:14321/main.html";
		webView = (WebView) findViewById(R.id.webView);
		fullscreenFra = (FrameLayout) findViewById(R.id.fullscreen_fra);
		videothumb = (ImageView) findViewById(R.id.videothumb);
		videowaitprogress = (ProgressBar) findViewById(R.id.videowaitprogress);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale one, before going to the
		// network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setWebViewClient(new WebViewClient() {
			// Every link opens inside this WebView instead of handing off to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// Back moves through the page history while there is one; once canGoBack is false the key
		// falls through to the activity.
		webView.setOnKeyListener(new View.OnKeyListener(){
			 @Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
		            if (event.getAction() == KeyEvent.ACTION_DOWN) {
		                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
		                    webView.goBack(); // goBack()表示返回WebView的上一页面
		                    return true;
		                }
		            }
		            return false;
		        }
		    });

		webView.loadUrl(webUrl);

		Intent getIntent = this.getIntent();
		// uid must be read before getJson, which sends the user to login when it is null or the
		// text "null".
		uid = mainApp.getUid();
		show_id = getIntent.getStringExtra("id");
		getJson();

		// The share board is built once here but opened only from nav_img's listener, which the
		// worker attaches after the first successful load.
		mshareaction=new	ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE).setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

            	// mCurrUrl, mCurTitle and mCurImageUrl come from handler message 0; that message
            	// is queued before nav_img's listener is posted, so a share can't start with the
            	// empty defaults.
            	UMVideo video = new UMVideo(mCurrUrl);
				video.setTitle(mCurTitle);
				video.setThumb(new UMImage(videoShow.this, mCurImageUrl));
				video.setDescription("Example");

                UMWeb  web = new UMWeb ("www.baidu.com");
                web.setTitle("来自分享面板标题");//标题
                web.setDescription("来自分享面板内容");//描述
                web.setThumb(new UMImage(videoShow.this, R.drawable.ic_launcher));  //本地缩略图
                ShareAction action=new ShareAction(videoShow.this).withMedia(video).withText("Example");
                action.setPlatform(share_media).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();

            }
        });
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	// Forwards results so the share library can finish any share flow that came back through
    	// another activity.
    	UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

	}

	private List<View> mViews = new ArrayList<View>();
	private RelativeLayout linear_head = null;
	private LinearLayout linear_nav = null;
	private FrameLayout linear_content = null;
	private boolean mIsFullScreen = false;
	private String mCurrUrl = "";
	private String mCurImageUrl = "";
	private String mCurTitle = "";

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape enters fullscreen and portrait leaves it; the same state changes as the
		// controller's fullscreen button, so either path can undo the other.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mIsFullScreen = true;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
			hideViews(true);
			mplayer.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0); 
		} else {
			mIsFullScreen = false;
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			hideViews(false);
			mplayer.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
		}
	}
	private void hideViews(boolean hide){
		if(!hide){
			for(View view:mViews){
				view.setVisibility(View.VISIBLE);
			}
		}else{
			for(View view:mViews){
				view.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * In fullscreen, Back is consumed and only requests portrait; the views come back when that
	 * orientation change reaches onConfigurationChanged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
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
	 * Sets the source from videoUrl, attaches listeners, then starts playback if it isn't already
	 * playing; the thumbnail and spinner stay visible until onPrepared.
	 */
	public void play(String videoUrl) {
	    FileDownloadBean bean = null;
	    if (null != bean) {
	        Uri uri = bean.getVideoUri();
	        if (uri != null)
	            mplayer.setVideoURI(uri);
	    } else {
	            mplayer.setVideoPath(videoUrl);
        }
	    mplayer.setOnPreparedListener(new OnPreparedListener() {
	        @Override
	        public void onPrepared(final MediaPlayer mp) {
	        	mp.setPlaybackSpeed(1.0f);
	        	videothumb.setVisibility(View.GONE);
	        	videowaitprogress.setVisibility(View.GONE);
	        	
	        	// The controller is made only once the stream is prepared, so mediaController
	        	// stays null until then and onKeyDown checks for that.
	        	mediaController = new MediaController(videoShow.this, true, fullscreenFra);
	        	mplayer.setMediaController(mediaController);

	        	mediaController.setzhibo();
	        	// Flips mIsFullScreen and the window flag without rotating; Back while in this
	        	// state still requests portrait via onKeyDown.
	        	mediaController.setfullclick(new OnClickListener() {
	        		@Override
	        		public void onClick(View v) {
	        			if (!mIsFullScreen) {
	        				mIsFullScreen = true;
	        				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	        		                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        				hideViews(true);
	        				
	        				mplayer.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0); 
	        			} else {
	        				mIsFullScreen = false;
	        				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        				hideViews(false);
	        				
	        				mplayer.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
	        			}
	        		}
	        	});
	        	videothumb.setVisibility(View.GONE);
	        	videowaitprogress.setVisibility(View.GONE);
	        }
	    });
	    // 播放发生错误
	    mplayer.setOnErrorListener(new OnErrorListener() {
	        @Override
	        public boolean onError(final MediaPlayer mp, final int what, final int extra) {
	        	//弹出提示窗
	        	Toast.makeText(videoShow.this, "直播未开启", Toast.LENGTH_LONG).show();
	            return false;
	        }
	    });
	    mplayer.setBufferSize(512);
	    mplayer.setVideoQuality(-16);
	    mplayer.setOnInfoListener(new OnInfoListener() {
	        @Override
	        public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
	            // Buffering start pauses playback and buffering end hides the spinner and resumes;
	            // returning true marks every info event as handled.
	            switch (what) {
	            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
	                mp.pause();
	                break;
	            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
	            	videowaitprogress.setVisibility(View.GONE);
	                mp.start();
	                break;
	            }
	            return true;
	        }
	    });
	    if (!mplayer.isPlaying()) {
	        mplayer.start();
	    }
	}

	protected void onPause() {
		super.onPause();
	}
	
	private Thread t;

	/**
	 * With no uid it opens Login and finishes. Otherwise one thread reads the first response line
	 * to catch purchase or login prompts, and only if neither appears fetches the same path again
	 * through HttpUtils for the JSON.
	 */
	private void getJson() {		
		if(uid==null || uid.equals("null")){
			intent = new Intent(this, Login.class);
			startActivity(intent);
			finish();
		}else{
		t = new Thread(new Runnable() {			
			URL url = null;
			@Override
			public void run() {
				String path = mainApp.getUrl() + "video_show.php?id="+ show_id+"&uid="+uid;
				try {
					url = new URL(path);
					System.out.println("video_show========================== " + url);
					
		            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		            InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
		            BufferedReader br = new BufferedReader(isr);
		            // Only the first line is read; that is enough for the prompt checks, and the
		            // full body is fetched separately below.
		            result = br.readLine();
		            System.out.println("video_showCode========================== " + result);
					// A purchase prompt opens OrderVideo with the same id; this activity is not
					// finished, so it remains underneath.
					if (result != null && result.contains("请先购买！")){
						Intent intent = new Intent(videoShow.this, OrderVideo.class);// 跳转到购买页面
						intent.putExtra("id", show_id);
						startActivity(intent);
					}else if (result != null && result.contains("请登录后操作！")) {
						intent = new Intent(videoShow.this, Login.class);// 跳转到登录页面
						startActivity(intent);
					}else {
						String jsonString = HttpUtils.getJsonContent(path);
						List<jsonVideoShow> list = JsonTool.getBeans(jsonString,jsonVideoShow.class);
						System.out.println("================================" + list);
						if (list != null) {
							// An empty list prints as "[]", two bytes, so this passes only when at
							// least one bean was parsed.
							if (String.valueOf(list).getBytes().length > 2) {
								arr = String.valueOf(list.get(0)).split(",");
								handler.sendEmptyMessage(0);

								// posted: a view may only be touched on the main thread
								nav_img.post(new Runnable() {
									public void run() {
										nav_img.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View arg0) {

												ShareBoardConfig config=new ShareBoardConfig();
												config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
												mshareaction.open(config);

											}
										});
									}
								});
								
								// The bean's text is split at ",lists=", so lists[1] is the
								// recommendation list's text form, items separated by ", ".
								String[] lists = String.valueOf(list.get(0)).split(",lists=");
								String[] recItems = lists[1].split(", ");
								// A list of two bytes or fewer (such as "[]") builds no adapter
								// and sends no message 2.
								if (lists[1].getBytes().length > 2) {
									// tjID is indexed like lstImageItem2, so a row position in the
									// list maps straight to its id.
									tjID = new String[recItems.length];
									lstImageItem2 = new ArrayList<HashMap<String, Object>>();
									// For items "[a,x,p1, b,x,p2, c,x,p3]" split on ", " into 3
									// items: item 0 drops the leading "[" to give id a, and the
									// last item's third field drops the trailing "]" to give p3.
									// Field 0 is the id and field 2 the image.
									for (int a = 0; a < recItems.length; a++) {
										String[] recFields = recItems[a].split(",");
										if(a==0){
											tjID[a] = recFields[0].substring(1);
										}else{
											tjID[a] = recFields[0];
										}
										HashMap<String, Object> map = new HashMap<String, Object>();
										if (a == recItems.length - 1) {
											map.put("img", recFields[2].substring(0, recFields[2].length() - 1));
										} else {
											map.put("img", recFields[2]);
										}
										lstImageItem2.add(map);
									}
									handler.sendEmptyMessage(2);
								}
							}
						}
					}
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
	

	/**
	 * Resets both tabs to plain style, hides both views, then highlights the tab for n_id and
	 * shows its view. With n_id other than 1 or 2, nav2 is styled as selected while both views
	 * stay hidden.
	 */
	private void getnav() {
		ColorStateList cs1 = getBaseContext().getResources().getColorStateList(R.color.txt_grey3); 
	    ColorStateList cs2 = getBaseContext().getResources().getColorStateList(R.color.txt_pink);  
	    
		nav1.setBackgroundResource(R.color.txt_white);
		nav1.setTextColor(cs1);
		nav1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		
		nav2.setBackgroundResource(R.color.txt_white);
		nav2.setTextColor(cs1);
		nav2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		
		view1.setVisibility(View.GONE);
		view2.setVisibility(View.GONE);
		
		TextView nav = nav2;
		
		if(n_id==1){//第一个view
				nav = nav1;
				view1.setVisibility(View.VISIBLE);
		}else if(n_id==2){//第二个view
				nav = nav2;
				view2.setVisibility(View.VISIBLE);
		}
		nav.setBackgroundResource(R.drawable.nav_bottom_border);
		nav.setTextColor(cs2);
		nav.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	}

	// ListView 2 点击处理事件
	class ItemClickListener2 implements OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0,// The AdapterView where the click happened
				View arg1,// The view within the AdapterView that was clicked
				int arg2,// The position of the view in the adapter
				long arg3// The row id of the item that was clicked
		) {
			// arg2 indexes tjID in the same order rows were added; the new id reloads this same
			// activity's data through getJson.
			show_id = tjID[arg2];
			System.out.println("show_id------------------------------- "+show_id);
			getJson();
		}
	}

	/**
	 * Loads each row's image from its URL; a blank value leaves the ImageView as it is. Returning
	 * true means the adapter does no default binding for any view.
	 */
	public class CustomViewBinder implements SimpleAdapter.ViewBinder{
		public boolean setViewValue(View view, Object data, String textRepresentation) {

			if (view instanceof ImageView) {
				ImageView iv = (ImageView) view;
				if (!"".equals(String.valueOf(data).trim())) {
					System.out.println("-------------------------------- "+data);
					KJBitmap kjb = new KJBitmap();
					kjb.display(iv, String.valueOf(data));
				}
			}
			return true;
		}
	}

}

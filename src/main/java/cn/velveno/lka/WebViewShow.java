/*
 * Shows one web page in a WebView, with the title and address taken from the "web_title" and
 * "web_url" extras of the starting intent. The settings enable JavaScript and DOM storage and
 * prefer cached copies. The WebViewClient keeps followed links inside this view, and the key
 * listener lets Back walk the page history before the screen closes.
 */
package cn.velveno.lka;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class WebViewShow extends Activity {
	
	private mainApp mainApp = null;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		mainApp = (mainApp) WebViewShow.this.getApplication();
		ImageView nav_back = (ImageView)findViewById(R.id.nav_back);
		TextView web_title = (TextView)findViewById(R.id.nav_title);
		TextView web_btn = (TextView)findViewById(R.id.nav_right);
		Intent mIntent = getIntent();
		String strTitle=mIntent.getStringExtra("web_title");
		web_title.setText(strTitle);
    	nav_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		String publish_url = mIntent.getStringExtra("web_url");
		webView = (WebView) findViewById(R.id.webView);
		WebSettings setting = webView.getSettings();
		setting.setSupportZoom(false);
		setting.setJavaScriptEnabled(true);
		setting.setDisplayZoomControls(false); //去除放大按钮
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Cached resources are used even when expired, and the network only when no cached copy
		// exists, so a page may show older content.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Loading the address here and returning true keeps navigation in this WebView
				// instead of handing the link to another app.
				view.loadUrl(request.getUrl().toString());
				return true;
			}
		});

		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
		            // The listener sees both key down and key up; only the down event of Back is
		            // consumed, and with no history it returns false so the activity handles Back
		            // and finishes.
		            boolean goBack = false;
					// 这里检查设备上的返回按钮是否被点击以及webView是否可以回退  
            		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  
						webView.goBack(); // goBack()表示返回WebView的上一页面  
						goBack = true;
					}  
					return goBack;
			}
		});
		// Loaded after the settings and client are in place so the first page already uses them.
		webView.loadUrl(publish_url);
	}
}

/*
 * Splash screen that shows its layout, tints the status bar, then after a two-second delay opens
 * HomeActivity and finishes itself. If a network is available, it initializes ShareSDK and asks
 * HomeActivity for page 0; otherwise it asks for page 3. The delayed runnable is kept on a
 * Handler, and onDestroy removes it so a splash that was left early does not start the home
 * screen.
 */
package cn.velveno.lka;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.obderia.ui.activity.HomeActivity;

public class MainActivity extends Activity {

    /**
     * The delay is in milliseconds and is passed to postDelayed in both branches.
     */
    private final int SPLASH_DISPLAY_LENGHT = 2000; //延迟两秒
    private Intent mainIntent;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initSystemBar();

        // This checks only that an active network entry exists, and a null result sends the user
        // to the offline branch.
        if (MainActivity.getActiveNetwork(MainActivity.this) != null) {

            //shareSDK初始化
            ShareSDK.initSDK(this);

            handler.postDelayed(new Runnable(){
                public void run() {

                    getSharedPreferences("share",MODE_PRIVATE);

                        //跳转到主界面
                        mainIntent = new Intent(MainActivity.this, HomeActivity.class).putExtra("page",0);
                        MainActivity.this.startActivity(mainIntent);
                        MainActivity.this.finish();
                }

            },SPLASH_DISPLAY_LENGHT);
        }else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    getSharedPreferences("share", MODE_PRIVATE);
                    // Page 3 is the value sent when no network was found, in place of page 0.
                    mainIntent = new Intent(MainActivity.this, HomeActivity.class).putExtra("page", 3);
                    MainActivity.this.startActivity(mainIntent);
                    MainActivity.this.finish();
                }
            }, SPLASH_DISPLAY_LENGHT);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the home screen is not opened for a splash the user left
        handler.removeCallbacksAndMessages(null);
    }

    /*
        * 获取当前活动网络，无网络时返回 null
        * */
    public static NetworkInfo getActiveNetwork(Context context) {
        // A null context or a missing connectivity service also returns null, which callers treat
        // as having no network.
        if (context == null) return null;
        ConnectivityManager mConnMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (mConnMgr == null)
            return null;

        return mConnMgr.getActiveNetworkInfo();
    }

    private void initSystemBar() {
        // The translucent status flag is set only on API 19 (KITKAT) and later, but the tint
        // manager is set up on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimaryDark);//通知栏所需颜色
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR-ing the flag sets it and AND-ing with its complement clears it, leaving the other
            // window flags unchanged.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}

/*
 * Personal settings screen with three actions: open the password change screen, clear app data and
 * show the new cache size, or log out. Logging out clears the stored uid both in the "login"
 * preferences and in the application object, then closes the screen. The cache size label is
 * refreshed on create, after clearing, and on each resume.
 */
package cn.velveno.lka;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velveno.lka.adapter.DataCleanManager;

public class MySet extends Activity {

    private Intent i;
    private String cacheSize;
    private SharedPreferences sp;
    private TextView tv_data;

    private mainApp mainApp = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_set);
        mainApp = (cn.velveno.lka.mainApp) getApplication();

        ImageView nav_back = (ImageView) findViewById(R.id.nav_back);
        TextView nav_title = (TextView) findViewById(R.id.nav_title);
        nav_title.setText("个人设置");
        ((TextView) findViewById(R.id.back_title)).setText("返回");
        nav_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });

        RelativeLayout passModify = (RelativeLayout) findViewById(R.id.passModify);
        passModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                i = new Intent(MySet.this, MyPass.class);
                startActivity(i);
            }
        });

        tv_data = (TextView) findViewById(R.id.file);
        getFileSize();
        RelativeLayout clear = (RelativeLayout) findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size is re-read right after cleaning, so the label reflects what remains in
                // the cache directory.
                DataCleanManager.cleanApplicationData(MySet.this);
                getFileSize();
                Toast.makeText(MySet.this, "已清除缓存", Toast.LENGTH_SHORT).show();
            }
        });

        Button quit = (Button) findViewById(R.id.quit);
        quit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sp = getSharedPreferences("login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Writing null for a key removes it from the preferences. commit writes
                // synchronously, so the value is gone before the screen closes.
                editor.putString("uid", null);
                editor.commit();
                mainApp.setUid(null);
                finish();
            }
        });
    }

    public void onResume() {
        getFileSize();
        super.onResume();
    }

    /**
     * If getCacheSize throws, the stack trace is printed and cacheSize keeps its previous value.
     * The label then shows the old size, or nothing on the first call.
     */
    private void getFileSize() {
        try {
            cacheSize = DataCleanManager.getCacheSize(getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_data.setText(cacheSize);
    }
}

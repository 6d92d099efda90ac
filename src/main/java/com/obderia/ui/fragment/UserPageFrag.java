/*
 * Binds one click handler to eight views and fills the header from the current uid on every
 * resume. An empty uid gives a login prompt; otherwise a background request replaces the header
 * text with the real name. onClick finds the clicked view's index in IDS and opens the screen at
 * the same index of SCREENS.
 */
package com.obderia.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import cn.velveno.lka.Login;
import cn.velveno.lka.MyCar;
import cn.velveno.lka.MyCollect;
import cn.velveno.lka.MyCourse;
import cn.velveno.lka.MyIntegral;
import cn.velveno.lka.MyNews;
import cn.velveno.lka.MyOrder;
import cn.velveno.lka.MyVideo;
import cn.velveno.lka.R;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.mainApp;

import io.vov.vitamio.utils.StringUtils;

/**
 * The user's page: HomeActivity's tab 3 and the content of myIndex. Logged out, the header and every
 * entry lead to Login; logged in, the header shows the user's real name (user_info.php) and the entries
 * open the "my" screens. The uid is read again on each resume, so a login or logout elsewhere shows.
 */
public class UserPageFrag extends Fragment implements View.OnClickListener {
    private static final int[] IDS = {R.id.user_name, R.id.my_collect, R.id.my_course, R.id.my_integral,
            R.id.my_news, R.id.my_video, R.id.my_car, R.id.my_order};
    /**
     * Matched to IDS by position; the null at index 0 means a header click opens nothing while
     * logged in.
     */
    private static final Class<?>[] SCREENS = {null, MyCollect.class, MyCourse.class, MyIntegral.class,
            MyNews.class, MyVideo.class, MyCar.class, MyOrder.class};
    private TextView userName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_page, container, false);
        userName = (TextView) view.findViewById(R.id.user_name);
        for (int id : IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        final String uid = mainApp.getApplication().getUid();
        if (StringUtils.isEmpty(uid)) {
            userName.setText("登录 / 注册");
            return;
        }
        // Cleared first, so a previous name does not linger while the request runs.
        userName.setText("");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                JSONArray users = JSON.parseArray(HttpUtils.getJsonContent(
                        mainApp.getApplication().getUrl() + "user_info.php?uid=" + uid));
                // When the reply holds no user, the uid itself is shown in place of a name.
                return users == null || users.isEmpty() ? uid : users.getJSONObject(0).getString("realname");
            }

            @Override
            protected void onPostExecute(String name) {
                // onPostExecute runs on the main thread, so the TextView can be changed here.
                userName.setText(name);
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        int i = 0;
        // Every view in IDS, and only those views, gets this listener, so the loop always stops
        // inside the array.
        while (IDS[i] != v.getId()) {
            i++;
        }
        // The uid is read again here rather than cached, so a logout after onResume still sends
        // the user to Login.
        if (StringUtils.isEmpty(mainApp.getApplication().getUid())) {
            startActivity(new Intent(getActivity(), Login.class));
        } else if (SCREENS[i] != null) {
            startActivity(new Intent(getActivity(), SCREENS[i]));
        }
    }
}

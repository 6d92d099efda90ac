/*
 * Fills the live-course list. initData takes the fragment's root view, which the populistview
 * layout makes a ListView, and wires row taps. It then fetches video.php off the main thread,
 * parses it into videoJson beans and turns each bean into a row map held in lstImageItem. Taps
 * read the row's "id" from that same list, so the list and the adapter's rows must stay in step.
 */
package com.obderia.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.velveno.lka.R;
import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.adapter.videoAdapter;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.videoJson;
import cn.velveno.lka.mainApp;
import cn.velveno.lka.videoShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * HomeActivity's live tab, "精选直播课": videoActivity's list in fragment form, with the same rows
 * (videoAdapter.row) and adapter. A row opens videoShow; the adapter's buy button opens OrderVideo.
 */
public class ZhiBoPage extends BaseFragment {
    /**
     * Backs both the adapter and the tap handler, and is cleared before each refill so a repeated
     * load does not append duplicate rows.
     */
    private ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.populistview;
    }

    @Override
    public void initData() {
        final ListView listView = (ListView) getView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), videoShow.class);
                // position indexes lstImageItem directly, which holds because the adapter is built
                // over this list; a row map without an "id" entry would throw here.
                intent.putExtra("id", lstImageItem.get(position).get("id").toString());
                startActivity(intent);
            }
        });
        new AsyncTask<Void, Void, List<videoJson>>() {
            @Override
            protected List<videoJson> doInBackground(Void... params) {
                String jsonString = HttpUtils.getJsonContent(mainApp.getApplication().getUrl() + "video.php");
                return JsonTool.getBeans(jsonString, videoJson.class);
            }

            @Override
            protected void onPostExecute(List<videoJson> list) {
                // A null result shows a toast and leaves the existing rows and adapter as they
                // were.
                if (list == null) {
                    Toast.makeText(getActivity(), "JSON读取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                lstImageItem.clear();
                for (videoJson bean : list) {
                    lstImageItem.add(videoAdapter.row(bean));
                }
                listView.setAdapter(new videoAdapter(getActivity(), lstImageItem));
            }
        }.execute();
    }
}

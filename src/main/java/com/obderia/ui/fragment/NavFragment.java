/*
 * Lists the sub-class names for one class id. initData binds an ArrayAdapter to the name list,
 * then a background task fetches the classes, refills the id and name lists and tells the adapter.
 * A click reads both lists at the same position, so they must keep the same length and order.
 */
package com.obderia.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.velveno.lka.R;
import cn.velveno.lka.adapter.JsonTool;
import cn.velveno.lka.http.HttpUtils;
import cn.velveno.lka.json.jsonNav;
import cn.velveno.lka.mainApp;
import cn.velveno.lka.productList;

import java.util.ArrayList;
import java.util.List;

/**
 * A home child tab: the fragment form of productNav's list. It shows the sub-classes of one class
 * from product_nav.php, and a row opens productList with the extras productNav puts.
 */
public abstract class NavFragment extends BaseFragment {
    private final int classId;
    /**
     * The adapter holds showNAME itself, so both lists are cleared and refilled in place rather
     * than replaced.
     */
    private final List<String> showID = new ArrayList<>();
    private final List<String> showNAME = new ArrayList<>();

    NavFragment(int classId) {
        this.classId = classId;
    }

    @Override
    public int getContentView() {
        return R.layout.populistview;
    }

    @Override
    public void initData() {
        // The cast relies on the root of populistview being a ListView.
        final ListView listView = (ListView) getView();
        listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.product_nav_box, showNAME));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getActivity(), productList.class).putExtra("class_id", classId)
                        .putExtra("class_name", showNAME.get(position)).putExtra("id", showID.get(position)));
            }
        });
        new AsyncTask<Void, Void, List<jsonNav>>() {
            @Override
            protected List<jsonNav> doInBackground(Void... voids) {
                String json = HttpUtils.getJsonContent(mainApp.getApplication().getUrl() + "product_nav.php?id=" + classId);
                return JsonTool.getBeans(json, jsonNav.class);
            }

            @Override
            protected void onPostExecute(List<jsonNav> list) {
                // A null result leaves the lists and the screen as they were.
                if (list != null) {
                    showID.clear();
                    showNAME.clear();
                    // Same text form as productNav reads: [id=I,title=T,bid=B].
                    for (jsonNav nav : list) {
                        // For [id=12,title=Civil,bid=2], arr[0] is [id=12, and substring(4) drops
                        // "[id=" to give 12; arr[1] is title=Civil, and substring(6) gives Civil.
                        String[] arr = String.valueOf(nav).split(",");
                        showID.add(arr[0].substring(4));
                        showNAME.add(arr[1].substring(6));
                    }
                    ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
                }
            }
        }.execute();
    }
}

package cn.velveno.lka.adapter;

import android.content.Context;

import cn.velveno.lka.R;

import java.util.ArrayList;
import java.util.HashMap;

/** Message rows with their delete part: each bind reads the keys title, info and time. */
public class MyNewsAdapter extends MyCollectAdapter {

    public MyNewsAdapter(Context context, ArrayList<HashMap<String,Object>> list, int rightWidth, IOnItemRightClickListener listener) {
        super(context, list, rightWidth, listener, R.layout.my_news_list, new String[] {"title", "info", "time"},
                new int[] {R.id.title, R.id.info, R.id.time});
    }
}

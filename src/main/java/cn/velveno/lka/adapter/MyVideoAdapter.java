package cn.velveno.lka.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/** My video rows: the favourite rows (title, img, hits) with their delete part. */
public class MyVideoAdapter extends MyCollectAdapter {

    public MyVideoAdapter(Context context, ArrayList<HashMap<String,Object>> list, int rightWidth, IOnItemRightClickListener listener) {
        super(context, list, rightWidth, listener);
    }
}

package cn.velveno.lka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velveno.lka.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.KJBitmap;

/**
 * Favourite rows, shaped like the cart adapter: a content part and a delete part on the right of
 * the given width. Each bind reads the keys title, img and hits.
 */
public class MyCollectAdapter extends BaseAdapter {
    private Context mContext = null;

    private int mRightWidth = 0;

    private ArrayList<HashMap<String,Object>> ls;

    private IOnItemRightClickListener mListener = null;

    // 删除按钮的点击事件
    public interface IOnItemRightClickListener {
        void onRightClick(View v, int position);
    }

    public MyCollectAdapter(Context context, ArrayList<HashMap<String,Object>> list, int rightWidth, IOnItemRightClickListener listener) {
        mContext = context;
        ls = list;
        mRightWidth = rightWidth;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return ls.size();
    }

    @Override
    public Object getItem(int position) {
        return ls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int thisPosition = position;
        final ViewHolder item;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_collect_list, parent,
                    false);
            item = new ViewHolder();
            item.item_left = (View) convertView.findViewById(R.id.item_left);
            item.item_right = (View) convertView.findViewById(R.id.item_right);
            item.img = (ImageView)convertView.findViewById(R.id.img);
            item.title = (TextView)convertView.findViewById(R.id.title);
            item.hits = (TextView)convertView.findViewById(R.id.hits);
            item.item_right_txt = (TextView)convertView.findViewById(R.id.item_right_txt);
            convertView.setTag(item);
        } else {
            item = (ViewHolder) convertView.getTag();
        }

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        item.item_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        item.item_right.setLayoutParams(lp2);

        item.title.setText(ls.get(position).get("title").toString());
        KJBitmap kjb = new KJBitmap();
        kjb.display(item.img, ls.get(position).get("img").toString());
        item.hits.setText(ls.get(position).get("hits").toString());
        item.item_right_txt.setText("删除");
        item.item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onRightClick(v, thisPosition);
                }
            }
        });
        return convertView;
    }
    private class ViewHolder {
        View item_left;
        View item_right;
        ImageView img;
        TextView title;
        TextView hits;

        TextView item_right_txt;
    }
}

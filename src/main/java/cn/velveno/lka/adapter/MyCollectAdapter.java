/*
 * Binds a list of row maps to rows made of a content part filling the width and a delete part of
 * fixed width on the right. The constructors fix the layout and which map keys feed which view
 * ids. getView reuses or inflates a row, resizes both parts, copies each key's value into its
 * view, and passes taps on the right part to the listener along with the row's position.
 */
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
 * the given width. Each bind reads the keys title, img and hits; MyVideoAdapter and MyNewsAdapter
 * are the same rows with their own layout and keys.
 */
public class MyCollectAdapter extends BaseAdapter {
    private Context mContext = null;

    /**
     * Width in pixels given to the right part of every row; 0 gives it no width.
     */
    private int mRightWidth = 0;

    private ArrayList<HashMap<String,Object>> ls;

    private IOnItemRightClickListener mListener = null;

    private int mLayout;
    private String[] mKeys;
    private int[] mIds;

    // 删除按钮的点击事件
    public interface IOnItemRightClickListener {
        void onRightClick(View v, int position);
    }

    /**
     * keys and ids are parallel arrays, so index i of each must match. Every row map must hold a
     * non-null value for each key, because getView calls toString on it.
     */
    public MyCollectAdapter(Context context, ArrayList<HashMap<String,Object>> list, int rightWidth, IOnItemRightClickListener listener) {
        this(context, list, rightWidth, listener, R.layout.my_collect_list, new String[] {"title", "img", "hits"},
                new int[] {R.id.title, R.id.img, R.id.hits});
    }

    /** Rows of the given layout; each key's value goes to the view of the same index (an image URL to an ImageView). */
    protected MyCollectAdapter(Context context, ArrayList<HashMap<String,Object>> list, int rightWidth, IOnItemRightClickListener listener,
            int layout, String[] keys, int[] ids) {
        mContext = context;
        ls = list;
        mRightWidth = rightWidth;
        mListener = listener;
        mLayout = layout;
        mKeys = keys;
        mIds = ids;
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
        // Captured for the click listener below. A new listener is set on every bind, so a
        // recycled row reports the position it now shows.
        final int thisPosition = position;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        }
        View item_left = convertView.findViewById(R.id.item_left);
        View item_right = convertView.findViewById(R.id.item_right);

        // Set on every bind, reused rows included, so the right part always takes mRightWidth
        // whatever the layout file says.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        item_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        item_right.setLayoutParams(lp2);

        for (int i = 0; i < mKeys.length; i++) {
            View view = convertView.findViewById(mIds[i]);
            // Example: with the default keys, i 1 reads the row's "img" value. When R.id.img is an
            // ImageView, KJBitmap loads that URL into it; any other view is cast to TextView and
            // given the text.
            String value = ls.get(position).get(mKeys[i]).toString();
            if (view instanceof ImageView) {
                new KJBitmap().display((ImageView) view, value);
            } else {
                ((TextView) view).setText(value);
            }
        }
        ((TextView) convertView.findViewById(R.id.item_right_txt)).setText("删除");
        item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null) {
                    mListener.onRightClick(v, thisPosition);
                }
            }
        });
        return convertView;
    }
}

/*
 * Shows a list of video maps with two row layouts. A row whose img is the text "null" becomes a
 * header showing only its title. Other rows show title, image, price text and time text, plus a
 * button that calls videoActivity.goOrder with the row's id. The static row method builds an item
 * map from a bean's string form. getItemViewType picks the layout, and getView inflates or reuses
 * the matching holder before binding.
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
import cn.velveno.lka.videoActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.KJBitmap;

public class videoAdapter extends BaseAdapter{
    /**
     * All rows need img and title; item rows also need jia, time and id.
     */
    ArrayList<HashMap<String,Object>> ls;

    LayoutInflater inflater;

    private Context mContext = null;

    TextView title;
    ImageView img;
    TextView price,hits;

    /**
     * ListView needs every value getItemViewType returns to lie in 0 to VIEW_TYPE minus 1, so
     * these two types fit a count of 2.
     */
    final int VIEW_TYPE = 2;
    final int TYPE_HEADER = 0;
    final int TYPE_ITEM = 1;

    public videoAdapter(Context context, ArrayList<HashMap<String, Object>> list){
        ls = list;
        mContext = context;
    }

    /**
     * One row of video.php's reply, cut from the bean's string form split on commas by dropping a
     * fixed count of leading characters, so the field order must be id, title, img, jia, time. A
     * comma inside any value shifts every later field. Fewer than five pieces throws.
     */
    public static HashMap<String, Object> row(Object bean) {
        // Each piece then loses a fixed number of leading characters, so a piece shorter than that
        // count throws StringIndexOutOfBoundsException.
        String[] beanString = String.valueOf(bean).split(",");
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", beanString[0].substring(4));
        map.put("title", beanString[1].substring(6));
        map.put("img", beanString[2].substring(4));
        // A jia piece whose remainder is "30" is stored as "价格 30元"; time is wrapped the same way.
        map.put("jia", "价格 " + beanString[3].substring(4) + "元");
        map.put("time", "时间 " + beanString[4].substring(5));
        return map;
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
        // Every row reports id 0.
        return 0;
    }

    public int getItemViewType(int position) {
        // Writes each row's img to standard output on every call, including the call from getView.
        System.out.println("================================ " + ls.get(position).get("img").toString());
        // Only the literal text "null" selects TYPE_HEADER. An empty string still gives TYPE_ITEM. A
        // missing img key throws NullPointerException.
        return ls.get(position).get("img").toString().equals("null") ? TYPE_HEADER : TYPE_ITEM;
    }
    public int getViewTypeCount() {
        return VIEW_TYPE;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        HeaderHolder holder1 = null;
        ItemHolder holder2 = null;

        // The type is worked out first so a recycled view's tag is cast to the matching holder;
        // this relies on ListView passing back only a view of the same type.
        int type = getItemViewType(position);
        if (convertView == null) {
            // Set again on each inflation.
            inflater = LayoutInflater.from(mContext);
            switch (type) {
                case TYPE_HEADER:
                    convertView = inflater.inflate(R.layout.video_tit, parent, false);
                    holder1 = new HeaderHolder();
                    holder1.title = (TextView) convertView.findViewById(R.id.title);
                    convertView.setTag(holder1);
                    break;
                case TYPE_ITEM:
                    convertView = inflater.inflate(R.layout.video_box, parent, false);
                    holder2 = new ItemHolder();
                    holder2.title = (TextView) convertView.findViewById(R.id.title);
                    holder2.img = (ImageView) convertView.findViewById(R.id.img);
                    holder2.price = (TextView) convertView.findViewById(R.id.price);
                    holder2.hits = (TextView) convertView.findViewById(R.id.hits);
                    holder2.button = (LinearLayout)convertView.findViewById(R.id.button);
                    convertView.setTag(holder2);
                    break;
            }
        }else{
            switch (type) {
                case TYPE_HEADER:
                    holder1 = (HeaderHolder) convertView.getTag();
                    break;
                case TYPE_ITEM:
                    holder2 = (ItemHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_HEADER:
                // Header rows bind only the title.
                holder1.title.setText(ls.get(position).get("title").toString());
                break;
            case TYPE_ITEM:
                holder2.title.setText(ls.get(position).get("title").toString());
                // A new KJBitmap is made on every bind and loads the img URL into the row's
                // ImageView.
                KJBitmap kjb = new KJBitmap();
                kjb.display(holder2.img, ls.get(position).get("img").toString());
                holder2.price.setText(ls.get(position).get("jia").toString());
                holder2.hits.setText(ls.get(position).get("time").toString());

                // Replaced on every bind so a recycled button opens the order for the row it now
                // shows.
                holder2.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Static call given the adapter's context and the row id, read at click
                        // time.
                        videoActivity.goOrder(mContext, ls.get(position).get("id").toString());
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Holder for the video_tit layout, used by header rows.
     */
    public class  HeaderHolder {
        TextView title;
    }
    /**
     * Holder for the video_box layout, used by item rows.
     */
    public class  ItemHolder {
        TextView title;
        ImageView img;
        TextView price;
        TextView hits;
        LinearLayout button;
    }
}

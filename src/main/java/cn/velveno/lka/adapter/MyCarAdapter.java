/*
 * Binds a list of string-keyed maps to shopping-cart rows on a MyCar screen, each with a checkbox,
 * image, title, price, jf text, an AmountView quantity stepper and a right-hand delete area.
 * getView fills each row from its map. Checkbox clicks report 1 or 0 with the row's id through
 * mContext.showRadio. Quantity changes write the new "num" back into that same map and then call
 * showPrice. Delete clicks go to the IOnItemRightClickListener with the row position, and the list
 * is held by reference, so the caller and the adapter share the same maps.
 */
package cn.velveno.lka.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velveno.lka.MyCar;
import cn.velveno.lka.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.KJBitmap;

public class MyCarAdapter extends BaseAdapter {
    /**
     * Serves both as the inflation context and as the receiver of the showRadio and showPrice
     * callbacks.
     */
    private MyCar mContext = null;

    /**
     * Used as a LayoutParams width, so it is in pixels.
     */
    private int mRightWidth = 0;

    /**
     * Every map needs the keys radio, id, title, img, price, jf, num and shop; a missing key makes
     * getView throw NullPointerException.
     */
    private ArrayList<HashMap<String,Object>> ls;
    /**
     * Shared by all rows and overwritten on each checkbox click, so it only holds meaning just
     * before showRadio reads it.
     */
    private int radios;
    /**
     * Overwritten on each bind, so it holds the num of the row bound last, not of any particular
     * row.
     */
    private int amount_old;

    /**
     * May be null, in which case delete clicks do nothing.
     */
    private IOnItemRightClickListener mListener = null;

    // 删除按钮的点击事件
    public interface IOnItemRightClickListener {
        void onRightClick(View v, int position);
    }

    public MyCarAdapter(MyCar context,ArrayList<HashMap<String,Object>> list, int rightWidth, IOnItemRightClickListener listener) {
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
        // The id is just the position, so it changes whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder item;

        // Finding the child views runs only once per inflated row; recycled rows take them back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_car_list, parent,
                    false);
            item = new ViewHolder();
            item.item_left = (View) convertView.findViewById(R.id.item_left);
            item.item_right = (View) convertView.findViewById(R.id.item_right);
            item.radio = (CheckBox)convertView.findViewById(R.id.radio);
            item.img = (ImageView)convertView.findViewById(R.id.img);
            item.title = (TextView)convertView.findViewById(R.id.title);
            item.price = (TextView)convertView.findViewById(R.id.price);
            item.jf = (TextView)convertView.findViewById(R.id.jf);
            item.mAmountView = (AmountView)convertView.findViewById(R.id.amount_view);
            item.item_right_txt = (TextView)convertView.findViewById(R.id.item_right_txt);
            convertView.setTag(item);
        } else {
            item = (ViewHolder) convertView.getTag();

        }

        // Set again on every bind: the left part fills the row and the right part gets the fixed
        // mRightWidth.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        item.item_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        item.item_right.setLayoutParams(lp2);

        final CheckBox radio = item.radio;
        // The check is a substring test, so a stored value of "1" or "10" checks the box and "0"
        // clears it.
        if(ls.get(position).get("radio").toString().contains("1")){
            radio.setChecked(true);
        }
        else{
            radio.setChecked(false);
        }
        // Replaced on every bind so a recycled checkbox reports the position of the row it now
        // shows.
        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read after the click has toggled the box, so radios is the new state.
                if(radio.isChecked()){
                    radios = 1;
                }
                else{
                    radios = 0;
                }
                mContext.showRadio(radios,ls.get(position).get("id").toString());
            }
        });

        item.title.setText(ls.get(position).get("title").toString());
        KJBitmap kjb = new KJBitmap();
        kjb.display(item.img, ls.get(position).get("img").toString());
        item.price.setText(ls.get(position).get("price").toString());
        item.jf.setText(ls.get(position).get("jf").toString());
        // Integer.valueOf throws NumberFormatException if num or shop is not a plain integer.
        amount_old = Integer.valueOf(ls.get(position).get("num").toString());
        item.mAmountView.setAmount(amount_old);
        item.mAmountView.setGoods_storage(Integer.valueOf(ls.get(position).get("shop").toString()));
        item.mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                // Compared as strings: with num "2", stepping to 3 stores "3" and calls
                // showPrice(3, id); a later callback with 3 matches the stored "3" and calls
                // nothing.
                if(!String.valueOf(amount).equals(ls.get(position).get("num").toString())){
                    ls.get(position).put("num", String.valueOf(amount));
                    mContext.showPrice(amount,ls.get(position).get("id").toString());
                }
            }
        });
        item.item_right_txt.setText("删除");
        item.item_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete click reaches the host only when a listener was given.
                if(mListener != null) {
                    mListener.onRightClick(v, position);
                }
            }
        });
        return convertView;
    }
    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        View item_left;
        View item_right;
        CheckBox radio;
        ImageView img;
        TextView title;
        TextView price;
        TextView jf;
        AmountView mAmountView;

        TextView item_right_txt;
    }
}

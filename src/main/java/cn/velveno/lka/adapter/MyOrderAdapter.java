/*
 * Binds order maps to swipe-style rows showing order number, title, state and jia, plus one action
 * button whose role follows the state text. An unpaid ("未支付") order gets the delete text and
 * handler on the right part and a pay button that calls mContext.goPay with the row position. An
 * order awaiting receipt ("等待收货") gets a receive button that calls goodsReceipt with the row's id.
 * Any other state hides the button. The host MyOrder supplies the list, the right-part width and
 * the delete listener.
 */
package cn.velveno.lka.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velveno.lka.MyOrder;
import cn.velveno.lka.R;
import cn.velveno.lka.mainApp;

import java.util.ArrayList;
import java.util.HashMap;

public class MyOrderAdapter extends BaseAdapter {
    /**
     * Both the inflation context and the receiver of the goPay and goodsReceipt callbacks.
     */
    private MyOrder mContext = null;

    private int mRightWidth = 0;

    /**
     * Every map needs title, the_num, state and jia; rows whose state contains "等待收货" also need
     * id, read only when the button is clicked.
     */
    private ArrayList<HashMap<String,Object>> ls;
    private String result;
    private String paths;

    private IOnItemRightClickListener mListener = null;

    private mainApp mainApp = null;

    // 删除按钮的点击事件
    public interface IOnItemRightClickListener {
        void onRightClick(View v, int position);
    }

    public MyOrderAdapter(MyOrder context,ArrayList<HashMap<String,Object>> list, int rightWidth, IOnItemRightClickListener listener) {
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
        // The position doubles as the id, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final copy of the position for the click listeners below to capture.
        final int thisPosition = position;
        final ViewHolder item;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_order_list, parent,
                    false);
            item = new ViewHolder();
            item.item_left = (View) convertView.findViewById(R.id.item_left);
            item.item_right = (View) convertView.findViewById(R.id.item_right);
            item.the_num = (TextView)convertView.findViewById(R.id.onum);
            item.title = (TextView)convertView.findViewById(R.id.title);
            item.state = (TextView)convertView.findViewById(R.id.state);
            item.jia = (TextView)convertView.findViewById(R.id.jia);
            item.btn = (TextView)convertView.findViewById(R.id.btn);

            item.item_right_txt = (TextView)convertView.findViewById(R.id.item_right_txt);
            convertView.setTag(item);
        } else {
            item = (ViewHolder) convertView.getTag();

        }

        // Reapplied on every bind: the left part fills the row and the right part takes the
        // mRightWidth pixels.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        item.item_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        item.item_right.setLayoutParams(lp2);

        item.title.setText(ls.get(position).get("title").toString());
        item.the_num.setText(ls.get(position).get("the_num").toString());
        item.state.setText(ls.get(position).get("state").toString());
        item.jia.setText(ls.get(position).get("jia").toString());

        // a recycled row may have had its button hidden, or the delete part of an unpaid order
        item.btn.setVisibility(View.VISIBLE);
        // After this reset, only unpaid rows show delete text and react to clicks on the right
        // part.
        item.item_right_txt.setText("");
        item.item_right.setOnClickListener(null);
        // Substring tests, tried in order: a state containing both phrases takes the unpaid
        // branch.
        if(ls.get(position).get("state").toString().contains("未支付")){
            item.item_right_txt.setText("删除");
            item.item_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) {
                        mListener.onRightClick(v, thisPosition);
                    }
                }
            });
            item.btn.setText("立即支付");
            item.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position, not the id, so the host must look the order up in the
                    // same list.
                    mContext.goPay(thisPosition);
                }
            });
        }
        else if(ls.get(position).get("state").toString().contains("等待收货")){
            item.btn.setText("收货");
            item.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read when the click happens, from whatever map then sits at that
                    // position.
                    mContext.goodsReceipt(ls.get(thisPosition).get("id").toString());
                }
            });
        }
        else{
            // The button is only hidden; a listener left from an earlier bind stays attached, but
            // a hidden view takes no clicks.
            item.btn.setVisibility(View.GONE);
        }

        return convertView;
    }
    /**
     * Child views looked up once per inflated row and reused on recycle.
     */
    private class ViewHolder {
        View item_left;
        View item_right;
        TextView the_num;
        TextView title;
        TextView state;
        TextView jia;
        TextView btn;

        TextView item_right_txt;
    }
}

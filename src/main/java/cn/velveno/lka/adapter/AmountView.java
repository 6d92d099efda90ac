/*
 * Shows a count between two buttons and keeps it within bounds as the user taps them. The
 * constructor builds all three child views in code, so no layout file is involved, and registers
 * itself as the click listener for both buttons. onClick moves the count one step and, only when
 * it really moved, refreshes the text and tells the listener. The setters write state directly,
 * without checks or callbacks.
 */
package cn.velveno.lka.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Amount picker: "-" button, amount, "+" button. The buttons keep the amount within
 * 1..goods_storage and report each change to the listener. The amount starts at 1.
 */
public class AmountView extends LinearLayout implements View.OnClickListener {

    private int amount = 1;
    /**
     * This is the upper bound for "+". With the default 1 and amount 1, neither button changes
     * anything until a caller raises it.
     */
    private int goods_storage = 1;

    private OnAmountChangeListener mListener;

    private TextView tvAmount;
    private Button btnDecrease;
    private Button btnIncrease;

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        btnDecrease = new Button(context);
        btnDecrease.setText("-");
        tvAmount = new TextView(context);
        tvAmount.setGravity(Gravity.CENTER);
        tvAmount.setMinEms(2);
        tvAmount.setText(String.valueOf(amount));
        btnIncrease = new Button(context);
        btnIncrease.setText("+");

        addView(btnDecrease);
        addView(tvAmount);
        addView(btnIncrease);

        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.mListener = onAmountChangeListener;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    /**
     * Shows the value as given, with no clamping to 1..goods_storage and no listener call, so the
     * next tap starts from whatever was set here.
     */
    public void setAmount(int amount) {
        this.amount = amount;
        tvAmount.setText(String.valueOf(amount));
    }

    @Override
    public void onClick(View v) {
        // Example: with goods_storage 3 and amount 3, "+" falls through to return, so the text
        // stays and the listener is not called.
        if (v == btnDecrease && amount > 1) {
            amount--;
        } else if (v == btnIncrease && amount < goods_storage) {
            amount++;
        } else {
            return;
        }
        tvAmount.setText(String.valueOf(amount));
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }
}

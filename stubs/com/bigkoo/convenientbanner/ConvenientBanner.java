// Stand-in for ConvenientBanner (an image carousel): one holder view per page, the current one shown; turns pages while turning is on.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnItemClickListener onItemClickListener;
    private long autoTurningTime;
    private int currentItem;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            showPage(currentItem + 1);
            handler.postDelayed(this, autoTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        super(context);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds one page per data item through a new holder and shows the first. */
    @SuppressWarnings("unchecked")
    public ConvenientBanner setPages(CBViewHolderCreator<?> holderCreator, List<T> datas) {
        removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), i, datas.get(i));
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            addView(page);
        }
        showPage(0);
        return this;
    }

    /**
     * Ignores the indicator images and draws no dots, unlike the library, which shows them as page
     * indicators.
     */
    public ConvenientBanner setPageIndicator(int[] page_indicatorId) {
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        stopTurning();
        this.autoTurningTime = autoTurningTime;
        handler.postDelayed(turn, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        handler.removeCallbacks(turn);
    }

    /**
     * Pages switch by visibility here, with no sliding as in the library's ViewPager.
     */
    private void showPage(int position) {
        currentItem = getChildCount() == 0 ? 0 : position % getChildCount();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == currentItem ? VISIBLE : GONE);
        }
    }
}

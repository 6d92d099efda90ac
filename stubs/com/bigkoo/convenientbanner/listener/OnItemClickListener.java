// Stand-in for ConvenientBanner's OnItemClickListener: gets the 0-based position of a clicked page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}

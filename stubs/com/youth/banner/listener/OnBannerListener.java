// Stand-in for youth banner's OnBannerListener: gets the 0-based position of a clicked page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}

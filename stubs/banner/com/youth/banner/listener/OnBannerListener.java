// Stand-in for the Banner library (com.youth.banner) OnBannerListener: told which page (0-based) was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}

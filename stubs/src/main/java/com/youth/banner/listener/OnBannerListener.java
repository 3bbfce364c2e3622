// Stand-in for the outside library Banner (com.youth.banner), written for this project, with only
// the members the app calls.
package com.youth.banner.listener;

public interface OnBannerListener {

    // position：被点击的那一页
    void OnBannerClick(int position);
}

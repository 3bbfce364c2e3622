// Stand-in for the outside library Banner (com.youth.banner), written for this project, with only
// the members the app calls.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * 轮播图的图片加载：把 path 显示到 Banner 为每一页建好的 ImageView 上
 */
public abstract class ImageLoader {

    /**
     * The real library declares this parameter as ImageView.
     */
    public abstract void displayImage(Context context, Object path, View imageView);
}

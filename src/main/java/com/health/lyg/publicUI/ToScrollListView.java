/*
 * A ListView that measures itself at the full height of all its rows instead of a scrolling
 * window, so a scrolling parent can show the whole list. Only onMeasure differs from ListView, and
 * the constructors pass through unchanged.
 */
package com.health.lyg.publicUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ToScrollListView extends ListView {

    public ToScrollListView(Context context) {
        super(context);
    }

    public ToScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so every row is laid out (for use inside a scrolling parent)
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

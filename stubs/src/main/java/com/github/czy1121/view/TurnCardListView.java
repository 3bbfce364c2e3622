// Stand-in for the outside library TurnCardListView (com.github.czy1121:turncardlistview), written
// for this project, with only the members the app calls.
package com.github.czy1121.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 卡包：卡片自上而下叠放，当前卡片完整显示，其余只露出顶部一截。
 * 点一下露出的卡片就翻到它，并把它的位置报告给监听器；点当前卡片交给卡片自己处理。
 * 设置适配器时第 0 张在前，也报告给监听器。
 */
public class TurnCardListView extends ViewGroup {

    // 翻到第 index 张卡片时回调
    public interface a {
        void a(int index);
    }

    private a listener;
    private int selected;
    private int touchedIndex = -1;
    private final int peek;   // 非当前卡片露出的高度

    public TurnCardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        peek = Math.round(60 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnTurnListener(a listener) {
        this.listener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        selected = 0;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        if (getChildCount() > 0) {
            turnTo(0);
        }
    }

    private void turnTo(int index) {
        selected = index;
        requestLayout();
        if (listener != null) {
            listener.a(index);
        }
    }

    // 最后一张之外，当前卡片占满自身高度，其余卡片只占 peek
    private int stepOf(int index, View child) {
        return index == selected ? child.getMeasuredHeight() : peek;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getPaddingTop() + getPaddingBottom();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height += i == count - 1 ? child.getMeasuredHeight() : stepOf(i, child);
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += stepOf(i, child);
        }
    }

    // 后加的卡片盖在前面的上面，所以从后往前找
    private int cardAt(float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchedIndex = cardAt(ev.getY());
        }
        return touchedIndex != -1 && touchedIndex != selected;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchedIndex == -1 || touchedIndex == selected) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            turnTo(touchedIndex);
        }
        return true;
    }
}

/*
 * Draws a 3x3 pattern lock and turns a finger trace into an ordered list of node numbers 1..9.
 * onSizeChanged sets the node centres, radius and stroke widths from the view size. onTouchEvent
 * passes each touch point to addNodeAt, which appends the first unselected node whose circle
 * contains the point. onDraw renders the selected list plus a line to the finger. The list is
 * cleared on every ACTION_DOWN and again after ACTION_UP or ACTION_CANCEL. GestureCallback
 * receives copies made by toArray, so a callback may keep its array after the list is cleared.
 */
package com.health.lyg.publicUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.health.lyg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码控件
 * 节点按行编号 1..9，手指经过的节点依次连接（每个节点只连一次），
 * 抬起时回调 onGestureFinished 并清空。
 */
public class Lock9View extends View {

    private static final int NODE_COUNT = 9;

    // 各节点圆心
    private float[] nodeX = new float[NODE_COUNT];
    /**
     * Indexed 0..8 while selected holds 1..9, so every lookup subtracts one; both arrays stay zero
     * until the first onSizeChanged.
     */
    private float[] nodeY = new float[NODE_COUNT];
    private float nodeRadius;

    // 已连接的节点编号（1..9），按连接顺序
    private List<Integer> selected = new ArrayList<>();
    // 手指当前位置
    private float touchX, touchY;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; onDraw draws the line to the finger
     * only while it is set.
     */
    private boolean touching;

    private Paint nodePaint;
    /**
     * Shared by the ring and the filled dot of a selected node; onDraw switches its style to FILL
     * and back, so it is STROKE whenever a ring is drawn.
     */
    private Paint selectedPaint;
    private Paint linePaint;

    private GestureCallback callback;

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        int mainColor = getResources().getColor(R.color.colorMain);

        nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        nodePaint.setStyle(Paint.Style.STROKE);
        nodePaint.setColor(0xffcccccc);

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setColor(mainColor);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(mainColor);
    }

    public void setGestureCallback(GestureCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 九宫格取居中的正方形，每格三分之一边长
        float side = Math.min(w, h);
        // Example: w=600, h=900 gives side=600, cell=200, left=0, top=150, so node 5 (i=4) sits at
        // (300, 450), with radius 60, stroke 5 and line width 10.
        float cell = side / 3;
        float left = (w - side) / 2;
        float top = (h - side) / 2;
        for (int i = 0; i < NODE_COUNT; i++) {
            // i % 3 is the column and i / 3 the row, so indices 0..8 run left to right, then top
            // to bottom.
            nodeX[i] = left + cell * (i % 3 + 0.5f);
            nodeY[i] = top + cell * (i / 3 + 0.5f);
        }
        nodeRadius = cell * 0.3f;
        float stroke = cell * 0.02f + 1;
        nodePaint.setStrokeWidth(stroke);
        selectedPaint.setStrokeWidth(stroke);
        linePaint.setStrokeWidth(stroke * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 连线：已选节点之间，以及最后一个节点到手指
        for (int i = 1; i < selected.size(); i++) {
            // Lines are drawn before the nodes, so the rings cover their ends; each pair of
            // consecutive entries gives one segment, so n nodes draw n-1 lines.
            int from = selected.get(i - 1) - 1;
            int to = selected.get(i) - 1;
            canvas.drawLine(nodeX[from], nodeY[from], nodeX[to], nodeY[to], linePaint);
        }
        if (touching && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1) - 1;
            canvas.drawLine(nodeX[last], nodeY[last], touchX, touchY, linePaint);
        }
        // 节点：未选为灰色圆圈，已选为主色圆圈加实心圆点
        for (int i = 0; i < NODE_COUNT; i++) {
            if (selected.contains(i + 1)) {
                canvas.drawCircle(nodeX[i], nodeY[i], nodeRadius, selectedPaint);
                // STROKE is restored right after the dot so the next selected node's ring is not
                // drawn filled.
                selectedPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(nodeX[i], nodeY[i], nodeRadius / 3, selectedPaint);
                selectedPaint.setStyle(Paint.Style.STROKE);
            } else {
                canvas.drawCircle(nodeX[i], nodeY[i], nodeRadius, nodePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selected.clear();
                touching = true;
                addNodeAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addNodeAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Only a real lift with at least one node reports a result; a cancel just discards
                // the trace.
                if (event.getAction() == MotionEvent.ACTION_UP && !selected.isEmpty() && callback != null) {
                    callback.onGestureFinished(toArray());
                }
                selected.clear();
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the view keeps receiving MOVE and UP after DOWN.
        return true;
    }

    /**
     * 手指落在某个未连接的节点圆内时把它加入，并回调 onGestureChanged
     */
    private void addNodeAt(float x, float y) {
        for (int i = 0; i < NODE_COUNT; i++) {
            float dx = x - nodeX[i];
            float dy = y - nodeY[i];
            // The radius is 0.3 of a cell, so a point between circles hits nothing. A fast move
            // that jumps past a node does not add it, and an already selected node is skipped, so
            // no number repeats.
            if (dx * dx + dy * dy <= nodeRadius * nodeRadius && !selected.contains(i + 1)) {
                selected.add(i + 1);
                if (callback != null) {
                    callback.onGestureChanged(toArray());
                }
                // Stops after one hit, so each touch event adds at most one node.
                return;
            }
        }
    }

    /**
     * Copies the list into a new array, which stays unchanged when selected is cleared later.
     */
    private int[] toArray() {
        int[] nodes = new int[selected.size()];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = selected.get(i);
        }
        return nodes;
    }

    public interface GestureCallback {

        void onGestureFinished(int[] nodes);

        void onGestureChanged(int[] nodes);
    }
}

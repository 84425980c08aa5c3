/*
 * Extends ListView to remember which row a touch began on and pass every later event of that
 * gesture, with that row, to two optional listeners. The down event picks the row. onOperate also
 * needs the row's adapter item, while onItemTouch needs only the position. It takes vertical drags
 * from child views using the same slop and bottom test as the scroll view.
 */
package com.alsaria.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 列表中若某一员素响应控件的正常操作事件,则你需要调用本类中外部点击事件机制来处理自己的逻辑
 * 
 */
public class TouchOperateListView extends ListView {

    private OnOperateListener operateListener;  // 操作事件监听器
    private OnItemTouchListener touchListener; // 触摸事件监听器
    private boolean atBottom = false; // 列表是否已滑动到底
    private float downX;
    private float downY;
    private boolean interceptEnabled = true;
    private Context context;
    private Object touchedItem; // 被触摸到的条目
    /**
     * -1 matches INVALID_POSITION, meaning the last down landed on no row.
     */
    private int touchedPosition = -1; // 被触摸的项的位置

    public TouchOperateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TouchOperateListView(Context context) {
        super(context);
        this.context = context;
    }

    public TouchOperateListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The row and item are captured only on the down, so later moves and the up report the row
        // where the gesture started even if the finger leaves it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 若手指触屏时点击到的不是列表的空白位置,则记录被触摸到的项目信息
            touchedPosition = this.pointToPosition((int) ev.getX(), (int) ev.getY());
            if (touchedPosition != INVALID_POSITION) {
                touchedItem = this.getItemAtPosition(touchedPosition);
            }
        }
        if (operateListener != null) {
            // onOperate needs both a valid position and a non-null item. An item left from an
            // earlier touch is cleared by onInterceptTouchEvent on each down, so a down on empty
            // space leaves it null.
            if (touchedPosition != INVALID_POSITION && touchedItem != null) {
                operateListener.onOperate(touchedItem, ev);
            }
        }
        if (touchListener != null) {
            if (touchedPosition != INVALID_POSITION) {
                touchListener.onItemTouch(touchedPosition, ev);
            }
        }
        return super.onTouchEvent(ev);
    }

    // 覆盖该方法，实现对滑动事件的拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            float distanceX = ev.getX() - downX;
            float distanceY = ev.getY() - downY;
            int scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                // 横向滑动
                return false;
            } else if (Math.abs(distanceY) < scaledTouchSlop) {
                // 未达到最小滑动距离
                return false;
            }
            // 0 means the first child's bottom lines up exactly with the list's bottom edge at the
            // current scroll offset. Unlike the scroll view, padding is not included.
            int off = this.getChildAt(0).getBottom() - this.getHeight() - this.getScrollY();
            if (off == 0) {
                // 滑动到底部
                atBottom = true;
                return interceptEnabled;
            }
            atBottom = false;
            return true;
        case MotionEvent.ACTION_DOWN:
            // Clears the previous gesture's item before this down is handled.
            touchedItem = null;
            downX = ev.getX();
            downY = ev.getY();
            // This call runs this class's onTouchEvent, so the row is recorded and the listeners
            // see the down even when a child consumes it.
            super.onTouchEvent(ev);
            return false;
        }
        return false;
    }

    /**
     * 操作事件
     */
    public interface OnOperateListener {
        public void onOperate(Object item, MotionEvent ev);
    }
    
    /**
     * 触摸事件
     */
    public interface OnItemTouchListener {
        public void onItemTouch(int position, MotionEvent ev);
    }

    /**
     * 设置操作事件监听器
     */
    public void setOperateListener(OnOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    /**
     * 设置触摸事件监听器
     */
    public void setTouchListener(OnItemTouchListener touchListener) {
        this.touchListener = touchListener;
    }
}

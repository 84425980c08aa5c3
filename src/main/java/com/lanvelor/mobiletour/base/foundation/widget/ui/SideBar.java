/*
 * A vertical index strip for a ListView that draws a fixed list of labels, "热" followed by A to Z,
 * one per row. onDraw recomputes the row height from the view's height, and touch handling uses
 * that same height to turn a touch's y coordinate into a row. A touch then scrolls the linked
 * ListView to the matching position through its adapter's SectionIndexer and shows the chosen
 * label in a centred popup. setListView must be called before the strip is touched, since touch
 * handling uses the list. The popup is dismissed on any other touch action and when state is
 * saved.
 */
package com.lanvelor.mobiletour.base.foundation.widget.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 功能描述：自定义ListView侧边栏
 */
public class SideBar extends View {
    private ArrayList<String> sections;//数据源
    private PopupWindow popupWindow;//显示所选字母的
    private TextView popupText;//TextView显示所选中的条目
    private ListView listView;//关联的listView
    private SectionIndexer indexer = null;//获取对应ListView的数据项
    /**
     * Starts at 29 but is overwritten in every onDraw with getHeight() / 29, so touch mapping
     * follows the drawn rows once the view has been drawn.
     */
    private int sectionHeight = 29;//字母的高度行距
    private Paint textPaint = null;//字母的画笔
    private Paint highlightPaint = null;//多字符条目的画笔，也用于测量宽度
    private int textColor = 0xffd11f7f; //侧边栏字体颜色

    public SideBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 初始化外围属性值的设置
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Only textColor is read from XML; without attributes the built-in default colour is
            // kept.
            TypedArray typedArray =  context.obtainStyledAttributes(attrs, R.styleable.SideBar);
            textColor = typedArray.getColor(R.styleable.SideBar_textColor,0xffd11f7f);
            typedArray.recycle();
        }

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(SystemUtil.dipToPxWithContext(context, 10));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Copies textPaint's colour, alignment and anti-aliasing, then sets the same 10dp size.
        highlightPaint = new Paint(textPaint);
        highlightPaint.setTextSize(SystemUtil.dipToPxWithContext(context, 10));

        sections = new ArrayList<>();
        sections.add("热");
        String[] sectionList = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        Collections.addAll(sections, sectionList);
        popupText = (TextView) LayoutInflater.from(context).inflate(
                R.layout.list_position, null);
        popupText.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.sidebar_bg));
        popupText.setTextColor(context.getResources().getColor(android.R.color.white));
    }

    /**
     * 对外提供所关联的listView
     */
    public void setListView(ListView listView) {
        this.listView = listView;
        // The adapter must implement SectionIndexer or this cast throws. dispatchTouchEvent reads
        // the adapter again if the indexer is still null.
        indexer = (SectionIndexer) listView.getAdapter();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is taken from the spec as given. The width comes from getViewHeight, despite
        // its name.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(getViewHeight(), height);
    }

    /**
     * 计算控件的宽度：最宽条目的宽度加上6dp
     */
    private int getViewHeight() {
        // Returns a width: the widest label's text bounds, measured with highlightPaint, plus 6dp.
        // For example, a widest bound of 14 px with 6dp converting to 18 px gives 32.
        Rect rect = new Rect();
        int dp6 = 0;
        for (int i = 0; i < sections.size(); i++) {
            String letter = sections.get(i);
            highlightPaint.getTextBounds(letter, 0, letter.length(), rect);
            if (dp6 < rect.width()) {
                dp6 = rect.width();
            }
        }

        return dp6 + SystemUtil.dipToPxWithContext(getContext(), 6);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes every event, so the down, move and up of a gesture all reach
        // this method.
        super.onTouchEvent(ev);
        // Example: with a height of 580 px, onDraw sets sectionHeight to 20, so a touch at y = 250
        // gives index 12, which is "L". A y past the last row is clamped to 26, and a negative
        // index to 0.
        int index = (int) ev.getY() / sectionHeight;// 根据y坐标计算所在条目
        if (index >= sections.size()) {// 防止越界
            index = sections.size() - 1;
        } else if (index < 0) {
            index = 0;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                || ev.getAction() == MotionEvent.ACTION_MOVE) {// 按下或移动时定位列表
            if (indexer == null) {
                indexer = (SectionIndexer) listView.getAdapter();
            }
            String section = sections.get(index).trim();
            int position = 0;
            // "热" and blank labels keep position 0, the top of the list. Other labels pass their
            // first character's code to the indexer ("L" passes 76), and the position stays 0 when
            // no indexer is available.
            if (!"热".equals(section) && !StringUtils.isEmpty(section)){
                char[] charArray = section.toCharArray();
                if (charArray.length > 0) {
                    position = indexer != null ?indexer.getPositionForSection((int) charArray[0]):0;
                }
            }
            listView.setSelection(position);
            showPopup("" + sections.get(index));
        } else {
            dismissPopup();
        }

        return true;
    }

    private void showPopup(String text) {
        // Created on first use and reused afterwards; popupText is its only content view.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupText,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
        }
        popupText.setText(text);
        popupWindow.showAtLocation(this.getRootView(),
                Gravity.CENTER, 0, 0);
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float posX = getWidth() / 2;//字母X轴起始坐标
        // Row i's baseline sits at sectionHeight * (i + 1), so each label is drawn at the bottom
        // of its band. This matches the index dispatchTouchEvent computes for touches in that
        // band.
        sectionHeight = getHeight() / 29;//每项高度
        for (int i = 0; i < sections.size(); i++) {
            Paint currentPaint = sections.get(i).length() > 1 ? highlightPaint : textPaint;
            canvas.drawText(String.valueOf(sections.get(i)), posX, sectionHeight + (i * sectionHeight), currentPaint);
        }
        invalidate();
        super.onDraw(canvas);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Dismisses the popup before the state is saved, so it does not stay on screen once the
        // view is being saved.
        dismissPopup();
        return super.onSaveInstanceState();
    }
}

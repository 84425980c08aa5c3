/*
 * Shows five star images inside an inflated layout, with an optional label. setScore splits a
 * float into its integer part and first decimal digit. The integer part is the number of full
 * stars, and the digit decides whether the next star is empty, half or full. Each star stores its
 * level code in its view tag: 1 is full, 2 is empty, 3 is half. applyStarState maps that code to
 * an image from starResIds, and setBig re-applies the stored levels after the size flag changes.
 */
package com.alsaria.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StarView  extends LinearLayout {

    // 依次对应空星、半星、满星
    private List<Integer> starResIds;
    // 是否采用大图片
    private boolean isBig = false;
    // 星星评分
    private float score;

    private Context context;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private LayoutInflater inflater;
    private LinearLayout starContainer;
    private TextView starLabel;

    public StarView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        initView(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        starResIds = new ArrayList<Integer>();
        // Any star image not given in XML falls back to the built-in drawables.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarView);
        try {
            int sm = a.getResourceId(R.styleable.StarView_emptyStar, R.drawable.review_big_star_off);
            int md = a.getResourceId(R.styleable.StarView_halfStar, R.drawable.review_big_star_half);
            int lg = a.getResourceId(R.styleable.StarView_fullStar, R.drawable.review_big_star_on);
            starResIds.add(0, sm);
            starResIds.add(1, md);
            starResIds.add(2, lg);
        } catch (Exception e) {
            // Clearing first means a failure after some adds still leaves exactly three default
            // entries.
            starResIds.clear();
            starResIds.add(0, R.drawable.review_big_star_off);
            starResIds.add(1, R.drawable.review_big_star_half);
            starResIds.add(2, R.drawable.review_big_star_on);
        }
        // The view is inflated without a root, then added with match_parent width and wrap_content
        // height.
        starContainer = (LinearLayout) inflater.inflate(R.layout.view_star, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(starContainer, layoutParams);
        starLabel = (TextView) starContainer.findViewById(R.id.star_lable);
        starLabel.setVisibility(View.GONE);
        star1 = (ImageView) starContainer.findViewById(R.id.star_img1);
        star2 = (ImageView) starContainer.findViewById(R.id.star_img2);
        star3 = (ImageView) starContainer.findViewById(R.id.star_img3);
        star4 = (ImageView) starContainer.findViewById(R.id.star_img4);
        star5 = (ImageView) starContainer.findViewById(R.id.star_img5);
        // Every star starts empty (level 2) until setScore is called.
        applyStarState(star1, 2);
        applyStarState(star2, 2);
        applyStarState(star3, 2);
        applyStarState(star4, 2);
        applyStarState(star5, 2);
    }

    /**
     * A non-null label is shown with a full-width colon appended; null hides the label.
     */
    public void setStarLable(String label) {
        if (label != null) {
            starLabel.setVisibility(View.VISIBLE);
            starLabel.setText(label+"：");
        }else{
            starLabel.setVisibility(View.GONE);
        }
    }

    /**
     * 根据小数设置星星等级
     */
    public void setScore(float score) {
        this.score = score;
        // Example: 3.6 becomes "3.6", so intValue is 3 and firstValue is 6. That gives three full
        // stars, a half fourth star and an empty fifth. Only the first decimal digit counts,
        // without rounding: 4.85 reads 8 and fills the fifth star. A whole number such as 3 prints
        // as "3.0". An integer part outside 0 to 5 matches no case and leaves the stars unchanged.
        // For 5.x the digit is ignored.
        String str = Float.toString(score);
        int pos = str.indexOf(".");
        // 取整数位、第一小数位
        int intValue = Integer.parseInt(str.substring(0, pos));
        int firstValue = Integer.parseInt(str.substring(pos + 1, pos + 2));
        switch (intValue) {
            case 5: {
                applyStarState(star1, 1);
                applyStarState(star2, 1);
                applyStarState(star3, 1);
                applyStarState(star4, 1);
                applyStarState(star5, 1);
                break;
            }
            case 4: {
                applyStarState(star1, 1);
                applyStarState(star2, 1);
                applyStarState(star3, 1);
                applyStarState(star4, 1);
                setFractionalStar(star5, firstValue);
                break;
            }
            case 3: {
                applyStarState(star1, 1);
                applyStarState(star2, 1);
                applyStarState(star3, 1);
                setFractionalStar(star4, firstValue);
                applyStarState(star5, 2);
                break;
            }
            case 2: {
                applyStarState(star1, 1);
                applyStarState(star2, 1);
                setFractionalStar(star3, firstValue);
                applyStarState(star4, 2);
                applyStarState(star5, 2);
                break;
            }
            case 1: {
                applyStarState(star1, 1);
                setFractionalStar(star2, firstValue);
                applyStarState(star3, 2);
                applyStarState(star4, 2);
                applyStarState(star5, 2);
                break;
            }
            case 0: {
                setFractionalStar(star1, firstValue);
                applyStarState(star2, 2);
                applyStarState(star3, 2);
                applyStarState(star4, 2);
                applyStarState(star5, 2);
                break;
            }
        }
    }

    /**
     * 设置小于1分的星星等级
     */
    private void setFractionalStar(ImageView star, int firstValue) {
        // A digit of 0 to 2 shows empty, 3 to 7 shows half, and 8 or 9 shows full.
        if (firstValue < 3) {
            applyStarState(star, 2);
        } else if (3 <= firstValue && firstValue < 8) {
            applyStarState(star, 3);
        } else if (8 <= firstValue && firstValue < 10) {
            applyStarState(star, 1);
        }

    }

    /**
     * 设置星星等级状态
     */
    private void applyStarState(ImageView star, int starLevel) {
        // The tag keeps the level so setBig can redraw each star without knowing the score.
        star.setTag(starLevel);
        if (isBig) {
            setBigStarImage(star, starLevel);
        } else {
            setSmallStarImage(star, starLevel);
        }
    }

    /**
     * 设置大图片资源
     */
    private void setBigStarImage(ImageView star, int starLevel) {
        // Level 1 uses index 2 (full), level 2 uses index 0 (empty) and level 3 uses index 1
        // (half).
        switch (starLevel) {
            case 1: {
                star.setImageResource(starResIds.get(2));
                break;
            }
            case 2: {
                star.setImageResource(starResIds.get(0));
                break;
            }
            case 3: {
                star.setImageResource(starResIds.get(1));
                break;
            }
        }
    }

    /**
     * 设置小图片资源
     */
    private void setSmallStarImage(ImageView star, int starLevel) {
        switch (starLevel) {
            case 1: {
                star.setImageResource(starResIds.get(2));
                break;
            }
            case 2: {
                star.setImageResource(starResIds.get(0));
                break;
            }
            case 3: {
                star.setImageResource(starResIds.get(1));
                break;
            }
        }
    }

    /**
     * 设置是否采用大图
     */
    public void setBig(boolean isBig) {
        // Nothing is redrawn when the flag is unchanged. Otherwise each star's tag is read back,
        // treated as empty when null, and re-applied with the new size.
        if (this.isBig == isBig) {
            return;
        }
        this.isBig = isBig;
        int starLevel1 = (star1.getTag() == null) ? 2 : Integer.parseInt(star1.getTag().toString());
        applyStarState(star1, starLevel1);
        int starLevel2 = (star2.getTag() == null) ? 2 : Integer.parseInt(star2.getTag().toString());
        applyStarState(star2, starLevel2);
        int starLevel3 = (star3.getTag() == null) ? 2 : Integer.parseInt(star3.getTag().toString());
        applyStarState(star3, starLevel3);
        int starLevel4 = (star4.getTag() == null) ? 2 : Integer.parseInt(star4.getTag().toString());
        applyStarState(star4, starLevel4);
        int starLevel5 = (star5.getTag() == null) ? 2 : Integer.parseInt(star5.getTag().toString());
        applyStarState(star5, starLevel5);
    }
}

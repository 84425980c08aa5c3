/*
 * A TextView that wraps its text with optional styled labels: leftText before it and rightText
 * after it on the same line, topText on a line above and bottomText on a line below, each styled
 * by its own text-appearance resource. setText builds the displayed string, while getText returns
 * only the caller's text without labels.
 */
package com.alsaria.android.ui.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.alsaria.android.ui.R;

/**
 * Label TextView
 */
public class LabelView extends TextView {
    /**
     * text holds what was last passed to setText, with null stored as an empty string.
     */
    private CharSequence text, leftText, topText, rightText, bottomText;
    private int leftTextAppearance, topTextAppearance, rightTextAppearance, bottomTextAppearance;

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelView);

        leftText = a.getText(R.styleable.LabelView_leftText);
        topText = a.getText(R.styleable.LabelView_topText);
        rightText = a.getText(R.styleable.LabelView_rightText);
        bottomText = a.getText(R.styleable.LabelView_bottomText);

        leftTextAppearance = a.getResourceId(R.styleable.LabelView_leftTextAppearance, 0);
        topTextAppearance = a.getResourceId(R.styleable.LabelView_topTextAppearance, 0);
        rightTextAppearance = a.getResourceId(R.styleable.LabelView_rightTextAppearance, 0);
        bottomTextAppearance = a.getResourceId(R.styleable.LabelView_bottomTextAppearance, 0);

        // Gravity defaults to centre when the layout gives none.
        int gravity = a.getInt(R.styleable.LabelView_android_gravity, Gravity.CENTER);

        a.recycle();

        setGravity(gravity);
        // The superclass constructor calls setText before the label attributes above are read, so
        // that text was shown bare; sending it through setText again adds the labels.
        setText(super.getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        this.text = text == null ? "" : text;

        CharSequence processedText = this.text;
        // Left and right are joined before top and bottom, so a top label sits above the whole
        // line: text 5, left $, right kg and top Price show Price, a line break, then $5kg.
        if (hasText(leftText)) {
            processedText = prependStyledLabel(leftText.toString(), processedText, leftTextAppearance);
        }
        if (hasText(rightText)) {
            processedText = appendStyledLabel(processedText, rightText.toString(), rightTextAppearance);
        }
        if (hasText(topText)) {
            // The line break goes in before the top label is prepended, giving label, line break,
            // then body.
            processedText = new SpannableStringBuilder("\n").append(processedText);
            processedText = prependStyledLabel(topText.toString(), processedText, topTextAppearance);
        }
        if (hasText(bottomText)) {
            processedText = new SpannableStringBuilder(processedText).append("\n");
            processedText = appendStyledLabel(processedText, bottomText.toString(), bottomTextAppearance);
        }

        // 处理结果不为空则用处理过的文本设置文本框内容
        if (hasText(processedText)) {
            super.setText(processedText, type);
        }
    }

    private CharSequence prependStyledLabel(CharSequence label, CharSequence source, int style) {
        SpannableString labelWithStyle = createStyledText(getContext(), label, style);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(labelWithStyle).append(source);
        return spannableStringBuilder.subSequence(0, spannableStringBuilder.length());
    }

    private CharSequence appendStyledLabel(CharSequence source, CharSequence label, int style) {
        SpannableString labelWithStyle = createStyledText(getContext(), label, style);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source).append(labelWithStyle);
        return spannableStringBuilder.subSequence(0, spannableStringBuilder.length());
    }

    /**
     * Used for every label; the appearance id is the one read from the attributes, which is 0 when
     * the attribute is unset.
     */
    public SpannableString createStyledText(Context ctx, CharSequence text, int style) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new TextAppearanceSpan(ctx, style), 0, text.length(), 0);
        return spannable;
    }

    /**
     * Null and empty both count as no text.
     */
    private boolean hasText(CharSequence text) {
        return null != text && text.length() > 0;
    }

    @Override
    public CharSequence getText() {
        // Returns the unlabelled text rather than the displayed string, so callers never see the
        // labels.
        return text;
    }
}

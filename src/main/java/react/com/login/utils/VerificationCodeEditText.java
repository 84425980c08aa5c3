/*
 * Shows a numeric code of up to six digits as a row of rounded, translucent cells, each holding
 * one bold white digit, while the EditText's own text, cursor and background are made invisible.
 * Cell width is the view width less 60dp, shared among the cells, and cell height is four thirds
 * of that; onMeasure fixes the view height to one cell. onTextChanged keeps the latest text for
 * onDraw, requests a redraw and reports to an optional listener.
 */
package react.com.login.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil;

public class VerificationCodeEditText extends AppCompatEditText {

    /**
     * Number of cells and the maximum input length; set to 6 in the constructor and read by the
     * length filter, onMeasure and onDraw.
     */
    private int codeLength;
    private CharSequence text = "";
    private Paint boxPaint;
    private TextPaint textPaint;

    private int cellWidth;
    private int cellHeight;
    private boolean flag = false;
    private RectF cellRect = new RectF();
    private Context context;

    private int textSize;

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        int boxBackgroundColor = getResources().getColor(R.color.color_d8d8d8);        //输入框格的背景色
        int textColor = getResources().getColor(android.R.color.white);     //输入文字的颜色
        codeLength = 6;             //验证码的长度 默认6位
        textSize = SystemUtil.floatDpToPx(context, 18);             //输入文字的大小

        setGravity(Gravity.CENTER_VERTICAL);        //设置输入框垂直居中显示
        // The real text is transparent, so only the digits drawn in onDraw are seen.
        setTextColor(getResources().getColor(android.R.color.transparent));     //输入框文字颜色设为透明
        setBackgroundColor(Color.TRANSPARENT);      //设置背景为透明
        setCursorVisible(false);                //设置是否显示光标
        setInputType(InputType.TYPE_CLASS_NUMBER);      //输入框的类型
        // Limits input to codeLength characters, so the digit loop in onDraw never runs past the
        // last cell.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});        //输入字符数量Filter

        boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);        //创建ANTI_ALIAS_FLAG画笔
        boxPaint.setColor(Color.parseColor("#66FFFFFF"));                       //设置画笔的颜色
        boxPaint.setStyle(Paint.Style.FILL);                                //设置画笔的风格

        textPaint = new TextPaint();        //创建TextPaint画笔
        textPaint.setColor(textColor);      //设置画笔的颜色
        textPaint.setTextSize(textSize);        //设置画笔的文字大小
        textPaint.setStyle(Paint.Style.FILL);   //设置画笔的风格
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);       //设置画笔的字体为默认粗体
    }

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On the first pass cellHeight is still 0, so the view is measured normally to learn its
        // width. For example, if the width is 1080px and 60dp is 180px, each cell is (1080 - 180)
        // / 6 = 150px wide and 150 * 48 / 36 = 200px high.
        if (cellHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            cellWidth = (getMeasuredWidth()  - SystemUtil.dpToPx(60)) / codeLength;
            cellHeight = (cellWidth * 48 / 36);
        }

        // Once cellHeight is set, every later measure forces the height to it; it is not
        // recomputed here when the width changes.
        heightMeasureSpec = cellHeight > 0 ?
                MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface TextLengthListener {
        void onTextLengthChanged(CharSequence text, int textLength);
    }

    private TextLengthListener listener;

    public void setTextIndexChangeListener(TextLengthListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if ( getWidth() == 0) {
            return;
        }

        int l = 0;
        int b = getHeight();
        int t = 0;

        // Cell size is recomputed from the current width on every draw. With six cells, the five
        // 12dp gaps use up the 60dp set aside, so the row spans the width apart from the
        // integer-division remainder.
        cellWidth = (int) (getWidth() - SystemUtil.dpToPx(60)) / codeLength;
        cellHeight = (cellWidth * 48 / 36);
        int r = cellWidth;

        canvas.save();


        // 绘制 输入框格
        for (int i = 0; i < codeLength; i++) {
            cellRect.set(l, t, r, cellHeight);
            // The four-coordinate drawRoundRect overload exists from API 21; older versions use
            // the RectF form with the same bounds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(l, t, r, cellHeight, SystemUtil.floatDpToPx(context, 6), SystemUtil.floatDpToPx(context, 6), boxPaint);
            } else {
                canvas.drawRoundRect(cellRect, SystemUtil.floatDpToPx(context, 6), SystemUtil.floatDpToPx(context, 6), boxPaint);
            }
            l = r + SystemUtil.dpToPx(12);
            r = l + cellWidth;
        }

        l = 0;
        r = cellWidth;

        // 绘制 输入框内容
        for (int i = 0; i < text.length(); i++) {
            // x is the cell centre less a quarter of textSize, a rough half digit width; y puts
            // the baseline midway between textSize and the view height. With textSize 54px and
            // height 200px the baseline is at (54 + 200) / 2 = 127.
            canvas.drawText(String.valueOf(text.charAt(i)), (l + r)/2 - textSize/4, (textSize + b)/2, textPaint);
            l = r + SystemUtil.dpToPx(12);
            r = l + cellWidth;

        }
        canvas.restore();

    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        this.text = text;
        int textLength = text.length();
        invalidate();
        // The listener hears every change, deletions included, with the full text and its length.
        if (listener != null) {
            listener.onTextLengthChanged(text, textLength);
        }
    }

}

/*
 * Draws a blue circle under a hovering pointer that grows the longer the hover lasts. onHoverEvent
 * stores the position and a radius, then invalidates the view. onDraw paints from those fields,
 * and a radius of zero means nothing is drawn.
 */
package tv.danmaku.ijk.media.example.md360player4android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HoverView extends View {

    private Paint paint;

    private float hoverX;

    private float hoverY;

    private float radius;

    public HoverView(Context context){
        super(context);
        initPaint();
    }

    public HoverView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        initPaint();
    }

    public HoverView(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setColor(Color.BLUE);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event){
        super.onHoverEvent(event);
        int action = event.getActionMasked();
        switch(action){
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_HOVER_ENTER:
                hoverX = event.getX();
                hoverY = event.getY();
                // Both times are in milliseconds and the division is integer, so 250 ms gives
                // 250/100+1 = 3. The +1 keeps the radius nonzero on the first event, so a circle
                // appears at once.
                radius = (event.getEventTime() - event.getDownTime()) / 100 + 1;
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                // Zero is the value onDraw checks to stop drawing once the pointer leaves.
                radius = 0;
                break;
            default:

        }
        invalidate();
        // Every hover action is reported as handled, including the ignored default ones.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas){
        if(radius != 0) {
            canvas.drawCircle(hoverX, hoverY, radius, paint);
        }
    }
}

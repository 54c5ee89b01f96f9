/*
 * Draws a round-capped 270-degree arc and advances its start angle by 10 degrees per frame, which
 * makes it spin. onDraw both paints the current frame and schedules the next one, so the animation
 * runs only while the view is visible and attached. startAngle is the only state that changes
 * between frames.
 */
package com.garvefen.sdk.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中：旋转的圆弧
 */
public class LoadingIndicatorView extends View {
    private static final int SWEEP_ANGLE = 270;
    private static final int DEGREES_PER_FRAME = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int startAngle;

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        // The stroke is 3 dp turned into pixels, for example 9 px at density 3.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * invalidate redraws at once and, if the loop had stopped, starts it again through onDraw.
     */
    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the arc's path, so insetting by half its width keeps the whole
        // stroke and its round caps inside the padded area.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, startAngle, SWEEP_ANGLE, false, paint);
        // Scheduling the next frame only while visible and attached ends the loop once the view is
        // hidden or detached; the next draw starts it again.
        if (getVisibility() == VISIBLE && getWindowToken() != null) {
            // The modulo keeps the angle within 0 to 350: 350 plus 10 wraps to 0.
            startAngle = (startAngle + DEGREES_PER_FRAME) % 360;
            postInvalidateOnAnimation();
        }
    }
}

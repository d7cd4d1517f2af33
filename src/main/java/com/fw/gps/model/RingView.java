/*
 * Draws a translucent filled circle with an outline and a centre dot, sized from the public radius
 * field. onMeasure asks for a square of 2 * radius, which the parent's measure spec may cap or
 * override. onDraw then fits the circle to whatever size the view actually got.
 */
package com.fw.gps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The geofence circle drawn over the map centre. The caller sets radius (pixels) and sizes the
 * view to 2 * radius; the circle always fills the view's current size.
 */
public class RingView extends View {

    /** Ring radius in pixels; used as the wanted size while the view wraps its content. */
    public double radius;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RingView(Context context) {
        super(context);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.argb(0x40, 0x33, 0x99, 0xff));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.argb(0xc0, 0x33, 0x99, 0xff));
        strokePaint.setStrokeWidth(3f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: radius 50.4 asks for 100 px each way; resolveSize takes the exact spec size
        // under EXACTLY and the smaller of the two under AT_MOST.
        int size = (int) (radius * 2);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn from the actual size, so a radius changed without invalidate still fits.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke width is subtracted so the outline is not clipped; a 100 px view gives r
        // = 50 - 1.5 = 48.5.
        float r = Math.min(cx, cy) - strokePaint.getStrokeWidth() / 2f;
        // A view too small for the stroke draws nothing.
        if (r <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, r, fillPaint);
        canvas.drawCircle(cx, cy, r, strokePaint);
        // A small dot marks the centre that becomes the geofence centre.
        canvas.drawCircle(cx, cy, 4f, strokePaint);
    }
}

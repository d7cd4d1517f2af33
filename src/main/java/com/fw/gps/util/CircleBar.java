/*
 * Draws a 270-degree gauge and animates its value. The setters for max, colour and units store the
 * value and invalidate. setProgress runs a ValueAnimator from the value shown now to the target,
 * and each frame stores the animated value in shownValue and redraws. onDraw sizes the stroke,
 * radius and text from the smaller padded side, then draws the track, the arc for
 * shownValue/maxNum clamped to 0..1, and the value with its units. Detaching cancels the animation
 * so no frames run on a removed view.
 */
package com.fw.gps.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Round gauge for the OBD screens: a grey track with a coloured arc for value/max, the value in
 * the middle, unit A beside it and unit B below it. setProgress animates the arc to a new value.
 */
public class CircleBar extends View {

    /** The gauge opens at the bottom: the track runs 270 degrees clockwise from 135 degrees. */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    /**
     * Full-scale value; zero or less leaves the arc empty.
     */
    private float maxNum = 100f;
    /** The value the arc shows now; moves towards the target while animating. */
    private float shownValue = 0f;
    private String unitA = "";
    private String unitB = "";
    /**
     * At most one animation runs, because a new setProgress cancels the old one.
     */
    private ValueAnimator animator;

    public CircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(61, 185, 216));
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(Color.DKGRAY);
        unitPaint.setColor(Color.GRAY);
    }

    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
        invalidate();
    }

    public void setColor(int r, int g, int b) {
        arcPaint.setColor(Color.rgb(r, g, b));
        invalidate();
    }

    /** Unit drawn right after the value, e.g. "V" or "%". */
    public void setUnitA(String unitA) {
        this.unitA = unitA == null ? "" : unitA;
        invalidate();
    }

    /** Unit drawn under the value, e.g. "RPM" or "Km/h". */
    public void setUnitB(String unitB) {
        this.unitB = unitB == null ? "" : unitB;
        invalidate();
    }

    /** Moves the arc and the shown value from where they are to value over durationMs. */
    public void setProgress(float value, int durationMs) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from shownValue rather than the last target, so an interrupted animation
        // continues from where the arc visibly is.
        animator = ValueAnimator.ofFloat(shownValue, value);
        animator.setDuration(durationMs);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        // Example: a 240 px square gives stroke 20 and radius (240 - 20) / 2 = 110, so the
        // stroke's outer edge just touches the bounds.
        float stroke = size / 12f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = (size - stroke) / 2f;
        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);

        float fraction = maxNum > 0 ? shownValue / maxNum : 0f;
        // Clamped so a value above max fills the track and a negative one draws no arc; 150 of 100
        // draws the full 270 degrees, and 25 of 100 draws 67.5.
        fraction = Math.max(0f, Math.min(1f, fraction));
        if (fraction > 0f) {
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * fraction, false, arcPaint);
        }

        // Value in the middle, unit A to its right, unit B underneath.
        valuePaint.setTextSize(size / 5f);
        unitPaint.setTextSize(size / 10f);
        String text = formatValue(shownValue);
        float textWidth = valuePaint.measureText(text);
        // drawText takes a baseline, so placing it a third of the text size below the centre
        // roughly centres the digits vertically.
        float baseline = cy + valuePaint.getTextSize() / 3f;
        canvas.drawText(text, cx, baseline, valuePaint);
        if (unitA.length() > 0) {
            unitPaint.setTextAlign(Paint.Align.LEFT);
            // The value is centre-aligned at cx, so unit A starts at its right half plus a
            // quarter-stroke gap.
            canvas.drawText(unitA, cx + textWidth / 2f + stroke / 4f, baseline, unitPaint);
        }
        if (unitB.length() > 0) {
            unitPaint.setTextAlign(Paint.Align.CENTER);
            // Alignment is set on each use because the same paint draws both units.
            canvas.drawText(unitB, cx, baseline + unitPaint.getTextSize() * 1.6f, unitPaint);
        }
    }

    /** Whole numbers without decimals, anything else with one. */
    private static String formatValue(float value) {
        // Example: 12.0 gives "12" and 12.34 gives "12.3"; Locale.US keeps the dot as the decimal
        // separator.
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.format(java.util.Locale.US, "%.1f", value);
    }
}

/*
 * Draws up to three concentric progress rings, outermost first, each over a faint full-circle
 * track and filled clockwise from the top by its score out of 100. Each draw reads the view size,
 * an optional screen x for the centre and the three stored scores, in character, teamwork,
 * communication order; the setters store the values that the next draw reads.
 */
package com.alibaba.android.user.contact.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The organisation score circle: three concentric rings for the character, teamwork and
 * communication scores, each ring filled clockwise in proportion to its score out of 100.
 */
public class CircleView extends View {

    /**
     * A score of this value fills a whole ring. Colours are indexed by ring from outer to inner,
     * so the table needs at least as many entries as there are scores.
     */
    private static final float MAX_SCORE = 100f;
    private static final int[] RING_COLORS = {0xFF3296FA, 0xFF15BC83, 0xFFFFA200};

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    /**
     * The default of -1 centres the rings in the view until setCenterX gives a non-negative value.
     */
    private int centerX = -1;
    private float characterScore;
    private float teamworkScore;
    private float communicateScore;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.argb(40, 0, 0, 0));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Centre of the rings in screen x; a negative value centres them in the view. */
    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public void setCharacterScore(float score) {
        characterScore = score;
    }

    public void setTeamworkScore(float score) {
        teamworkScore = score;
    }

    public void setCommunicateScore(float score) {
        communicateScore = score;
    }

    public float getCharacterScore() {
        return characterScore;
    }

    public float getTeamworkScore() {
        return teamworkScore;
    }

    public float getCommunicateScore() {
        return communicateScore;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn until layout has given the view a size.
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        // A screen x becomes a view x by subtracting the view's own screen left: centerX 500 with
        // the view at screen x 400 gives cx 100.
        float cx = centerX >= 0 ? centerX - location[0] : width / 2f;
        float cy = height / 2f;
        // The outer radius is the distance to the nearest of left, right and the vertical half.
        // For example, width 300 and height 200, centred, give min(150, 150, 100) = 100 and a
        // stroke of 10. A centre outside the view makes this negative, so no ring is drawn.
        float outer = Math.min(Math.min(cx, width - cx), cy);
        float stroke = Math.max(outer / 10f, 1f);
        trackPaint.setStrokeWidth(stroke);
        ringPaint.setStrokeWidth(stroke);
        float[] scores = {characterScore, teamworkScore, communicateScore};
        for (int i = 0; i < scores.length; i++) {
            // Each ring steps in by 1.6 strokes, so with outer 100 and stroke 10 the radii are 95,
            // 79 and 63. Once a radius reaches zero or below, every inner one is smaller still, so
            // the loop stops.
            float radius = outer - stroke / 2f - i * stroke * 1.6f;
            if (radius <= 0) {
                break;
            }
            ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(ringRect, 0, 360, false, trackPaint);
            // Scores are clamped to 0..100: a score of 75 sweeps 270 degrees, 150 draws a full
            // ring and a negative score draws nothing.
            float fraction = Math.max(0f, Math.min(1f, scores[i] / MAX_SCORE));
            ringPaint.setColor(RING_COLORS[i]);
            // A start angle of -90 puts the arc's start at the top, and a positive sweep runs
            // clockwise on the canvas.
            canvas.drawArc(ringRect, -90, 360 * fraction, false, ringPaint);
        }
    }
}

/*
 * Draws a two-option vote bar as a left shape and a right shape split by a slanted gap, and turns
 * a tap on either half into a vote. initWithConfig must run before setVoteInfo and before the
 * first draw, because both read config without a null check. setVoteInfo stores the status and
 * items, sets the enabled and clickable state, and redraws. onDraw splits the bar at the middle,
 * at a point scaled by the first item's ratio when results show, or paints one full pill when
 * exactly one ratio is zero.
 */
package com.calteno.open.commonui.vote.vs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.calteno.open.commonui.vote.VoteHelper;
import com.calteno.open.commonui.vote.VoteItem;
import com.calteno.open.commonui.vote.VoteStatus;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

public class VsVoteIndicator extends View {

    private GestureDetectorCompat gestureDetector;

    private VsVoteConfig config;

    /**
     * Each shape stops gap short of the split point, so the left and right shapes sit 2 * gap
     * apart.
     */
    private int gap = ResHelper.dpToPxI(3.0F);

    /**
     * Two placeholder items keep indexes 0 and 1 valid before setVoteInfo; after that call this is
     * the caller's list, and taps change its entries in place.
     */
    private List<VoteItem> items;

    private Paint leftPaint;
    private Path leftPath;

    private Paint rightPaint;
    private Path rightPath;

    private Paint fullPaint;

    @VoteStatus
    private int status = 1;

    private OnVsVoteListener voteListener;

    public VsVoteIndicator(Context context) { this(context, null); }

    public VsVoteIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        items = VsVoteHelper.createDefaultItems();
        initGestureDetector(context);
        initPaints();
    }

    /**
     * Paints a full pill with corner radius height / 2 in the winning side's enabled gradient, run
     * from x 0 for the left side and from the right edge for the right side. Without bg colors the
     * paint keeps its last shader.
     */
    private void drawFullBackground(Canvas canvas, boolean isLeft, float width, float height) {
        if (config != null && config.getIndicatorBgColor() != null) {
            final VsVoteConfig.GradientColorStateList colorStateList = isLeft
                    ? config.getIndicatorBgColor().first : config.getIndicatorBgColor().second;
            fullPaint.setShader(new LinearGradient(
                    isLeft ? 0 : width, 0
                    , isLeft ? width : 0, 0
                    , colorStateList.getEnableStartColor()
                    , colorStateList.getEnableEndColor()
                    , Shader.TileMode.CLAMP));
        }

        canvas.drawRoundRect(0f, 0f, width, height, height / 2f, height / 2f, fullPaint);
    }

    /**
     * The top edge reaches end + radius but the bottom edge only end - radius, which makes the
     * slant. With results shown, y is height / 2, and a second contour from the center plus the 90
     * to 270 degree arc fills a half disk that rounds the left end.
     */
    private void drawLeftPart(Canvas canvas, int height, int y, int end, int radius, boolean needShowResult) {
        if (config != null && config.getIndicatorBgColor() != null) {
            final VsVoteConfig.GradientColorStateList colorStateList = config.getIndicatorBgColor().first;
            leftPaint.setShader(new LinearGradient(0, 0, end + radius, 0
                    , isEnabled() ? colorStateList.getEnableStartColor()
                    : colorStateList.getDisableStartColor()
                    , isEnabled() ? colorStateList.getEnableEndColor()
                    : colorStateList.getDisableEndColor()
                    , Shader.TileMode.CLAMP));
        }

        leftPath.moveTo(y, 0f);
        leftPath.lineTo(end + radius, 0f);
        leftPath.lineTo(end - radius, height);
        leftPath.lineTo(y, height);
        if (needShowResult) {
            leftPath.moveTo(y, y);
            leftPath.arcTo(0, 0, height, height, 90, 180, false);
        }
        canvas.drawPath(leftPath, leftPaint);
        leftPath.reset();
    }

    /**
     * Mirrors drawLeftPart with the same slope; its gradient starts at the right edge, and its arc
     * from 270 degrees rounds the right end.
     */
    private void drawRightPart(Canvas canvas, int width, int height, int y, int start, int radius
            , boolean needShowResult) {
        if (config != null && config.getIndicatorBgColor() != null) {
            final VsVoteConfig.GradientColorStateList colorStateList = config.getIndicatorBgColor().second;
            rightPaint.setShader(new LinearGradient(width, 0, start - radius, 0
                    , isEnabled() ? colorStateList.getEnableStartColor()
                    : colorStateList.getDisableStartColor()
                    , isEnabled() ? colorStateList.getEnableEndColor()
                    : colorStateList.getDisableEndColor()
                    , Shader.TileMode.CLAMP));
        }

        rightPath.moveTo(start + radius, 0f);
        rightPath.lineTo(width - y, 0f);
        rightPath.lineTo(width - y, height);
        rightPath.lineTo(start - radius, height);
        if (needShowResult) {
            rightPath.moveTo(width - y, y);
            rightPath.arcTo(width - height, 0, width, height, 270, 180, false);
        }
        canvas.drawPath(rightPath, rightPaint);
        rightPath.reset();
    }

    private void initGestureDetector(Context context) {
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onSingleTapUp(MotionEvent e) {
                if (voteListener == null) {
                    return true;
                }
                // a tap on the left half selects the first item
                final int selectItemIndex = e.getX() < (getWidth() >> 1) ? 1 : 0;
                items.get(0).setSelected(selectItemIndex == 1);
                items.get(1).setSelected(selectItemIndex != 1);
                final List<VoteItem> selectedItems = new ArrayList<>(2);
                selectedItems.add(items.get(selectItemIndex ^ 1));
                voteListener.onDoVote(selectedItems);
                return true;
            }
        });
    }

    private void initPaints() {
        leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftPath = new Path();

        rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightPath = new Path();

        fullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    void initWithConfig(@NonNull VsVoteConfig config) {
        this.config = config;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }

        final boolean needShowResult = VoteHelper.needsShowResult(config.needShowResult(), status);
        // With results shown and exactly one ratio zero, the whole bar goes to the nonzero side,
        // the left side when item 0's ratio is nonzero. Two zero ratios are equal, so they fall
        // through to an even split.
        if (needShowResult && items.get(0).getRatio() != items.get(1).getRatio()
                && (items.get(0).getRatio() == 0 || items.get(1).getRatio() == 0)) {
            drawFullBackground(canvas, items.get(0).getRatio() != 0, width, height);
            return;
        }

        final int y = needShowResult ? height >> 1 : 0;
        int endX = width >> 1;
        final int radius = needShowResult ? height / 4 : height / 6;

        if (needShowResult && (items.get(0).getRatio() > 0 || items.get(1).getRatio() > 0)) {
            // Keeps the split point clear of the round caps. Example: height 40, width 400 and gap
            // 6 give y 20, radius 10 and availableRadius 36; a ratio of 0.3 gives endX = 0.3 * 328
            // + 36 = 134.4, cast to 134.
            final float availableRadius = y + radius + gap;
            endX = (int) (items.get(0).getRatio() * (width - 2 * availableRadius) + availableRadius);
        }

        drawLeftPart(canvas, height, y, endX - gap, radius, needShowResult);
        drawRightPart(canvas, width, height, y, endX + gap, radius, needShowResult);
    }

    /**
     * The detector sees every event, but the return value comes from View's own handling, which
     * keeps the gesture only while the view is clickable. setClickable in setVoteInfo therefore
     * decides whether taps reach onSingleTapUp.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    void setOnVoteListener(OnVsVoteListener voteListener) { this.voteListener = voteListener; }

    void setVoteInfo(@VoteStatus int status, @NonNull List<VoteItem> items) {
        this.status = status;
        this.items = items;
        setEnabled(VsVoteHelper.shouldEnable(config, status));
        setClickable(VoteHelper.canVote(status));
        invalidate();
    }
}

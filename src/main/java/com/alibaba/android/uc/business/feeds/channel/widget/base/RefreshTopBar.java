/*
 * Builds a horizontal refresh header with a last-update text on the left, a one-pixel line across
 * the middle, and a bordered button on the right that holds a label and an image that can spin.
 * Each public setter on the bar forwards to one of these three children, so callers style the
 * whole header through the outer class alone. start and stop drive the button's spin animation.
 * setUpdateTimeText removes the left text from the row when given nothing to show.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.alibaba.android.uc.framework.ui.widget.TextView;

public class RefreshTopBar extends LinearLayout {

    private TextView updateTimeView; // 最近刷新时间
    private View lineView; // 横线
    private RefreshButton refreshButton; // 刷新按钮

    public RefreshTopBar(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWillNotDraw(false);
        initViews(context);
    }

    /**
     * Converts density-independent pixels to whole pixels for the current display and drops the
     * fraction; e.g. 7dp at density 1.5 gives 10.5, which returns 10.
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }

    private void initViews(Context context) {
        updateTimeView = new TextView(context);
        LinearLayout.LayoutParams updateTimeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The 7dp right margin keeps the time text from touching the line that follows it.
        updateTimeParams.setMargins(0, 0, dpToPx(7f), 0);
        updateTimeView.setLayoutParams(updateTimeParams);
        addView(updateTimeView);

        lineView = new View(context);
        // Height 1 is a raw pixel, not dp, so the line stays one pixel thick at every screen
        // density.
        LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1
        );
        // Weight 1 makes the line the row's only stretchable child, so it takes up the width that
        // the text and button do not use.
        lineViewParams.weight = 1;
        lineView.setLayoutParams(lineViewParams);
        addView(lineView);

        refreshButton = new RefreshButton(context);
        // MATCH_PARENT height lets the button fill the bar's height, which sets the height of the
        // rounded border it draws.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        refreshButton.setLayoutParams(buttonParams);
        addView(refreshButton);
    }

    public void setButtonRoundRectColor(@ColorInt int color) {
        refreshButton.setRoundRectColor(color);
        invalidate();
    }

    public void setButtonUpdateText(String text) {
        refreshButton.setButtonUpdateText(text);
        invalidate();
    }

    public void setButtonUpdateTextColor(@ColorInt int color) {
        refreshButton.setButtonUpdateTextColor(color);
        invalidate();
    }

    /**
     * @param pixelSize 单位是px
     */
    public void setButtonUpdateTextSize(int pixelSize) {
        refreshButton.setButtonUpdateTextSize(pixelSize);
    }

    public void setLineColor(@ColorInt int color) {
        lineView.setBackgroundColor(color);
        invalidate();
    }

    public void setRefreshImage(Drawable drawable) {
        refreshButton.setRefreshImage(drawable);
    }

    public void setUpateTimeTextColor(@ColorInt int color) {
        updateTimeView.setTextColor(color);
        invalidate();
    }

    public void setUpateTimeTextSize(int pixelSize) {
        // The value is read as pixels, which bypasses sp scaling; the button's text size setter
        // uses the same unit.
        updateTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize);
    }

    public void setUpdateTimeText(String text) {
        // Null or empty text sets the time view to GONE, so it takes no space and the line widens
        // to fill the gap; the previous text stays in the hidden view.
        if(text == null || "".equals(text)) {
            updateTimeView.setVisibility(GONE);
        } else {
            updateTimeView.setVisibility(VISIBLE);
            updateTimeView.setText(text);
        }
        invalidate();
    }

    // 开始刷新动画
    public void start() {
        refreshButton.startRefreshAnimation();
    }

    // 停止刷新动画
    public void stop() {
        refreshButton.stopRefreshAnimation();
    }

    // 刷新按钮，内含转圈动画和更新文案
    public class RefreshButton extends LinearLayout {

        private TextView updateTextView; // 更新文案
        private ImageView refreshImageView; // 刷新的图片（一个转圈动画）
        /**
         * Stroke paint for the rounded border drawn in onDraw; its colour starts from a fixed
         * parsed value until setRoundRectColor replaces it.
         */
        private Paint borderPaint = new Paint();

        public RefreshButton(Context context) {
            super(context);
            borderPaint.setColor(Color.parseColor("#eeeeee"));
            // ViewGroups skip their own onDraw by default, and clearing this flag is what lets the
            // border be painted.
            setWillNotDraw(false);
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            initViews(context);
        }

        private void initViews(Context context) {
            updateTextView = new TextView(context);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // 11dp of space before the label separates it from the left edge of the border.
            textParams.setMargins(dpToPx(11f), 0, 0, 0);
            updateTextView.setLayoutParams(textParams);
            addView(updateTextView);

            refreshImageView = new ImageView(context);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // 5dp separates the image from the label and 8.5dp separates it from the right edge of
            // the border; e.g. 8.5dp at density 1.5 is 12.75, which truncates to 12.
            imageParams.setMargins(dpToPx(5f), 0, dpToPx(8.5f), 0);
            refreshImageView.setLayoutParams(imageParams);
            addView(refreshImageView);
        }

        private int dpToPx(float dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
        }

        @SuppressLint("DrawAllocation")
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Style, anti-aliasing and a one-pixel stroke are set again on every draw, and the
            // rectangle covers the view's full bounds with 12dp corner radii.
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setStrokeWidth(1);
            canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), dpToPx(12f), dpToPx(12f), borderPaint);
        }

        public void setButtonUpdateText(String text) {
            updateTextView.setText(text);
        }

        public void setButtonUpdateTextColor(@ColorInt int color) {
            updateTextView.setTextColor(color);
        }

        /**
         * @param pixelSize 单位是px
         */
        public void setButtonUpdateTextSize(int pixelSize) {
            updateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelSize);
        }

        public void setRefreshImage(Drawable drawable) {
            refreshImageView.setImageDrawable(drawable);
        }

        public void setRoundRectColor(@ColorInt int color) {
            // The invalidate call is needed because the new colour only reaches the screen through
            // onDraw.
            borderPaint.setColor(color);
            invalidate();
        }

        public void startRefreshAnimation() {
            // Turns the image a full circle about its own centre (pivots at half width and half
            // height) every 500 ms and repeats until cleared. Calling it again replaces any
            // running spin with a new one that starts at 0 degrees.
            RotateAnimation rotateAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(500);
            rotateAnim.setRepeatCount(Animation.INFINITE);
            rotateAnim.setFillAfter(true);
            refreshImageView.startAnimation(rotateAnim);
        }

        public void stopRefreshAnimation() {
            // Clearing the animation drops the rotation at once, so the image goes back to its
            // unrotated pose without finishing the turn.
            refreshImageView.clearAnimation();
        }
    }
}

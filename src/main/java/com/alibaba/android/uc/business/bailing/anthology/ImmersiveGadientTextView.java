/*
 * Draws its own text horizontally centred, filled with a vertical gradient shader that is rebuilt
 * on every size change. Behind the text it draws a half-transparent gold ring centred on the
 * text's top-right corner. onDraw never calls the TextView's own drawing, so only what is painted
 * here appears. drawBorder runs first, so the text lands on top of the ring. Both draw steps
 * measure the text into the same shared textBounds.
 */
package com.alibaba.android.uc.business.bailing.anthology;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 包含渐变色的文字+原点
 */
public class ImmersiveGadientTextView extends com.alibaba.android.uc.framework.ui.widget.TextView {

    private LinearGradient gradient;
    private Paint textPaint;

    private GradientDrawable borderDrawable;

    private final Rect textBounds = new Rect();

    /**
     * Static, so the dimension is resolved once when the class loads and shared by every instance.
     */
    private static final int badgeSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14);

    public ImmersiveGadientTextView(Context context) {
        super(context);
        initBorder();
    }

    private void drawBorder(Canvas canvas) {
        CharSequence text = getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String content = text.toString();
        getTextViewPaint().getTextBounds(content, 0, content.length(), textBounds);
        // The ring's centre is the right edge and top edge of the centred text. For example, with
        // a width of 200, a text width of 100, a height of 60 and a text height of 20, the centre
        // is (150, 20), and a 14 px badge then starts at (143, 13).
        int centerX = (getWidth() + textBounds.width()) / 2;
        int centerY = (getHeight() - textBounds.height()) / 2;
        int left = centerX - badgeSize / 2;
        int top = centerY - badgeSize / 2;
        // 限制
        left = Math.max(0, Math.min(left, getWidth() - badgeSize));
        top = Math.max(0, Math.min(top, getHeight() - badgeSize));
        borderDrawable.setBounds(left, top, left + badgeSize, top + badgeSize);
        borderDrawable.draw(canvas);
    }

    private void initBorder() {
        // 创建圆形描边 Drawable
        borderDrawable = new GradientDrawable();
        borderDrawable.setShape(GradientDrawable.OVAL);  // 设置为圆形
        borderDrawable.setStroke(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_7), ResHelper.getColor(R.color.common_default_gold_color));
        borderDrawable.setAlpha(ResHelper.getInteger(128, R.integer.alpha_50));
        // 设置圆角半径
        borderDrawable.setCornerRadius(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_7));
    }

    /**
     * getPaint returns the TextView's own paint, so setting the shader here also changes the paint
     * that the base class uses. The shader is set again on each call, so a gradient rebuilt in
     * onSizeChanged takes effect on the next draw.
     */
    private Paint getTextViewPaint() {
        if (textPaint == null) {
            textPaint = getPaint();
        }
        textPaint.setShader(gradient);
        return textPaint;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawBorder(canvas);
        CharSequence text = getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String content = text.toString();
        getTextViewPaint().getTextBounds(content, 0, content.length(), textBounds);
        float startX = (getWidth() - textBounds.width()) / 2F;
        // The Y value is the text baseline, half the text height below the view's vertical centre.
        // For example, with a height of 60 and a text height of 20, the baseline is at 40.
        float startY = (getHeight() + textBounds.height()) / 2f;
        canvas.drawText(content, startX, startY, getTextViewPaint());
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached text bounds are cleared here because the next draw measures them again for
        // the new size.
        textBounds.setEmpty();
        // 初始化渐变色
        if (h > 0) {
            int[] colors = {
                    ResHelper.getColor(R.integer.alpha_100, R.color.common_default_gray_color),
                    ResHelper.getColor(R.integer.alpha_0, R.color.common_default_gray_color)
            };
            // The gradient runs vertically from y = 20 to h - 20, between two alpha variants of
            // the same gray, and CLAMP holds the end colours above and below that band.
            gradient = new LinearGradient(20, 20, 20, h - 20, colors, null, Shader.TileMode.CLAMP);
        }
    }
}

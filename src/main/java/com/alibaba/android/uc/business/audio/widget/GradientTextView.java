/*
 * Draws the view's text centred in the view, with a vertical fade between two alpha levels of one
 * gray colour. onSizeChanged takes the view's own paint and attaches a LinearGradient sized to the
 * measured height. onDraw measures the text with that same paint and draws it, so onSizeChanged
 * must have run before onDraw, or paint is still null.
 */
package com.alibaba.android.uc.business.audio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 文字带纵向渐变效果的TextView
 */
public class GradientTextView extends TextView {
    private static transient IpChange $ipChange;
    private Paint paint;                            // 画笔
    private LinearGradient shader;                  // 渐变着色器
    private int spare = 0;                          // 余量
    private int height = 0;                         // 高度
    private Rect textBounds = new Rect();           // 文字边界

    public GradientTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (AndroidInstantRuntime.support($ipChange, "52090")) {
            $ipChange.ipc$dispatch("52090", new Object[]{this, canvas});
            return;
        }

        CharSequence text = getText();
        if (!TextUtils.isEmpty(text)) {
            String contentS = text.toString();
            // textBounds is one Rect reused on every draw; it receives the tight pixel bounds of
            // the whole string under the current paint.
            paint.getTextBounds(contentS, 0, contentS.length(), textBounds);
            // 绘制文字
            canvas.drawText(contentS,
                    getMeasuredWidth() / 2 - textBounds.width() / 2,
                    getMeasuredHeight() / 2 + textBounds.height() / 2,
                    paint
            );
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (AndroidInstantRuntime.support($ipChange, "52098")) {
            $ipChange.ipc$dispatch("52098", new Object[]{this, w, h, oldw, oldh});
            return;
        }

        super.onSizeChanged(w, h, oldw, oldh);
        paint = getPaint();
        height = getMeasuredHeight();
        if (height > 0) {
            // The gradient runs straight down the line x = 20 from y = 20 to height − 20; CLAMP
            // holds the first colour above that band and the second colour below it.
            shader = new LinearGradient(
                    20.0F,
                    20.0F,
                    20.0F,
                    height - 20.0F,
                    new int[]{
                            ResHelper.getColor(R.integer.alpha_100, R.color.common_default_gray_color),
                            ResHelper.getColor(R.integer.alpha_0, R.color.common_default_gray_color)
                    },
                    null,
                    Shader.TileMode.CLAMP
            );
        }
        paint.setShader(shader);
    }
}

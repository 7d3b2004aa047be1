/*
 * A TextView that cuts its own text to maxLines, appending an ellipsis string and an optional
 * clickable "more" span, and can strike through part of a single line with a colour fade.
 * setTextWithTransact stores the source and asks TextViewUtil.transact for the cut version when
 * maxLines is positive. It tells the listener only when the cut/uncut state flips, shows the
 * result, then measures its width and rebuilds the gradient. onLayout re-runs the cut whenever the
 * content width changes, so text set before layout is first cut against the screen width taken in
 * init. setStrikeValue turns a 0–1 fraction into a pixel offset that both the drawn line and the
 * shader shift use.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DDRomUtils;
import com.alibaba.android.dingtalkbase.utils.TextViewUtil;
import com.alibaba.android.dingtalkbase.widgets.views.NoUnderlineClickSpan;

public class EllipsizedAutoTranslateTextView extends TextView {

    /**
     * 文本截断状态变化监听器
     */
    public interface Listener {

        /**
         * True when the shown text differs from the source, meaning it was cut.
         */
        void onTransactStatusChanged(boolean transacted);
    }

    /** Listener under the name other-version callers use: told when the text gets cut or uncut. */
    public interface StateListener {

        void onStateChanged(boolean transacted);
    }

    /**
     * Starts false, so text that needs no cut never fires the listener on first set.
     */
    private boolean transacted;
    /**
     * Kept so that onLayout can redo the cut at a new width. Null until setTextWithTransact is
     * first called.
     */
    private CharSequence sourceText;
    /**
     * 行数
     */
    private int maxLines;
    /**
     * 行间距
     */
    private float lineSpacingMultiplier;
    /**
     * Has no initializer, so if the superclass constructor calls setLineSpacing, the flag survives
     * into init and init keeps that multiplier instead of resetting it to 1.0.
     */
    private boolean lineSpacingSet;
    /**
     * 额外间距
     */
    private float lineSpacingAdd;
    /**
     * 可用宽度
     */
    private int availableWidth = 0;
    /**
     * 文本宽度
     */
    private float textWidth = 0;
    /**
     * 文本高度
     */
    private float textHeight = 0;
    /**
     * 省略号
     */
    private String ellipsis = "…";
    private Listener listener;
    private Paint linePaint;
    private int lineColor;
    /**
     * Rebuilt by each setTextWithTransact. While it is null, setStrikeValue only clears the
     * shader.
     */
    private LinearGradient fadeGradient;
    /**
     * Fraction of textWidth to strike. drawStrikeLine acts only for values in (0, 1] and only when
     * maxLines is 1.
     */
    private float strikeValue = 0;
    /**
     * Draws from x=0 to strikeOffset at half of textHeight. For example, textWidth 200 with
     * strikeValue 0.25 gives a 50px line.
     */
    private void drawStrikeLine(Canvas canvas) {
        if (maxLines != 1 || strikeValue <= 0 || strikeValue > 1) {
            return;
        }

        // 绘制横线
        canvas.drawLine(0, textHeight / 2, strikeOffset, textHeight / 2, linePaint);
    }

    /**
     * Equals textWidth * strikeValue as of the last setStrikeValue call. setTextWithTransact calls
     * setStrikeValue again so the offset follows the new width.
     */
    private float strikeOffset = 0;
    private Matrix shaderMatrix;

    private NoUnderlineClickSpan moreSpan;
    private String moreText;

    private void init() {
        // Screen width serves until onLayout supplies the real content width.
        availableWidth = AndTools.getScreenWidth(getContext());
        if (!lineSpacingSet) {
            lineSpacingMultiplier = 1.0f;
        }

        lineColor = getContext().getResources().getColor(R.color.ui_common_level4_text_color);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(AndTools.dp2px(getContext(), 1));

        shaderMatrix = new Matrix();
    }

    public EllipsizedAutoTranslateTextView(Context context) {
        super(context);
        init();
    }

    public EllipsizedAutoTranslateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EllipsizedAutoTranslateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EllipsizedAutoTranslateTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public boolean isTransacted() {
        return transacted;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrikeLine(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // For example, a 400px-wide view with 16px padding on each side gives 368.
        int availableWidthTemp = right - left - getPaddingLeft() - getPaddingRight();

        // Re-cutting only on a width change keeps repeated layout passes from setting the text
        // again each time.
        if (availableWidthTemp != availableWidth) {
            availableWidth = availableWidthTemp;
            if (sourceText != null) {
                setTextWithTransact(sourceText);
            }
        }
    }

    /**
     * 设置显示为的字符串，默认为"…"
     *
     * @param ellipsisStr 代替超出部分的字符串
     */
    public void setEllipsisStr(String ellipsisStr) {
        // Null becomes empty, so transact always receives a non-null ellipsis.
        this.ellipsis = ellipsisStr == null ? "" : ellipsisStr;
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // 不响应系统的省略号属性
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // The stored values feed transact, so the cut is measured with the same spacing the view
        // draws with.
        super.setLineSpacing(add, mult);
        lineSpacingAdd = add;
        lineSpacingMultiplier = mult;
        lineSpacingSet = true;
    }

    public void setStateListener(final StateListener stateListener) {
        // Wraps the StateListener as a Listener; null clears the current listener.
        setListener(stateListener == null ? null : new Listener() {
            @Override
            public void onTransactStatusChanged(boolean transacted) {
                stateListener.onStateChanged(transacted);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Zero or below, the default included, turns cutting off.
     */
    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
    }

    /**
     * Null or empty text leaves any earlier more-text and span in place. The change takes effect
     * only on the next setTextWithTransact.
     */
    public void setMoreText(String moreText, final OnClickListener listener) {
        if (TextUtils.isEmpty(moreText)) {
            return;
        }
        this.moreText = moreText;

        moreSpan = new NoUnderlineClickSpan(getResources().getColor(R.color.ui_common_level2_button_text_color)) {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }
        };
    }

    public void setStrikeValue(float strikeValue) {
        this.strikeValue = strikeValue;
        strikeOffset = textWidth * strikeValue;

        // The shader is cleared on the listed ROMs, for a non-positive fraction, and before any
        // gradient exists. Otherwise the gradient is shifted right by strikeOffset.
        if (DDRomUtils.isJianGuoRom() || DDRomUtils.isMeizuRom() ||
                DDRomUtils.isOppoRom() || DDRomUtils.isOnePlusRom()
                || !(this.strikeValue > 0) || shaderMatrix == null
                || fadeGradient == null || getPaint() == null) {
            if (getPaint() != null) {
                getPaint().setShader(null);
            }
        } else {
            shaderMatrix.reset();
            shaderMatrix.setTranslate(strikeOffset, 0);
            fadeGradient.setLocalMatrix(shaderMatrix);
            getPaint().setShader(fadeGradient);
        }

        invalidate();
    }

    @Deprecated
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    public void setTextWithTransact(CharSequence source) {
        if (source == null) {
            // Null becomes "", so the length and measure calls below always have text.
            source = "";
        }
        sourceText = source;

        CharSequence target;
        if (maxLines > 0) {
            target = TextViewUtil.transact(this, availableWidth, source, lineSpacingMultiplier,
                    lineSpacingAdd, maxLines, ellipsis, moreText, moreSpan);
        } else {
            target = source;
        }

        // Compares content, so a transact result with the same characters as the source counts as
        // uncut.
        boolean current = !TextUtils.equals(source, target);
        if (transacted != current) {
            transacted = current;

            if (listener != null) {
                listener.onTransactStatusChanged(current);
            }
        }

        super.setText(target, BufferType.NORMAL);

        Paint paint = getPaint();
        if (paint != null) {
            try {
                textWidth = paint.measureText(target, 0, target.length());
            } catch (Exception e) {
                e.printStackTrace();
                // If measuring fails, the strike and the fade span the full content width.
                textWidth = availableWidth;
            }

            // Holds the height from the last measure pass, which is 0 before the view is first
            // measured.
            textHeight = getMeasuredHeight();

            // Spans -textWidth to 0, with the text colour at both ends and lineColor between.
            // Shifted by strikeOffset, the gradient with textWidth 200 and strike 0.25 runs from
            // -150 to 50. Text from 0 to 50px is drawn in lineColor, and the rest keeps the paint
            // colour through CLAMP.
            fadeGradient = new LinearGradient(-textWidth, 0, 0, 0, new int[] { getPaint().getColor(), lineColor,
                    lineColor, getPaint().getColor() }, new float[] { 0, 0.001F, 0.999F, 1 }, Shader.TileMode.CLAMP);
            // Reapplies the current fraction to the new width and gradient.
            setStrikeValue(strikeValue);
        }
    }
}

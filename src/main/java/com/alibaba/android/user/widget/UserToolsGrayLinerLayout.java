/*
 * Draws its children and its own content in grayscale when the current skin enables it, and
 * reapplies themed backgrounds when the theme changes. The constructor registers the view as a
 * theme observer and builds a zero-saturation paint. dispatchDraw and onDraw each open an
 * offscreen layer with that paint and restore it afterward.
 */
package com.alibaba.android.user.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alibaba.android.user.R;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.widget.IDrawGrayScale;
import com.calteno.open.theme.extra.widget.helper.ThemeBackgroundHelper;
import com.calteno.open.theme.inflate.IThemeObserver;

public class UserToolsGrayLinerLayout extends LinearLayout implements IThemeObserver, IDrawGrayScale {

    private final Paint grayPaint = new Paint();
    private ThemeBackgroundHelper backgroundHelper;

    public UserToolsGrayLinerLayout(Context context) {
        this(context, null);
    }

    public UserToolsGrayLinerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserToolsGrayLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ThemeManager.INSTANCE.addThemeObserver(this);
        backgroundHelper = new ThemeBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        ColorMatrix cMatrix = new ColorMatrix();
        // Saturation 0 maps every color to its luminance, so content composited through this paint
        // comes out gray.
        cMatrix.setSaturation(0);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }

    private void saveGrayLayer(Canvas canvas) {
        if (isEnableDrawGrayScale()) {
            // Everything drawn until the matching restore lands in this layer and is blended back
            // through grayPaint's filter.
            canvas.saveLayer(null, grayPaint, Canvas.ALL_SAVE_FLAG);
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The count taken before the optional saveLayer lets restoreToCount undo it exactly, and
        // the restore does nothing when no layer was saved.
        int saveCount = canvas.getSaveCount();
        saveGrayLayer(canvas);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean isEnableDrawGrayScale() {
        // Gray drawing is on whenever the skin resolves this color to a non-zero value, and the
        // check runs again on every draw.
        return SkinThemeManager.getColor(getContext(), R.color.skin_mycenter_app_icon) != 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.getSaveCount();
        saveGrayLayer(canvas);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onThemeChanged() {
        if (backgroundHelper != null) {
            backgroundHelper.applySkin();
        }
        if (isEnableDrawGrayScale()) {
            postInvalidate();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // backgroundHelper is null until the constructor assigns it after super(), so calls made
        // before that are not forwarded.
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }
}

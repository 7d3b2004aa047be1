/*
 * A text view that can scale its text by a global font scale read from FontSizeUtil, capped by a
 * per-view maximum. It keeps the unscaled size in pixels as baseTextSize and, while scaling is
 * enabled, multiplies each size given to setTextSize by the capped scale. When enabled it also
 * listens for the local broadcast text_size_changed_action and reapplies the base size, which
 * rescales it with the current setting. The receiver is dropped on detach and added again on
 * attach.
 */
package com.calteno.open.commonui.base.ui.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calteno.open.common.ui.R;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.theme.extra.widget.ThemeCompatTextView;

/**
 * Description: 字体大小调节View
 */
public class FontSizeTextView extends ThemeCompatTextView {
    private IntentFilter intentFilter;
    private BroadcastReceiver receiver;

    private float baseTextSize;// textSize未改变前的原始值
    private boolean enableChangeFontSize;// 是否启用字号缩放
    private float maxFontScale = 1000f;// 最大允许缩放大小限制
    private boolean receiverRegistered;//广播接收器是否注册

    /**
     * This constructor skips attribute parsing, so scaling starts disabled and no receiver is
     * registered.
     */
    public FontSizeTextView(Context context) {
        super(context);
    }

    public FontSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public FontSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FontSizeTextView);
        enableChangeFontSize = a.getBoolean(R.styleable.FontSizeTextView_enableChangeFontSize, false);
        setEnableChangeFontSize(enableChangeFontSize);
        a.recycle();
    }

    private void initReceiver() {
        // The filter and receiver are created once and reused for every later register and
        // unregister.
        if (intentFilter == null) {
            intentFilter = new IntentFilter("text_size_changed_action");
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onFontSizeStateChanged();
                }
            };
        }
    }

    private void registerFontSizeReceiver() {
        if (!receiverRegistered) {
            // The flag keeps the same receiver from being registered twice, and keeps unregister
            // from running when nothing is registered.
            receiverRegistered = true;
            initReceiver();
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
        }
    }

    private void unregisterFontSizeReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
    }

    /**
     * The context is only checked for null. The scale is stored through FontSizeUtil, and each
     * view picks it up on its next setTextSize.
     */
    public static void notifyTextSizeChanged(Context context, float fontScale) {
        if (null == context) {
            return;
        }
        FontSizeUtil.setFontScaleSize(fontScale);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver was off while detached, so the size is reapplied first to catch any scale
        // change made in the meantime.
        if (enableChangeFontSize) {
            onFontSizeStateChanged();
            registerFontSizeReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onAttachedToWindow registers again on reattach when scaling is enabled.
        unregisterFontSizeReceiver();
    }

    public void onFontSizeStateChanged() {
        // With no base recorded yet, the current size in pixels becomes the base. Passing the base
        // back through setTextSize in PX rescales it: a 30 px base with scale 1.5 gives 45 px
        // while the base stays at 30 px, and with scaling disabled the text returns to 30 px.
        if (baseTextSize == 0) {
            baseTextSize = getTextSize();
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
    }

    public void openChangeFontSize(int unit, float size) {
        setEnableChangeFontSize(true);
        setTextSize(unit, size);
    }

    public void setEnableChangeFontSize(boolean enable) {
        enableChangeFontSize = enable;
        onFontSizeStateChanged();
        if (enableChangeFontSize) {
            registerFontSizeReceiver();
        } else {
            unregisterFontSizeReceiver();
        }
    }

    public void setMaxFontScaleLimit(float maxScale) {
        // The new cap is used from the next setTextSize call and does not resize the current text.
        AssertUtil.mustOk(maxScale > 0);
        this.maxFontScale = maxScale;
    }

    @Override
    public void setTextSize(int unit, float size) {
        if (enableChangeFontSize) {
            float settingFontScale = FontSizeUtil.getFontScaleSize();
            // Example: a setting of 1.5 with a cap of 1.3 gives 1.3, so text set to 16 sp is drawn
            // at 20.8 sp.
            float resultFontScale = Math.min(settingFontScale, maxFontScale);
            Logger.e("FontSizeTextView", "settingFontScale = " + settingFontScale + ", resultFontScale = " + resultFontScale);
            //换算为px保存原始字号
            baseTextSize = TypedValue.applyDimension(unit, size, getContext().getResources().getDisplayMetrics());
            super.setTextSize(unit, size * resultFontScale);
        } else {
            super.setTextSize(unit, size);
        }
    }
}

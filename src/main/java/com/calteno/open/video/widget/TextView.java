/*
 * A TextView that can follow app-wide text size and typeface changes sent through
 * LocalBroadcastManager. The static notify methods store the new scale or typeface in static
 * fields that every instance reads, then send a local broadcast. Each view that opted in through
 * setEnableChangeFontSize or setEnableApplicationTypeface registers its receiver when attached to
 * a window and unregisters it on detach. Receivers are built once per view, and the registered
 * flags stop a receiver from being registered or unregistered twice. Views that have not opted
 * into the application typeface get sans-serif.
 */
package com.calteno.open.video.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

@SuppressLint("AppCompatCustomView")
public class TextView extends android.widget.TextView {

    /**
     * Selects which receiver register and unregister act on; any value other than TYPE is handled
     * as SIZE.
     */
    private enum ConfigType {
        TYPE,
        SIZE
    }

    //文字大小变化Action
    private static final String TEXT_SIZE_CHANGED_ACTION = "feeds_text_size_changed_action";
    //文字字体变化Action
    private static final String TEXT_TYPE_CHANGED_ACTION = "feeds_text_type_changed_action";
    //文字大小变化广播接收器
    private BroadcastReceiver sizeChangedReceiver;
    //文字字体变化广播接收器
    private BroadcastReceiver typeChangedReceiver;
    //文字大小变化过滤器
    private IntentFilter sizeChangedFilter;
    //文字字体变化过滤器
    private IntentFilter typeChangedFilter;
    //全局文字大小缩放比例
    private static float textSizeScale = 1f;
    //全局文字字体
    private static Typeface applicationTypeface;
    //当前View是否启用全局字体变化
    private boolean applicationTypefaceEnabled;
    //当前View是否启用字体大小变化
    private boolean fontSizeChangeEnabled;
    //文字大小广播是否注册
    private boolean sizeReceiverRegistered;
    //文字字体广播是否注册
    private boolean typeReceiverRegistered;
    //初始文字大小(px)
    private float scaledTextSize;

    /**
     * applicationTypefaceEnabled is still false at construction, so this class's onTypefaceChange
     * sets sans-serif here.
     */
    public TextView(Context context) {
        super(context);
        onTypefaceChange();
    }

    /**
     * The null check on the filter guards the receiver as well, so later calls reuse the same
     * receiver object, which unregisterReceiver needs in order to match it.
     */
    private void initSizeChangeReceiver() {
        if (sizeChangedFilter == null) {
            sizeChangedFilter = new IntentFilter(TEXT_SIZE_CHANGED_ACTION);
            sizeChangedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onFontSizeChanged();
                }
            };
        }
    }

    private void initTypeChangeReceiver() {
        if (typeChangedFilter == null) {
            typeChangedFilter = new IntentFilter(TEXT_TYPE_CHANGED_ACTION);
            typeChangedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onTypefaceChange();
                }
            };
        }
    }

    /**
     * The flag is set before registering, so repeated attaches register each receiver at most
     * once.
     */
    private void registerConfigReceiver(ConfigType type) {
        if(type == ConfigType.TYPE){
            if(!typeReceiverRegistered){
                typeReceiverRegistered = true;
                initTypeChangeReceiver();
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(typeChangedReceiver, typeChangedFilter);
            }
        } else {
            if(!sizeReceiverRegistered){
                sizeReceiverRegistered = true;
                initSizeChangeReceiver();
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(sizeChangedReceiver, sizeChangedFilter);
            }
        }
    }

    /**
     * Only a receiver whose flag is set is unregistered, so detaching a view that never registered
     * makes no LocalBroadcastManager call.
     */
    private void unregisterConfigReceiver(ConfigType type) {
        if(type == ConfigType.TYPE) {
            if(typeReceiverRegistered){
                typeReceiverRegistered = false;
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(typeChangedReceiver);
            }
        } else {
            if(sizeReceiverRegistered){
                sizeReceiverRegistered = false;
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(sizeChangedReceiver);
            }
        }
    }

    /**
     * The multiplier is stored before broadcasting so that receivers read the new value. For
     * example, 14sp at density 3 is a 42px base, and a scale of 1.2 redraws it at 50.4px.
     */
    public static void notifyTextSizeChanged(Context context, float textSizeMultiple) {
        textSizeScale = textSizeMultiple;
        Intent intent = new Intent(TEXT_SIZE_CHANGED_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The typeface is stored statically, so a view that enables the application typeface later
     * also picks it up.
     */
    public static void notifyTextTypefaceChanged(Context context, Typeface typeface) {
        applicationTypeface = typeface;
        Intent intent = new Intent(TEXT_TYPE_CHANGED_ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Registration happens only here, so enabling a feature while the view is already attached
     * does not register a receiver until the next attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (fontSizeChangeEnabled) {
            registerConfigReceiver(ConfigType.SIZE);
        }
        if (applicationTypefaceEnabled) {
            registerConfigReceiver(ConfigType.TYPE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both kinds are attempted whatever the enabled flags say; the registered flags decide
        // what is actually removed.
        unregisterConfigReceiver(ConfigType.TYPE);
        unregisterConfigReceiver(ConfigType.SIZE);
    }

    /**
     * Reapplies the base size recorded in px, and setTextSize then multiplies it by the current
     * scale. Views with empty text are skipped.
     */
    public void onFontSizeChanged() {
        if (!TextUtils.isEmpty(getText())) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize);
        }
    }

    protected void onTypefaceChange() {
        if (applicationTypefaceEnabled) {
            setTypeface(applicationTypeface);
        } else {
            setTypeface(Typeface.SANS_SERIF);
        }
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onTypefaceChange();
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onTypefaceChange();
    }

    public void setEnableApplicationTypeface(boolean enable) {
        applicationTypefaceEnabled = enable;
        onTypefaceChange();
    }

    /**
     * Reapplies the size at once. When disabling, the stored px size is set without the scale.
     */
    public void setEnableChangeFontSize(boolean enable) {
        fontSizeChangeEnabled = enable;
        onFontSizeChanged();
    }

    /**
     * The unscaled size is recorded in px, so each rescale starts from the base size instead of
     * compounding. For example, 14sp at density 3 is stored as 42px, while the view draws 14 * 1.2
     * = 16.8sp in its original unit.
     */
    @Override
    public void setTextSize(int unit, float size) {
        if (fontSizeChangeEnabled) {
            scaledTextSize = TypedValue.applyDimension(unit, size, getContext().getResources().getDisplayMetrics());
            super.setTextSize(unit, size * textSizeScale);
        } else {
            super.setTextSize(unit, size);
        }
    }
}

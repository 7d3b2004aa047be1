/*
 * A text button with two looks, ACTIVE and INACTIVE. Each chained setter stores an active/inactive
 * pair of text, text color or background and shows the active value at once. setStatus later
 * switches every configured pair to the matching side. The button also keeps at most one
 * attach-state listener added through addOnAttachStateChangeListener and releases it when the view
 * detaches.
 */
package com.alibaba.android.uc.business.circle.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.Dimension;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.common.SkinColorUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SchoolCircleActionBtn extends TextView {

    private static transient IpChange $ipChange;

    /**
     * Source-retained, so only lint checks these values; at runtime setStatus treats any value
     * other than ACTIVE as the inactive side.
     */
    @IntDef({Status.ACTIVE, Status.INACTIVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        int ACTIVE = 1;
        int INACTIVE = 2;
    }

    /**
     * Starts ACTIVE, matching the values the pair setters apply immediately.
     */
    private int status = Status.ACTIVE;

    /**
     * Each pair holds the active value first and the inactive value second; setStatus skips a pair
     * that was never set.
     */
    private Pair<Drawable, Drawable> bgDrawablePair;
    private Pair<Integer, Integer> textColorPair;
    private Pair<String, String> textPair;

    /**
     * The one listener this view currently owns through addOnAttachStateChangeListener, or null.
     */
    private OnAttachStateChangeListener attachListener;

    public SchoolCircleActionBtn(Context context) {
        this(context, null);
    }

    public SchoolCircleActionBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    @Override
    public void addOnAttachStateChangeListener(@NonNull OnAttachStateChangeListener listener) {

        if (AndroidInstantRuntime.support($ipChange, "78695")) {
            $ipChange.ipc$dispatch("78695", new Object[]{this, listener});
            return;
        }

        // 移除上次的 listener，释放资源
        if (attachListener != null) {
            // Replacing a listener removes the old one and tells it the view detached, with no
            // check that the view really is detached, so a second call discards the first
            // listener.
            removeOnAttachStateChangeListener(attachListener);
            attachListener.onViewDetachedFromWindow(this);
        }

        // 添加新的 listener
        attachListener = listener;
        super.addOnAttachStateChangeListener(attachListener);
    }

    public int getStatus() {

        if (AndroidInstantRuntime.support($ipChange, "78696")) {
            return (Integer) $ipChange.ipc$dispatch("78696", new Object[]{this});
        }

        return status;
    }

    @Override
    protected void onDetachedFromWindow() {

        if (AndroidInstantRuntime.support($ipChange, "78697")) {
            $ipChange.ipc$dispatch("78697", new Object[]{this});
            return;
        }

        super.onDetachedFromWindow();

        // After super, the owned listener is removed, told of the detach directly and cleared, so
        // the next add finds nothing to release.
        if (attachListener != null) {
            removeOnAttachStateChangeListener(attachListener);
            attachListener.onViewDetachedFromWindow(this);
            attachListener = null;
        }
    }

    public SchoolCircleActionBtn setBgColor(@ColorRes int activeColor, @ColorRes int inactiveColor) {

        if (AndroidInstantRuntime.support($ipChange, "78698")) {
            return ((SchoolCircleActionBtn) $ipChange.ipc$dispatch("78698", new Object[]{this, activeColor, inactiveColor}));
        }

        // Both color resources are resolved through SkinColorUtils now and fixed inside
        // ColorDrawables.
        setBgDrawable(new ColorDrawable(SkinColorUtils.getColor(getContext(), activeColor)), new ColorDrawable(SkinColorUtils.getColor(getContext(), inactiveColor)));
        return this;
    }

    public SchoolCircleActionBtn setBgDrawable(@NonNull Drawable activeDrawable, @NonNull Drawable inactiveDrawable) {

        if (AndroidInstantRuntime.support($ipChange, "78699")) {
            return ((SchoolCircleActionBtn) $ipChange.ipc$dispatch("78699", new Object[]{this, activeDrawable, inactiveDrawable}));
        }

        bgDrawablePair = Pair.create(activeDrawable, inactiveDrawable);
        // Shows the active drawable whatever the current status is; call setStatus afterwards to
        // show the inactive one.
        super.setBackground(activeDrawable);
        return this;
    }

    public SchoolCircleActionBtn setPadding(@Dimension int horizontal, @Dimension int vertical) {

        if (AndroidInstantRuntime.support($ipChange, "78700")) {
            return ((SchoolCircleActionBtn) $ipChange.ipc$dispatch("78700", new Object[]{this, horizontal, vertical}));
        }

        // Horizontal padding goes to left and right and vertical padding to top and bottom, in
        // pixels.
        super.setPadding(horizontal, vertical, horizontal, vertical);
        return this;
    }

    public SchoolCircleActionBtn setStatus(@Status int status) {

        if (AndroidInstantRuntime.support($ipChange, "78701")) {
            return ((SchoolCircleActionBtn) $ipChange.ipc$dispatch("78701", new Object[]{this, status}));
        }

        this.status = status;

        if (textPair != null) {
            // For example, setText("Join", "Joined") followed by setStatus(INACTIVE) shows
            // "Joined"; each pair set earlier is reapplied, and pairs never set stay untouched.
            setText(status == Status.ACTIVE ? textPair.first : textPair.second);
        }

        if (textColorPair != null) {
            setTextColor(status == Status.ACTIVE ? textColorPair.first : textColorPair.second);
        }

        if (bgDrawablePair != null) {
            setBackground(status == Status.ACTIVE ? bgDrawablePair.first : bgDrawablePair.second);
        }
        return this;
    }

    public SchoolCircleActionBtn setText(String activeText, String inactiveText) {

        if (AndroidInstantRuntime.support($ipChange, "78702")) {
            return ((SchoolCircleActionBtn) $ipChange.ipc$dispatch("78702", new Object[]{this, activeText, inactiveText}));
        }

        textPair = Pair.create(activeText, inactiveText);
        super.setText(activeText);
        return this;

    }

    public SchoolCircleActionBtn setTextColor(@ColorRes int activeColor, @ColorRes int inactiveColor) {

        if (AndroidInstantRuntime.support($ipChange, "78703")) {
            return ((SchoolCircleActionBtn) $ipChange.ipc$dispatch("78703", new Object[]{this, activeColor, inactiveColor}));
        }

        // The stored pair is resolved through SkinColorUtils, while the color shown right now
        // comes from ResHelper for the active resource.
        textColorPair = Pair.create(SkinColorUtils.getColor(getContext(), activeColor), SkinColorUtils.getColor(getContext(), inactiveColor));
        super.setTextColor(ResHelper.getColor(activeColor));
        return this;
    }

    public SchoolCircleActionBtn setTextSize(@Dimension int size) {

        if (AndroidInstantRuntime.support($ipChange, "78704")) {
            return ((SchoolCircleActionBtn) $ipChange.ipc$dispatch("78704", new Object[]{this, size}));
        }

        // size is taken as raw pixels, not sp.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }
}

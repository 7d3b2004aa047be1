package com.alibaba.android.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.TypeFaceUtil;
import com.alibaba.android.search.R;
import com.alibaba.android.search.utils.RotateUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.commonui.base.ui.text.FontSizeTextView;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;

/**
 * Section header with a title, an unfold arrow, and a right-hand area that switches between a
 * single icon and two buttons with a divider. initView inflates the layout, caches the children,
 * applies the default typeface, and scales the icon by the font scale. It routes each click to one
 * of three listener fields, then hides the right icon and the arrow. showDelete and hideDelete
 * swap the right area's mode. setUnfoldVisable shows the arrow only when setShowIconFlod(true) was
 * called earlier and its own argument is true. setViewFlod turns the arrow through RotateUtils.
 */
public class MiddelPageHeadView extends FrameLayout {

    private static transient /* synthetic */ IpChange $ipChange;
    private TextView titleView;
    private IconFontTextView unfoldIcon;
    private IconFontTextView rightIcon;
    private FontSizeTextView rightButton1;
    private FontSizeTextView rightButton2;
    private View rightDivider;
    /**
     * Gate for the unfold arrow. It is false until setShowIconFlod(true), so
     * setUnfoldVisable(true) alone keeps the arrow hidden.
     */
    private boolean enableShowIconFlod = false;
    private RotateUtils rotateUtils = new RotateUtils();

    /**
     * Receives clicks from both the right icon and right button 1; the View argument tells the
     * listener which one was clicked.
     */
    private View.OnClickListener changeDeleteListener;

    private View.OnClickListener unfoldListener;

    /**
     * Only right button 2 forwards to this listener.
     */
    private View.OnClickListener deleteAllListener;

    public MiddelPageHeadView(@NonNull Context context) {
        // Delegating with null attrs keeps initView to a single call per construction.
        this(context, null);
    }

    public MiddelPageHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // When the runtime reports support for this key, the call goes to $ipChange instead and
        // the local body does not run; every method below opens with the same guard.
        if (AndroidInstantRuntime.support($ipChange, "57992")) {
            $ipChange.ipc$dispatch("57992", new Object[]{this, context});
            return;
        }
        // Attaching to this view inflates the header's children into this FrameLayout. The IDs
        // looked up below must exist in that layout for the casts and later calls to work.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_middle_tag_head, this, true);
        titleView = (TextView) view.findViewById(R.id.titleHead);
        unfoldIcon = (IconFontTextView) view.findViewById(R.id.unfold);
        rightIcon = (IconFontTextView) view.findViewById(R.id.right_icon);
        rightButton1 = (FontSizeTextView) view.findViewById(R.id.right_btn1);
        rightButton2 = (FontSizeTextView) view.findViewById(R.id.right_btn2);
        rightDivider = view.findViewById(R.id.right_divider);
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        rightButton1.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        rightButton2.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // The arrow's click reads unfoldListener at click time and does nothing while it is null.
        unfoldIcon.setOnClickListener(new OnClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onClick(View view) {
                if (AndroidInstantRuntime.support($ipChange, "57955")) {
                    $ipChange.ipc$dispatch("57955", new Object[]{this, view});
                } else if (unfoldListener != null) {
                    unfoldListener.onClick(view);
                }
            }
        });
        float fontScaleSize = FontSizeUtil.getFontScaleSize();
        // The icon's current pixel size is scaled. Example: 48px at scale
        // 1.25 becomes 60px. Running this again would compound the scale.
        rightIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightIcon.getTextSize() * fontScaleSize);
        // The lambdas call private handlers that re-read the listener fields on each click, so the
        // setters can be called at any time after construction.
        rightIcon.setOnClickListener((clicked) -> {
            onRightIconClick(clicked);
        });
        rightButton1.setOnClickListener((clicked) -> {
            onRightButton1Click(clicked);
        });
        rightButton2.setOnClickListener((clicked) -> {
            onRightButton2Click(clicked);
        });
        // The right icon and arrow start invisible. Because enableShowIconFlod is still false
        // here, the arrow stays hidden regardless of the argument. The buttons and divider keep
        // their layout-defined visibility.
        setRightVisible(false);
        setUnfoldVisable(false);
    }

    private void onRightIconClick(View view) {
        if (AndroidInstantRuntime.support($ipChange, "57997")) {
            $ipChange.ipc$dispatch("57997", new Object[]{this, view});
        } else if (changeDeleteListener != null) {
            changeDeleteListener.onClick(view);
        }
    }

    private void onRightButton1Click(View view) {
        if (AndroidInstantRuntime.support($ipChange, "58003")) {
            $ipChange.ipc$dispatch("58003", new Object[]{this, view});
        } else if (changeDeleteListener != null) {
            changeDeleteListener.onClick(view);
        }
    }

    private void onRightButton2Click(View view) {
        if (AndroidInstantRuntime.support($ipChange, "58009")) {
            $ipChange.ipc$dispatch("58009", new Object[]{this, view});
        } else if (deleteAllListener != null) {
            deleteAllListener.onClick(view);
        }
    }

    public boolean getEnableShowIconFlod() {
        if (AndroidInstantRuntime.support($ipChange, "57980")) {
            return ((Boolean) $ipChange.ipc$dispatch("57980", new Object[]{this})).booleanValue();
        }
        return enableShowIconFlod;
    }

    /**
     * Switches the right area to icon mode. INVISIBLE keeps the hidden views' space, so the header
     * does not reflow between modes.
     */
    public void hideDelete() {
        if (AndroidInstantRuntime.support($ipChange, "57983")) {
            $ipChange.ipc$dispatch("57983", new Object[]{this});
            return;
        }
        rightIcon.setVisibility(VISIBLE);
        rightButton1.setVisibility(INVISIBLE);
        rightButton2.setVisibility(INVISIBLE);
        rightDivider.setVisibility(INVISIBLE);
    }

    public void setChangeDeleteListener(View.OnClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "58016")) {
            $ipChange.ipc$dispatch("58016", new Object[]{this, listener});
            return;
        }
        changeDeleteListener = listener;
    }

    public void setDeleteAllListener(View.OnClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "58022")) {
            $ipChange.ipc$dispatch("58022", new Object[]{this, listener});
            return;
        }
        deleteAllListener = listener;
    }

    public void setHeadTextView(final String string) {
        if (AndroidInstantRuntime.support($ipChange, "58026")) {
            $ipChange.ipc$dispatch("58026", new Object[]{this, string});
            return;
        }
        titleView.setText(string);
    }

    /**
     * Affects only the right icon. The buttons and divider keep their current visibility.
     */
    public void setRightVisible(boolean visible) {
        if (AndroidInstantRuntime.support($ipChange, "58031")) {
            $ipChange.ipc$dispatch("58031", new Object[]{this, Boolean.valueOf(visible)});
        } else if (visible) {
            rightIcon.setVisibility(VISIBLE);
        } else {
            rightIcon.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only stores the flag. The arrow's visibility changes on the next setUnfoldVisable call.
     */
    public void setShowIconFlod(boolean show) {
        if (AndroidInstantRuntime.support($ipChange, "58037")) {
            $ipChange.ipc$dispatch("58037", new Object[]{this, Boolean.valueOf(show)});
            return;
        }
        enableShowIconFlod = show;
    }

    public void setUnfoldListener(View.OnClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "58044")) {
            $ipChange.ipc$dispatch("58044", new Object[]{this, listener});
            return;
        }
        unfoldListener = listener;
    }

    public void setUnfoldVisable(final boolean flod) {
        if (AndroidInstantRuntime.support($ipChange, "58049")) {
            $ipChange.ipc$dispatch("58049", new Object[]{this, Boolean.valueOf(flod)});
            return;
        }
        // Any running arrow animation is cleared before the visibility changes. Example: with the
        // gate false, passing true still leaves the arrow invisible.
        unfoldIcon.clearAnimation();
        if (!enableShowIconFlod || !flod) {
            unfoldIcon.setVisibility(INVISIBLE);
        } else {
            unfoldIcon.setVisibility(VISIBLE);
        }
    }

    public void setViewFlod(final boolean flod) {
        if (AndroidInstantRuntime.support($ipChange, "58054")) {
            $ipChange.ipc$dispatch("58054", new Object[]{this, Boolean.valueOf(flod)});
            return;
        }
        // The arrow is turned according to flod, whether or not it is currently visible.
        rotateUtils.rotateArrow(unfoldIcon, flod);
    }

    /**
     * Switches the right area to button mode, the mirror image of hideDelete.
     */
    public void showDelete() {
        if (AndroidInstantRuntime.support($ipChange, "58060")) {
            $ipChange.ipc$dispatch("58060", new Object[]{this});
            return;
        }
        rightIcon.setVisibility(INVISIBLE);
        rightButton1.setVisibility(VISIBLE);
        rightButton2.setVisibility(VISIBLE);
        rightDivider.setVisibility(VISIBLE);
    }
}

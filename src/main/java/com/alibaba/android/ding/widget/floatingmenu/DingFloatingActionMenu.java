/*
 * Builds a vertical menu whose main button row is appended after any entries declared in the
 * layout, either on inflation or, for a menu built in code, on attach. A tap on the main button
 * first tells the listener the state before the tap and then toggles. open and close flip opened,
 * show or hide every child except the main row along with the main label, animate the optional
 * oval background, and then notify the listener. They return early when the state already matches,
 * so the listener hears each change only once.
 */
package com.alibaba.android.ding.widget.floatingmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.ding.widget.OvalBgAnimationView;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

/**
 * The floating create button of the ding tab. A tap on the main button opens the menu and shows
 * its {@link DingFloatingActionButton} entries over a growing oval background; a tap on the main
 * button while open is reported as a click (the host then creates a ding) and closes the menu.
 */
public class DingFloatingActionMenu extends LinearLayout {

    public interface OnMenuStateListener {
        /** Called after the menu opened ({@code true}) or closed ({@code false}). */
        void onMenuToggled(boolean isCurrentOpened);

        /** Called on a tap of the main button, with the state before the tap. */
        void onMenuButtonClick(boolean isCurrentOpened);
    }

    /**
     * Length in milliseconds of one full background grow or shrink.
     */
    private static final long ANIM_DURATION = 250L;

    /**
     * The only source of truth for the state; visibility of the entries, label and background is
     * derived from it.
     */
    private boolean opened;
    private OnMenuStateListener listener;
    private OvalBgAnimationView viewBg;
    private ValueAnimator bgAnimator;
    private final LinearLayout mainRow;
    private final TextView labelView;
    private final IconFontTextView mainButton;

    public DingFloatingActionMenu(Context context) {
        this(context, null);
    }

    public DingFloatingActionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DingFloatingActionMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);

        mainRow = new LinearLayout(context);
        mainRow.setOrientation(HORIZONTAL);
        mainRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        labelView.setVisibility(View.GONE);
        mainButton = new IconFontTextView(context);
        mainButton.setGravity(Gravity.CENTER);
        mainButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        mainRow.addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mainRow.addView(mainButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is captured before toggling, so the listener receives the pre-tap
                // state while onMenuToggled later receives the new one.
                boolean wasOpened = opened;
                if (listener != null) {
                    listener.onMenuButtonClick(wasOpened);
                }
                toggle(true);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The main button always sits below the entries declared in the layout.
        addView(mainRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        applyEntriesVisibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A menu created in code never gets onFinishInflate, so the main row is added here; an
        // inflated menu already parents it, which prevents adding it twice.
        if (mainRow.getParent() == null) {
            addView(mainRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            applyEntriesVisibility();
        }
    }

    public void setListener(OnMenuStateListener listener) {
        this.listener = listener;
    }

    /**
     * The background is moved straight to the current state without animation, so a background
     * attached while the menu is open appears fully grown.
     */
    public void setViewBg(OvalBgAnimationView viewBg) {
        this.viewBg = viewBg;
        if (viewBg != null) {
            viewBg.progress = opened ? 1f : 0f;
            viewBg.setVisibility(opened ? View.VISIBLE : View.GONE);
            // A tap on the background outside the entries closes the menu.
            viewBg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(true);
                }
            });
        }
    }

    public void setIconFontResId(int resId) {
        mainButton.setText(resId);
    }

    public void setLabelText(CharSequence text) {
        labelView.setText(text);
    }

    public boolean isOpened() {
        return opened;
    }

    public void toggle(boolean animate) {
        if (opened) {
            close(animate);
        } else {
            open(animate);
        }
    }

    public void open(boolean animate) {
        if (opened) {
            return;
        }
        opened = true;
        applyEntriesVisibility();
        animateBg(1f, animate);
        if (listener != null) {
            listener.onMenuToggled(true);
        }
    }

    public void close(boolean animate) {
        if (!opened) {
            return;
        }
        opened = false;
        applyEntriesVisibility();
        animateBg(0f, animate);
        if (listener != null) {
            listener.onMenuToggled(false);
        }
    }

    /**
     * Entries added after the last open or close keep their own visibility until the next call.
     */
    private void applyEntriesVisibility() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mainRow) {
                child.setVisibility(opened ? View.VISIBLE : View.GONE);
            }
        }
        labelView.setVisibility(opened ? View.VISIBLE : View.GONE);
    }

    private void animateBg(final float target, boolean animate) {
        if (viewBg == null) {
            return;
        }
        // A running animation is cancelled so that two animators never write progress at once.
        if (bgAnimator != null) {
            bgAnimator.cancel();
        }
        // The background must be visible before it grows; hiding waits until the shrink reaches
        // zero.
        if (target > 0f) {
            viewBg.setVisibility(View.VISIBLE);
        }
        if (!animate) {
            viewBg.progress = target;
            viewBg.setVisibility(target > 0f ? View.VISIBLE : View.GONE);
            viewBg.invalidate();
            return;
        }
        // The animation starts from the current progress, so closing at 0.4 animates from 0.4 to 0
        // over the full 250ms.
        bgAnimator = ValueAnimator.ofFloat(viewBg.progress, target);
        bgAnimator.setDuration(ANIM_DURATION);
        bgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                viewBg.progress = (Float) animation.getAnimatedValue();
                if (target == 0f && viewBg.progress == 0f) {
                    viewBg.setVisibility(View.GONE);
                }
                viewBg.invalidate();
            }
        });
        bgAnimator.start();
    }
}

package com.alibaba.android.rimet.biz.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;

import java.lang.ref.WeakReference;

/**
 * The home screen's bottom tab bar. It lays out one {@link HomeBottomTabButton} per tab of its
 * {@link HomeTabAdapter}, in the adapter's order, marks the current tab selected and reports taps
 * to the adapter's {@link HomeTabAdapter.OnTabChangedListener}. The bar of the live home screen is
 * reachable through {@link #getInstance()} (UrlUtils resolves tab names with it).
 */
public class HomeBottomTab extends LinearLayout {

    private static WeakReference<HomeBottomTab> sInstance;

    private final View mTopLine;
    private final LinearLayout mButtons;
    private HomeTabAdapter mAdapter;
    private int mCurrent = -1;

    public HomeBottomTab(Context context) {
        this(context, null);
    }

    public HomeBottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTopLine = new View(context);
        mTopLine.setBackgroundColor(0x1A000000);
        addView(mTopLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        mButtons = new LinearLayout(context);
        mButtons.setOrientation(HORIZONTAL);
        addView(mButtons, new LayoutParams(LayoutParams.MATCH_PARENT, dp(52)));
        sInstance = new WeakReference<HomeBottomTab>(this);
    }

    /**
     * The bar of the latest home screen, or null when none is alive.
     */
    public static HomeBottomTab getInstance() {
        return sInstance != null ? sInstance.get() : null;
    }

    public HomeTabAdapter getHomeTabAdapter() {
        return mAdapter;
    }

    /**
     * Shows the adapter's tabs (its buttons must already be added to it).
     */
    public void setHomeTabAdapter(HomeTabAdapter adapter) {
        mAdapter = adapter;
        mButtons.removeAllViews();
        mCurrent = -1;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final HomeBottomTabButton button = adapter.getButton(i);
            if (button == null) {
                continue;
            }
            if (button.getParent() instanceof LinearLayout) {
                ((LinearLayout) button.getParent()).removeView(button);
            }
            final int position = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position);
                }
            });
            mButtons.addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /**
     * Marks the tab selected and tells the adapter's listener, even when it already was the
     * current tab (the listener may refresh or scroll to top). Out-of-range positions are ignored.
     */
    public void selectTab(int position) {
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        mCurrent = position;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            HomeBottomTabButton button = mAdapter.getButton(i);
            if (button != null) {
                button.setSelected(i == position);
            }
        }
        HomeTabAdapter.OnTabChangedListener listener = mAdapter.getOnTabChangedListener();
        if (listener != null) {
            listener.onChanged(position);
        }
    }

    public int getCurrentIndex() {
        return mCurrent;
    }

    public void setTopLineVisibility(int visibility) {
        mTopLine.setVisibility(visibility);
    }

    /**
     * Passes the immersive blend (0 immersive .. 1 normal) to every button.
     */
    public void changeThemeOuter(float progress) {
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            HomeBottomTabButton button = mAdapter.getButton(i);
            if (button != null) {
                button.changeTheme(progress);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (sInstance != null && sInstance.get() == this) {
            sInstance = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        sInstance = new WeakReference<HomeBottomTab>(this);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}

package com.alibaba.android.dingtalkui.navigate.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AbstractTabView extends FrameLayout {
    protected int mSlideDurationInMillis = 200;
    protected String[] mItemTitles;
    protected int mSelectedItemIndex = 0;
    protected int mSelectedItemIndexOldTemp = 0;
    protected View mIndicator;
    protected ViewGroup mContainer;

    protected OnTabSwitchListener mOnTabSwitchListener;

    protected OnTabAnimatingListener mOnTabAnimatingListener;

    /**
     * Inverted flag: false means setItems or setSelect has asked for a restore. The next onLayout
     * performs it once and then sets the flag back to true.
     */
    private boolean pendingLayout = true;

    public AbstractTabView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public AbstractTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AbstractTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs from the superclass constructor, before subclass field initializers. A subclass field
     * set in findViews must have no initializer, or the initializer overwrites it afterwards.
     */
    private void initViews() {
        bindLayout();
        findViews();
    }

    protected void bindLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void setItemViews();

    /**
     * Called during onLayout to initialize the indicator
     */
    protected abstract void initIndicator();

    /**
     * move to the selected item instantly
     */
    protected abstract void moveTo(int index);

    protected abstract void animateTo(int index);

    protected void switchItem() {
        // Reads the previous index that clickItem or setSelect stored just before calling here.
        final int oldIndex = mSelectedItemIndexOldTemp;
        final int newIndex = mSelectedItemIndex;

        StringBuilder log = new StringBuilder();
        log.append("switchItem: oldIndex=[").append(oldIndex).append("], newIndex=[").append(newIndex).append("]");

        //paint selected items and unselected items
        paintUnSelect(oldIndex);
        // Painting the selected tab after the unselected one means that when both indices match,
        // as on a first restore with both at 0, the tab ends up selected.
        paintSelected(newIndex);

        if (null != mOnTabSwitchListener) {
            mOnTabSwitchListener.onSwitch(mContainer.getChildAt(oldIndex), oldIndex, mContainer.getChildAt(newIndex),
                                          newIndex);
        }
    }

    protected void paintSelected(int index) {
        // Every container child must be a TabItemTextView. An index with no child gives null and
        // the call fails.
        TabItemTextView tabItemTextView = (TabItemTextView)mContainer.getChildAt(index);
        tabItemTextView.setSelectedColor();
    }

    protected void paintUnSelect(int index) {
        TabItemTextView tabItemTextView = (TabItemTextView)mContainer.getChildAt(index);
        tabItemTextView.setUnSelectedColor();
    }

    protected void clickItem(final int newIndex) {
        final int oldIndex = mSelectedItemIndex;

        // Tapping the tab that is already selected does nothing: no repaint, no callback and no
        // animation.
        if (oldIndex != newIndex) {
            // Must be stored before switchItem runs, because switchItem takes the old index from
            // this field.
            mSelectedItemIndexOldTemp = oldIndex;
            mSelectedItemIndex = newIndex;
            switchItem();

            animateTo(newIndex);
        }
    }

    /**
     * get the duration in millis of the animation for sliding between items.
     */
    public int getAnimationDurationInMillis() {
        return mSlideDurationInMillis;
    }

    public int getItemSelected() {
        // Returns -1 until setItems has accepted a non-empty array.
        if (null == mItemTitles) {
            return -1;
        } else {
            return mSelectedItemIndex;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Restores only once children are laid out, because the indicator and scroll math use
        // their measured widths and positions.
        if (!pendingLayout) {
            restoreSelection();
            pendingLayout = true;
        }
    }

    /**
     * Called in onLayout after setItems or setSelect
     */
    private void restoreSelection() {
        //init the indicator
        initIndicator();
        //paint the selected items
        switchItem();
        //move to the selected item instantly
        moveTo(mSelectedItemIndex);
    }

    /**
     * set the duration in millis of the animation for sliding between items.
     */
    public void setAnimationDurationInMillis(@IntRange(from = 100, to = 2000) int slideDurationInMillis) {
        // The range annotation is checked by lint only; any value is stored as is.
        this.mSlideDurationInMillis = slideDurationInMillis;
    }

    /**
     * set items and initialize view containing these items.
     */
    public void setItems(@NonNull String[] itemTitles) {
        // A null or empty array is logged and ignored, so any previous items and views stay in
        // place.
        if (null == itemTitles || 0 == itemTitles.length) {
            Log.e("AbstractTabView", "setItems() returned: There must be at least one item!");
            return;
        }
        this.mItemTitles = itemTitles;
        if (mSelectedItemIndex >= itemTitles.length) {
            mSelectedItemIndex = itemTitles.length - 1;
        }
        if (mSelectedItemIndexOldTemp >= itemTitles.length) {
            mSelectedItemIndexOldTemp = itemTitles.length - 1;
        }
        setItemViews();

        pendingLayout = false;
        requestLayout();
    }

    /**
     * set the listener to listen the events on the animation of sliding between items.
     */
    public void setOnAnimatingListener(OnTabAnimatingListener listener) {
        this.mOnTabAnimatingListener = listener;
    }

    /**
     * set the listener to listen the events of switching from one item to another.
     */
    public void setOnTabSwitchListener(OnTabSwitchListener listener) {
        this.mOnTabSwitchListener = listener;
    }

    public void setSelect(int selectedItemIndex) {
        // An out-of-range index, or any call before setItems, is dropped silently. Unlike
        // clickItem, passing the current index still triggers a full restore.
        if (null != mItemTitles && selectedItemIndex >= 0 && selectedItemIndex < mItemTitles.length) {
            if (pendingLayout) {
                mSelectedItemIndexOldTemp = mSelectedItemIndex;
            }
            mSelectedItemIndex = selectedItemIndex;

            pendingLayout = false;
            requestLayout();
        }
    }

    public interface OnTabSwitchListener {
        /**
         * callback when switching a tab to another tab.
         */
        void onSwitch(View oldView, int oldIndex, View newView, int newIndex);
    }

    public interface OnTabAnimatingListener {
        /**
         * callback when the animator setup sliding between items starts.
         */
        void startAnimation();

        /**
         * callback when the animator setup sliding between items ends.
         */
        void endAnimation();

        /**
         * callback when the animator setup sliding between items cancels.
         */
        void cancelAnimation();
    }
}

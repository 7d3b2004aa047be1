/*
 * Mirrors a BaseAdapter's items as children of the scroll view's first child, which acts as a
 * container. Setting an adapter registers an observer, and each data change discards and recreates
 * every child through getView. Index-based helpers then scroll to, insert, remove or fetch those
 * children. Insertions and removals are posted to the message queue, so they apply after the
 * calling code returns. The container is captured only in onFinishInflate, so a view built in code
 * without an inflated child ignores all adapter calls.
 */
package com.alibaba.android.dingtalkbase.widgets.listview;

import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;

public class DDHorizontalScrollView extends HorizontalScrollView {

    /**
     * Each adapter-driven method checks that this is a ViewGroup, so a plain View as first child
     * turns them into no-ops.
     */
    private View container;
    private BaseAdapter adapter;

    /**
     * Set only by enableLayoutAnimation when the API level is below 11, and read by
     * setObjectAnimator for posted insertions.
     */
    private boolean useScaleAnimation = false;

    public DDHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DDHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DDHorizontalScrollView(Context context) {
        super(context);
    }

    /**
     * onInvalidated does nothing, so an invalidated adapter leaves the current children on screen.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            refreshViews();
            invalidate();
        }

        @Override
        public void onInvalidated() {
        }
    };

    private void refreshViews() {
        if (null == adapter) {
            return;
        }
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).removeAllViews();
            // A null convertView is passed, so no views are recycled, and the count is re-read on
            // each iteration.
            for (int index = 0; index < adapter.getCount(); index++) {
                final View view = adapter.getView(index, null, (ViewGroup) container);
                ((ViewGroup) container).addView(view);
            }
        }
    }

    /**
     * Unregistering first stops the old adapter's changes from rebuilding the list. Passing null
     * detaches the adapter but keeps the existing children, since refreshViews returns early.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
        }
        refreshViews();
    }

    /**
     * An empty adapter clamps the index to -1, so getChildAt returns null and nothing scrolls.
     * Visibility is measured against the screen width, not this view's width. With screen 1080,
     * scrollX 200 and child edges 1000 to 1400, the right edge exceeds 1280, so it scrolls to 320.
     */
    public void scrollTo(int index) {
        if (null == adapter) {
            return;
        }
        if (container instanceof ViewGroup) {
            if (index < 0) {
                index = 0;
            }
            if (index >= adapter.getCount()) {
                index = adapter.getCount() - 1;
            }

            final View view = ((ViewGroup) container).getChildAt(index);
            if (null == view) {
                return;
            }

            final int left = view.getLeft();
            final int right = view.getRight();
            final int screenWidth = AndTools.getScreenWidth(DingtalkBase.getInstance().getApplication());
            final int start = this.getScrollX();
            final int end = start + screenWidth;
            if (left < start) {
                scrollTo(left, 0);
            } else if (right > end) {
                scrollTo(right - screenWidth, 0);
            }
        }
    }

    public void addView(int index) {
        if (adapter == null) {
            return;
        }
        if (container instanceof ViewGroup) {
            if (index < 0) {
                index = 0;
            }
            // The view is built now but inserted later at the same position. The index has no
            // upper clamp, so the adapter must already hold that item.
            final View view = adapter.getView(index, null, (ViewGroup) container);
            final int position = index;
            post(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) container).addView(view, position);
                    setObjectAnimator(view);
                }
            });
        }
    }

    @Override
    public void removeViewAt(final int position) {
        if (null == adapter) {
            return;
        }
        if (container instanceof ViewGroup) {
            // The bounds come from the adapter count at call time, not from the child count when
            // the posted removal runs.
            if (position < 0 || position >= adapter.getCount()) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) container).removeViewAt(position);
                }
            });
        }
    }

    public View getView(int index) {
        if (adapter == null) {
            return null;
        }
        if (container instanceof ViewGroup) {
            if (index >= 0 && index < adapter.getCount()) {
                // The index is checked against the adapter count, so getChildAt can still return
                // null if the children lag behind the adapter.
                return ((ViewGroup) container).getChildAt(index);
            }
        }
        return null;
    }

    @TargetApi(11)
    public void enableLayoutAnimation(boolean enabled) {
        // Without LayoutTransition support, fall back to animating each added view
        if (!AndTools.isCompatibleApiLevel(11)) {
            this.useScaleAnimation = true;
            return;
        }
        if (container instanceof ViewGroup) {
            try {
                // The same transition object is built even when disabling. Disappearance
                // animations are cleared so removed items vanish at once, while appearing ones
                // wait 600 ms.
                LayoutTransition lt = new LayoutTransition();
                lt.setDuration(800);
                lt.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
                lt.setAnimator(LayoutTransition.DISAPPEARING, null);
                lt.setStartDelay(LayoutTransition.APPEARING, 600);
                if (enabled) {
                    ((ViewGroup) container).setLayoutTransition(lt);
                } else {
                    ((ViewGroup) container).setLayoutTransition(null);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void setObjectAnimator(View view) {
        if (!this.useScaleAnimation) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // The scaleX keyframes 0, 0, 1 hold the view at zero width for half the run before it
        // grows. The set's 800 ms applies to each animator, so the sequence lasts 1600 ms.
        animatorSet.playSequentially(
                ObjectAnimator.ofFloat(view, "scaleX", 0, 0, 1),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        animatorSet.setDuration(800).start();
    }


    @Override
    protected void onFinishInflate() {
        // Runs after the inflated children are attached, and only the first of them is kept.
        if (getChildCount() > 0) {
            container = getChildAt(0);
        }
        super.onFinishInflate();
    }
}

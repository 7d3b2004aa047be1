/*
 * Shows a horizontally scrolling trail of crumbs, with one inflated item view per key, and keeps a
 * key list that lines up with those views by index. Items are appended with addBreadCrumbsItem.
 * Tapping an earlier crumb, or calling removeLastCrumbsItem, trims keys and views back to a target
 * crumb and reports each dropped key and the new current key to the listener. After each change,
 * updateCrumbStyles restyles the items so the last one looks current and cannot be tapped, and a
 * posted scroll moves the trail to its right end. Subclasses can swap the item layout and colors
 * through the overridable getters.
 */
package com.alibaba.android.user.contact.organization.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.widget.LimitedSizeHorizontalScrollView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class BreadCrumbsView extends LimitedSizeHorizontalScrollView {
    /**
     * Static hook checked at the top of each method: when it is set and reports support for that
     * method's id, the call and its arguments are forwarded to it and the normal body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Holds one inflated item view per crumb, in the same order as keyPaths, so child i belongs to
     * key i.
     */
    private LinearLayout crumbsLayout;
    /**
     * Keys of the crumbs from first to current; the trimming code assumes its size equals the
     * child count of crumbsLayout.
     */
    private List<String> keyPaths = new ArrayList<String>();
    /**
     * May stay null; every callback call is guarded by a null check.
     */
    private BreakCrumbClickListener breakClickListener;

    /**
     * Receives trim events: removeKey once per dropped crumb, deepest first, then switchKey for
     * the crumb that is left as the last one.
     */
    public interface BreakCrumbClickListener {
        void switchKey(String key, int index);

        void removeKey(String key, int index);
    }

    public BreadCrumbsView(Context context) {
        super(context);
        initView();
    }

    public BreadCrumbsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public BreadCrumbsView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    /**
     * Creates the container that every crumb view goes into and attaches it to fill this view;
     * every constructor calls it, so it runs before any crumb can be added.
     */
    private void initView() {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53812")) {
            $ipChange.ipc$dispatch("53812", new Object[]{this});
            return;
        }
        crumbsLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(crumbsLayout, params);
    }

    /**
     * Restyles each item from its position. The last item gets the unselected color, a hidden
     * expand icon with a 40dp left margin and no click handling; earlier items get the selected
     * color, a visible icon with a 6dp margin and are clickable. A single item counts as last, and
     * requestLayout plus invalidate make the margin change take effect.
     */
    private void updateCrumbStyles() {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53817")) {
            $ipChange.ipc$dispatch("53817", new Object[]{this});
            return;
        }
        int childCount = crumbsLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = crumbsLayout.getChildAt(i);
            if (i == childCount - 1) {
                ((TextView) childAt.findViewById(R.id.tv_dept_name)).setTextColor(getUnSelectedColor());
                childAt.findViewById(R.id.expand).setVisibility(View.INVISIBLE);
                childAt.setClickable(false);
                ((LinearLayout.LayoutParams) childAt.findViewById(R.id.expand).getLayoutParams()).setMargins(AndTools.dp2px(getContext(), 40F), 0, 0, 0);
            } else {
                ((TextView) childAt.findViewById(R.id.tv_dept_name)).setTextColor(getSelectedColor());
                ((LinearLayout.LayoutParams) childAt.findViewById(R.id.expand).getLayoutParams()).setMargins(AndTools.dp2px(getContext(), 6F), 0, 0, 0);
                childAt.findViewById(R.id.expand).setVisibility(View.VISIBLE);
                childAt.setClickable(true);
            }
            if (i == 0 && childCount > 1) {
                childAt.findViewById(R.id.expand).setVisibility(View.VISIBLE);
                childAt.setClickable(true);
                ((LinearLayout.LayoutParams) childAt.findViewById(R.id.expand).getLayoutParams()).setMargins(AndTools.dp2px(getContext(), 6F), 0, 0, 0);
            }
            childAt.requestLayout();
            childAt.invalidate();
        }
    }

    /**
     * Drops keys from currentIndex down to newIndex + 1, calling removeKey for each with its old
     * index, then calls switchKey for the key at newIndex. Only keyPaths changes, so callers must
     * remove the matching views themselves. Example: keys A,B,C,D with popCrumbsTo(3, 1) gives
     * removeKey(D,3), removeKey(C,2), switchKey(B,1) and leaves A,B; when both indices are equal
     * only switchKey fires.
     */
    private void popCrumbsTo(int currentIndex, int newIndex) {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53841")) {
            $ipChange.ipc$dispatch("53841", new Object[]{this, Integer.valueOf(currentIndex), Integer.valueOf(newIndex)});
            return;
        }
        // Removes from the end so the lower indices still point at the right keys while the loop
        // runs.
        for (int size = currentIndex; size > newIndex; size--) {
            String key = keyPaths.get(size);
            keyPaths.remove(size);

            if (null != breakClickListener) {
                breakClickListener.removeKey(key, size);
            }
        }

        String key = keyPaths.get(newIndex);
        if (null != breakClickListener) {
            breakClickListener.switchKey(key, newIndex);
        }
    }

    /**
     * Appends the key and a new item view at the end, so the new crumb becomes the current one; a
     * null or empty value shows the default text instead. The key is added before the view so both
     * lists grow together.
     */
    public void addBreadCrumbsItem(String key, String value) {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53783")) {
            $ipChange.ipc$dispatch("53783", new Object[]{this, key, value});
            return;
        }
        keyPaths.add(key);
        // Inflated without a parent; the layout comes from getLayout, so a subclass decides how
        // each crumb looks.
        View itemView = LayoutInflater.from(getContext()).inflate(getLayout(), null);
        TextView tvView = itemView.findViewById(R.id.tv_dept_name);
        TypefaceManager.setTextViewDefaultFont(tvView);

        if (TextUtils.isEmpty(value)) {
            tvView.setText(R.string.bread_crumbs_default);
        } else {
            tvView.setText(value);
        }

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53737")) {
                    $ipChange.ipc$dispatch("53737", new Object[]{this, view});
                    return;
                }
                //此处获取点击了第k个子view
                int oldChildCount = crumbsLayout.getChildCount();
                // The tapped view's position is the target: with four crumbs and a tap on index 1,
                // keys 3 and 2 are dropped and key 1 is reported through switchKey.
                popCrumbsTo(oldChildCount - 1, crumbsLayout.indexOfChild(view));

                int index = crumbsLayout.indexOfChild(view);
                int newChildCount = crumbsLayout.getChildCount() - index - 1;
                // Removes the views after the tapped one to match the trimmed keys; with four
                // children and index 1 this is removeViews(2, 2).
                crumbsLayout.removeViews(index + 1, newChildCount);
                updateCrumbStyles();

                // Posted so the scroll runs after the container has been laid out without the
                // removed items.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53732")) {
                            $ipChange.ipc$dispatch("53732", new Object[]{this});
                            return;
                        }
                        fullScroll(View.FOCUS_RIGHT);
                    }
                });
            }
        });
        crumbsLayout.addView(itemView);
        updateCrumbStyles();
    }


    /**
     * Returns the internal list itself, so any change the caller makes also changes the crumb
     * keys.
     */
    public List<String> getKeyPathList() {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53790")) {
            return (List<String>) $ipChange.ipc$dispatch("53790", new Object[]{this});
        }
        return keyPaths;
    }

    //布局数据
    public int getLayout() {
        // Item layout inflated for each crumb; an override affects every crumb added after it
        // takes effect.
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53792")) {
            return (int) $ipChange.ipc$dispatch("53792", new Object[]{this});
        }
        return R.layout.bread_crumb_item;
    }

    /**
     * Color applied to the earlier, tappable crumbs.
     */
    public int getSelectedColor() {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53797")) {
            return (int) $ipChange.ipc$dispatch("53797", new Object[]{this});
        }
        return getResources().getColor(R.color.common_default_gray_color);
    }

    /**
     * Color applied to the last crumb.
     */
    public int getUnSelectedColor() {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53805")) {
            return (int) $ipChange.ipc$dispatch("53805", new Object[]{this});
        }
        return getResources().getColor(R.color.common_default_gray75_color);
    }

    /**
     * Removes the current crumb and does nothing when there are none. With two or more crumbs, the
     * one before the last becomes current and is reported through switchKey. Example with keys
     * A,B,C: removeKey(C,2), switchKey(B,1), then the third view is removed.
     */
    public void removeLastCrumbsItem() {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53821")) {
            $ipChange.ipc$dispatch("53821", new Object[]{this});
            return;
        }
        if (crumbsLayout.getChildCount() == 0) {
            return;
        } else if (crumbsLayout.getChildCount() >= 2) {
            popCrumbsTo(crumbsLayout.getChildCount() - 1, crumbsLayout.getChildCount() - 2);
        } else {
            // With a single crumb its key is removed, and the listener only gets removeKey for it.
            // Its view is removed below.
            String key = keyPaths.remove(0);
            if (null != breakClickListener) {
                breakClickListener.removeKey(key, 0);
            }
        }

        // Must run after the trimming above, because that step took its indices from the child
        // count before this view is removed.
        crumbsLayout.removeViews(crumbsLayout.getChildCount() - 1, 1);
        updateCrumbStyles();
        post(new Runnable() {
            @Override
            public void run() {
                if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53750")) {
                    $ipChange.ipc$dispatch("53750", new Object[]{this});
                    return;
                }
                fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    public void setBreakClickListener(BreakCrumbClickListener breakClickListener) {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53827")) {
            $ipChange.ipc$dispatch("53827", new Object[]{this, breakClickListener});
            return;
        }
        this.breakClickListener = breakClickListener;
    }

    /**
     * Animates scrollX on a linear curve to the summed widths of all items, lasting 250 ms per key
     * (four keys give 1000 ms). It is posted to the container so the widths are read after layout.
     */
    public void startScroll() {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53833")) {
            $ipChange.ipc$dispatch("53833", new Object[]{this});
            return;
        }
        crumbsLayout.post(new Runnable() {
            @Override
            public void run() {
                if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53761")) {
                    $ipChange.ipc$dispatch("53761", new Object[]{this});
                    return;
                }
                int childCount = crumbsLayout.getChildCount();
                int sum = 0;
                for (int i = 0; i < childCount; i++) {
                    sum += crumbsLayout.getChildAt(i).getWidth();
                }
                ObjectAnimator animator = ObjectAnimator.ofInt(BreadCrumbsView.this, "scrollX", sum);
                animator.setDuration(keyPaths.size() * 250);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
            }
        });
    }


    /**
     * Replaces the text of the item at index and stores name as the key at that position; an index
     * at or past the child count is ignored.
     */
    public void updateChildView(int index, String name) {
        if (null != $ipChange && AndroidInstantRuntime.support($ipChange, "53850")) {
            $ipChange.ipc$dispatch("53850", new Object[]{this, Integer.valueOf(index), name});
            return;
        }
        if (index < crumbsLayout.getChildCount()) {
            View view = crumbsLayout.getChildAt(index);
            TextView textView = view.findViewById(R.id.tv_dept_name);
            textView.setText(name);
            keyPaths.set(index, name);
        }
    }
}

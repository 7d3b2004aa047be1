/*
 * Detects when the soft keyboard opens or closes in an Activity and reports the change to an
 * AdapterChangeListener. adapt picks one of two strategies. The first is a global-layout listener
 * on the content view that compares the window's visible frame with the frame captured at
 * registration. The second, for devices in a remote list whose window is shifted or sits on a wide
 * landscape screen, is a layout-change listener on an anchor view that compares each new bottom
 * with the previous one. Both paths use lastKeyboardHeight to report only changes and write the
 * static keyboardHeight that getKeyboardHeight reads. Each method first forwards to $ipChange when
 * AndroidInstantRuntime.support reports a handler for its key.
 */
package com.alibaba.android.uc.framework.ui.widget.comment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.util.StringUtil;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;

public class SoftInputAdapter {
    private static transient IpChange $ipChange;
    /**
     * Last height seen while the keyboard counted as shown; being static, every SoftInputAdapter
     * writes the same value and it stays readable after an instance is unregistered.
     */
    private static int keyboardHeight;
    /**
     * Fixed at construction: whether this device's brand or model is in the remote amend list,
     * which turns on the extra navigation-bar inset in getBottomInsetForView.
     */
    private boolean keyboardHeightAmendPad;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Last reported height; it starts at -1 so that a first difference of 0 still differs and
     * triggers one callback.
     */
    private int lastKeyboardHeight = -1;
    private View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Visible display frame captured once in registerAdaptListener and never updated afterwards;
     * every later layout pass is measured against it.
     */
    private Rect visibleRect = new Rect();

    interface AdapterChangeListener {
        /**
         * keyboardShown tells whether the change counts as opening; on the global-layout path
         * height can be nonzero even when keyboardShown is false.
         */
        void onAdapterChange(boolean keyboardShown, int height);
    }

    /**
     * The amend list is read once here, so a changed remote value only affects adapters built
     * afterwards.
     */
    SoftInputAdapter() {
        this.keyboardHeightAmendPad = isKeyboardHeightAmendDevice();
    }

    /**
     * Returns the content view height minus the top inset and the navigation bar, or 0 when the
     * context isn't an active Activity. Example: content 2340, status bar 80 with no larger stable
     * inset, and navigation bar 130 give 2340 - 80 - 130 = 2130.
     */
    static int getAvailableHeight(Context context) {
        int height;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93126")) {
            return ((Integer) ipChange.ipc$dispatch("93126", new Object[]{context})).intValue();
        }
        if (!ContextUtils.isActivityActive(context)) {
            return 0;
        }
        View contentView = ((Activity) context).findViewById(android.R.id.content);
        if (contentView != null) {
            height = contentView.getHeight();
        } else {
            height = 0;
        }
        // The content view is missing or not laid out yet, so the full screen height is used
        // rather than subtracting insets from 0.
        if (height <= 0) {
            height = SystemInfo.INSTANCE.getScreenHeight(context);
        }
        return (height - getTopInset(contentView)) - STFeedsUtils.getNavigationBarHeight(contentView);
    }

    /**
     * Takes the larger of the status bar height and the window's stable top inset. Below API 23,
     * with a null view, or before insets are attached, only the status bar height counts. Example:
     * status bar 80 and stable inset 110 give 110.
     */
    private static int getTopInset(View view) {
        boolean hasInsets;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93129")) {
            return ((Integer) ipChange.ipc$dispatch("93129", new Object[]{view})).intValue();
        }
        if (Build.VERSION.SDK_INT >= 23 && view != null && view.getRootWindowInsets() != null) {
            hasInsets = true;
        } else {
            hasInsets = false;
        }
        return Math.max(SystemInfo.INSTANCE.getStatusBarHeight(), hasInsets ? view.getRootWindowInsets().getStableInsetTop() : 0);
    }

    public static int getKeyboardHeight() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93127")) {
            return ((Integer) ipChange.ipc$dispatch("93127", new Object[0])).intValue();
        }
        return keyboardHeight;
    }

    /**
     * 15% of the full screen height, e.g. 2400 gives 360; the global-layout listener applies its
     * own 15% test to the captured visible bottom instead of this value.
     */
    public static float getKeyboardHeightThreshold(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93128")) {
            return ((Float) ipChange.ipc$dispatch("93128", new Object[]{context})).floatValue();
        }
        return ((float) SystemInfo.INSTANCE.getScreenHeight(context)) * 0.15f;
    }

    /**
     * Extra height added to a shown keyboard on the global-layout path. It is nonzero only on
     * amend-list devices whose window is more than 1500 px to the right at the top of the screen,
     * and then equals the navigation bar height.
     */
    private int getBottomInsetForView(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93132")) {
            return ((Integer) ipChange.ipc$dispatch("93132", new Object[]{this, view})).intValue();
        }
        if (!this.keyboardHeightAmendPad) {
            return 0;
        }
        if (view == null) {
            return 0;
        }
        return isWindowShifted(view.getContext(), 1500) ? STFeedsUtils.getNavigationBarHeight(view) : 0;
    }

    /**
     * True when the decor view's on-screen x is greater than windowLeft and its y is exactly 0; an
     * inactive context gives false. A decor at (1600, 0) counts as shifted for both 0 and 1500,
     * one at (800, 0) only for 0.
     */
    private boolean isWindowShifted(Context context, int windowLeft) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93130")) {
            return ((Boolean) ipChange.ipc$dispatch("93130", new Object[]{this, context, Integer.valueOf(windowLeft)})).booleanValue();
        } else if (!ContextUtils.isActivityActive(context)) {
            return false;
        } else {
            int[] decorViewLocation = new int[2];
            ((Activity) context).getWindow().getDecorView().getLocationOnScreen(decorViewLocation);
            if (decorViewLocation[0] <= windowLeft || decorViewLocation[1] != 0) {
                return false;
            }
            return true;
        }
    }

    /**
     * True only when the screen is wider than width and also wider than it is tall. With width
     * 1900, 2560 x 1600 passes, while 1080 x 2400 and 1800 x 1000 do not.
     */
    private boolean isLargeScreen(Context context, int width) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93131")) {
            return ((Boolean) ipChange.ipc$dispatch("93131", new Object[]{this, context, Integer.valueOf(width)})).booleanValue();
        }
        int screenWidth = SystemInfo.INSTANCE.getScreenWidth(context);
        if (screenWidth <= width || screenWidth <= SystemInfo.INSTANCE.getScreenHeight(context)) {
            return false;
        }
        return true;
    }

    // Device list comes from remote config and is matched against brand or model.
    private boolean needsLayoutChangeAdapt() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93133")) {
            return ((Boolean) ipChange.ipc$dispatch("93133", new Object[]{this})).booleanValue();
        }
        // Matches by substring containment of the lowercased brand, then the lowercased model, in
        // the raw list string, so list entries must be lowercase to match; an empty value turns
        // this path off.
        String dictValue = AguaEntry.getInstance().getDictValue("input_adapt_fix", "adapt_by_layout_change_list", "bah4-w29,dby-w09");
        if (StringUtil.isEmpty(dictValue)) {
            return false;
        }
        String brand = Build.BRAND;
        if (StringUtil.isNotEmpty(brand) && dictValue.contains(brand.toLowerCase())) {
            return true;
        }
        String model = Build.MODEL;
        return StringUtil.isNotEmpty(model) && dictValue.contains(model.toLowerCase());
    }

    private boolean isKeyboardHeightAmendDevice() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93134")) {
            return ((Boolean) ipChange.ipc$dispatch("93134", new Object[]{this})).booleanValue();
        }
        // Same matching rules as needsLayoutChangeAdapt, but against a separate list key.
        String dictValue = AguaEntry.getInstance().getDictValue("input_adapt_fix", "keyboard_height_amend_pad_list", "xiaomi");
        if (StringUtil.isEmpty(dictValue)) {
            return false;
        }
        String brand = Build.BRAND;
        if (StringUtil.isNotEmpty(brand) && dictValue.contains(brand.toLowerCase())) {
            return true;
        }
        String model = Build.MODEL;
        return StringUtil.isNotEmpty(model) && dictValue.contains(model.toLowerCase());
    }

    /**
     * Registers at most one strategy. The anchor's layout-change listener is used only for listed
     * devices whose window is shifted right at the top, or that are not foldable and have a
     * landscape screen wider than 1900 px; all other cases watch the Activity content view.
     * needsLayoutChangeAdapt is checked first, so the window and screen checks run only for listed
     * devices.
     */
    void adapt(Activity activity, View anchorView, @NonNull AdapterChangeListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93135")) {
            ipChange.ipc$dispatch("93135", new Object[]{this, activity, anchorView, listener});
        } else if (needsLayoutChangeAdapt() && (isWindowShifted(activity, 0) || (!FoldScreenUtil.isFoldingScreenDevice() && isLargeScreen(activity, 1900)))) {
            registerLayoutChangeListener(anchorView, listener);
        } else {
            registerAdaptListener(activity, listener);
        }
    }

    private void registerAdaptListener(Context context, @NonNull AdapterChangeListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93136")) {
            ipChange.ipc$dispatch("93136", new Object[]{this, context, listener});
        } else if (ContextUtils.isActivityActive(context)) {
            try {
                // The content view is looked up once and captured by the listener; if it is null
                // the next call throws and ends in the catch, leaving nothing registered.
                final View contentView = ((Activity) context).findViewById(android.R.id.content);
                // The baseline is taken now, so registering while the keyboard is already open
                // measures later differences from that open state.
                contentView.getWindowVisibleDisplayFrame(this.visibleRect);
                this.globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onGlobalLayout() {
                        int bottomInset;
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "93124")) {
                            ipChange.ipc$dispatch("93124", new Object[]{this});
                            return;
                        }
                        // oldVisibleRect receives the current frame on each pass, and visibleRect
                        // stays the baseline.
                        Rect oldVisibleRect = new Rect();
                        contentView.getWindowVisibleDisplayFrame(oldVisibleRect);
                        int heightDifference = SoftInputAdapter.this.visibleRect.bottom - oldVisibleRect.bottom;
                        boolean isKeyboardShow = false;
                        // Counts as shown when the bottom rose by more than 15% of the baseline
                        // bottom. Example: baseline 2200 and current 1300 give 900, above 330, so
                        // it is shown; a difference of 120 counts as hidden but is still reported
                        // with height 120 if it changed.
                        if (heightDifference > SoftInputAdapter.this.visibleRect.bottom * 0.15d) {
                            isKeyboardShow = true;
                        }
                        if (isKeyboardShow) {
                            SoftInputAdapter.this.setKeyboardHeight(heightDifference);
                        }
                        // Global layout fires on every layout pass, so only changed differences
                        // are reported. keyboardHeight is updated only when shown, so it keeps the
                        // last open height after closing.
                        if (SoftInputAdapter.this.lastKeyboardHeight != heightDifference) {
                            SoftInputAdapter.this.lastKeyboardHeight = heightDifference;
                            AdapterChangeListener adapterChangeListener = listener;
                            if (isKeyboardShow) {
                                bottomInset = SoftInputAdapter.this.getBottomInsetForView(contentView);
                            } else {
                                bottomInset = 0;
                            }
                            // The reported height is the difference plus any amend inset, e.g. 900
                            // + 130 = 1030 on a shifted amend device.
                            adapterChangeListener.onAdapterChange(isKeyboardShow, bottomInset + heightDifference);
                        }
                    }
                };
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
            } catch (Exception e) {
                AssertUtil.fail(e);
                InputLogUtils.e("SoftInputAdapter", "registerAdaptListener error " + e);
            }
        }
    }

    private void registerLayoutChangeListener(View anchorView, @NonNull final AdapterChangeListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93137")) {
            ipChange.ipc$dispatch("93137", new Object[]{this, anchorView, listener});
        } else if (anchorView != null && this.layoutChangeListener == null) {
            View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "93125")) {
                        ipChange.ipc$dispatch("93125", new Object[]{this, v, Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom), Integer.valueOf(oldLeft), Integer.valueOf(oldTop), Integer.valueOf(oldRight), Integer.valueOf(oldBottom)});
                    } else if (bottom != oldBottom && oldBottom != 0) {
                        if (oldBottom > bottom) {
                            // The difference is taken from the previous layout, not from a
                            // baseline. Example: oldBottom 1600 and bottom 900 give 700, which
                            // keyboardHeight stores in full, while the listener gets 700 minus the
                            // navigation bar, e.g. 570 with a 130 bar.
                            int heightDiff = oldBottom - bottom;
                            if (heightDiff != SoftInputAdapter.this.lastKeyboardHeight) {
                                SoftInputAdapter.this.lastKeyboardHeight = heightDiff;
                                SoftInputAdapter.this.setKeyboardHeight(heightDiff);
                                listener.onAdapterChange(true, SoftInputAdapter.this.lastKeyboardHeight - STFeedsUtils.getNavigationBarHeight(v));
                            }
                        } else if (SoftInputAdapter.this.lastKeyboardHeight != 0) {
                            SoftInputAdapter.this.lastKeyboardHeight = 0;
                            listener.onAdapterChange(false, SoftInputAdapter.this.lastKeyboardHeight);
                        }
                    }
                }
            };
            this.layoutChangeListener = onLayoutChangeListener;
            anchorView.addOnLayoutChangeListener(onLayoutChangeListener);
        }
    }

    /**
     * Writes the static field, so the last adapter to see an open keyboard sets the value every
     * caller of getKeyboardHeight reads.
     */
    private void setKeyboardHeight(int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93138")) {
            ipChange.ipc$dispatch("93138", new Object[]{this, Integer.valueOf(height)});
            return;
        }
        keyboardHeight = height;
    }

    /**
     * Nothing is removed when the context isn't an active Activity. The layout-change listener is
     * removed only from the anchorView given here, which must be the view passed to adapt.
     */
    void unregisterAdaptListener(Context context, View anchorView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93139")) {
            ipChange.ipc$dispatch("93139", new Object[]{this, context, anchorView});
        } else if (ContextUtils.isActivityActive(context)) {
            if (this.globalLayoutListener != null) {
                try {
                    ((Activity) context).findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);
                } catch (Exception e) {
                    AssertUtil.fail(e);
                    InputLogUtils.e("SoftInputAdapter", "unregisterAdaptListener error " + e);
                }
            }
            if (anchorView != null && this.layoutChangeListener != null) {
                anchorView.removeOnLayoutChangeListener(this.layoutChangeListener);
            }
        }
    }
}

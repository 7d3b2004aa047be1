/*
 * Extends the AppCompat toolbar with a theme-driven icon color and an optional centered title. The
 * constructor reads two theme attributes into foregroundColor and titleCenter. createActionIcon
 * builds icon-font drawables of a fixed size, tinted with that color. Three getters reach the
 * superclass's private navigation, title and subtitle views by reflection and cache them. When
 * titleCenter is set, onLayout first runs the normal layout, then uses those getters to re-measure
 * the title and subtitle and move them to the horizontal middle.
 */
package com.alibaba.android.dingtalkui.actionbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.icon.DtIconFontDrawable;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Field;

public class DtToolbar extends Toolbar {
    /**
     * Static hook checked at the start of every overridden or public method: when
     * AndroidInstantRuntime.support accepts the method's key, the arguments go to ipc$dispatch and
     * its result is returned instead of running the body.
     */
    private static transient IpChange $ipChange;

    /**
     * Stays null when the theme does not define the foreground attribute, since
     * TypedArray.getColorStateList returns null for a missing value.
     */
    private ColorStateList foregroundColor;
    /**
     * Defaults to false; only onLayout reads it.
     */
    private boolean titleCenter;

    /**
     * Lazily filled caches for the getters below; each stays null until a reflective read returns
     * a non-null view.
     */
    private ImageButton navButtonView;
    private TextView subtitleTextView;
    private TextView titleTextView;

    public DtToolbar(Context context) {
        this(context, null);
    }

    public DtToolbar(Context context, AttributeSet attrs) {
        // Passes the AppCompat toolbarStyle attribute as the default style, so the theme's toolbar
        // style still applies.
        this(context, attrs, androidx.appcompat.R.attr.toolbarStyle);
    }

    public DtToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (context != null) {
            // Both values come from the theme, not from attrs, so XML attributes on the tag cannot
            // change them; indices 0 and 1 follow the order of this array.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                    new int[]{R.attr.ui_common_base_ui_attr_toolbarForegroundColor,
                            R.attr.ui_common_base_ui_attr_toolbarTitleCenter});

            if (typedArray != null) {
                foregroundColor = typedArray.getColorStateList(0);
                titleCenter = typedArray.getBoolean(1, false);
                typedArray.recycle();
            }
        }
    }

    /**
     * create an icon from icon font unicode text, using the foreground color of ActionBar
     * @param unicode icon font unicode text
     * @return icon drawable
     */
    public Drawable createActionIcon(String unicode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79")) {
            return (Drawable) ipChange.ipc$dispatch("79", new Object[]{this, unicode});
        }
        // If the theme has no foreground color, null is passed on as the color state list.
        return createActionIcon(unicode, foregroundColor);
    }

    /**
     * create an icon from icon font unicode text, using the specified color state list
     * @param unicode icon font unicode text
     * @param colorStateList color state list
     * @return icon drawable
     */
    public Drawable createActionIcon(String unicode, ColorStateList colorStateList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "136")) {
            return (Drawable) ipChange.ipc$dispatch("136", new Object[]{this, unicode, colorStateList});
        }
        // Width and height both come from the dp24 dimension, so every icon is square whatever
        // glyph it draws.
        DtIconFontDrawable iconFontDrawable = new DtIconFontDrawable(unicode, colorStateList);
        iconFontDrawable.setIntrinsicWidth(
                ContextUtils.getDimensionPixelOffset(R.dimen.dp24));
        iconFontDrawable.setIntrinsicHeight(
                ContextUtils.getDimensionPixelOffset(R.dimen.dp24));
        return iconFontDrawable;
    }

    public ImageButton getNavButtonView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "251")) {
            return (ImageButton) ipChange.ipc$dispatch("251", new Object[]{this});
        }
        // A null field value is not cached, so a later call looks again.
        if (navButtonView == null) {
            try {
                Field navButtonViewField = Toolbar.class.getDeclaredField("mNavButtonView");
                navButtonViewField.setAccessible(true);
                navButtonView = (ImageButton)navButtonViewField.get(this);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return navButtonView;
    }

    public TextView getSubtitleTextView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "351")) {
            return (TextView) ipChange.ipc$dispatch("351", new Object[]{this});
        }
        if (subtitleTextView == null) {
            try {
                Field subtitleTextView = Toolbar.class.getDeclaredField("mSubtitleTextView");
                subtitleTextView.setAccessible(true);
                // Same lazy reflective lookup as getNavButtonView, with the same null result on
                // failure.
                this.subtitleTextView = (TextView)subtitleTextView.get(this);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return subtitleTextView;
    }

    public TextView getTitleTextView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "487")) {
            return (TextView) ipChange.ipc$dispatch("487", new Object[]{this});
        }
        if (titleTextView == null) {
            try {
                Field titleTextViewField = Toolbar.class.getDeclaredField("mTitleTextView");
                titleTextViewField.setAccessible(true);
                // Same lazy reflective lookup; onLayout depends on this getter to find the view to
                // center.
                this.titleTextView = (TextView) titleTextViewField.get(this);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return titleTextView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "593")) {
            ipChange.ipc$dispatch("593", new Object[]{this, new Boolean(changed), new Integer(l), new Integer(t), new Integer(r), new Integer(b)});
            return;
        }
        // The normal layout runs first, so the title views already have measured heights and tops
        // and bottoms; the centering below reuses these.
        super.onLayout(changed, l, t, r, b);

        // With centering off, the superclass layout is left as it is.
        if (!titleCenter) {
            return;
        }

        int width = getMeasuredWidth();
        // Midpoint in the toolbar's own coordinates; for example, a width of 1080 gives 540.
        int center = width / 2;

        Resources resources = getContext().getResources();
        // The page paddings are the starting bounds the title may not cross.
        int left = resources.getDimensionPixelOffset(R.dimen.ui_common_page_padding_left);
        int right = resources.getDimensionPixelOffset(R.dimen.ui_common_page_padding_right);

        TextView titleView = getTitleTextView();
        TextView subTitleView = getSubtitleTextView();
        // Nothing to center when neither text view exists or both are GONE.
        if ((titleView == null || titleView.getVisibility() == View.GONE)
                && (subTitleView == null || subTitleView.getVisibility() == View.GONE)) {
            return;
        }

        // 查找左右两边的子 view 的边界
        int childCount = getChildCount();
        // The loop moves leftBound to the rightmost right edge of other children that end left of
        // center, and rightBound to the leftmost left edge of those that start right of center; a
        // child that straddles the center moves neither bound.
        int leftBound = left;
        int rightBound = width - right;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView == null
                    || childView == titleView
                    || childView == subTitleView) {
                continue;
            }

            if (childView.getRight() < center) {
                if (childView.getRight() > leftBound) {
                    leftBound = childView.getRight();
                }
            }

            if (childView.getLeft() > center) {
                if (childView.getLeft() < rightBound) {
                    rightBound = childView.getLeft();
                }
            }
        }

        // 选取左右边界中较小的作为居中标题的最大宽度
        int maxWidthSpec = rightBound - center > center - leftBound
                ? (center - leftBound) * 2
                : (rightBound - center) * 2;

        // 重新布局标题文字，使其居中显示
        if (titleView != null && titleView.getVisibility() != View.GONE) {
            // The width limit is twice the smaller gap to center. For example, width 1080,
            // leftBound 150 and rightBound 900 give gaps 390 and 360, so the limit is 720. AT_MOST
            // lets shorter text keep its own width, and the exact height keeps the height from the
            // first pass. A measured width of 300 is then placed at 390 to 690, with top and
            // bottom unchanged.
            titleView.measure(MeasureSpec.makeMeasureSpec(maxWidthSpec, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(titleView.getMeasuredHeight(), MeasureSpec.EXACTLY));
            left = (width - titleView.getMeasuredWidth()) / 2;
            right = left + titleView.getMeasuredWidth();
            titleView.layout(left, titleView.getTop(), right, titleView.getBottom());
        }

        if (subTitleView != null && subTitleView.getVisibility() != View.GONE) {
            // The subtitle is centered on its own with the same width limit, so both lines share
            // the center even when their widths differ.
            subTitleView.measure(MeasureSpec.makeMeasureSpec(maxWidthSpec, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(subTitleView.getMeasuredHeight(), MeasureSpec.EXACTLY));
            left = (width - subTitleView.getMeasuredWidth()) / 2;
            right = left + subTitleView.getMeasuredWidth();
            subTitleView.layout(left, subTitleView.getTop(), right, subTitleView.getBottom());
        }
    }
}

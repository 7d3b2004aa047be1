/*
 * Builds a horizontally scrollable bar of channel tabs, one tab view per channel that has a name,
 * and keeps the selected tab on screen. Data enters through refreshData, which turns channels into
 * TabData, sets the selection and raises a pending flag that the next onLayout uses to scroll the
 * selected tab fully into view. Clicks and tab-change stops call onMoveToCenter, which works out
 * an offset that centers the selected tab without leaving blank space at either end, and
 * GoCenterAnimator slides the children by that offset before the cursor moves. Title and cursor
 * colors are resource ids from ColorConfig, applied to every tab on theme changes. A local
 * text-size broadcast and an orientation event both reset the cursor drawing and request a redraw.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.scrollbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractTabView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.ScrollableTabBarWithCursor;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelStatistics;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.alibaba.android.uc.utils.ColorUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.common.SkinColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar is its own click listener for every tab, and tells window swipe handling whether it can
 * still scroll toward its left edge.
 */
@SuppressLint("ViewConstructor")
public class STFeedsScrollableTabBar extends ScrollableTabBarWithCursor implements IEventReceiver,
        WindowSwipeHelper.IScrollable {
    private static transient/* synthetic */ IpChange $ipChange;

    /**
     * selected color
     */
    @ColorRes
    private int titleSelectColor = R.color.skin_home_channel_title_select;

    /**
     * default color
     */
    @ColorRes
    private int titleNormalColor = R.color.skin_home_channel_title_normal;

    /**
     * Receives event 200 on every tab click; it must be set before a tab can be clicked, because
     * onTabClicked calls it directly.
     */
    private IObserver observer;

    /**
     * The list last passed to the constructor or refreshData, as given; onTabClicked reads it by
     * index to report click statistics.
     */
    private List<ChannelItem> channelItems;
    /**
     * One animator reused for every centering slide; its initial method cancels a running slide
     * before the next one starts.
     */
    private GoCenterAnimator goCenterAnimator;

    /**
     * Colors are read before refreshData so that tabs configured while the data is set use the
     * config colors; a null config keeps the default resource ids.
     */
    public STFeedsScrollableTabBar(Context context, List<ChannelItem> showList, ColorConfig config, IObserver observer) {
        super(context);
        this.observer = observer;
        if (config != null) {
            // 读取配置颜色
            titleNormalColor = config.getTitleNormalColor();
            titleSelectColor = config.getTitleSelectColor();
            setCursorColor(config.getCursorColor());
        }
        // Half the screen width is passed as the spring-back extra, e.g. 540 px on a 1080 px wide
        // screen.
        setSpringBackExtra(SystemInfo.INSTANCE.getScreenWidth(context) / 2);
        refreshData(showList, 0);
        goCenterAnimator = new GoCenterAnimator();
        // Orientation changes arrive in onReceiveEvent, which resets the cursor drawing.
        BroadcastHub.get().register(this, BroadcastEventId.ApplicationId.ON_ORIENTATION_CHANGE);
        registerTextSizeReceiver();
        // Assigned again here so the field holds showList even when it is null, because
        // refreshData returns before its own assignment in that case.
        channelItems = showList;
    }

    /**
     * STFeedsScrollableTabBar.java
     * com.alibaba.android.uc.business.feeds.channel.widget.channel.scrollbar
     * getSelectedTabView 获取选中的View
     *
     * @return : tab
     */
    private View getSelectedTabView() {
        if (AndroidInstantRuntime.support($ipChange, "84082")) {
            return (View) $ipChange.ipc$dispatch("84082", new Object[]{this});
        }
        // Returns null when the selected index is not valid, so callers must check before reading
        // the tab's bounds.
        int index = getSelectedTabIndex();
        if (isValidTabIndex(index)) {
            return getChildAt(index);
        } else {
            return null;
        }
    }

    /**
     * STFeedsScrollableTabBar.java
     * com.alibaba.android.uc.business.feeds.channel.widget.channel.scrollbar
     * layoutChildrenByOffset 设置自定义padding+listoffset
     */
    private void layoutChildrenByOffset() {
        if (AndroidInstantRuntime.support($ipChange, "84086")) {
            $ipChange.ipc$dispatch("84086", new Object[]{this});
            return;
        }
        // Places each visible child one after another from the custom left padding plus the list
        // offset, using the sizes from onMeasure; e.g. padding 10, offset -30 and widths 100 and
        // 80 put the tabs at -20..80 and 80..160.
        int childCount = getChildCount();
        int startLeft = getCustomPaddingLeft();
        int startTop = getCustomPaddingTop();
        if (childCount > 0) {
            startLeft += getListOffsetX();
            for (int index = 0; index < childCount; ++index) {
                View child = getChildAt(index);
                // GONE children take no horizontal space, so the next visible tab starts where the
                // previous visible one ended.
                if (child == null || child.getVisibility() == GONE) {
                    continue;
                }
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                child.layout(startLeft, startTop, startLeft + width, startTop + height);
                startLeft += width;
            }
        }
    }

    /**
     * 是否需要在布局时调整选中tab的可见位置
     *
     * @return boolean
     */
    private boolean isCursorLayoutPending() {
        if (AndroidInstantRuntime.support($ipChange, "84088")) {
            return (Boolean) $ipChange.ipc$dispatch("84088", new Object[]{this});
        }
        return cursorLayoutPending;
    }

    /**
     * Raised by refreshData and tryToOffset, and consumed on the next onLayout so the selected tab
     * is scrolled into view once its position is known.
     */
    private boolean cursorLayoutPending;

    /**
     * 更新tab上面游标的位置
     */
    private void moveCursorToCurrentTab() {
        if (AndroidInstantRuntime.support($ipChange, "84090")) {
            $ipChange.ipc$dispatch("84090", new Object[]{this});
            return;
        }
        // 更新cursor位置
        moveCursor2CurrentTab();
    }

    /**
     * Called from onLayout after the children have been placed, so the selected tab's bounds are
     * current. It pins the cursor to that tab, then, only when the tabs are wider than the bar,
     * shifts every child so the tab is fully inside the padded area, without leaving blank space
     * before the first tab or after the last.
     */
    private void keepSelectedTabVisible() {
        if (AndroidInstantRuntime.support($ipChange, "84091")) {
            $ipChange.ipc$dispatch("84091", new Object[]{this});
            return;
        }
        // Cleared first so that every early return below still consumes the pending request.
        cursorLayoutPending = false;
        View selectTabView = getSelectedTabView();
        if (selectTabView == null) {
            return;
        }
        setCursorPinLeft(selectTabView.getLeft());
        int childCount = getChildCount();
        if (childCount <= 1) {
            return;
        }
        // When all tabs fit there is nothing to scroll; only the cursor pin above applies.
        final boolean isGesture = isContentLongerThanContainer();
        if (!isGesture) {
            return;
        }

        int offset = 0;
        int left = selectTabView.getLeft();
        int right = selectTabView.getRight();
        int startPos = getCustomPaddingLeft();
        int endPos = getWidth() - getCustomPaddingRight();
        //如果左侧完全不可见，则滚动使其可见
        if (left < startPos) {
            offset += startPos - left;
        } else if (right > endPos) { //如果右侧完全不可见则滚动使其可见
            offset += endPos - right;
        }

        View firstChild = getChildAt(0);
        View lastChild = getChildAt(childCount - 1);
        // The offset is clamped so the first tab's left edge does not move right of the start and
        // the last tab's right edge does not move left of the end; e.g. last tab ending at 1020
        // with offset -50 becomes offset -20.
        if (firstChild != null && lastChild != null) {//左右不留空白
            //矫正offset
            if (firstChild.getLeft() + offset > startPos) {
                offset = startPos - firstChild.getLeft();
            } else if (lastChild.getRight() + offset < endPos) {
                offset = endPos - lastChild.getRight();
            }
            if (offset != 0) {
                // The cursor pin uses the shifted left edge, and the stored list offset grows by
                // the same amount so the next layoutChildrenByOffset pass reproduces these
                // positions.
                setCursorPinLeft(left + offset);
                offsetChildrenLeftAndRight(offset);
                int newOffset = getListOffsetX() + offset;
                mCaculateCursor = false;
                setListOffsetX(newOffset);
            }
        }
    }

    /**
     * 标记下次布局时需要调整选中tab的可见位置
     */
    private void markCursorLayoutPending() {
        if (AndroidInstantRuntime.support($ipChange, "84092")) {
            $ipChange.ipc$dispatch("84092", new Object[]{this});
            return;
        }
        cursorLayoutPending = true;
    }

    /**
     * True only after the width changed from one nonzero value to a different nonzero value;
     * onLayout clears it and runs the folding-screen handling once.
     */
    private boolean sizeChangedPending;

    /**
     * 判断颜色配置与当前显示是否不同
     *
     * @param config 新的颜色配置
     * @return 不同时返回 true
     */
    private boolean isColorConfigChanged(@NonNull ColorConfig config) {
        // With no children it reports no change. When the first child is an STFeedsCommonTabView,
        // the config counts as unchanged only if that tab's stored normal and selected resource
        // ids, their resolved colors and the bar's cursor color all match the config.
        if (AndroidInstantRuntime.support($ipChange, "84093")) {
            return (Boolean) $ipChange.ipc$dispatch("84093", new Object[]{this, config});
        }
        int childCount = getChildCount();
        if (childCount <= 0) {
            return false;
        }
        boolean hasConfigChanged = true;
        View child = getChildAt(0);
        if (child instanceof STFeedsCommonTabView) {
            STFeedsCommonTabView tabView = (STFeedsCommonTabView) child;
            // 比较 color res
            boolean rightColorRes = tabView.mDefaultColorRes == config.getTitleNormalColor()
                    && tabView.mSelectedColorRes == config.getTitleSelectColor();

            // Resolved colors are compared as well, so a skin switch that maps the same resource
            // ids to different colors still counts as a change.
            boolean rightColorInt = tabView.mDefaultColor == SkinColorUtils.getColor(getContext(), config.getTitleNormalColor())
                    && tabView.mSelectedColor == SkinColorUtils.getColor(getContext(), config.getTitleSelectColor());
            boolean rightCursorColor = mCursorColor == config.getCursorColor();

            boolean rightState = rightColorRes && rightColorInt && rightCursorColor;
            if (rightState) {
                hasConfigChanged = false;
            }
            return hasConfigChanged;

        } else if (titleNormalColor == config.getTitleNormalColor()
                || titleSelectColor == config.getTitleSelectColor()
                || mCursorColor == config.getCursorColor()) {
            return false;
        }

        return hasConfigChanged;
    }

    /**
     * -------------------------------抽取配合字体大小设置的brocast------------------------------------
     */
    private void registerTextSizeReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "84103")) {
            $ipChange.ipc$dispatch("84103", new Object[]{this});
            return;
        }
        if (textSizeReceiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter("text_size_changed_action");
        textSizeReceiver = new BroadcastReceiver() {
            private transient static IpChange $ipChange;

            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "84067")) {
                    $ipChange.ipc$dispatch("84067", new Object[]{this, ctx, intent});
                    return;
                }
                invalidateCursor();
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(textSizeReceiver, filter);
    }

    private BroadcastReceiver textSizeReceiver;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerTextSizeReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistered on detach so the receiver does not hold the bar while it is off screen; the
        // field is nulled so a later attach can register again.
        if (textSizeReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(textSizeReceiver);
            textSizeReceiver = null;
        }
    }

    /**
     * 「文字大小变化」/ 「横竖屏切换」
     * 情况下重绘游标
     */
    private void invalidateCursor() {
        if (AndroidInstantRuntime.support($ipChange, "84107")) {
            $ipChange.ipc$dispatch("84107", new Object[]{this});
            return;
        }
        mFirstDrawCursor = true;
        postInvalidate();
    }

    /**
     * Ignores a null config, and unless forceAnyway is true also skips a config that
     * isColorConfigChanged finds equal to what is shown. Otherwise it stores the new resource ids
     * and cursor color and re-runs configTabView on each AbstractTabView child, so existing tabs
     * take the new colors.
     */
    public void changeTheme(ColorConfig config, boolean forceAnyway) {
        if (AndroidInstantRuntime.support($ipChange, "84078")) {
            $ipChange.ipc$dispatch("84078", new Object[]{this, config, Boolean.valueOf(forceAnyway)});
            return;
        }
        if (config == null) {
            return;
        }
        if (!forceAnyway && !isColorConfigChanged(config)) {
            return;
        }

        // 读取配置颜色
        titleNormalColor = config.getTitleNormalColor();
        titleSelectColor = config.getTitleSelectColor();
        setCursorColor(config.getCursorColor());

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof AbstractTabView) {
                configTabView((AbstractTabView) view, i);
            }
        }
    }

    /**
     * Blends each STFeedsCommonTabView between two configs at fromProgress, using colors resolved
     * for the current skin. The stored resource ids are left untouched, so a later configTabView
     * call puts the tabs back to them. The cursor color is blended between the two configs'
     * selected-title colors, not their cursor colors.
     */
    public void changeThemeTo(float fromProgress, @NonNull ColorConfig fromColorConfig, @NonNull ColorConfig toColorConfig) {
        if (AndroidInstantRuntime.support($ipChange, "84079")) {
            $ipChange.ipc$dispatch("84079", new Object[]{this, Float.valueOf(fromProgress), fromColorConfig, toColorConfig});
            return;
        }
        int childCount = getChildCount();

        int fromTitleNormalColor = SkinColorUtils.getColor(getContext(), fromColorConfig.getTitleNormalColor());
        int fromTitleSelectColor = SkinColorUtils.getColor(getContext(), fromColorConfig.getTitleSelectColor());

        int toTitleNormalColor = SkinColorUtils.getColor(getContext(), toColorConfig.getTitleNormalColor());
        int toTitleSelectColor = SkinColorUtils.getColor(getContext(), toColorConfig.getTitleSelectColor());

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof STFeedsCommonTabView) {
                ((STFeedsCommonTabView) view).setProgressOuter(fromProgress,
                        fromTitleNormalColor, fromTitleSelectColor,
                        toTitleNormalColor, toTitleSelectColor);
            }
        }
        // Written straight into the resolved cursor color, skipping setCursorColor, so the stored
        // cursor resource id stays as it was.
        mCursorColorInt = ColorUtils.getGradientColor(fromProgress, fromTitleSelectColor, toTitleSelectColor);
    }

    /**
     * 配置 tab 的尺寸、内边距与颜色
     */
    @Override
    protected void configTabView(AbstractTabView abstractTabView, int position) {
        // Only STFeedsCommonTabView tabs are configured: a 16 dp size, the same dimension resource
        // as left and right padding, separate top and bottom padding, and the bar's current normal
        // and selected color ids. Any other tab view is left unchanged.
        if (AndroidInstantRuntime.support($ipChange, "84080")) {
            $ipChange.ipc$dispatch("84080", new Object[]{this, abstractTabView, Integer.valueOf(position)});
            return;
        }
        if (abstractTabView instanceof STFeedsCommonTabView) {
            int size = ResHelper.dpToPxI(16);
            int padding = ResHelper.getDimenInt(R.dimen.infoflow_channel_title_text_margin);
            int paddingTop = ResHelper.getDimenInt(R.dimen.infoflow_channel_tab_padding_top);
            int paddingBottom = ResHelper.getDimenInt(R.dimen.infoflow_channel_tab_padding_bottom);
            ((STFeedsCommonTabView) abstractTabView).setSize(size);
            abstractTabView.setPadding(padding, paddingTop, padding, paddingBottom);
            //noinspection ConstantConditions
            ((STFeedsCommonTabView) abstractTabView).config(titleNormalColor, titleSelectColor);
        }
    }

    /**
     * 定义 tab 在创建和绑定时的视图创建方法
     */
    @Override
    protected AbstractTabView createTabView(TabData data, int position) {
        // A tab with null data gets no text and skips configTabView, so it keeps the tab view's
        // own defaults; an empty title becomes an empty string.
        if (AndroidInstantRuntime.support($ipChange, "84081")) {
            return (AbstractTabView) $ipChange.ipc$dispatch("84081", new Object[]{this, data, Integer.valueOf(position)});
        }
        STFeedsCommonTabView tabView = new STFeedsCommonTabView(getContext());

        if (data != null) {
            tabView.setText(TextUtils.isEmpty(data.mTitle) ? "" : data.mTitle);
        }

        tabView.setOnClickListener(this);
        if (data != null) {
            configTabView(tabView, position);
        }
        return tabView;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it are seen by click
     * statistics.
     */
    public List<ChannelItem> getShowList() {
        if (AndroidInstantRuntime.support($ipChange, "84083")) {
            return (List) $ipChange.ipc$dispatch("84083", new Object[]{this});
        }
        return channelItems;
    }

    public int getTitleNormalColor() {
        if (AndroidInstantRuntime.support($ipChange, "84084")) {
            return (Integer) $ipChange.ipc$dispatch("84084", new Object[]{this});
        }
        return titleNormalColor;
    }

    public int getTitleSelectColor() {
        if (AndroidInstantRuntime.support($ipChange, "84085")) {
            return (Integer) $ipChange.ipc$dispatch("84085", new Object[]{this});
        }
        return titleSelectColor;
    }

    /**
     * Ignores the coordinates and reports true whenever the bar can still scroll content in from
     * the left.
     */
    @Override
    public boolean isLeftEdge(int x, int y) {
        if (AndroidInstantRuntime.support($ipChange, "84087")) {
            return (Boolean) $ipChange.ipc$dispatch("84087", new Object[]{this, Integer.valueOf(x), Integer.valueOf(y)});
        }
        return canScrollHorizontally(-1);
    }

    @Override
    public boolean isTopEdge(int x, int y) {
        // The bar never reports a top edge, whatever the coordinates.
        if (AndroidInstantRuntime.support($ipChange, "84089")) {
            return (Boolean) $ipChange.ipc$dispatch("84089", new Object[]{this, Integer.valueOf(x), Integer.valueOf(y)});
        }
        return false;
    }

    /**
     * Order matters: children are placed first, then the selected tab is brought into view using
     * those fresh bounds, then a width change on a folding-screen device may recenter the selected
     * tab. The recenter runs only when the lowercased Build.BRAND equals one entry of a
     * comma-separated brand list from a remote dictionary, so entries must be lowercase to match.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (AndroidInstantRuntime.support($ipChange, "84094")) {
            $ipChange.ipc$dispatch("84094", new Object[]{this, Boolean.valueOf(changed), Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(r), Integer.valueOf(b)});
            return;
        }
        layoutChildrenByOffset();
        if (isCursorLayoutPending()) {
            keepSelectedTabVisible();
        }
        if (changed && r - l > 0 && sizeChangedPending) {
            // Cleared before the brand check, so each width change is handled at most once whether
            // or not the brand matches.
            sizeChangedPending = false;
            if (FoldScreenUtil.isFoldingScreenDevice()) {
                // The third argument is the default list, used when the dictionary has no value.
                String changeSizeLayoutConfig = AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "fix_channel_bar_layout_fold_brand_list", "samsung");
                boolean needFix = false;
                if (StringUtil.isNotEmpty(changeSizeLayoutConfig)) {
                    String[] brand = changeSizeLayoutConfig.split(",");
                    if (brand.length == 0) {
                        return;
                    }

                    for (String tmpBrand : brand) {
                        if (StringUtil.isNotEmpty(tmpBrand) && StringUtil.isNotEmpty(Build.BRAND) && Build.BRAND.toLowerCase().equals(tmpBrand)) {
                            needFix = true;
                            break;
                        }
                    }

                    if (needFix) {
                        // Passing the selected index for both arguments recenters the current tab;
                        // the cursor move is posted so it runs after this layout pass has
                        // finished.
                        onMoveToCenter(getSelectedTabIndex(), getSelectedTabIndex());
                        post(() -> moveCursorToCurrentTab());
                    }
                }
            }
        }
    }

    /**
     * Each child is measured with no limit to find its natural width. When the natural widths add
     * up to no more than the available width and there are at least two tabs, the leftover is
     * spread evenly; e.g. width 1000 with tabs of 200, 250 and 250 leaves 300, so each tab grows
     * by 100 to 300, 350 and 350.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (AndroidInstantRuntime.support($ipChange, "84095")) {
            $ipChange.ipc$dispatch("84095", new Object[]{this, Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)});
            return;
        }
        int childCount = getChildCount();
        int widthSum = 0;
        int heightMax = 0;
        for (int index = 0; index < childCount; ++index) {
            View child = getChildAt(index);
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            if (child != null) {
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                widthSum += child.getMeasuredWidth();
                heightMax = Math.max(child.getMeasuredHeight(), heightMax);
            }
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (widthSum <= width) { // 当所有子view的总宽度不足以填充满父view的时候，所有的子view的宽度平均分布在父view中。
            childCount = getChildCount();
            if (childCount > 1) {
                // Integer division drops the remainder, so width 1000 with a total of 699 adds 100
                // to each of three tabs and leaves 1 px unused.
                int offset = (width - widthSum) / childCount;
                int heightMeasureSpec1 = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                for (int index = 0; index < childCount; ++index) {
                    View child = getChildAt(index);
                    int widthTmpMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredWidth() + offset, MeasureSpec.EXACTLY);
                    child.measure(widthTmpMeasureSpec, heightMeasureSpec1);
                }
            }
        }

        // The bar's height is the tallest tab's height; the width follows the parent's measure
        // spec.
        int measuredHeight = MeasureSpec.makeMeasureSpec(heightMax, MeasureSpec.EXACTLY);
        setMeasuredDimension(
                ViewGroup.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                ViewGroup.getDefaultSize(getSuggestedMinimumHeight(), measuredHeight));
    }

    /**
     * Centers the tab given by getSelectedTabIndex; toIndex is not read, and fromIndex only gates
     * the animation. The target offset moves the selected tab's center to half the page width,
     * clamped so no blank space appears at either end, and GoCenterAnimator then slides the
     * children by it.
     */
    public void onMoveToCenter(int fromIndex, int toIndex) {
        if (AndroidInstantRuntime.support($ipChange, "84096")) {
            $ipChange.ipc$dispatch("84096", new Object[]{this, Integer.valueOf(fromIndex), Integer.valueOf(toIndex)});
            return;
        }
        int index = getSelectedTabIndex();
        if (index >= getChildCount()) {
            return;
        }
        View view = getChildAt(index);
        View firstView = getChildAt(0);
        View lastView = getChildAt(getChildCount() - 1);
        if (view != null && firstView != null && lastView != null) {
            // Example: page width 1000 and selected tab at 1200..1400 give offset 500 - 1300 =
            // -800.
            int offset = getPageWidth() / 2 - (view.getRight() + view.getLeft()) / 2;
            int startPos = getCustomPaddingLeft();
            int endPos = getWidth() - getCustomPaddingRight();
            // No slide when every tab already sits inside the padded area, or when the first and
            // last tabs both report 0 edges as before their first layout; the cursor is moved
            // after 100 ms instead.
            if (firstView.getLeft() >= startPos && lastView.getRight() <= endPos || (firstView.getLeft() == 0 && lastView.getRight() == 0)) {
                postDelayed(new Runnable() {
                    private transient static IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "84068")) {
                            $ipChange.ipc$dispatch("84068", new Object[]{this});
                            return;
                        }
                        moveCursor2CurrentTab();
                    }
                }, 100);
                return;
            } else {
                if (firstView.getLeft() + offset > startPos) {
                    offset = startPos - firstView.getLeft();
                }
                // Example: with end 1000 and the last tab ending at 1500, offset -800 would leave
                // it at 700, so the offset becomes 1000 - 1500 = -500.
                if (lastView.getRight() + offset < endPos) {
                    offset = endPos - lastView.getRight();
                }
            }
            // A zero offset means the tab is already centered or clamped in place, so no animation
            // starts and the cursor is not moved here.
            if (offset != 0 && fromIndex <= getChildCount()) {
                goCenterAnimator.initial(offset);
                goCenterAnimator.start();
            }
        }
    }

    @Override
    public void onReceiveEvent(int eventId, Message msg) {
        if (AndroidInstantRuntime.support($ipChange, "84097")) {
            $ipChange.ipc$dispatch("84097", new Object[]{this, Integer.valueOf(eventId), msg});
            return;
        }
        if (eventId == BroadcastEventId.ApplicationId.ON_ORIENTATION_CHANGE) {
            invalidateCursor();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (AndroidInstantRuntime.support($ipChange, "84098")) {
            $ipChange.ipc$dispatch("84098", new Object[]{this, Integer.valueOf(w), Integer.valueOf(h), Integer.valueOf(oldw), Integer.valueOf(oldh)});
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && oldw > 0 && w != oldw) {
            sizeChangedPending = true;
        } else {
            sizeChangedPending = false;
        }
    }

    @Override
    public void onTabChangeStop(int from, int to) {
        if (AndroidInstantRuntime.support($ipChange, "84099")) {
            $ipChange.ipc$dispatch("84099", new Object[]{this, Integer.valueOf(from), Integer.valueOf(to)});
            return;
        }
        super.onTabChangeStop(from, to);
        onMoveToCenter(from, to);
        moveCursor2CurrentTab();
    }

    @Override
    protected void onTabClicked(int prevTabIndex, int newTabIndex) {
        if (AndroidInstantRuntime.support($ipChange, "84100")) {
            $ipChange.ipc$dispatch("84100", new Object[]{this, Integer.valueOf(prevTabIndex), Integer.valueOf(newTabIndex)});
            return;
        }
        super.onTabClicked(prevTabIndex, newTabIndex);
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.TabId, prevTabIndex);
        params.put(EventParamsKey.TabChanged, prevTabIndex != newTabIndex);
        observer.handleEvent(200, params, null);
        // The params object is recycled as soon as handleEvent returns, so the observer must not
        // keep a reference to it.
        params.recycle();

        onMoveToCenter(prevTabIndex, newTabIndex);
        if (prevTabIndex >= 0 && prevTabIndex < channelItems.size() && channelItems.get(prevTabIndex) != null) {
            ChannelItem item = channelItems.get(prevTabIndex);
            STChannelStatistics.statEntrance(item.getChannelType(), item.getCurrentChannelId(), "click");
        }
    }

    @Override
    public void onThemeChanged() {
        if (AndroidInstantRuntime.support($ipChange, "84101")) {
            $ipChange.ipc$dispatch("84101", new Object[]{this});
            return;
        }
        super.onThemeChanged();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof AbstractTabView) {
                configTabView((AbstractTabView) view, i);
            }
        }
        setCursorColor(mCursorColor);
    }

    /**
     * Must run on the UI thread; a null list changes nothing. Channels with empty names get no
     * tab. The selected index also becomes the left and right tab index, and the pending flag
     * makes the next layout scroll that tab into view.
     */
    public void refreshData(List<ChannelItem> data, int selectIndex) {
        if (AndroidInstantRuntime.support($ipChange, "84102")) {
            $ipChange.ipc$dispatch("84102", new Object[]{this, data, Integer.valueOf(selectIndex)});
            return;
        }
        AssertUtil.mustInUiThread();
        if (data == null) {
            return;
        }
        ArrayList<TabData> list = new ArrayList<>();
        for (ChannelItem item : data) {
            String title = item.getName();
            if (StringUtil.isEmpty(title)) {
                continue;
            }
            TabData tabData = new TabData();
            tabData.mTitle = title;
            tabData.mId = item.getId();
            list.add(tabData);
        }
        setData(list);
        setSelectedTabIndex(selectIndex);
        setLeftTabIndex(selectIndex);
        setRightTabIndex(selectIndex);
        markCursorLayoutPending();
        channelItems = data;
    }

    /**
     * Only stores the id; tabs already created keep their colors until configTabView runs again,
     * as in onThemeChanged or changeTheme.
     */
    public void setTitleNormalColor(int titleNormalColor) {
        if (AndroidInstantRuntime.support($ipChange, "84104")) {
            $ipChange.ipc$dispatch("84104", new Object[]{this, Integer.valueOf(titleNormalColor)});
            return;
        }
        this.titleNormalColor = titleNormalColor;
    }

    public void setTitleSelectColor(int titleSelectColor) {
        if (AndroidInstantRuntime.support($ipChange, "84105")) {
            $ipChange.ipc$dispatch("84105", new Object[]{this, Integer.valueOf(titleSelectColor)});
            return;
        }
        this.titleSelectColor = titleSelectColor;
    }

    /**
     * 设置列表偏移，并在下标有效时选中对应 tab
     */
    public void tryToOffset(int offset, int selectedIndex) {
        if (AndroidInstantRuntime.support($ipChange, "84106")) {
            $ipChange.ipc$dispatch("84106", new Object[]{this, Integer.valueOf(offset), Integer.valueOf(selectedIndex)});
            return;
        }
        if (offset != 0) {
            if (isValidTabIndex(selectedIndex)) {
                setSelectedTabIndex(selectedIndex);
            }
            setListOffsetX(offset);
            markCursorLayoutPending();
        }
    }

    /**
     * Mutable holder of three color resource ids; note the constructor takes selected, normal,
     * then cursor.
     */
    public static final class ColorConfig {
        private transient static IpChange $ipChange;

        public int getCursorColor() {
            if (AndroidInstantRuntime.support($ipChange, "84069")) {
                return (Integer) $ipChange.ipc$dispatch("84069", new Object[]{this});
            }
            return mCursorColor;
        }

        public int getTitleNormalColor() {
            if (AndroidInstantRuntime.support($ipChange, "84070")) {
                return (Integer) $ipChange.ipc$dispatch("84070", new Object[]{this});
            }
            return titleNormalColor;
        }

        public int getTitleSelectColor() {
            if (AndroidInstantRuntime.support($ipChange, "84071")) {
                return (Integer) $ipChange.ipc$dispatch("84071", new Object[]{this});
            }
            return titleSelectColor;
        }

        public void setCursorColor(int cursorColor) {
            if (AndroidInstantRuntime.support($ipChange, "84072")) {
                $ipChange.ipc$dispatch("84072", new Object[]{this, Integer.valueOf(cursorColor)});
                return;
            }
            this.mCursorColor = cursorColor;
        }

        public void setTitleNormalColor(int titleNormalColor) {
            if (AndroidInstantRuntime.support($ipChange, "84073")) {
                $ipChange.ipc$dispatch("84073", new Object[]{this, Integer.valueOf(titleNormalColor)});
                return;
            }
            this.titleNormalColor = titleNormalColor;
        }

        public void setTitleSelectColor(int titleSelectColor) {
            if (AndroidInstantRuntime.support($ipChange, "84074")) {
                $ipChange.ipc$dispatch("84074", new Object[]{this, Integer.valueOf(titleSelectColor)});
                return;
            }
            this.titleSelectColor = titleSelectColor;
        }

        /**
         * selected color
         */
        @ColorRes
        private int titleSelectColor;

        /**
         * default color
         */
        @ColorRes
        private int titleNormalColor;

        /**
         * cursor color
         */
        @ColorRes
        protected int mCursorColor;

        public ColorConfig(int titleSelectColor, int titleNormalColor, int cursorColor) {
            this.titleSelectColor = titleSelectColor;
            this.titleNormalColor = titleNormalColor;
            this.mCursorColor = cursorColor;
        }
    }

    /**
     * Runs from 0 to 1 over 200 ms with a linear interpolator. On each frame it moves the children
     * by whatever part of the whole offset has not been applied yet, keeping the list offset in
     * step. When it ends it moves the cursor; since cancel also ends a ValueAnimator, a cancelled
     * slide moves the cursor as well.
     */
    public class GoCenterAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {
        private transient static IpChange $ipChange;

        GoCenterAnimator() {
            setInterpolator(new LinearInterpolator());
            setDuration(200);
            setFloatValues(0, 1);
            addUpdateListener(this);
            addListener(new AnimatorListenerAdapter() {
                private transient static IpChange $ipChange;

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (AndroidInstantRuntime.support($ipChange, "84075")) {
                        $ipChange.ipc$dispatch("84075", new Object[]{this, animation});
                        return;
                    }
                    moveCursor2CurrentTab();
                }
            });
        }

        /**
         * totalOffset is the whole slide in pixels, and appliedOffset is how much of it has been
         * applied so far.
         */
        private int totalOffset;
        private int appliedOffset;

        /**
         * Cancelling first stops any slide in progress where it is, so the new offset, measured
         * from the current positions, is not mixed with the old one.
         */
        public void initial(int offset) {
            if (AndroidInstantRuntime.support($ipChange, "84076")) {
                $ipChange.ipc$dispatch("84076", new Object[]{this, Integer.valueOf(offset)});
                return;
            }
            cancel();
            totalOffset = offset;
            appliedOffset = 0;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (AndroidInstantRuntime.support($ipChange, "84077")) {
                $ipChange.ipc$dispatch("84077", new Object[]{this, animation});
                return;
            }
            float ratio = (Float) animation.getAnimatedValue();
            float interpolationRatio = animation.getInterpolator().getInterpolation(ratio);
            float absDistance = interpolationRatio * totalOffset;
            // Truncation leaves the fractions for later frames; e.g. offset 7 applies 2 at 0.3,
            // then 2 at 0.6, then 3 at 1.0, adding up to exactly 7 once the last frame reaches 1.
            int deltaOffset = (int) (absDistance - appliedOffset);
            appliedOffset += deltaOffset;

            offsetChildrenLeftAndRight(deltaOffset);
            // The list offset moves with the children so the next layoutChildrenByOffset pass
            // keeps them where the animation put them.
            int newX = getListOffsetX() + deltaOffset;
            setListOffsetX(newX);
            invalidate();
        }
    }
}

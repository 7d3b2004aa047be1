/*
 * Draws an underline cursor beneath a horizontally scrolling tab strip, and keeps it in step with
 * a paged view, together with each tab's highlight progress and the strip's scroll position. A
 * pager drives it in order: onPageBeginDragged stores the page width and turns on per-frame cursor
 * computation, onPageSliding maps each scroll offset to a left/right tab pair and a 0–1 fraction,
 * and onTabChangeStop clears the per-swipe state. dispatchDraw fills the cursor rectangle and
 * recomputes it from that shared state only during a drag or on the first draw. Otherwise it shows
 * the rectangle last set by moveCursor2CurrentTab or a tab switch. Clicks and programmatic
 * switches either snap the cursor or run a short progress animation, and they make the next
 * sliding callback be ignored.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.ui.widget.ITabViewPagerListener;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.skinmanager.common.SkinColorUtils;

import java.util.Arrays;

public class ScrollableTabBarWithCursor extends ScrollableTabBar {
    /**
     * The cursor is this fraction of the tab's width, centred on the tab; a 160 px tab gets an 80
     * px cursor.
     */
    protected static final float CURSOR_WIDTH_FACTOR = 0.5f;
    /**
     * Cursor thickness of 2 dp, converted to pixels once when the class loads; at density 3 this
     * gives 6 px.
     */
    public static int CURSOR_HEIGHT = (int) (2 * STAppContext.getAppContext().getResources().getDisplayMetrics().density);
    /**
     * Used both as the tab-switch animation duration and as the minimum gap in ms between accepted
     * tab clicks.
     */
    private static final int VELOCITY_FACTOR = 250; // ms

    // Eases the cursor edges while a page is sliding
    public class CursorInterpolator implements Interpolator {

        private final float scale;
        private final double power;
        private final float threshold;
        private final float startValue;
        private final float offset;

        CursorInterpolator() {
            scale = 1.0f;
            power = 8;
            threshold = (float) 0.85;
            startValue = (float) 0.10;
            offset = startValue * threshold;
        }

        @Override
        public float getInterpolation(float input) {
            // With scale set to 1.0 in the constructor, this branch returns the square of the
            // input: 0.5 gives 0.25, so an eased edge starts slowly and catches up near the end.
            if (scale == 1.0f) {
                // do quadratic
                return input * input;
            }
            if (input < threshold) {
                return startValue * scale;
            }
            return offset + ((float) Math.pow(input, (1.0 / power)) * (input - threshold));
        }
    }

    /**
     * The rectangle actually filled by drawCursor; computed values land in targetCursorRect and
     * are copied here when accepted.
     */
    private Rect cursorRect = new Rect();
    @ColorRes
    protected int mCursorColor;

    private Rect targetCursorRect = new Rect();
    /**
     * The selected tab's resting cursor, captured when a drag's computation starts;
     * computeCursorRect anchors the lagging edge on it.
     */
    private Rect selectedTabRect = new Rect();
    /**
     * Set by onPageBeginDragged; cleared by onTabChangeStop, touch scrolling of the strip and
     * switch starts. While set, drawCursor recomputes every frame and moveCursor2CurrentTab does
     * nothing.
     */
    protected boolean mCaculateCursor = true;
    protected boolean mFirstDrawCursor = true;
    private long lastSwitchTime;
    private AbstractTabView fromTabView;
    private AbstractTabView toTabView;

    private final CursorInterpolator cursorInterpolator = new CursorInterpolator();
    /**
     * -1 means nothing recorded yet in this swipe; applyTabMoveEffect then seeds it from the
     * direction.
     */
    private float lastSlideProgress = -1;
    // is executing tab switch animation
    private boolean isTabSwitching;
    // whether to ignore the next page sliding callback
    private boolean ignoreNextSliding;

    private ITabViewPagerListener tabViewPagerListener;
    /**
     * Sum of the horizontal shifts applied to the tabs during the current swipe; computeTabOffset
     * adds it back, and onTabChangeStop zeroes it.
     */
    private int totalMoveOffset;
    private ValueAnimator cursorAnimator;
    // the stretch effect on the cursor's right edge is disabled
    private boolean skipStretch = true;

    /**
     * Returned by onPageSliding: the tab pair under the pager (null when no valid pair) and the
     * right tab's highlight fraction.
     */
    public static class OnPageSlidingResult {
        public int[] indexes;
        public float progress;

        @Override
        public String toString() {
            return "PageSlidingResult{" +
                    "indexes=" + Arrays.toString(indexes) +
                    ", progress=" + progress +
                    '}';
        }
    }

    private int leftTabIndex;
    private int rightTabIndex;
    /**
     * Fraction from 0 to 1 of the way from leftTabIndex to rightTabIndex, fed to
     * computeCursorRect.
     */
    private float tabProgress;
    private int pageWidth;
    private int scrollOffset;
    private int lastScrollOffset;
    /**
     * Computed once per swipe by computeTabOffset; 0 means not yet computed.
     */
    private int cursorBaseOffset;
    /**
     * 0 means unset; computeCursorRect fills it on the first frame it needs it, and reset or
     * onTabChangeStop clears it.
     */
    private int cursorOffset;
    /**
     * Direction of the first movement in the current swipe: +1 when the scroll offset falls, -1
     * when it grows, 0 before any movement.
     */
    private int moveDirection;
    private float slideProgress;
    @ColorInt
    protected int mCursorColorInt;

    protected boolean mCaculateCursorStarted;
    protected int mCursorBottomPadding = ResHelper.dpToPxI(0);

    public ScrollableTabBarWithCursor(Context context) {
        super(context);

        // The index-to-position arithmetic below assumes tab 0 is the leftmost child.
        ViewUtils.setLayoutDirection(this, View.LAYOUT_DIRECTION_LTR);

        setCursorColor(R.color.skin_home_channel_select_line);
    }

    private void animateTabSwitch(final int fromIndex, final int toIndex) {
        // Nothing to animate for an out-of-range index or a switch to the same tab.
        if (!isValidTabIndex(fromIndex) || !isValidTabIndex(toIndex) || fromIndex == toIndex) {
            return;
        }

        // A running animation is cancelled so that the two animations never drive tab progress at
        // once.
        if (cursorAnimator != null && cursorAnimator.isRunning()) {
            cursorAnimator.cancel();
        }

        // Created once and reused, with a fixed duration, a linear curve and a single update
        // listener.
        if (cursorAnimator == null) {
            cursorAnimator = new ValueAnimator();
            cursorAnimator.setDuration(VELOCITY_FACTOR);
            cursorAnimator.setInterpolator(new LinearInterpolator());
            cursorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (Float) animation.getAnimatedValue();
                    if (toTabView != null) {
                        fromTabView.setProgress(1.0f - animatedValue);
                    }
                    if (toTabView != null) {
                        toTabView.setProgress(animatedValue);
                    }
                }
            });
        }
        // removeAllListeners clears only Animator listeners, so the update listener stays. The
        // previous end callback, which captured an older toIndex, is dropped.
        cursorAnimator.removeAllListeners();
        cursorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // On end, scrollOffset is set as if the pager rested on the target page, using the
                // screen width as page width; toIndex 2 on a 1080 px screen gives 2160.
                scrollOffset = toIndex * SystemInfo.INSTANCE.getScreenWidth(ScrollableTabBarWithCursor.this.getContext());
            }
        });
        // The update listener reads these fields, so they must be set before start.
        this.fromTabView = (AbstractTabView) getChildAt(fromIndex);
        this.toTabView = (AbstractTabView) getChildAt(toIndex);
        cursorAnimator.setFloatValues(0.0f, 1.0f);
        cursorAnimator.start();
    }

    /**
     * Splits the scroll offset into a fraction, gives the left tab 1 - v and the right tab v as
     * highlight progress, and returns v. It returns 1 without touching the tabs when either index
     * is invalid.
     */
    private float updateTabProgress() {
        if (!isValidTabIndex(leftTabIndex) || !isValidTabIndex(rightTabIndex)) {
            return 1.0f;
        }
        float v = 0;
        if (pageWidth != 0) {
            // When the offset lands exactly on the right tab's page, the remainder would be 0.
            // With 3 tabs and a 1080 px page, offset 2160 keeps the pair 1,2 because
            // resolveTabIndexes rejects 2,3, so v becomes 1.0 instead of 0.
            if (scrollOffset / pageWidth == rightTabIndex && rightTabIndex != 0) {
                v = 1.0f;
            } else {
                v = (float) (scrollOffset % pageWidth) / pageWidth;
            }
        }
        AbstractTabView tabLeft = (AbstractTabView) getChildAt(leftTabIndex);
        AbstractTabView tabRight = (AbstractTabView) getChildAt(rightTabIndex);
        if (tabLeft != null) {
            tabLeft.setProgress(1.0f - v);
        }
        if (tabRight != null) {
            tabRight.setProgress(v);
        }
        return v;
    }

    /**
     * Interpolates a cursor between two tabs by progress and writes it into result. The edge on
     * the far side of the selected tab is eased so the cursor stretches toward the neighbour
     * rather than sliding rigidly.
     */
    private void computeCursorRect(int indexLeft, int indexRight, float progress, Rect result) {
        if (!isValidTabIndex(indexLeft) || !isValidTabIndex(indexRight) || !isValidTabIndex(getSelectedTabIndex())) {
            // With an invalid index, only a single valid tab gets a cursor, and that cursor spans
            // the tab's full width.
            if (isValidTabIndex(indexLeft) && (indexLeft == indexRight)) {
                View tabView = getChildAt(indexLeft);
                if (tabView != null) {
                    int left = getViewLeft(tabView);
                    int right = getViewRight(tabView);
                    int measuredHeight = getHeight();
                    result.set(left, measuredHeight - CURSOR_HEIGHT, right, measuredHeight);
                }
            }
            return;
        }
        View tabViewLeft = getChildAt(indexLeft);
        View tabViewRight = getChildAt(indexRight);
        View selectedTabView = getChildAt(getSelectedTabIndex());
        if (tabViewLeft != null && tabViewRight != null && selectedTabView != null) {
            // At progress 0, or before the selected cursor is cached in this drag, the anchor is
            // recaptured. Only the very first draw goes on to fill result; later calls leave
            // result unchanged.
            if (progress == 0 || selectedTabRect.bottom == 0 || !mCaculateCursorStarted) {
                mCaculateCursorStarted = true;
                computeCursorRectForTab(selectedTabView, selectedTabRect);
                if (mFirstDrawCursor) {
                    mFirstDrawCursor = false;
                } else {
                    return;
                }
            }
            // Centre and width move linearly: left centre 100 width 120, right centre 240 width
            // 160, progress 0.5 gives moveX 170 and width 140*0.5 = 70, so 135..205.
            int centerX = (getViewLeft(tabViewLeft) + getViewRight(tabViewLeft)) / 2;
            int directionX = (getViewLeft(tabViewRight) + getViewRight(tabViewRight)) / 2;
            int moveX = Math.round(centerX + (directionX - centerX) * progress);
            int lastTabWidth = Math.round(Math.round(tabViewLeft.getWidth() + (tabViewRight.getWidth() - tabViewLeft.getWidth()) * progress) * CURSOR_WIDTH_FACTOR);
            int halfTabWidth = lastTabWidth / 2;
            int left = moveX - halfTabWidth;
            int right = moveX + halfTabWidth;
            int measuredHeight = getHeight();
            int top = measuredHeight - CURSOR_HEIGHT;
            int bottom = measuredHeight - mCursorBottomPadding;
            int selectPosValue = (getViewLeft(selectedTabView) + getViewRight(selectedTabView)) / 2;

            // A negative gap means the cursor centre has passed the selected tab to the right;
            // positive means to the left; 0 keeps the linear rect.
            int gap = selectPosValue - moveX;
            if (gap < 0) {
                float interPolationValue = cursorInterpolator.getInterpolation(progress);
                // The first time, this stores how far the selected tab's left sits from its cached
                // cursor left, so later frames anchor on that cursor edge even after the strip has
                // shifted.
                if (cursorOffset >= 0) {
                    cursorOffset = getViewLeft(selectedTabView) - selectedTabRect.left;
                }
                left = (int) (left * interPolationValue + (getViewLeft(selectedTabView) - cursorOffset) * (1.0f - interPolationValue));
                if (getSelectedTabIndex() + 1 < getChildCount()) {
                    View rightTabView = getChildAt(getSelectedTabIndex() + 1);
                    // The right edge is pulled toward the right end of the next tab's resting
                    // cursor, its centre plus a quarter of its width, and the left edge lags by
                    // progress squared.
                    float rightTarget = (getViewLeft(rightTabView) + getViewRight(rightTabView) + rightTabView.getWidth() * CURSOR_WIDTH_FACTOR) / 2.0f;
                    right = (int) (right * (1.0f - interPolationValue) + rightTarget * interPolationValue);
                }
            } else if (gap > 0) {
                // This mirrors the branch above using 1 - progress, so the right edge lags while
                // the left edge leads toward the previous tab's cursor.
                float interPolateValue2 = cursorInterpolator.getInterpolation(1 - progress);
                if (cursorOffset <= 0) {
                    cursorOffset = getViewRight(selectedTabView) - selectedTabRect.right;
                }
                right = (int)(right * interPolateValue2 + (getViewRight(selectedTabView) - cursorOffset) * (1 - interPolateValue2));

                if (getSelectedTabIndex() - 1 >= 0) {
                    View tabView = getChildAt(getSelectedTabIndex() - 1);
                    float temp = (getViewLeft(tabView) + getViewRight(tabView) - tabView.getWidth() * CURSOR_WIDTH_FACTOR) / 2.0f;
                    left = (int)(left * (1 - interPolateValue2) + temp * interPolateValue2);
                }
            }
            // An inverted rect is discarded and the previous result kept.
            if (left <= right) {
                result.set(left, top, right, bottom);
            }
        }
    }

    /**
     * Recomputes the cursor only during a drag or on the first draw; otherwise it fills cursorRect
     * as set by the snap and switch paths.
     */
    private void drawCursor(Canvas canvas) {
        if (getChildCount() == 0) {
            return;
        }
        canvas.save();
        if (mCaculateCursor || mFirstDrawCursor) {
            computeCursorRect(leftTabIndex, rightTabIndex, tabProgress, targetCursorRect);
            cursorRect.set(targetCursorRect);
        }
        stretchCursorRight(cursorRect, tabProgress);
        // drawColor fills the whole current clip, so clipping first limits the fill to the cursor
        // rectangle.
        canvas.clipRect(cursorRect);
        canvas.translate(getViewLeft(getChildAt(0)) - getCustomPaddingLeft(), 0);
        canvas.drawColor(mCursorColorInt);
        canvas.restore();
    }

    private int getViewLeft(View targetView) {
        if (targetView == null) {
            AssertUtil.fail("view is null");
            return 0;
        } else {
            return targetView.getLeft();
        }
    }

    /**
     * Returns how far to shift the tabs for one frame: the target tab's distance from the middle
     * of a page, scaled by progress, plus the shift accumulated so far, signed by direction. It
     * returns 0 for an invalid index or zero progress.
     */
    private int computeTabOffset(int tabIndex, int direction, float progress) {
        if (tabIndex < 0 || tabIndex >= getChildCount() || progress == 0) {
            return 0;
        }
        if (cursorBaseOffset == 0) {
            View target = getChildAt(tabIndex);
            // A tab spanning 800..960 with a 1080 px page gives (960+800-1080)/2 = 340; at
            // progress 0.5, direction -1 and no prior shift, the result is -170.
            cursorBaseOffset = (getViewRight(target) + getViewLeft(target) - pageWidth) / 2;
        }
        return direction * (int) (cursorBaseOffset * progress + totalMoveOffset);
    }

    private int getViewRight(View targetView) {
        if (targetView == null) {
            AssertUtil.fail("view is null");
            return 0;
        } else {
            return targetView.getRight();
        }
    }

    /**
     * Derives the tab pair and fraction from the scroll offset, and stores them so that draw and
     * applyTabMoveEffect can use them. With a 1080 px page and offset 1620 it returns [1,2] with
     * progress 0.5.
     */
    private int[] resolveTabIndexes() {
        int indexLeft;
        if (pageWidth != 0) {
            indexLeft = scrollOffset / pageWidth;
        } else {
            indexLeft = 0;
        }
        int indexRight = indexLeft + 1;
        // Returns null on the last page and past the ends, leaving the previous pair and progress
        // in place.
        if (!isValidTabIndex(indexLeft) || !isValidTabIndex(indexRight)) {
            return null;
        }
        setLeftTabIndex(indexLeft);
        setRightTabIndex(indexRight);
        float progress = 0;
        if (pageWidth != 0) {
            progress = (float) (scrollOffset % pageWidth) / pageWidth;
        }
        tabProgress = progress;
        computeCursorRect(leftTabIndex, rightTabIndex, tabProgress, targetCursorRect);
        return new int[]{indexLeft, indexRight};
    }

    /**
     * Writes a cursor centred on the tab at CURSOR_WIDTH_FACTOR of its width: a tab at 200..360
     * gives 240..320.
     */
    private void computeCursorRectForTab(View tabView, Rect cursorRect) {
        int currTabCenterX = (getViewLeft(tabView) + getViewRight(tabView)) / 2;
        int halfTabWidth = (int) (tabView.getWidth() * CURSOR_WIDTH_FACTOR / 2);
        int left = currTabCenterX - halfTabWidth;
        int right = currTabCenterX + halfTabWidth;
        int measureHeight = getHeight();
        int top = measureHeight - CURSOR_HEIGHT;

        // The rect is left untouched when the cursor would have no width or no height, as before
        // layout.
        if (left >= right || top >= measureHeight) {
            return;
        }

        cursorRect.left = left;
        cursorRect.right = right;
        cursorRect.bottom = measureHeight - mCursorBottomPadding;
        cursorRect.top = top;
    }

    /**
     * When stretching is enabled and the swipe is near tab 0 or 1, the right edge is pulled toward
     * the left edge for the first 20% of progress.
     */
    private void stretchCursorRight(Rect cursorRect, float progress) {
        if (skipStretch) {
            return;
        }

        if ((getSelectedTabIndex() == 0 && moveDirection <= 0) ||
                getSelectedTabIndex() == 1 && moveDirection > 0) {
            if (getSelectedTabIndex() == 0 && progress == 0 && scrollOffset != 0) {
                return;
            }
            // Progress 0.1 gives 0.5, moving the right edge halfway to the left; progress 0.2 or
            // more leaves it unchanged.
            float stretchPercent = (float) Math.max((0.20 - progress) / 0.20f, 0.0);
            cursorRect.right = (int)(cursorRect.right * (1.0f - stretchPercent) + cursorRect.left * stretchPercent);
        }
    }

    /**
     * Clears all sliding state after new tab data, so that the next drag and draw start from tab
     * positions rather than stale offsets.
     */
    private void reset() {
        pageWidth = 0;
        scrollOffset = 0;
        rightTabIndex = 0;
        leftTabIndex = 0;
        tabProgress = 0.0f;
        ignoreNextSliding = false;
        cursorOffset = 0;
        mCaculateCursorStarted = false;
        mFirstDrawCursor = true;
        mCaculateCursor = false;
        // Posted rather than called, so the snap runs on a later pass of the UI thread after the
        // data change has been applied.
        post(new Runnable() {
            @Override
            public void run() {
                moveCursor2CurrentTab();
            }
        });
    }

    /**
     * Scrolls the tab strip with the pager so the selected tab moves toward the middle. Each
     * frame's shift is clamped so the first and last tabs never pull away from the padded edges.
     */
    protected void applyTabMoveEffect() {
        if (!isValidTabIndex(leftTabIndex) || !isValidTabIndex(rightTabIndex)) {
            return;
        }

        // -1 is the sentinel set by onTabChangeStop; the first callback after it only records the
        // offset.
        if (lastScrollOffset != scrollOffset && lastScrollOffset != -1) {
            // This gives the sign of the change: +1 when the offset decreased, -1 when it
            // increased.
            int moveDirectionNow = (lastScrollOffset - scrollOffset) / Math.abs(lastScrollOffset - scrollOffset);
            // Only the first direction of a swipe is latched; later reversals keep the original
            // value.
            moveDirection = moveDirection == 0 ? moveDirectionNow : moveDirection;
            int tabIndex = getSelectedTabIndex();
            lastScrollOffset = scrollOffset;
            if (pageWidth != 0) {
                if (scrollOffset / pageWidth == rightTabIndex && rightTabIndex != 0) {
                    slideProgress = 1.0f;
                } else {
                    slideProgress = (float) (scrollOffset % pageWidth) / pageWidth;
                }
            }
            View firstItemView = getChildAt(0);
            View lastItemView = getChildAt(getChildCount() - 1);
            View selectItem = getChildAt(getSelectedTabIndex());

            int paddingLeft = getCustomPaddingLeft();
            int paddingRight = getWidth() - getCustomPaddingRight();

            //Check First and Last items all in screen, just draw cursor correctly
            if (getViewRight(lastItemView) <= paddingRight && getViewLeft(firstItemView) >= paddingLeft) {
                // When all tabs already fit, there is nothing to scroll.
                return;
            }
            //Check Last Item in screen and First item left, make cursor fit for Last Item
            if (moveDirectionNow < 0 && getViewRight(lastItemView) <= paddingRight && getViewLeft(selectItem) + getViewRight(selectItem) - pageWidth >= 0) {
                return;
            }
            //Check first item in screen and Last item fit right, make cursor fit for first item
            if (moveDirectionNow > 0 && getViewLeft(firstItemView) >= paddingLeft && getViewLeft(selectItem) + getViewRight(selectItem) - pageWidth <= 0) {
                return;
            }

            // The seed is 1 when moving toward lower offsets and 0 otherwise, matching where the
            // fraction starts.
            if (lastSlideProgress < 0) {
                lastSlideProgress = moveDirectionNow > 0 ? 1.0f : 0;
            }
            int changeOffset = 0;
            // Jumps above 0.8 occur when the fraction wraps at a page boundary, for example 0.99
            // to 0.01; those frames produce no shift.
            if (slideProgress >= 0 && slideProgress != 1 && Math.abs(slideProgress - lastSlideProgress) <= 0.8) {
                if (moveDirectionNow < 0) {
                    if (moveDirection < 0) {
                        changeOffset = computeTabOffset(tabIndex + 1, moveDirectionNow, slideProgress);
                    } else {
                        changeOffset = computeTabOffset(tabIndex - 1, moveDirectionNow, 1.0f - slideProgress);
                    }
                } else if (moveDirectionNow > 0) {
                    if (moveDirection > 0) {
                        changeOffset = computeTabOffset(tabIndex - 1, -moveDirectionNow, 1.0f - slideProgress);
                    } else {
                        changeOffset = computeTabOffset(tabIndex + 1, -moveDirectionNow, slideProgress);
                    }
                }

                lastSlideProgress = slideProgress;
            }

            // Clamping: with paddingLeft 0 and the first tab at -20, a shift of 50 becomes 20, so
            // the first tab stops at the edge.
            if (getViewLeft(firstItemView) + changeOffset > paddingLeft) {
                changeOffset = paddingLeft - getViewLeft(firstItemView);
            }
            if (getViewRight(lastItemView) + changeOffset < paddingRight) {
                changeOffset = paddingRight - getViewRight(lastItemView);
            }

            totalMoveOffset += changeOffset;

            offsetChildrenLeftAndRight(changeOffset);
            // setListOffsetX is overridden to call moveCursor2CurrentTab, which does nothing
            // during a drag.
            setListOffsetX(getListOffsetX() + changeOffset);
            this.invalidate();
        } else {
            lastScrollOffset = scrollOffset;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawCursor(canvas);
    }

    public int getPageWidth() {
        return pageWidth;
    }

    /**
     * Clicks are refused while the pager is still scrolling, the switch animation is running or
     * the strip is auto-scrolling.
     */
    @Override
    protected boolean isCanClick() {
        if (tabViewPagerListener != null && !tabViewPagerListener.isViewPagerStopScrolling()) {
            return false;
        }

        return !(cursorAnimator != null && cursorAnimator.isRunning()) && !isAutoScrolling();
    }

    /**
     * Snaps cursorRect onto the selected tab, unless a drag is computing the cursor itself.
     */
    protected void moveCursor2CurrentTab() {
        if (!isValidTabIndex(getSelectedTabIndex()) || mCaculateCursor) {
            return;
        }
        computeCursorRectForTab(getChildAt(getSelectedTabIndex()), cursorRect);
        invalidate();
    }

    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        reset();
    }

    /**
     * Must be called before onPageSliding in a drag: it supplies the page width used for all
     * offset division and enables per-frame cursor computation.
     */
    public void onPageBeginDragged(int tabWidth) {
        pageWidth = tabWidth;
        mCaculateCursor = true;
        isTabSwitching = false;
        mCaculateCursorStarted = false;
        int tabIndex = getSelectedTabIndex();
        if (!isValidTabIndex(tabIndex)) {
            return;
        }
        View tabView = getChildAt(tabIndex);
        if (tabView != null) {
            int left = getViewLeft(tabView);
            // Passes the selected tab's left edge to setCursorPinLeft, which does nothing in this
            // class.
            setCursorPinLeft(left);
        }
    }

    /**
     * Returns null while a switch is in progress, for the one callback after a switch, or in
     * landscape. Otherwise it updates indexes, highlight progress and strip offset from
     * pageScrollX.
     */
    public OnPageSlidingResult onPageSliding(int tabWidth, int pageScrollX) {
        if (isTabSwitching) {
            return null;
        }

        if (ignoreNextSliding) {
            ignoreNextSliding = false;
            return null;
        }

        if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return null;
        }

        OnPageSlidingResult result = new OnPageSlidingResult();

        pageWidth = tabWidth;
        scrollOffset = pageScrollX;

        result.indexes = resolveTabIndexes();
        result.progress = updateTabProgress();

        // Indexes and tabProgress must be updated first, because applyTabMoveEffect reads
        // leftTabIndex and rightTabIndex.
        applyTabMoveEffect();
        invalidate();

        return result;
    }

    /**
     * The old tab's selection state is updated right away; the cursor is snapped only when no drag
     * is driving it.
     */
    public void onTabChangeStart(int oldItem, int item) {
        if (oldItem >= 0 && oldItem != item) {
            onTabSelectStatusChanged(oldItem);
        }
        if (mCaculateCursor) {
            return;
        }

        moveCursor2CurrentTab();
    }

    /**
     * Ends a swipe or switch: it commits the selection and restores every per-swipe value to its
     * unset sentinel, so the next drag recomputes its bases.
     */
    public void onTabChangeStop(int item, int oldItem) {
        isTabSwitching = false;
        setSelectedTabIndex(item);
        invalidate();
        totalMoveOffset = 0;
        lastSlideProgress = -1;
        lastScrollOffset = -1;
        cursorBaseOffset = 0;
        moveDirection = 0;
        cursorOffset = 0;
        mCaculateCursor = false;
    }

    @Override
    protected void onTabClicked(int oldIndex, int newIndex) {
        // Clicks within 250 ms of the last switch are dropped entirely, including the base
        // handling; Math.abs also covers a clock that moved backwards.
        if (Math.abs(System.currentTimeMillis() - lastSwitchTime) < VELOCITY_FACTOR) {
            return;
        }
        if (oldIndex != newIndex) {
            startSwitchTabAnimation(oldIndex, newIndex, false);
        }
        super.onTabClicked(oldIndex, newIndex);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        postInvalidate();
    }

    /**
     * Resolves the colour resource through the skin utility once; drawCursor uses only the
     * resolved int.
     */
    public void setCursorColor(@ColorRes int color) {
        mCursorColor = color;
        mCursorColorInt = SkinColorUtils.getColor(getContext(), mCursorColor);
        invalidate();
    }

    /**
     * Hook that receives the selected tab's left edge when a drag begins; empty here.
     */
    protected void setCursorPinLeft(int tabWidth) { }

    protected void setLeftTabIndex(int leftIndex) {
        leftTabIndex = leftIndex;
    }

    @Override
    protected void setListOffsetX(int newListOffsetX) {
        super.setListOffsetX(newListOffsetX);
        moveCursor2CurrentTab();
    }

    public void setPageWidth(int width) {
        pageWidth = width;
    }

    protected void setRightTabIndex(int rightIndex) {
        rightTabIndex = rightIndex;
    }

    public void setTabViewPager(ITabViewPagerListener tabViewPager) {
        this.tabViewPagerListener = tabViewPager;
    }

    /**
     * Puts the bar in switching mode, so that sliding callbacks are ignored until onTabChangeStop
     * or a new drag. It then either animates tab progress or snaps the cursor at once.
     */
    protected void startSwitchTabAnimation(int oldIndex, int newIndex, boolean continusSwipe) {
        lastSwitchTime = System.currentTimeMillis();
        isTabSwitching = true;
        ignoreNextSliding = true;
        mCaculateCursor = false;

        int index = getSelectedTabIndex();
        rightTabIndex = index;
        leftTabIndex = index;

        // Arguments are passed to animateTabSwitch in reverse order.
        if (continusSwipe) {
            animateTabSwitch(newIndex, oldIndex);
        } else {
            // With both indexes equal and progress 1, the linear path centres the cursor on the
            // selected tab at half its width, and the gap is 0.
            computeCursorRect(index, index, 1.0f, targetCursorRect);
            cursorRect.set(targetCursorRect);
        }

        invalidate();
    }

    /**
     * Selects the tab first, so the snap path below measures the new selection.
     */
    public void switchToTab(int tabIndex, boolean animated) {
        int oldIndex = getSelectedTabIndex();
        setSelectedTabIndex(tabIndex);
        if (animated) {
            // switchToTab swaps the indexes and startSwitchTabAnimation swaps them back, so the
            // animation runs from oldIndex to tabIndex.
            startSwitchTabAnimation(tabIndex, oldIndex, animated);
        } else {
            // Marking a switch makes onPageSliding ignore callbacks until onTabChangeStop or
            // onPageBeginDragged clears it.
            isTabSwitching = true;
            int index = getSelectedTabIndex();
            rightTabIndex = index;
            leftTabIndex = index;
            computeCursorRect(index, index, 1.0f, targetCursorRect);
            // the computed rect can be empty before layout, keep the current cursor then
            if (targetCursorRect.width() > 0 && targetCursorRect.height() > 0) {
                cursorRect.set(targetCursorRect);
            }
            invalidate();
        }
    }

    /**
     * Touch scrolling of the strip stops drag-driven computation, so that setListOffsetX snaps the
     * cursor and it follows the tabs.
     */
    @Override
    protected int trackMotionScroll(int deltaX, int overScrollMode, boolean onScreen) {
        mCaculateCursor = false;
        return super.trackMotionScroll(deltaX, overScrollMode, onScreen);
    }
}

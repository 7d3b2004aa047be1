/*
 * Shows the current tab's title in a pager and animates it while pages scroll. onTabScrolling
 * picks which tab's title to show, fades the text out and back in across the swipe, and slides it
 * sideways by changing its left and right margins. Titles come from setCardDatas, and base margins
 * and the slide step come from setInitLeftMargin and setInitRightMargin. resetLayoutInfo restores
 * those margins and full opacity on attach and in setCurrentTab; both paths cast the layout params
 * to MarginLayoutParams.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

/**
 * 频道栏目名称
 */
public class BannerTitleText extends TitleTextView implements TabPager.TabScrollChangedListener {

    /**
     * Stored as passed; both the scroll handling and setCurrentTab read its size and entries.
     */
    private List<String> tabTitles;

    private int initLeftMargin;
    private int initRightMargin;
    /**
     * Pixel distance the title slides at the start or end of a swipe; derived in
     * setInitLeftMargin.
     */
    private int marginStep;

    public BannerTitleText(Context context) {
        super(context);

        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxF(18));
        setGravity(Gravity.START | Gravity.TOP);
        setMaxLines(2);

        Typeface fztey = TypeFaceUtil.createFZTEYS(getContext());
        if (fztey != null) {
            setTypeface(fztey);
        } else {
            setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        }
        setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resetLayoutInfo();
    }

    /**
     * Does nothing without titles, at zero offset, or while isTouched is true, so the fade and
     * slide follow only untouched scrolling.
     */
    @Override
    public void onTabScrolling(int attachedPagePosition, int pagePositionOffset, int pagerWidth, boolean isTouched) {
        if (tabTitles == null || tabTitles.isEmpty()) {
            return;
        }
        if (pagePositionOffset == 0) {
            return;
        }
        if (isTouched) {
            return;
        }

        int numOfTab = tabTitles.size();
        int position = attachedPagePosition;
        float midPoint = pagerWidth * 0.5f;
        boolean gotoNext = false;
        float percentage;
        // Past half the pager width, the neighbouring tab's title is shown, wrapping at both ends;
        // e.g. with 5 tabs, position 0 and a negative offset give 4.
        if (Math.abs(pagePositionOffset) * 2 >= pagerWidth) {
            gotoNext = true;
            if (pagePositionOffset < 0) {
                position = position == 0 ? numOfTab - 1 : position - 1;

            } else if (pagePositionOffset > 0) {
                position = (position == numOfTab - 1) ? 0 : position + 1;
            }
        }

        setCurrentTabTitle(position);

        if (!gotoNext) {
            // Example: pagerWidth 1000 and offset 200 give percentage 0.4 and alpha 0.6; offset
            // 700 gives percentage 0.4 and alpha 0.4, so alpha reaches 0 at the halfway point and
            // returns to 1 at full width.
            percentage = (Math.abs(pagePositionOffset) / midPoint);
            setAlpha(1 - percentage);
        } else {
            percentage = (Math.abs(pagePositionOffset) - midPoint) / midPoint;
            setAlpha(percentage);
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Positive offset: before halfway the text shifts left by marginStep times percentage;
        // after halfway it enters from the right and settles back at the base margins. Negative
        // offset mirrors this. Example: step 60 and percentage 0.4 give a left margin of init − 24
        // before halfway and init + 36 after.
        if (pagePositionOffset > 0) {
            if (!gotoNext) {
                lp.leftMargin = initLeftMargin - Math.round(marginStep * percentage);
                lp.rightMargin = initRightMargin + Math.round(marginStep * percentage);
            } else {
                lp.leftMargin = initLeftMargin + Math.round(marginStep * (1f - percentage));
                lp.rightMargin = initRightMargin - Math.round(marginStep * (1f - percentage));
            }
        } else {
            if (!gotoNext) {
                lp.leftMargin = initLeftMargin + Math.round(marginStep * percentage);
                lp.rightMargin = initRightMargin - Math.round(marginStep * percentage);
            } else {
                lp.leftMargin = initLeftMargin - Math.round(marginStep * (1f - percentage));
                lp.rightMargin = initRightMargin + Math.round(marginStep * (1f - percentage));
            }
        }
        setLayoutParams(lp);
    }

    /**
     * setLayoutParams is called only when a margin actually differs, which avoids a needless
     * layout request.
     */
    public void resetLayoutInfo() {
        ViewGroup.MarginLayoutParams currentLp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (currentLp.leftMargin != initLeftMargin || currentLp.rightMargin != initRightMargin) {
            currentLp.leftMargin = initLeftMargin;
            currentLp.rightMargin = initRightMargin;
            setLayoutParams(currentLp);
        }
        setAlpha(1);
    }

    public void setCardDatas(List<String> tabTitles) {
        this.tabTitles = tabTitles;
    }

    /**
     * Out-of-range positions are ignored and keep the current text, unlike setCurrentTabTitle,
     * which blanks the text.
     */
    public void setCurrentTab(int position) {
        if (tabTitles == null || position < 0 || position >= tabTitles.size()) {
            return;
        }

        setCurrentTabTitle(position);
        resetLayoutInfo();
    }

    public void setCurrentTabTitle(int position) {
        if (tabTitles == null || tabTitles.isEmpty()) {
            setText("");
            return;
        }
        if (position < 0 || position >= tabTitles.size()) {
            setText("");
            return;
        }

        setText(tabTitles.get(position));
    }

    /**
     * Returning false lets alpha changes be drawn without an offscreen layer during the fade.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Example: left margin 40 px with 4 dp equal to 8 px gives a step of 48 px; the new values
     * take effect at the next reset or scroll.
     */
    public void setInitLeftMargin(int initLeftMargin) {
        this.initLeftMargin = initLeftMargin;
        // 移动距离 = 初始左边距 + 4dp
        this.marginStep = initLeftMargin + ResHelper.dpToPxI(4f);
    }

    public void setInitRightMargin(int initRightMargin) {
        this.initRightMargin = initRightMargin;
    }

}

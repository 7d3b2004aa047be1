/*
 * Shows two swipeable pages, a group QR code and a group link, with a sliding tab strip whose
 * selected title is drawn bold. setupViews connects the adapter, pager and strip, and registers
 * this activity as page listener on both the pager and the strip. Page changes go to
 * onPageSelected, which stores the index in currentPosition and restyles the titles. Both pages
 * get the launching intent's extras as their arguments.
 */
package com.alibaba.android.user.contact.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.JKViewPager;
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.contact.fragments.GroupLinkFragment;
import com.alibaba.android.user.contact.fragments.GroupQrCodeFragment;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class GroupQrcodeActivity extends UserBaseActivity implements ViewPager.OnPageChangeListener {

    private PagerSlidingTabStrip tabStrip;
    private JKViewPager viewPager;

    private final int tabQrCode = 0;
    private final int tabLink = 1;
    private final int tabCount = 2;

    private int currentPosition;

    private GroupQrCodeFragment qrCodeFragment;
    private GroupLinkFragment linkFragment;

    private void setupViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.ll_tab_title);
        tabStrip.setTextColorSeletor(R.color.tab_pager_sliding_text);
        viewPager = (JKViewPager) findViewById(R.id.view_pager);

        GroupPagerAdapter pagerAdapter = new GroupPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);

        // currentPosition must be set before updateTabStyles, because the loop there bolds the tab
        // whose index equals it.
        currentPosition = tabQrCode;
        tabStrip.setCurrentItem(tabQrCode);
        updateTabStyles();
    }

    /**
     * Page titles come from string resources. Their order matches tabQrCode (0) and tabLink (1).
     */
    public class GroupPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

        private String[] titles = new String[]{getString(R.string.group_qrcode),getString(R.string.dt_im_group_link)};

        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createPage(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Example: position 2 is past the two titles and gets null.
            return position < titles.length ? titles[position] : null;
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public int getNoticeColorResId(int position) {
            return 0;
        }
    }

    /**
     * Each call builds a new fragment and replaces the stored reference. Both fragments share the
     * intent's extras Bundle, or an empty Bundle when the intent has no extras.
     */
    private Fragment createPage(int position) {
        Bundle args = getIntent().getExtras();
        if (args == null) {
            args = new Bundle();
        }

        if (position == tabQrCode) {
            qrCodeFragment = new GroupQrCodeFragment();
            qrCodeFragment.setArguments(args);
            return qrCodeFragment;
        } else if (position == tabLink) {
            linkFragment = new GroupLinkFragment();
            linkFragment.setArguments(args);
            return linkFragment;
        }
        // Only positions other than 0 and 1 reach this line. getCount returns 2, so the pager
        // never asks for them.
        return null;
    }

    // Bolds the title of the selected tab and resets the others.
    private void updateTabStyles() {
        // The strip has no children until its tabs are built. In that case there is nothing to
        // style yet.
        if (tabStrip.getChildCount() == 0) {
            return;
        }
        View firstTab = tabStrip.getChildAt(0);
        // Tab views are expected as children of the strip's first child. Example: with
        // currentPosition 1, only the second tab's tv_text is bold.
        if (firstTab instanceof LinearLayout) {
            LinearLayout firstTabParent = (LinearLayout) firstTab;
            for (int i = 0; i < firstTabParent.getChildCount(); i++) {
                View child = firstTabParent.getChildAt(i);
                TextView tv = (TextView) child.findViewById(R.id.tv_text);
                if (tv != null) {
                    if (i == currentPosition) {
                        tv.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
                    } else {
                        tv.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode);
        hideToolbarDivide();
        mActionBar.setTitle("");
        // Returns before setupViews, so a finishing activity never wires its pager.
        if (getIntent() == null) {
            finish();
            return;
        }
        setupViews();
        AndTools.setScreenBrightnessAndKeepOn(this, true, 0.8f);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Both the pager and the strip deliver to this method, so the tab styles follow every
        // selection.
        currentPosition = position;
        updateTabStyles();
    }
}

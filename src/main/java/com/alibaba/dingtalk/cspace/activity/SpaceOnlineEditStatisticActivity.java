/*
 * Shows a two-tab pager built on one set of statistic arguments read from the launching intent.
 * Each tab title comes from its count field, where -1 means not yet known and gives the plain
 * label. A count set later only reaches the strip through TabAdapter.updateTitle, because the
 * strip took its titles when it was bound in onCreate.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.fragment.CSpaceOnlineEditStatisticFragment;
import com.alibaba.dingtalk.cspacebase.space.OnlineEditStatisticArgs;

/**
 * Who of a conversation edited an online file shared there: two tabs, the members who have not
 * edited it (0) and those who have (1), each with its count once loaded.
 */
public class SpaceOnlineEditStatisticActivity extends DingtalkBaseActivity {

    /**
     * Both counts start at -1 so the titles show the plain labels until a count is set.
     */
    public int uneditedCount = -1;
    public int editedCount = -1;
    public TabAdapter tabAdapter;
    private PagerSlidingTabStrip tabStrip;
    private OnlineEditStatisticArgs args;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_tab);
        args = OnlineEditStatisticArgs.fix((OnlineEditStatisticArgs) getIntent().getParcelableExtra("intent_key_args"));
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabAdapter = new TabAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setCurrentItem(0);
    }

    public String getUneditedTitle() {
        return uneditedCount < 0 ? getString(R.string.dt_cspace_online_edit_unedited_tab)
                : getString(R.string.dt_cspace_online_edit_unedited_count, uneditedCount);
    }

    public String getEditedTitle() {
        return editedCount < 0 ? getString(R.string.dt_cspace_online_edit_edited_tab)
                : getString(R.string.dt_cspace_online_edit_edited_count, editedCount);
    }

    public class TabAdapter extends FragmentPagerAdapter {

        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The flag handed to the fragment is the inverse of the position: tab 0 gets 1 and tab
            // 1 gets 0.
            return CSpaceOnlineEditStatisticFragment.newInstance(position == 0 ? 1 : 0, args);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? getUneditedTitle() : getEditedTitle();
        }

        @Override
        public int getCount() {
            return 2;
        }

        public void updateTitle(int position, String title) {
            // Rewrites the text of one tab in the strip. This is the only way a changed count
            // shows after the strip was bound to the pager.
            tabStrip.updateTabText(position, title);
        }
    }
}

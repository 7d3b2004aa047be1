/*
 * Shows a bottom dialog with two pager tabs of LiveWatchMemberFragment, one for members who
 * watched and one for those who did not. A local broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, listens for the watch-count action and rewrites the first tab's title
 * with the count. Because the receiver lives for the whole fragment, updates can arrive before the
 * view exists; they are ignored until tabStrip is set in onCreateView. onStart pins the window to
 * the bottom, full width, transparent and undimmed, and lets outside touches cancel it.
 */
package com.alibaba.android.livestream.ui.bottom.watcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.widgets.JKViewPager;
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.ui.bottom.BaseBottomDialog;
import com.alibaba.android.livestream.utils.TransformUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveMembersDialog extends BaseBottomDialog {

    private PagerSlidingTabStrip tabStrip;

    private JKViewPager viewPager;

    private LiveWatchMemberTabPageAdapter adapter;

    private BroadcastReceiver watchCountReceiver;


    /**
     * Tab 0 is the watched tab; a count of 12 turns its title into the watch-list title followed
     * by "(12)".
     */
    private void updateWatchCountTitle(int watchCount) {
        if (tabStrip != null) {
            String tabName = TransformUtil.getChar(R.string.st_livestream_watch_list_title) + "(" + watchCount + ")";
            tabStrip.updateTabText(0, tabName);
        }
    }

    private void registerWatchCountReceiver() {
        if (watchCountReceiver == null) {
            // The same receiver instance is reused across calls; only a fresh instance is created
            // when none exists.
            watchCountReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    // A broadcast without the extra resets the shown count to 0.
                    int watchCount = intent.getIntExtra("intent_key_watch_count", 0);
                    updateWatchCountTitle(watchCount);
                }
            };
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_fetch_watch_live_member");
        // Registration goes through the application's LocalBroadcastManager, so the fragment must
        // unregister it with the same manager in onDestroy.
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(watchCountReceiver, intentFilter);
    }

    private void initViewPager() {
        List<LiveWatchMemberFragment> fragmentList = new ArrayList<>();
        // 已观看用户
        LiveWatchMemberFragment watchedFragment = new LiveWatchMemberFragment();
        Bundle watchedBundle = new Bundle();
        // Tab type 0 marks the watched list and 1 the unwatched list; the list order below must
        // match the adapter's titles array, which puts the watch-list title first.
        watchedBundle.putInt("key_tab_type", 0);
        watchedFragment.setArguments(watchedBundle);
        // 未观看用户
        LiveWatchMemberFragment unWatchedFragment = new LiveWatchMemberFragment();
        Bundle unWatchedBundle = new Bundle();
        unWatchedBundle.putInt("key_tab_type", 1);
        unWatchedFragment.setArguments(unWatchedBundle);

        fragmentList.add(watchedFragment);
        fragmentList.add(unWatchedFragment);

        // The child fragment manager is used because the pages are nested inside this dialog
        // fragment.
        adapter = new LiveWatchMemberTabPageAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        tabStrip.setTextColorSeletor(R.color.color_tab_layout_text);
        tabStrip.setViewPager(viewPager);
        tabStrip.setCurrentItem(0);
    }

    private void unregisterWatchCountReceiver() {
        if (watchCountReceiver != null) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(watchCountReceiver);
            // Clearing the field lets a later registration create a new receiver.
            watchCountReceiver = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerWatchCountReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.bottom_live_member, container);
        tabStrip = (PagerSlidingTabStrip) contentView.findViewById(R.id.tablayout);
        viewPager = (JKViewPager) contentView.findViewById(R.id.viewpager);
        initViewPager();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterWatchCountReceiver();
    }

    // dialog 底部展示，宽度铺满，背景透明
    @Override
    public void onStart() {
        super.onStart();

        // 点击外部可取消dialog
        getDialog().setCanceledOnTouchOutside(true);

        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // A dim amount of 0 keeps the content behind the dialog undarkened, and setAttributes must
        // follow the edits for gravity, width and height to take effect.
        window.setDimAmount(0F);
        window.setAttributes(windowParams);
    }

    /**
     * Supplies the two pages and their titles to the pager and tab strip.
     */
    public static class LiveWatchMemberTabPageAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
        private String[] titles = {
            TransformUtil.getChar(R.string.st_livestream_watch_list_title),
            TransformUtil.getChar(R.string.st_livestream_unwatch_list_title)
        };

        private List<LiveWatchMemberFragment> fragments;

        public LiveWatchMemberTabPageAdapter(FragmentManager fm, List<LiveWatchMemberFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // The page count comes from titles, so the fragments list must hold at least two
            // entries or getItem will fail for a missing index.
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions beyond the titles array get no title.
            if (position < titles.length) {
                return titles[position];
            } else {
                return null;
            }
        }

        @Override
        public int getNoticeColorResId(int position) {
            // Returns 0 for every tab.
            return 0;
        }
    }
}

/*
 * Shows the user's group conversations in two swipeable pages, index 0 for groups they created and
 * index 1 for groups they joined, with a tab strip bound to the pager. On every resume it reads up
 * to 1000 local group conversations and hands them to DataCenter, which splits them into join and
 * create lists. Both lists are then pushed on the main looper to every registered
 * OnGroupLoadedListener. Listeners register through addGroupLoadedListener and are cleared in
 * onDestroy. Forwarding and sharing extras from the launching intent are copied into each page's
 * arguments and also decide whether the create-group action appears.
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.dingtalk.search.base.SearchCategoryType;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.JKViewPager;
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.mygroup.DataCenter;
import com.alibaba.android.dingtalkim.mygroup.GroupComponent;
import com.alibaba.android.dingtalkim.mygroup.MineGroupConversationFragmentV2;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群列表，分为“我创建的”和“我加入的”两个页面
 */
public class MineGroupConversationActivity extends IMBaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener  {
    public static final String TAG = MineGroupConversationActivity.class.getSimpleName();

    private JKViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Index of the page last reported by onPageSelected; it starts at 0 (pageCreate), and
     * setupViews uses it to pick the first tab.
     */
    private int currentPage;
    /**
     * These indices must match the order of titles in ConversationPagerAdapter and the branches in
     * createPageFragment; pageCount (2) is the pager size.
     */
    private final int pageJoin = 1;
    private final int pageCreate = 0;
    private final int pageAlt = 1;
    private final int pageCount = 2;
    /**
     * Receivers of each load result; addGroupLoadedListener keeps nulls and duplicates out, and
     * onDestroy empties the list.
     */
    private List<OnGroupLoadedListener> groupListeners = new ArrayList<OnGroupLoadedListener>();

    private void clearGroupListeners() {
        groupListeners.clear();
    }

    private void setupViews() {
        viewPager = (JKViewPager) findViewById(R.id.view_pager);
        ConversationPagerAdapter conversationPagerAdapter = new ConversationPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(conversationPagerAdapter);
        viewPager.setOnPageChangeListener(this);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.ll_tab_title);
        tabStrip.setTextColorSeletor(R.color.color_pager_sliding_text);//文字颜色
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
        if (currentPage < 0 && currentPage >= conversationPagerAdapter.getCount()) {
            currentPage = pageCreate;
        }
        // On a fresh activity currentPage is 0, so the "created" tab is shown first.
        tabStrip.setCurrentItem(currentPage);
    }

    private void loadConversations() {
        // startTime is read when the result arrives, to decide whether to hold back the page
        // switch.
        final long startTime = System.currentTimeMillis();
        final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        // Timing runs in stages: "list_conversations" lasts until DataCenter calls onStart, then
        // "cast_to_display" lasts until onCallBack, and an exception discards the whole
        // "group_conversation" record.
        statistics.startOffLineSubDurationStatistics("group_conversation", "list_conversations");
        Callback<List<Conversation>> callback = ((EventButler) Doraemon
                .getArtifact("EVENTBUTLER")).newCallback(new Callback<List<Conversation>>() {
            @Override
            public void onException(String code, String reason) {
                // On failure, only the toast and the timing cleanup happen; listeners are not
                // notified, so the pages keep whatever they showed before.
                AndTools.showToast(reason);
                statistics.removeOffLineDurationStatistics("group_conversation");
            }

            @Override
            public void onSuccess(List<Conversation> data) {
                DataCenter.DataListener listener = new DataCenter.DataListener() {
                    @Override
                    public void onCallBack(List<GroupComponent> joinList, List<GroupComponent> createList) {
                        statistics.endOffLineSubDurationStatistics("group_conversation", "cast_to_display");
                        statistics.endOffLineDurationStatistics("group_conversation");
                        statistics.endDurationStatistics("DD", "group_conversation", "totalTime");
                        long delay = 0;
                        // True only when the join list is null or empty and the create list has at
                        // least one item; for example, join 0 and create 3 gives true, while join
                        // 0 and create 0 gives false.
                        boolean needSwitch = (joinList == null || joinList.size() == 0) && (createList != null && createList.size() > 0);
                        if (needSwitch && viewPager.getCurrentItem() != pageJoin) {
                            // The 100 ms delay applies only when a switch is needed, the pager is
                            // not already on pageJoin, and the data came back in under 100 ms;
                            // data ready after 40 ms gives delay 100, after 250 ms gives delay 0.
                            if (System.currentTimeMillis() - startTime < 100) {
                                delay = 100;
                            }
                        }
                        final boolean shouldSwitch = needSwitch;
                        // Posting to the main looper means listeners and the pager are always
                        // touched on the main thread, even when the delay is 0.
                        MainLooperHandler.instance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The posted runnable can run after the activity has been
                                // destroyed, so it returns without notifying or switching.
                                if (isDestroyed()) return;

                                // 先通知业务数据已经齐全
                                notifyGroupLoaded(joinList, createList);
                                // 再切换
                                if (shouldSwitch) {
                                    viewPager.setCurrentItem(pageJoin, true);
                                }
                            }
                        }, delay);
                    }

                    @Override
                    public void onStart() {
                        statistics.endOffLineSubDurationStatistics("group_conversation", "list_conversations");
                        statistics.startOffLineSubDurationStatistics("group_conversation", "cast_to_display");
                    }
                };

                // DataCenter reports through the listener, calling onStart first and onCallBack
                // with the split lists afterwards.
                new DataCenter().handlerData(data, listener);
            }

            @Override
            public void onProgress(List<Conversation> conversations, int i) {

            }
        }, Callback.class, this);
        // 只取本地的群会话，最多1000个
        IMEngine.getIMService(ConversationService.class)
                .listLocalGroupConversations(callback, 1000);
    }

    /**
     * 根据position生成对应的fragment
     */
    private Fragment createPageFragment(final int position) {
        // Both pages receive the same intent-derived arguments and differ only in
        // intent_key_group_mode; any position other than 0 or 1 yields null.
        if (position == pageCreate) {
            MineGroupConversationFragmentV2 fragment = new MineGroupConversationFragmentV2();
            Bundle bundle = new Bundle();
            // The menu seed defaults to 0 when the intent does not carry it.
            bundle.putLong("intent_key_menu_seed", getIntent().getLongExtra("intent_key_menu_seed", 0L));
            if (getIntent().getBooleanExtra("name_card_forward", false)) {
                bundle.putBoolean("name_card_forward", true);
            }
            // message_id is copied only together with msg_forward, and from_share is passed only
            // when msg_forward is false, so a fragment never receives both flags.
            if (getIntent().getBooleanExtra("msg_forward", false)) {
                bundle.putBoolean("msg_forward", true);
                bundle.putString("message_id", getIntent().getStringExtra("message_id"));
            } else {
                if (getIntent().getBooleanExtra("from_share", false)) {
                    bundle.putBoolean("from_share", true);
                }
            }
            bundle.putInt("intent_key_group_mode", MineGroupConversationFragmentV2.MODE.CREATE.getValue());
            fragment.setArguments(bundle);
            return fragment;
        } else if (position == pageJoin) {
            MineGroupConversationFragmentV2 fragment = new MineGroupConversationFragmentV2();
            Bundle bundle = new Bundle();
            bundle.putLong("intent_key_menu_seed", getIntent().getLongExtra("intent_key_menu_seed", 0L));
            if (getIntent().getBooleanExtra("name_card_forward", false)) {
                bundle.putBoolean("name_card_forward", true);
            }
            if (getIntent().getBooleanExtra("msg_forward", false)) {
                bundle.putBoolean("msg_forward", true);
                bundle.putString("message_id", getIntent().getStringExtra("message_id"));
            } else {
                if (getIntent().getBooleanExtra("from_share", false)) {
                    bundle.putBoolean("from_share", true);
                }
            }
            bundle.putInt("intent_key_group_mode", MineGroupConversationFragmentV2.MODE.JOIN.getValue());
            fragment.setArguments(bundle);
            return fragment;
        }
        return null;
    }

    private void notifyGroupLoaded(List<GroupComponent> joinList, List<GroupComponent> createList) {
        // Walks from the end so a listener that removes itself inside onDataLoaded does not cause
        // the next listener to be skipped.
        for (int i = groupListeners.size() - 1; i >= 0; i--) {
            OnGroupLoadedListener listener = groupListeners.get(i);
            if (listener != null) {
                listener.onDataLoaded(joinList, createList);
            }
        }
    }

    /**
     * Ignores null and already-registered listeners, so each listener is called at most once per
     * load.
     */
    public void addGroupLoadedListener(OnGroupLoadedListener listener) {
        if (listener != null) {
            if (!groupListeners.contains(listener)) {
                groupListeners.add(listener);
            }
        }
    }

    public void removeGroupLoadedListener(OnGroupLoadedListener listener) {
        if (listener != null) {
            groupListeners.remove(listener);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the view_search view is handled; it opens category search limited to groups.
        if (view.getId() == R.id.view_search) {
            SearchInterface.getInterfaceImpl().nav2CategorySearchActivity(MineGroupConversationActivity.this, null, SearchCategoryType.Group, 2);
        }
    }

    public class ConversationPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

        /**
         * Titles are indexed by page position, 0 for created and 1 for joined, and are read from
         * resources when the adapter is constructed.
         */
        private String[] titles = {getString(R.string.dt_conversation_group_create), getString(R.string.dt_conversation_group_join)};

        public ConversationPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it holds no fragment for that position
            // yet, so arguments are built once per page instance.
            return createPageFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past the title array get a null title instead of an exception.
            if (position < titles.length) {
                return titles[position];
            }
            return null;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public int getNoticeColorResId(int index) {
            // Every tab reports 0 for its notice color.
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain view_pager and ll_tab_title, which setupViews looks up.
        setContentView(R.layout.activity_group_conversation_new);

        mActionBar.setTitle(R.string.my_group_conversation);

        setupViews();
        this.hideToolbarDivide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The create-group action is added only when the screen was opened for none of sharing,
        // message forwarding or name-card forwarding.
        if (!getIntent().getBooleanExtra("from_share", false)
                && !getIntent().getBooleanExtra("msg_forward", false)
                && !getIntent().getBooleanExtra("name_card_forward", false)
                ) {
            int resId = R.string.dt_contact_group_create_chat_title;
            MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, resId);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setActionView(createCustomMenuView(resId));
            item.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("intent_key_show_invitation",true);
                    IMInterface.getInterfaceImpl().go2CreateConversation(MineGroupConversationActivity.this,
                            "contact_group_create", bundle);
                    // Launches the create-conversation flow with the invitation flag set and then
                    // closes this list.
                    finish();
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Drops every page listener so no later load result is delivered to them.
        clearGroupListeners();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int p1) {
    }

    @Override
    public void onPageScrolled(int p1, float p2, int p3) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Only the selected index is tracked; the scroll callbacks above do nothing.
        currentPage = position;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume means returning to this screen refreshes both pages with current
        // local data.
        loadConversations();
    }

    /**
     * Receives both lists once loading finishes, passed through exactly as DataCenter reported
     * them.
     */
    public interface OnGroupLoadedListener {
        void onDataLoaded(List<GroupComponent> joinList, List<GroupComponent> createList);
    }
}

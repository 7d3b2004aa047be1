/*
 * Shows a group's live replays in two tabs, "all" and "mine", and routes the actions of each row
 * in the list. onCreate looks up the conversation for the "cid" extra. Only when that lookup
 * finishes, whether it succeeds or fails, does it attach the tabs and a pager adapter. That
 * adapter lazily builds two LiveReplayListFragment instances and makes this activity their row
 * listener. The row actions come back through onAction, which either opens a dialog of share
 * options or passes the record to ReplayActionHelper. The fetched conversation also decides
 * whether the menu offers to start a new live session.
 */
package com.alibaba.android.dingtalk.live.ui.replay;

import android.content.DialogInterface;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionDialog;
import unnamed.ActionItem;
import unnamed.ActionItemAdapter;
import unnamed.AccountManager;
import unnamed.Analytics;
import unnamed.ActivityUtils;
import unnamed.CallbackProxy;
import unnamed.CallbackWrapper;
import unnamed.ColorResolver;
import unnamed.DownloadItemType;
import unnamed.IntentUtils;
import unnamed.LiveLauncher;
import unnamed.LiveUtils;
import unnamed.LogUtils;
import unnamed.R;
import unnamed.ReplayActionHelper;
import unnamed.ReplayListAdapter;
import unnamed.ReplayNavigator;
import unnamed.ReplayShareCallback;
import unnamed.ShareItemType;
import unnamed.StringUtils;

/**
 * Implements ReplayListAdapter.Listener so that the rows of both tabs report their actions here:
 * action 1 opens the share dialog and action 2 goes to the helper.
 */
public class LiveReplayListActivity extends DingtalkBaseActivity implements ReplayListAdapter.Listener {
    /**
     * Read from the "cid" intent extra in onCreate. It is used for the conversation lookup, for
     * starting a live session and for every share call.
     */
    String cid;
    
    /**
     * Stays null until the conversation lookup succeeds, and stays null for good if it fails. The
     * menu check and the owner check for tab 0 both see that null.
     */
    Conversation conversation;
    
    /**
     * Both fragments are created on first request by ReplayPagerAdapter and cached here, so each
     * later getItem call returns the same instance.
     */
    private LiveReplayListFragment allFragment;
    private LiveReplayListFragment myFragment;
    
    /**
     * Created in onCreate and released in onDestroy. It handles action 2 from a row.
     */
    private ReplayActionHelper actionHelper;
    
    final class ReplayPagerAdapter extends FragmentPagerAdapter {
        private ReplayPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // When there is no signed-in owner match, this uid decides both tab 0's view-data flag
            // and tab 1's open id.
            long currentUid = AccountManager.getInstance().getCurrentUid();
            // Position 0 is the group-wide list and any other position is the user's own list.
            // getCount limits positions to 0 and 1.
            if (position == 0) {
                if (allFragment == null) {
                    allFragment = new LiveReplayListFragment();
                    Bundle bundle = new Bundle();
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        bundle.putAll(getIntent().getExtras());
                    }
                    // Tab 0 passes no open id, so the fragment reads 0 and treats the list as not
                    // the user's. Viewing data is on only when the fetched conversation's owner is
                    // the current uid, and off when the lookup failed and conversation is null.
                    bundle.putBoolean("intent_extra_view_data_enabled",
                            conversation != null && conversation.getOwnerId() == currentUid);
                    allFragment.setArguments(bundle);
                    // Set before the fragment's view exists. The fragment copies it into its
                    // adapter in onViewCreated, so rows created there report to this activity.
                    allFragment.listener = LiveReplayListActivity.this;
                }
                fragment = allFragment;
            } else {
                if (myFragment == null) {
                    myFragment = new LiveReplayListFragment();
                    Bundle bundle = new Bundle();
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        bundle.putAll(getIntent().getExtras());
                    }
                    // The fragment sends this uid as openId in its list request. Because the uid
                    // is positive, the fragment also sets isMine and shows the "no records of
                    // mine" empty texts.
                    bundle.putLong("intent_extra_open_id", currentUid);
                    bundle.putBoolean("intent_extra_view_data_enabled", true);
                    myFragment.setArguments(bundle);
                    myFragment.listener = LiveReplayListActivity.this;
                }
                fragment = myFragment;
            }
            return fragment;
        }
        
        @Override
        public int getCount() {
            return 2;
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            return (position == 0) ?
                    getString(R.string.dt_live_replay_all) : getString(R.string.dt_live_replay_mime);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_replay_list);
        
        cid = IntentUtils.getString(getIntent(), "cid");
        // The pager is built inside this callback rather than directly in onCreate. As a result
        // the fragments are created only after the lookup ends, and tab 0 can read the
        // conversation owner.
        Callback getConversationCallback = CallbackWrapper.wrap(new Callback<Conversation>() {
            @Override
            public void onProgress(Conversation data, int progress) {
            }

            @Override
            public void onSuccess(Conversation data) {
                conversation = data;
                TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
                ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
                tabLayout.setTabTextColors(
                        ColorResolver.getColorStateList(LiveReplayListActivity.this, R.color.selector_replay_tab)
                );
                tabLayout.setupWithViewPager(viewPager);
                viewPager.setAdapter(new ReplayPagerAdapter(getSupportFragmentManager()));
                // Rebuilds the menu now that conversation is set, so onCreateOptionsMenu runs
                // canCreateLive against the fetched conversation instead of null.
                supportInvalidateOptionsMenu();
            }
            
            // On failure the same tabs are shown but conversation stays null. Tab 0 therefore gets
            // viewing data disabled, and the menu is not rebuilt.
            @Override
            public void onException(String code, String reason) {
                TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
                ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
                tabLayout.setTabTextColors(
                        ColorResolver.getColorStateList(LiveReplayListActivity.this, R.color.selector_replay_tab)
                );
                tabLayout.setupWithViewPager(viewPager);
                viewPager.setAdapter(new ReplayPagerAdapter(getSupportFragmentManager()));
                LogUtils.log("live", null, StringUtils.concat("LiveReplayListActivity getConversation failed, code=",
                        code, ", reason=", reason));
            }
        }, Callback.class, this);
        // The lookup result arrives through the wrapped callback above, and the pager setup waits
        // on it.
        IMEngine.getIMService(ConversationService.class).getConversation(getConversationCallback, cid);
    
        actionHelper = new ReplayActionHelper(this);
    }
    
    @Override
    protected void onDestroy() {
        // Releases the helper created in onCreate. It must run before super.onDestroy.
        actionHelper.release();
        super.onDestroy();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before the lookup finishes, this receives a null conversation. The menu is built again
        // after success.
        if (LiveUtils.canCreateLive(conversation)) {
            // Item id 1 is the value that onOptionsItemSelected matches to start a live session
            // for cid.
            MenuItem item = menu.add(Menu.NONE, 1, 1, R.string.dt_common_group_create_live);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case 1:
            Analytics.trackEvent("live_records_start_live_click");
            LiveLauncher.start(this, cid, null);
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        
        return result;
    }
    
    /**
     * Action 1 builds and shows a dialog of options for the record, action 2 passes the record to
     * actionHelper, and any other action is ignored.
     */
    @Override
    public final void onAction(int action, final LiveInfoObject object) {
        switch (action) {
        case 1:
            // Skips the dialog when the activity is finishing or the record is null, because the
            // dialog needs both a live window and the record's title and ids.
            if (!ActivityUtils.isAlive(this)) {
                break;
            }
            if (object == null) {
                break;
            }
    
            // Rows are added in this order: share (only when replay sharing is enabled),
            // statistics, then download. Dialog positions therefore shift by one depending on that
            // flag.
            List<ActionItem> items = new ArrayList<>();
            if (LiveUtils.isReplayShareEnabled()) {
                ActionItem shareItem = new ActionItem(this);
                shareItem.type = new ShareItemType();
                items.add(shareItem.setTitle(R.string.dt_lv_replay_share_title));
            }
            ActionItem statisticsItem = new ActionItem(this);
            statisticsItem.type = new ShareItemType();
            items.add(statisticsItem.setTitle(R.string.dt_lv_live_statistics));
    
            ActionItem downloadItem = new ActionItem(this);
            downloadItem.type = new DownloadItemType();
            ActionItem actionItem = downloadItem.setTitle(R.string.dt_lv_replay_download)
                    .setDescription(R.string.dt_lv_replay_mobile_download_tip);
            // The download row is added to the list but made invisible and disabled.
            actionItem.visible = false;
            actionItem.enabled = false;
            items.add(actionItem);
    
            ActionItemAdapter itemAdapter = new ActionItemAdapter(this, items);
    
            new ActionDialog.Builder(this)
                    .setTitle(object.title)
                    .setAdapter(itemAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is read again at click time, so the mapping assumes it has
                            // not changed since the dialog was built. For example, with sharing
                            // on, row 0 (share) goes through CallbackProxy with a
                            // ReplayShareCallback and row 1 (statistics) calls
                            // ReplayNavigator.share. With sharing off, row 0 (statistics) calls
                            // ReplayNavigator.share.
                            if (LiveUtils.isReplayShareEnabled()) {
                                switch (which) {
                                    case 0:
                                        CallbackProxy.wrap(LiveReplayListActivity.this).to(
                                                "https://live.example/live_replay_link_share.html",
                                                new ReplayShareCallback(null, cid, object.liveUuid, LiveReplayListActivity.this));
                                        break;
                                    case 1:
                                        ReplayNavigator.share(LiveReplayListActivity.this, cid, object.liveUuid, object.title, null);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                switch (which) {
                                    case 0:
                                        ReplayNavigator.share(LiveReplayListActivity.this, cid, object.liveUuid, object.title, null);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    })
                    .create()
                    .show();
            break;
        case 2:
            if (object != null) {
                // Passes the fetched conversation, which may be null, along with the record's uuid
                // and anchor. A null record is ignored.
                actionHelper.handle(conversation, object.liveUuid, object.anchorId);
            }
            break;
        default:
            break;
        }
    }
}

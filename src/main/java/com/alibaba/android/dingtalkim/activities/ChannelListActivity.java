/*
 * Shows a paged list of channel requests fetched from ChannelIService and keeps it in step with
 * local broadcasts. onCreate binds the ListView to the shared models list through
 * ChannelListAdapter, loads the first page, and registers three receivers that onDestroy
 * unregisters. loadChannels sends nextCursor with a page size of 20, and its callback replaces or
 * appends rows, stores the returned cursor and hasMore flag, and switches between the loading,
 * empty and list views. Idle scrolling at the bottom pages further, a cancel-follow broadcast
 * drops the matching row, an auth-result broadcast opens the detail page for the authorised org,
 * and a sync broadcast marks the first following row as followed.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.channelsource.model.ChannelOrgModel;
import com.alibaba.android.dingtalkim.models.ChannelRequestModel;
import com.alibaba.android.dingtalkim.models.idl.service.ChannelIService;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.pnf.dex2jar6;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ChannelListAdapter;
import unnamed.ChannelListResult;
import unnamed.ChannelOrgManager;
import unnamed.DisplayUtils;
import unnamed.LoadCallback;
import unnamed.LocalBroadcastHelper;
import unnamed.R;
import unnamed.ServiceLocator2;

public class ChannelListActivity extends IMBaseActivity {

    View loadingView;
    View emptyView;

    ListView listView;
    ChannelListAdapter adapter;

    /**
     * Last positions reported by onScroll; onScrollStateChanged gets no positions of its own, so
     * it reads them from these fields.
     */
    int firstVisibleItem;
    int visibleItemCount;
    int totalItemCount;

    private BroadcastReceiver cancelFollowReceiver;
    private BroadcastReceiver authResultReceiver;
    private BroadcastReceiver syncReceiver;

    /**
     * Cursor sent with every request; it starts at 0 and is only replaced by the cursor of a
     * successful, non-null result.
     */
    private long nextCursor = 0;
    private final int pageSize = 20;
    /**
     * Handed to the adapter and mutated in place, so notifyDataSetChanged is enough to show
     * additions and removals.
     */
    ArrayList<ChannelRequestModel> models = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_list);
        actionBar.setTitle(getString(R.string.dt_channel_assistant_title));

        loadingView = findViewById(R.id.ll_progress);
        emptyView = findViewById(R.id.rl_empty_layout);

        listView = (ListView) findViewById(R.id.list_view);
        adapter = new ChannelListAdapter(this, models);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
                // State 0 is SCROLL_STATE_IDLE, so paging waits until scrolling stops, and never
                // once a result has reported no more pages.
                if((scrollState == 0) && hasMore) {
                    // The bottom is reached when the last visible index meets the total, e.g.
                    // first 15 plus 5 visible equals 20 rows.
                    boolean isLoadMore = firstVisibleItem + visibleItemCount == totalItemCount;
                    if (visibleItemCount > 0 && isLoadMore) {
                        // A first visible row of 0 means the whole list fits on screen, so nothing
                        // is paged; lastLoadIndex stops a second stop at the same bottom (20
                        // again) from requesting the same page while the rows have not grown,
                        // until onException resets it to -1.
                        if (firstVisibleItem != 0 && (firstVisibleItem + visibleItemCount != lastLoadIndex)) {
                            lastLoadIndex = (firstVisibleItem + visibleItemCount);
                            loadChannels(true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ChannelListActivity.this.visibleItemCount = visibleItemCount;
                ChannelListActivity.this.firstVisibleItem = firstVisibleItem;
                ChannelListActivity.this.totalItemCount = totalItemCount;
            }
        });

        // A full load, so the spinner shows and the list and empty views are hidden until the
        // callback settles them.
        loadChannels(false);


        cancelFollowReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
                if (TextUtils.equals(intent.getAction(), "action_cancel_follow_channel")) {
                    // A missing extra gives 0, which only matches a row whose org id is 0.
                    long orgIdRX = intent.getLongExtra("org_id", 0);
                    if (models != null && models.size() > 0) {
                        Iterator<ChannelRequestModel> iterator = models.iterator();
                        while (iterator.hasNext()) {
                            ChannelRequestModel next = iterator.next();
                            // Only the first row with that org id is removed; the break also ends
                            // iteration right after the removal.
                            if (next.orgObject.orgId == orgIdRX) {
                                iterator.remove();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                    // Visibility is settled even when no row matched, so an emptied list swaps to
                    // the empty view.
                    if (models.size() == 0) {
                        listView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        };
        IntentFilter cancelFollowFilter = new IntentFilter("action_cancel_follow_channel");
        LocalBroadcastHelper.getInstance(this).registerReceiver(cancelFollowReceiver, cancelFollowFilter);

        authResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
                if (TextUtils.equals(intent.getAction(), "internal_channel_auth_result")) {
                    String jsonResult = intent.getStringExtra("data");
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResult);
                        String corpId = jsonObject.optString("corpId");
                        // A missing result reads as -1, so only an explicit 0 counts as a
                        // successful authorisation.
                        int result = jsonObject.optInt("result", -1);
                        if(result ==0){
                            final ChannelOrgModel channelOrgModel = ChannelOrgManager.getInstance().getOrgByCorpId(corpId);
                            if (channelOrgModel!=null) {
                                // Updates the cached org in place; this is the same flag
                                // ChannelMsgListActivity.onRightClick checks to choose the detail
                                // page over the auth page.
                                channelOrgModel.isAuthed = true;
                                Navigator nav = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                                nav.from(ChannelListActivity.this).to("https://qr.dingtalk.com/page/channeldetail", new IntentRewriter() {
                                    @Override
                                    public Intent onIntentRewrite(Intent paramIntent) {
                                        dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
                                        // The detail page learns which org to show only from the
                                        // org_id extra.
                                        paramIntent.putExtra("org_id",channelOrgModel.orgId);
                                        return paramIntent;
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed data is only logged; no navigation happens.
                        e.printStackTrace();
                    }
                }
            }
        };
        IntentFilter authResultFilter = new IntentFilter("internal_channel_auth_result");
        LocalBroadcastHelper.getInstance(this).registerReceiver(authResultReceiver, authResultFilter);

        syncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // The filter holds only the sync action, so every delivery here is a sync.
                refreshFollowingChannel();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.channel.sync");
        LocalBroadcastHelper.getInstance(this).registerReceiver(syncReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
        super.onDestroy();

        // Each receiver is unregistered from the same helper it was registered with in onCreate.
        if (cancelFollowReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(cancelFollowReceiver);
        }
        if (authResultReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(authResultReceiver);
        }
        if (syncReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(syncReceiver);
        }
    }

    /**
     * -1 means no bottom position has triggered a page yet; hasMore starts true so paging is
     * allowed before the first result arrives.
     */
    int lastLoadIndex = -1;
    boolean hasMore = true;

    final void loadChannels(final boolean loadMore) {
        dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
        // Only a full load shows the spinner; a page load keeps the current rows visible.
        if (!loadMore) {
            loadingView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }

        ChannelIService channelIService = ServiceLocator2.getService(ChannelIService.class);

        LoadCallback<ChannelListResult> resultLoadCallback = new LoadCallback() {
            @Override
            public void onLoadSuccess(Object data) {
                dex2jar6.guard(dex2jar6.isEnabled() ? 1 : 0);
                ChannelListResult result = (ChannelListResult) data;
                // A full load clears rows when the reply arrives, not when the request is sent, so
                // old rows stay visible until then.
                if (!loadMore) {
                    models.clear();
                }
                // A null result or null list leaves the cursor and hasMore untouched and only
                // settles visibility below.
                if (result != null && result.channelRequests != null) {
                    if (!result.channelRequests.isEmpty()) {
                        models.addAll(result.channelRequests);
                    }
                    // The next loadChannels call, full or paged, continues from this cursor.
                    nextCursor = result.cursor;
                    hasMore = result.hasMore;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                if (models.size() == 0) {
                    listView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable exception) {
                // A failed request keeps any rows already loaded, lets the same bottom position
                // request the page again, and settles the visibility.
                if (loadMore) {
                    // Clearing the guard lets the scroll listener retry the same bottom position
                    // after a failed page load.
                    lastLoadIndex = -1;
                }
                if (models.size() == 0) {
                    listView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
                // Errors whose code equals ignoredErrorCode are not shown to the user; all others
                // are.
                if (!ChannelListActivity.this.ignoredErrorCode.equals(code)) {
                    DisplayUtils.showError(code, reason);
                }
            }
        };

        // The reply arrives through resultLoadCallback; nothing here blocks on it.
        channelIService.getChannelRequest(nextCursor, pageSize, resultLoadCallback);
    }

    /**
     * 同步后将第一个关注中的频道标记为已关注
     */
    private void refreshFollowingChannel() {
        // Searches adapter.dataList, not models, comparing the Integer status with the FOLLOWING
        // ordinal; only the first such row is considered, and nothing changes if its org id is 0
        // or ChannelOrgManager has no org for it.
        if (adapter != null) {
            ChannelRequestModel followingModel = null;
            long orgId = 0L;
            if (adapter.dataList != null && adapter.dataList.size() > 0) {
                for (ChannelRequestModel model : adapter.dataList) {
                    if (model != null
                            && model.followStatus.intValue() == ChannelRequestModel.FollowStatus.FOLLOWING.ordinal()) {
                        followingModel = model;
                        orgId = model.orgObject.orgId;
                        break;
                    }
                }
            }
            if (orgId > 0L) {
                ChannelOrgModel orgModel = ChannelOrgManager.getInstance().getOrgById(orgId);
                if (orgModel != null) {
                    if (followingModel != null) {
                        // The row is flipped to the FOLLOWED ordinal before the adapter redraws
                        // and is told which org was followed.
                        followingModel.followStatus = ChannelRequestModel.FollowStatus.FOLLOWED.ordinal();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.onChannelFollowed(orgModel);
                }
            }
        }
    }

    private String ignoredErrorCode = "12034";
}

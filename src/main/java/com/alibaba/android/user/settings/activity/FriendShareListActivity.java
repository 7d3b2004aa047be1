/*
 * Shows the friends the user shares a mobile number with, and lets the user remove rows. onCreate
 * loads the share entries from FriendService and collects their uids. It reads the matching
 * profiles from the contact store on a background thread, then appends them to friendList through
 * the main handler; the adapter reads that same list. A removal arrives as a local broadcast
 * carrying a user id and a row position; these drive a service call, and on success the row is
 * dropped from friendList. Each outcome that settles the view hides the progress layout, then
 * shows the list if friendList has rows or the empty view if it has none.
 */
package com.alibaba.android.user.settings.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.FriendObject;
import com.alibaba.android.dingtalk.userbase.model.FriendObjectList;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactRepository;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.FriendService;
import unnamed.FriendShareAdapter;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.ResourceIds4;
import unnamed.UserLogger;

public class FriendShareListActivity extends UserBaseActivity {
    final String TAG = FriendShareListActivity.class.getName();
    FriendShareAdapter listAdapter;
    RimetListEmptyView emptyView;
    View progressLayout;
    ListView listView;
    /**
     * Backing list shared with listAdapter. In the shown code it changes only in the delete
     * callback and in the main-handler runnable, and each change is followed by
     * notifyDataSetChanged or by the switch to the empty view.
     */
    ArrayList<UserProfileObject> friendList = new ArrayList<>();
    /**
     * Kept so that onDestroy unregisters the receiver on the same helper it was registered with.
     */
    private LocalBroadcastHelper broadcastManager;
    /**
     * Handles a request to delete one row; the broadcast names the user id and the list position
     * of that row. onCreate registers it for this one action.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
            // Ignored once the activity is destroyed, so no dialog opens over a dead window; the
            // action check repeats what the intent filter already selects.
            if (!FriendShareListActivity.this.isDestroyed() && "com.workapp.share.mobile.item.delete".equals(intent.getAction())) {
                // Both extras fall back to -1 when they are missing from the broadcast.
                final long uid = intent.getLongExtra("user_id", -1);
                final int position = intent.getIntExtra("list_view_position", -1);
                // The progress dialog is dismissed in both outcomes of the service call below.
                final DDProgressDialog progressDialog = DDProgressDialog.show(FriendShareListActivity.this, "", FriendShareListActivity.this.getString(ResourceIds4.string.processing), true, true, null);
                // Asks the service to stop sharing the mobile number with uid. The callback is
                // wrapped by the event butler together with this activity.
                FriendService.getInstance().removeShowMobile(uid, false, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                    @Override
                    public final void onProgress(Object id, int progress) {
                    }

                    @Override
                    public final void onException(String code, String reason) {
                        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
                        // On failure the row stays in place; the error is logged under TAG and
                        // shown to the user.
                        UserLogger.warn(FriendShareListActivity.this.TAG, "remove show mobile err %s %s", code, reason);
                        progressDialog.dismiss();
                        DisplayUtils.showError(code, reason);
                    }

                    @Override
                    public final void onDataReceived(Object data) {
                        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
                        progressDialog.dismiss();
                        // The row is dropped only when position is below the current size. For
                        // example, with 3 rows, position 2 removes the last row and 2 remain;
                        // position 3 changes neither the list nor the views.
                        if (FriendShareListActivity.this.friendList.size() > position) {
                            FriendShareListActivity.this.friendList.remove(position);
                            if (FriendShareListActivity.this.friendList.isEmpty()) {
                                // Removing the last row swaps the list for the empty view.
                                FriendShareListActivity.this.listView.setVisibility(View.GONE);
                                FriendShareListActivity.this.progressLayout.setVisibility(View.GONE);
                                FriendShareListActivity.this.emptyView.setVisibility(View.VISIBLE);
                                return;
                            }
                            // Rows remain, so the list stays visible and the adapter redraws from
                            // the shortened friendList.
                            FriendShareListActivity.this.listView.setVisibility(View.VISIBLE);
                            FriendShareListActivity.this.progressLayout.setVisibility(View.GONE);
                            FriendShareListActivity.this.emptyView.setVisibility(View.GONE);
                            FriendShareListActivity.this.listAdapter.notifyDataSetChanged();
                        }
                    }
                }, DataCallback.class, FriendShareListActivity.this));
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
        super.onCreate(bundle);
        setContentView(ResourceIds4.layout.activity_friend_share_list);
        this.actionBar.setTitle(ResourceIds4.string.dt_privacy_share_mobile);
        this.progressLayout = findViewById(ResourceIds4.id.ll_progress);
        this.listView = (ListView) findViewById(ResourceIds4.id.list_view);
        // The adapter holds the same friendList object, so changing that list and then calling
        // notifyDataSetChanged is how rows appear or disappear.
        this.listAdapter = new FriendShareAdapter(this, this.friendList);
        this.listView.setAdapter(this.listAdapter);
        this.emptyView = (RimetListEmptyView) findViewById(ResourceIds4.id.list_empty_view);
        this.emptyView.setEmptyImageResource(ResourceIds4.drawable.share_friend_empty);
        this.emptyView.setEmptyTextContent(ResourceIds4.string.dt_share_mobile_empty_tips);
        // The receiver is registered before the load starts, so a delete broadcast can arrive
        // while profiles are still loading.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.share.mobile.item.delete");
        this.broadcastManager = LocalBroadcastHelper.getInstance(this);
        this.broadcastManager.registerReceiver(this.deleteReceiver, intentFilter);
        // friendList is created with the activity, so on a fresh instance it is empty here and the
        // loading layout shows its spinner and loading text.
        if (this.friendList.size() > 0) {
            this.progressLayout.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        } else {
            this.progressLayout.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
            this.progressLayout.findViewById(ResourceIds4.id.progress_bar).setVisibility(View.VISIBLE);
            ((TextView) this.progressLayout.findViewById(ResourceIds4.id.tv_empty)).setText(ResourceIds4.string.loading);
        }
        // The empty view stays hidden until a callback finds that the list really has no rows.
        this.emptyView.setVisibility(View.GONE);
        // Fetches the share entries in a single request. Every callback below ends by showing
        // either the list or the empty view.
        FriendService.getInstance().getShowMobileList(0, 1000, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
            @Override
            public final void onProgress(Object id, int progress) {
            }

            @Override
            public final void onException(String code, String reason) {
                dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
                UserLogger.error(FriendShareListActivity.this.TAG, "get show mobile list err %s %s", code, reason);
                // On failure any rows already present are kept: the empty view appears only if
                // there are none.
                if (FriendShareListActivity.this.friendList.isEmpty()) {
                    FriendShareListActivity.this.listView.setVisibility(View.GONE);
                    FriendShareListActivity.this.progressLayout.setVisibility(View.GONE);
                    FriendShareListActivity.this.emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                FriendShareListActivity.this.listView.setVisibility(View.VISIBLE);
                FriendShareListActivity.this.progressLayout.setVisibility(View.GONE);
                FriendShareListActivity.this.emptyView.setVisibility(View.GONE);
                FriendShareListActivity.this.listAdapter.notifyDataSetChanged();
            }

            @Override
            public final void onDataReceived(Object data) {
                dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
                FriendObjectList friendObjectList = (FriendObjectList) data;
                // A null result, or a result without a friend list, is treated like an empty
                // answer and only settles the view state.
                if (friendObjectList == null || friendObjectList.friendList == null) {
                    if (FriendShareListActivity.this.friendList.isEmpty()) {
                        FriendShareListActivity.this.listView.setVisibility(View.GONE);
                        FriendShareListActivity.this.progressLayout.setVisibility(View.GONE);
                        FriendShareListActivity.this.emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    FriendShareListActivity.this.listView.setVisibility(View.VISIBLE);
                    FriendShareListActivity.this.progressLayout.setVisibility(View.GONE);
                    FriendShareListActivity.this.emptyView.setVisibility(View.GONE);
                    FriendShareListActivity.this.listAdapter.notifyDataSetChanged();
                    return;
                }
                // Only uids are taken from the entries, and null entries are skipped; for example,
                // 3 entries with one null give 2 uids.
                final List<Long> uids = new ArrayList<>();
                for (FriendObject friendObject : friendObjectList.friendList) {
                    if (friendObject != null) {
                        uids.add(Long.valueOf(friendObject.uid));
                    }
                }
                // Load the profiles off the main thread, then show them on it
                DisplayUtils.newThread(getClass().getName()).start(new Runnable() {
                    @Override
                    public final void run() {
                        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
                        // Profiles are read by uid from the local user store on this worker
                        // thread, away from the UI.
                        final List<UserProfileObject> profiles = ContactRepository.getInstance().getUserStore().getUserProfiles(uids);
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public final void run() {
                                dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
                                // The profiles are appended to what friendList already holds
                                // rather than replacing it. This runs on the main handler, so the
                                // adapter's list is changed on the UI thread.
                                FriendShareListActivity.this.friendList.addAll(profiles);
                                if (FriendShareListActivity.this.friendList.isEmpty()) {
                                    FriendShareListActivity.this.listView.setVisibility(View.GONE);
                                    FriendShareListActivity.this.progressLayout.setVisibility(View.GONE);
                                    FriendShareListActivity.this.emptyView.setVisibility(View.VISIBLE);
                                    return;
                                }
                                FriendShareListActivity.this.listView.setVisibility(View.VISIBLE);
                                FriendShareListActivity.this.progressLayout.setVisibility(View.GONE);
                                FriendShareListActivity.this.emptyView.setVisibility(View.GONE);
                                FriendShareListActivity.this.listAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        }, DataCallback.class, this));
    }

    @Override
    protected void onDestroy() {
        dex2jar7.mark(dex2jar7.isActive() ? 1 : 0);
        super.onDestroy();
        // broadcastManager is still null if onCreate ended before registration; the receiver is
        // unregistered after super.onDestroy.
        if (this.broadcastManager != null && this.deleteReceiver != null) {
            this.broadcastManager.unregisterReceiver(this.deleteReceiver);
        }
    }
}

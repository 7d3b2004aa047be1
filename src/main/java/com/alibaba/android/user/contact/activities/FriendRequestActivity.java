/*
 * Shows incoming friend requests followed by suggested users in one ListView, with loading, error
 * and empty states around it. onCreate resolves the page source, adds the optional header tip and
 * the footer, sets the RequestAdapter, then creates FriendRequestLoader, whose items list the
 * adapter reads directly. The loader keeps requests, pending and pageRequests in step with local
 * broadcasts and profile changes, and flattens them into ListEntry rows in rebuildItems. Row
 * holders send delete and accept actions back to the loader, and the static show methods switch
 * which of the loading view, list and empty view is visible.
 */
package com.alibaba.android.user.contact.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.annotation.OnPermissionDenied;
import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObjectList;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CallbackFactory;
import unnamed.ChangeEvents;
import unnamed.ContactMatchManager;
import unnamed.ContactMatchSettings;
import unnamed.ContactModule;
import unnamed.ContactNameUtils;
import unnamed.DataCallback;
import unnamed.DtAlertDialog;
import unnamed.ErrorToaster;
import unnamed.FriendRequestActivityPermissionsDispatcher;
import unnamed.FriendRequestService;
import unnamed.MainHandler;
import unnamed.PermissionTips;
import unnamed.PreferenceUtils;
import unnamed.ProfileChangeCenter;
import unnamed.TraceLogger;

/**
 * READ_CONTACTS requests for the annotated methods below are routed through
 * FriendRequestActivityPermissionsDispatcher, which onRequestPermissionsResult feeds with the
 * grant results.
 */
@RuntimePermissions
public class FriendRequestActivity extends UserBaseActivity {
    /**
     * Stays null unless onCreate added the tip as a list header, so hideHeaderTip checks it before
     * use.
     */
    private View headerTipView;
    /**
     * Footer added in onCreate but hidden; only showListWithMore makes it visible, and
     * showListNoMore hides it again.
     */
    private View footerView;

    /**
     * One view serves as both the loading spinner and the retry-on-error message; showLoading and
     * showLoadError each reset its progress bar, text and click handler.
     */
    private View loadingView;
    private ListView listView;
    private RimetListEmptyView emptyView;
    /**
     * Package-private and reached by row holders through getDataManager, which they null-check
     * before use.
     */
    FriendRequestLoader friendRequestLoader;
    private RequestAdapter adapter;

    /**
     * Taken from the intent, replaced by "IM" when opened from the message list; sent with click
     * statistics and handed to every request row as fromPage.
     */
    private String pageSource;

    /**
     * 从通讯录匹配引导进入，需要弹窗
     */
    private boolean contactMatchGuide = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_request);
        pageSource = getIntent().getStringExtra("intent_key_page_source");
        // The navigator extra is only a Serializable, so it is checked with instanceof; any
        // non-String value compares as the empty string and never matches.
        Serializable fromPageSource = getIntent().getSerializableExtra("im_navigator_from");
        if ("maipage_msg_list".equals(fromPageSource instanceof String ? (String) fromPageSource : "")) {
            pageSource = "IM";
        }
        // Logged once per creation with the resolved source; if neither extra was set, the map
        // holds a null source.
        Map<String, String> args = new HashMap<>();
        args.put("source", pageSource);
        CallbackFactory.getStatistics().ctrlClicked("friend_recommend_click", args);
        if ("CONTACT_MATCH_GUIDE".equals(pageSource)) {
            contactMatchGuide = true;
        }
        loadingView = findViewById(R.id.ll_progress);
        listView = (ListView) findViewById(R.id.list_view);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_loading_view, null);
        // The tip is added only when contact matching is off, the user has not closed it before
        // (the preference flag), and the page did not come from the match guide. Header and footer
        // are added before setAdapter, which older ListView versions require.
        if (!ContactMatchSettings.isEnabled() && !PreferenceUtils.getBoolean(this, "pref_new_friends_header_tip_closed") && !contactMatchGuide) {
            headerTipView = View.inflate(this, R.layout.activity_friend_request_switch_tip, null);
            headerTipView.findViewById(R.id.header_tip_close).setOnClickListener(new FriendRequestActivity$2(this));
            headerTipView.findViewById(R.id.header_tip_open).setOnClickListener(new FriendRequestActivity$3(this));
            listView.addHeaderView(headerTipView);
        }
        listView.addFooterView(footerView);
        // Kept out of sight until a state method decides whether more items can follow.
        footerView.setVisibility(View.GONE);
        adapter = new RequestAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new FriendRequestActivity$1(this));
        // The empty view sits outside the ListView and is toggled only by the show methods, not
        // through setEmptyView.
        emptyView = (RimetListEmptyView) findViewById(R.id.list_empty_view);
        emptyView.setEmptyImageResource(R.drawable.new_friend_empty_icon);
        emptyView.setEmptyTextContent(R.string.dt_contact_empty_result_newfriends_title);

        // The constructor registers the broadcast receiver and profile listener at once, so they
        // can fire before the first page arrives; both only touch lists they null-check.
        friendRequestLoader = new FriendRequestLoader();
        // From here on, adapter.items and friendRequestLoader.items are the same list object.
        // rebuildItems refills it in place.
        if (adapter != null) {
            adapter.items = friendRequestLoader.items;
        }

        if (friendRequestLoader != null) {
            // Switches to the loading state and requests the first three requests.
            friendRequestLoader.loadFirstPage();
        }

        if (contactMatchGuide) {
            // Runs half a second after setup, and only for entries from the contact match guide.
            MainHandler.getHandler().postDelayed(new FriendRequestActivity$5(this), 500);
        }
    }

    @Override
    public void onDestroy() {
        // ProfileChangeCenter is reached through a singleton and keeps the listener until removed,
        // so without this its events would keep reaching the loader of a destroyed activity.
        if (friendRequestLoader != null) {
            FriendRequestLoader manager = friendRequestLoader;
            ProfileChangeCenter.getInstance().removeListener(manager.profileListener);
            manager.profileListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the request code and grant results on so the dispatcher can call
        // promptContactMatch or onContactPermissionDenied for READ_CONTACTS.
        FriendRequestActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Runs only once READ_CONTACTS is held. It waits 500 ms and then shows a one-button hint
     * dialog, skipping it if the activity is no longer alive by then.
     */
    @NeedsPermission(Manifest.permission.READ_CONTACTS)
    public final void promptContactMatch() {
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ErrorToaster.isActivityAlive(FriendRequestActivity.this)) {
                    final DtAlertDialog.Builder builder = new DtAlertDialog.Builder(FriendRequestActivity.this);
                    builder.setTitle(R.string.dt_contact_match_on_hint_dialog_title).setMessage(R.string.dt_contact_match_on_hint_dialog_content).setPositiveButton(R.string.dt_contact_match_on_hint_dialog_button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The single button only dismisses the dialog; nothing else is
                                    // changed.
                                    builder.dismissDialog();
                                }
                            });
                    builder.show();
                }
            }
        }, 500);
    }

    @OnPermissionDenied(Manifest.permission.READ_CONTACTS)
    public final void onContactPermissionDenied() {
        // Explains the denied READ_CONTACTS permission through the shared denial dialog instead of
        // the hint.
        PermissionTips.showDeniedDialog(this, new String[]{Manifest.permission.READ_CONTACTS});
    }

    /**
     * Hides only the inner part, so the header view itself stays attached to the list; does
     * nothing when no tip was added.
     */
    public static void hideHeaderTip(FriendRequestActivity activity) {
        if (activity.headerTipView != null) {
            activity.headerTipView.findViewById(R.id.header_inner).setVisibility(View.GONE);
        }
    }

    /**
     * Returns the loader for holders and generated callbacks; it is set in onCreate before any row
     * can be bound.
     */
    public static FriendRequestLoader getDataManager(FriendRequestActivity activity) {
        return activity.friendRequestLoader;
    }

    public static ListView getListView(FriendRequestActivity activity) {
        return activity.listView;
    }

    /**
     * Guarded because the loader's listeners can call this at any time; the adapter is set in
     * onCreate.
     */
    public static void notifyAdapterChanged(FriendRequestActivity activity) {
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Because loadingView doubles as the error view, this clears the retry click handler and
     * restores the spinner and loading text that showLoadError changed.
     */
    public static void showLoading(FriendRequestActivity activity) {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.listView.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.GONE);
        activity.loadingView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        activity.loadingView.setOnClickListener(null);
        ((TextView) activity.loadingView.findViewById(R.id.tv_empty)).setText(R.string.loading);
    }

    /**
     * Hides the spinner, swaps in the retry text and installs a click handler on the whole view,
     * which showLoading removes again.
     */
    public static void showLoadError(final FriendRequestActivity activity) {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.listView.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.GONE);
        activity.loadingView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        activity.loadingView.setOnClickListener(new FriendRequestActivity$4(activity));
        ((TextView) activity.loadingView.findViewById(R.id.tv_empty)).setText(R.string.load_error_retry);
    }

    /**
     * The footer is left as it was, since the whole list is hidden.
     */
    public static void showEmpty(FriendRequestActivity activity) {
        activity.loadingView.setVisibility(View.GONE);
        activity.listView.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Differs from showListNoMore only in the footer: visible here, so the loading footer shows
     * under the last row.
     */
    public static void showListWithMore(FriendRequestActivity activity) {
        activity.loadingView.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
        activity.emptyView.setVisibility(View.GONE);
        activity.footerView.setVisibility(View.VISIBLE);
    }

    /**
     * Same as showListWithMore but with the footer hidden, meaning no further page is expected.
     */
    public static void showListNoMore(FriendRequestActivity activity) {
        activity.loadingView.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
        activity.emptyView.setVisibility(View.GONE);
        activity.footerView.setVisibility(View.GONE);
    }

    // The names the pieces (FriendRequestActivity$N, FriendRequestActivity$FriendRequestLoader$N) call.
    static void access$14700(FriendRequestActivity activity) {
        hideHeaderTip(activity);
    }

    static void access$15000(FriendRequestActivity activity) {
        showListWithMore(activity);
    }

    static void access$15100(FriendRequestActivity activity) {
        showListNoMore(activity);
    }

    static void access$15200(FriendRequestActivity activity) {
        showEmpty(activity);
    }

    static void access$15300(FriendRequestActivity activity) {
        showLoadError(activity);
    }

    /**
     * Lets adapter code read pageSource to pass into each row holder as fromPage.
     */
    public static String getPageSource(FriendRequestActivity activity) {
        return activity.pageSource;
    }

    /**
     * Holds the list data and the paging state. requests are the shown friend requests,
     * pending are fetched ones waiting to backfill, and pageRequests are the suggestions.
     * One loading flag serializes the first-page load, paging and deletes.
     */
    public final class FriendRequestLoader {
        /**
         * Set true before the first-page request and before each delete; while true, loadFirstPage
         * returns at once and both delete handlers refuse to start. Nothing in the loader's own
         * methods sets it back to false.
         */
        public boolean loading;
        /**
         * Indexed by ListEntry.position of type 0 rows, by deleteRequest and by the delete
         * broadcast.
         */
        public List<FriendRequestObject> requests;
        /**
         * Not shown in the list, so updates to it never trigger notifyAdapterChanged;
         * removeRequest moves entries from here into requests.
         */
        public List<FriendRequestObject> pending;
        /**
         * Rendered as type 3 rows under the suggestion header; deleting one removes it with no
         * backfill.
         */
        public List<FriendRequestObject> pageRequests;
        /**
         * Used as the start point when removeRequest asks listMoreFriendRequests for 20 more.
         */
        public long dataTime;
        public long cursor;
        /**
         * Starts true; removeRequest reads true as more requests possibly waiting on the server
         * and fetches instead of just deleting.
         */
        public boolean cached = true;
        public boolean hasMore = false;
        /**
         * Reassigning this field would leave the adapter on the old list, and the broadcast
         * receiver indexes into it by adapter row position.
         */
        public List<ListEntry> items = new ArrayList<>();
        /**
         * Nulled in onDestroy after being removed from ProfileChangeCenter.
         */
        public ChangeEvents.Listener profileListener;
        public final FriendRequestActivity this$0 = FriendRequestActivity.this;

        /**
         * Sets up both listeners that keep the three lists current while the page is open; it
         * loads nothing itself.
         */
        public FriendRequestLoader() {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts that arrive after the activity is destroyed are ignored.
                    if (!isDestroyed()) {
                        if ("com.workapp.friend_request_change".equals(intent.getAction())) {
                            // The position is the adapter row index the row click put into the
                            // profile intent, so it indexes items, not requests; the -1 default
                            // and out-of-range values are dropped.
                            int position = intent.getIntExtra("friend_request_position", -1);
                            int status = intent.getIntExtra("friend_request_status", 0);
                            if (position >= 0 && position < items.size()) {
                                ListEntry entry = items.get(position);
                                if (entry != null && entry.request != null) {
                                    entry.request.status = FriendRequestObject.FriendRequestStatus.fromValue(status);
                                    notifyAdapterChanged(FriendRequestActivity.this);
                                }
                            }
                        } else if ("action_friend_request_status_changed".equals(intent.getAction())) {
                            // Updates every shown row whose uid matches, in requests and
                            // suggestions alike, since items holds both; a missing user_id reads
                            // as 0.
                            long userId = intent.getLongExtra("user_id", 0L);
                            int status = intent.getIntExtra("friend_request_status", 0);
                            boolean needRebuid = false;
                            for (ListEntry entry : items) {
                                if (entry != null && entry.request != null) {
                                    if (entry.request.uid == userId) {
                                        entry.request.status = FriendRequestObject.FriendRequestStatus.fromValue(status);
                                        needRebuid = true;
                                    }
                                }
                            }
                            // Only a change to a shown row needs a redraw, because the loop
                            // changes the status on the shared objects in place.
                            if (needRebuid) {
                                notifyAdapterChanged(FriendRequestActivity.this);
                            }

                            // Pending entries get the new status silently so they show it
                            // correctly once moved into the list.
                            if (pending != null && pending.size() > 0) {
                                for (FriendRequestObject request : pending) {
                                    if (request != null && request.uid == userId) {
                                        request.status = FriendRequestObject.FriendRequestStatus.fromValue(status);
                                    }
                                }
                            }
                        } else if ("action_friend_request_deleted".equals(intent.getAction())) {
                            // Only requests and pending are searched; a suggestion in pageRequests
                            // with that uid stays in place.
                            long userId = intent.getLongExtra("user_id", 0L);
                            if (requests != null && requests.size() > 0) {
                                for (int i = 0; i < requests.size(); i++) {
                                    FriendRequestObject request = requests.get(i);
                                    if (request != null) {
                                        if (request.uid == userId) {
                                            // Removes the first match through removeRequest with
                                            // no callback, which may backfill from pending or
                                            // fetch more; the return skips the pending scan.
                                            removeRequest(FriendRequestLoader.this, i, null);
                                            return;
                                        }
                                    }
                                }
                            }

                            if (pending != null && pending.size() > 0) {
                                for (int i = 0; i < pending.size(); i++) {
                                    FriendRequestObject request = pending.get(i);
                                    if (request != null) {
                                        if (request.uid == userId) {
                                            // Removing by index and breaking at once avoids
                                            // iterating over a list whose indexes just shifted.
                                            pending.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            };
            // The three actions are the row-position status change, the uid status change and the
            // uid deletion handled above.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.workapp.friend_request_change");
            filter.addAction("action_friend_request_status_changed");
            filter.addAction("action_friend_request_deleted");
            ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).registerLocalReceiver(receiver, FriendRequestActivity.this, filter);

            // Copies only alias and aliasPinyin from a changed profile onto the first matching
            // request in each list, so the shown names follow renames made elsewhere.
            profileListener = new ChangeEvents.Listener() {
                @Override
                public void onEvent(ChangeEvents.Event event) {
                    if (event != null && event.data != null && event.data instanceof UserProfileObject) {
                        boolean needRebuild = false;
                        UserProfileObject profile = (UserProfileObject) event.data;
                        if (requests != null && requests.size() > 0) {
                            for (FriendRequestObject request : requests) {
                                if (request != null) {
                                    if (request.uid == profile.uid && request.userProfileObject != null) {
                                        request.userProfileObject.alias = profile.alias;
                                        request.userProfileObject.aliasPinyin = profile.aliasPinyin;
                                        needRebuild = true;
                                        break;
                                    }
                                }
                            }
                        }

                        // Pending is patched too, but does not set needRebuild because none of its
                        // entries are on screen.
                        if (pending != null && pending.size() > 0) {
                            for (FriendRequestObject request : pending) {
                                if (request != null) {
                                    if (request.uid == profile.uid && request.userProfileObject != null) {
                                        request.userProfileObject.alias = profile.alias;
                                        request.userProfileObject.aliasPinyin = profile.aliasPinyin;
                                        break;
                                    }
                                }
                            }
                        }

                        if (pageRequests != null && pageRequests.size() > 0) {
                            for (FriendRequestObject request : pageRequests) {
                                if (request != null) {
                                    if (request.uid == profile.uid && request.userProfileObject != null) {
                                        request.userProfileObject.alias = profile.alias;
                                        request.userProfileObject.aliasPinyin = profile.aliasPinyin;
                                        needRebuild = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (needRebuild) {
                            notifyAdapterChanged(FriendRequestActivity.this);
                        }
                    }
                }
            };
            ProfileChangeCenter.getInstance().addListener(profileListener);
        }

        /**
         * Rows go as header type 1, one type 0 row per request, a type 2 more row, then header
         * type 4 and one type 3 row per suggestion; an empty or null list drops its whole section.
         * Example: 2 requests and 1 suggestion give types 1,0,0,2,4,3, six rows, with positions
         * 0,1 and then 0.
         */
        public void rebuildItems() {
            items.clear();
            if (requests != null && requests.size() > 0) {
                // Header and more rows carry position 0 and a null request, which the row holders
                // treat as nothing to bind.
                items.add(new ListEntry(1, 0, false, false, null));
                for (int i = 0; i < requests.size(); i++) {
                    items.add(new ListEntry(0, i, i == 0, i == requests.size() - 1, requests.get(i)));
                }
                items.add(new ListEntry(2, 0, false, false, null));
            }
            if (pageRequests != null && pageRequests.size() > 0) {
                items.add(new ListEntry(4, 0, false, false, null));
                for (int i = 0; i < pageRequests.size(); i++) {
                    items.add(new ListEntry(3, i, i == 0, i == pageRequests.size() - 1, pageRequests.get(i)));
                }
            }

            notifyAdapterChanged(FriendRequestActivity.this);
        }

        /**
         * Removes the request at index position of requests and tries to keep three shown. Above
         * three it simply removes. At three or fewer it first backfills from pending. If
         * nothing is pending but the server may have more, it fetches the next 20 from dataTime,
         * drops any whose uid is already shown, queues the rest as pending and moves one into the
         * list. Example: 3 shown, delete index 1, fetch returns 5 new users; one moves in, 4 stay
         * pending and 3 are still shown. A given callback gets onSuccess or onException on every
         * path, and callers rely on that to clear loading.
         */
        public static void removeRequest(FriendRequestLoader manager, int position, com.alibaba.wukong.Callback callback) {
            // With no list yet, the caller's callback gets a failure with null arguments and
            // nothing changes.
            if (manager.requests == null) {
                if (callback != null) {
                    callback.onException(null, null);
                }
            } else if (manager.requests.size() <= 3) {
                // Backfill path: the shown count stays the same when the removal succeeds.
                if (manager.pending != null && manager.pending.size() > 0) {
                    // A position past the end skips the removal, but the first pending entry is
                    // still moved in.
                    if (position < manager.requests.size()) {
                        manager.requests.remove(position);
                    }
                    manager.requests.add(manager.pending.remove(0));
                    manager.rebuildItems();
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else if (manager.cached) {
                    // 当前有效Req不足4条,后面如果还有,则去服务器拉数据,否则删除
                    FriendRequestService.getInstance().listMoreFriendRequests(manager.dataTime, 20, CallbackFactory.wrapCallback(new FriendRequestActivity$FriendRequestLoader$4(manager, callback, position), DataCallback.class, manager.getActivity()));
                } else {
                    // No pending and nothing more expected: a plain removal, and success is still
                    // reported when the position was out of range.
                    if (position < manager.requests.size()) {
                        manager.requests.remove(position);
                        manager.rebuildItems();
                    }
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            } else {
                // More than three shown, so removing one still leaves at least three and no
                // backfill is tried.
                if (position < manager.requests.size()) {
                    manager.requests.remove(position);
                    manager.rebuildItems();
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        }

        /**
         * Same as refreshItems and rebuildItems: rebuilds rows from the current lists and redraws.
         */
        public static void refresh(FriendRequestLoader manager) {
            manager.rebuildItems();
        }

        private FriendRequestActivity getActivity() {
            return FriendRequestActivity.this;
        }

        public void refreshItems() {
            rebuildItems();
        }

        /**
         * Same as loadFirstPage, so it also does nothing while any load or delete holds loading.
         */
        public void reload() {
            loadFirstPage();
        }

        /**
         * Ignored while loading. The timestamp is taken once and passed both to the service as the
         * query time and to the result callback, so both see the same value. It asks for 3
         * requests, the same count removeRequest tries to keep shown.
         */
        public final void loadFirstPage() {
            if (!loading) {
                showLoading(FriendRequestActivity.this);
                loading = true;
                final long getDataTime = System.currentTimeMillis();
                FriendRequestService.getInstance().listFriendRequests(getDataTime, 3, CallbackFactory.wrapCallback(new FriendRequestActivity$FriendRequestLoader$1(this, getDataTime), DataCallback.class, FriendRequestActivity.this));
            }
        }

        /**
         * Unlike deletes it does not check or set loading, so an accept can run alongside a delete
         * or page load; it shows the loading dialog before calling the service.
         */
        public final void acceptRequest(@NonNull final FriendRequestObject friendRequestObject, @Nullable final String displayName) {
            if (friendRequestObject != null) {
                showLoadingDialog();
                FriendRequestService.getInstance().acceptFriendRequest(friendRequestObject.uid, false, CallbackFactory.wrapCallback(new FriendRequestActivity$FriendRequestLoader$6(this, friendRequestObject, displayName), DataCallback.class, FriendRequestActivity.this));
            }
        }
    }

    /**
     * items is the loader's list, assigned in onCreate; until then getCount returns 0.
     */
    public final class RequestAdapter extends BaseAdapter {

        public List<ListEntry> items;

        @Override
        public int getViewTypeCount() {
            // One type for each viewType value 0 to 4 that rebuildItems writes; getItemViewType
            // must stay below this count for ListView recycling.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            int type = 0;
            // Out-of-range or null cases report type 0, the request row type.
            if (items == null || position < 0 || position >= items.size()) {
                return type;
            }
            ListEntry item = items.get(position);
            if (item != null) {
                type = item.viewType;
            }
            return type;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListEntry entry = (ListEntry) getItem(position);
            if (entry == null) {
                return convertView;
            }
            BaseItemHolder holder = null;
            // A holder is built once per new view and kept in its tag; ListView only passes back a
            // recycled view of the same type, so the tag always matches the row type.
            if (convertView == null) {
                int type = getItemViewType(position);
                switch (type) {
                    case 0:
                        // Request rows send deletes to removeRequest-backed handling on requests,
                        // while suggestion rows use RecommendItemHolder's handler on pageRequests.
                        holder = new RequestItemHolder(FriendRequestActivity.this, new RequestItemHolder.ActionListener() {
                            @Override
                            public void deleteRequest(int index) {
                                if (getDataManager(FriendRequestActivity.this) != null) {
                                    final FriendRequestLoader manager = getDataManager(FriendRequestActivity.this);
                                    // The index is entry.position, checked against requests so a
                                    // stale index from an old bind cannot delete the wrong list
                                    // entry out of range.
                                    if (!manager.loading && manager.requests != null && manager.requests.size() != 0 && index >= 0 && index < manager.requests.size()) {
                                        final FriendRequestObject request = manager.requests.get(index);
                                        if (request != null) {
                                            showLoadingDialog();
                                            // Set before the service call so a second delete or a
                                            // reload during the request is refused.
                                            manager.loading = true;
                                            FriendRequestService.getInstance().deleteFriendRequest(request.uid, CallbackFactory.wrapCallback(new FriendRequestActivity$FriendRequestLoader$3(manager, index), DataCallback.class, FriendRequestActivity.this));
                                        }
                                    }
                                }
                            }

                            @Override
                            public void acceptRequest(@NonNull FriendRequestObject request, @Nullable String displayName) {
                                if (getDataManager(FriendRequestActivity.this) != null) {
                                    getDataManager(FriendRequestActivity.this).acceptRequest(request, displayName);
                                }
                            }
                        }, FriendRequestActivity.getListView(FriendRequestActivity.this), getPageSource(FriendRequestActivity.this));
                        break;
                    case 1:
                        holder = new NoticeHeaderHolder();
                        break;
                    case 2:
                        holder = new MoreItemHolder();
                        break;
                    case 3:
                        holder = new RecommendItemHolder();
                        break;
                    case 4:
                        holder = new SuggestionHeaderHolder();
                        break;
                    // An unknown type leaves holder null, so the row is returned as given without
                    // binding.
                    default:
                        break;
                }
                if (holder != null) {
                    convertView = holder.getItemView();
                    convertView.setTag(holder);
                }
            } else {
                holder = (BaseItemHolder) convertView.getTag();
            }

            if (holder != null) {
                // Bind runs on every getView, so recycled rows get fresh data and listeners for
                // their current entry.
                holder.bind(position, entry);
            }
            return convertView;
        }
    }

    /**
     * One adapter row. position is the index in the row's source list, requests or pageRequests,
     * not the row index. groupFirst and groupLast mark the first and last rows of that list.
     */
    public static final class ListEntry {
        public int viewType;
        public int position;
        public boolean groupFirst;
        public boolean groupLast;
        public FriendRequestObject request;

        public ListEntry(int viewType, int position, boolean isFirst, boolean isLast, FriendRequestObject request) {
            this.viewType = viewType;
            this.position = position;
            groupFirst = isFirst;
            groupLast = isLast;
            this.request = request;
        }
    }

    /**
     * Subclass constructors set itemView; getView tags it with the holder and binds it on each
     * reuse.
     */
    public abstract static class BaseItemHolder {
        public View itemView;

        public final View getItemView() {
            return itemView;
        }

        public abstract void bind(int position, ListEntry entry);
    }

    /**
     * Static header above the friend requests; its text is set once, so bind has nothing to do.
     */
    public final class NoticeHeaderHolder extends BaseItemHolder {

        public NoticeHeaderHolder() {
            itemView = View.inflate(FriendRequestActivity.this, R.layout.item_friend_request_header, null);
            ((TextView) itemView.findViewById(R.id.item_friend_request_header_text)).setText(R.string.dt_contact_friend_request_notice_desc);
        }

        @Override
        public final void bind(int position, ListEntry entry) {

        }
    }

    /**
     * Static header above the suggestions, built from the same layout as the request header with
     * different text.
     */
    public final class SuggestionHeaderHolder extends BaseItemHolder {

        public SuggestionHeaderHolder() {
            itemView = View.inflate(FriendRequestActivity.this, R.layout.item_friend_request_header, null);
            ((TextView) itemView.findViewById(R.id.item_friend_request_header_text)).setText(R.string.dt_contact_newFriend_suggestion_desc);
        }

        @Override
        public final void bind(int position, ListEntry entry) {

        }
    }

    /**
     * The more row opens FriendRequestMoreActivity on any tap; it carries no data, so bind is
     * empty.
     */
    public final class MoreItemHolder extends BaseItemHolder {

        public MoreItemHolder() {
            itemView = View.inflate(FriendRequestActivity.this, R.layout.item_friend_request_more, null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(FriendRequestActivity.this, FriendRequestMoreActivity.class));
                }
            });
        }

        @Override
        public final void bind(int position, ListEntry entry) {

        }
    }

    /**
     * Static nested, so it takes the activity, list and page source as arguments; suggestion rows
     * reuse it through RecommendItemHolder with their own ActionListener.
     */
    public static class RequestItemHolder extends BaseItemHolder {
        private AvatarImageView avatarView;
        private TextView nameView;
        private TextView remarkView;
        private Button actionButton;
        private TextView receivedView;
        public ActionListener listener;
        public Activity activity;
        private ListView listView;
        public String fromPage;

        public RequestItemHolder(@NonNull Activity activity, @NonNull ActionListener listener, @NonNull ListView listView, @NonNull String fromPage) {
            this.activity = activity;
            this.listener = listener;
            this.listView = listView;
            this.fromPage = fromPage;
            itemView = View.inflate(this.activity, R.layout.item_friend_request, null);
            avatarView = (AvatarImageView) itemView.findViewById(R.id.tv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            remarkView = (TextView) itemView.findViewById(R.id.tv_remark);
            actionButton = (Button) itemView.findViewById(R.id.btn_receive_request);
            receivedView = (TextView) itemView.findViewById(R.id.tv_received_request);
        }

        /**
         * Rows without a request, such as a null entry, keep whatever the recycled view showed
         * before.
         */
        @Override
        public final void bind(final int position, final ListEntry entry) {
            if (entry == null || entry.request == null) {
                return;
            }
            final FriendRequestObject friendRequestObject = entry.request;
            // ACCEPTED shows a received label and no button; INTRODUCE shows add, SENT shows send
            // again, and any other status shows the blue accept button.
            if (friendRequestObject.status == FriendRequestObject.FriendRequestStatus.ACCEPTED) {
                receivedView.setVisibility(View.VISIBLE);
                receivedView.setText(R.string.received_friend_request);
                actionButton.setVisibility(View.GONE);
            } else if (friendRequestObject.status == FriendRequestObject.FriendRequestStatus.INTRODUCE) {
                receivedView.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.action_add);
                actionButton.setBackgroundResource(R.drawable.ui_common_level_button_bg);
                TextViewCompat.setTextAppearance(actionButton, R.style.ui_common_level_button);
            } else if (friendRequestObject.status == FriendRequestObject.FriendRequestStatus.SENT) {
                receivedView.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.dt_common_send_again);
                actionButton.setBackgroundResource(R.drawable.ui_common_level_button_bg);
                TextViewCompat.setTextAppearance(actionButton, R.style.ui_common_level_button);
            } else {
                receivedView.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.receive_friend_request);
                actionButton.setBackgroundResource(R.drawable.blue_btn);
                TextViewCompat.setTextAppearance(actionButton, R.style.ui_friend_accept_button);
            }
            // The avatar is loaded only when a profile is present; the list view is passed along
            // with the nick and media id.
            if (friendRequestObject.userProfileObject != null) {
                avatarView.loadAvatar(friendRequestObject.userProfileObject.nick, friendRequestObject.userProfileObject.avatarMediaId, listView);
            }
            nameView.setText(ContactNameUtils.getDisplayName(friendRequestObject.userProfileObject));
            if (!TextUtils.isEmpty(friendRequestObject.remark)) {
                remarkView.setVisibility(View.VISIBLE);
                remarkView.setText(friendRequestObject.remark);
            } else {
                remarkView.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind because the holder is recycled and must act on
            // the entry it now shows.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Without a profile no dialog is shown, but the long click is still consumed
                    // by returning true.
                    if (friendRequestObject.userProfileObject != null) {
                        final DtAlertDialog.Builder alertDialogBuilder = new DtAlertDialog.Builder(activity);
                        alertDialogBuilder
                                .setTitle(friendRequestObject.userProfileObject.nick)
                                .setCancelable(true)
                                .setItems(R.array.friend_request_long_click, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the first menu item acts, and only with a network
                                        // connection; any other choice just closes the dialog.
                                        if (which == 0) {
                                            if (!ErrorToaster.isNetworkAvailable((Context) activity)) {
                                                ErrorToaster.showToast(R.string.network_error);
                                            } else {
                                                // Passes entry.position, not the row position,
                                                // because deleteRequest indexes requests or
                                                // pageRequests directly.
                                                listener.deleteRequest(entry.position);
                                            }
                                        }
                                    }
                                });
                        alertDialogBuilder.show().setCanceledOnTouchOutside(true);
                        return true;
                    }
                    return true;
                }
            });
            // The profile page gets the uid and the adapter row position, which the
            // com.workapp.friend_request_change broadcast later sends back to update this row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/user/profile.html",
                            new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    intent.putExtra("user_id", friendRequestObject.uid);
                                    intent.putExtra("friend_request_position", position);
                                    return intent;
                                }
                            });
                }
            });
            // Unread requests get a solid background; read ones go back to the normal
            // pressed-state selector.
            if (!friendRequestObject.isRead) {
                itemView.setBackgroundColor(activity.getResources().getColor(R.color.friend_request_unread_item_bg));
            } else {
                itemView.setBackgroundResource(R.drawable.list_item_common_white_selector);
            }

            // The name is captured at bind time and handed to acceptRequest with the request.
            final String displayName = nameView.getText() == null ? null : nameView.getText().toString();
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ctrlName;
                    String fromForLog = fromPage;
                    if (friendRequestObject.status == FriendRequestObject.FriendRequestStatus.INTRODUCE
                            || friendRequestObject.status == FriendRequestObject.FriendRequestStatus.SENT) {
                        // Both statuses open the send-request page for the uid; only the statistic
                        // name differs, with SENT logged as the send-again click.
                        ctrlName = (friendRequestObject.status == FriendRequestObject.FriendRequestStatus.SENT) ? "friend_recommend_addag_click" : "friend_recommend_add_click";
                        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/page/sendfriendrequest",
                                new IntentRewriter() {
                                    @Override
                                    public Intent onIntentRewrite(Intent intent) {
                                        intent.putExtra("user_id", friendRequestObject.uid);
                                        return intent;
                                    }
                                });
                    } else {
                        ctrlName = "friend_recommend_accept_click";
                        // Every other status is accepted through the listener, which reaches
                        // FriendRequestLoader.acceptRequest when a loader exists.
                        listener.acceptRequest(friendRequestObject, displayName);
                    }

                    // The click statistic is skipped when fromPage is empty, as happens when the
                    // intent had no page source.
                    if (!TextUtils.isEmpty(ctrlName) && !TextUtils.isEmpty(fromForLog)) {
                        Map<String, String> args = new HashMap<>();
                        args.put("source", fromForLog);
                        CallbackFactory.getStatistics().ctrlClicked(ctrlName, args);
                    }
                }
            });
        }

        public interface ActionListener {
            void deleteRequest(int position);

            void acceptRequest(@NonNull FriendRequestObject request, @Nullable String displayName);
        }
    }

    /**
     * Suggestion row. Deleting removes the entry from pageRequests and rebuilds, with no backfill
     * and no refetch.
     */
    public final class RecommendItemHolder extends RequestItemHolder {
        public RecommendItemHolder() {
            super(FriendRequestActivity.this, new ActionListener() {
                @Override
                public void deleteRequest(int index) {
                    if (getDataManager(FriendRequestActivity.this) != null) {
                        final FriendRequestLoader manager = getDataManager(FriendRequestActivity.this);
                        // Same guards as request deletion but against pageRequests; loading is
                        // shared, so a pending request delete or page load also blocks this.
                        if (!manager.loading && manager.pageRequests != null && manager.pageRequests.size() != 0 && index >= 0 && index < manager.pageRequests.size()) {
                            final FriendRequestObject request = manager.pageRequests.get(index);
                            if (request != null) {
                                final FriendRequestActivity host = FriendRequestActivity.this;
                                showLoadingDialog();
                                manager.loading = true;
                                // The uid is deleted on the server first, and the wrapped callback
                                // gets the loader and index to update pageRequests afterwards.
                                FriendRequestService.getInstance().deleteFriendRequest(request.uid, CallbackFactory.wrapCallback(new FriendRequestActivity$FriendRequestLoader$5(manager, index), DataCallback.class, FriendRequestActivity.this));
                            }
                        }
                    }
                }

                @Override
                public void acceptRequest(@NonNull FriendRequestObject request, @Nullable String displayName) {
                    // Accepting a suggestion goes through the same loader method as accepting a
                    // request.
                    if (getDataManager(FriendRequestActivity.this) != null) {
                        getDataManager(FriendRequestActivity.this).acceptRequest(request, displayName);
                    }
                }
            }, FriendRequestActivity.getListView(FriendRequestActivity.this), getPageSource(FriendRequestActivity.this));
        }
    }

}

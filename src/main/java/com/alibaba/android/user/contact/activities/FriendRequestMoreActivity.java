/*
 * Shows a paged list of incoming friend requests and lets the user accept or delete each one.
 * onCreate builds the list, footer and empty view, then creates a FriendRequestController and has
 * it load the first page of 20. Scrolling to the end fetches later pages from the stored cursor.
 * The controller owns the request list, cursor, hasMore and a loading flag; the adapter reads the
 * same list instance, and the paging, reload and delete paths all check or set that flag. Local
 * broadcasts and profile events patch rows in place, and deleted user ids are broadcast when the
 * user presses back.
 */
package com.alibaba.android.user.contact.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObjectList;
import com.alibaba.android.dingtalk.userbase.model.NewRequestObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackFactory;
import unnamed.ContactEventDispatcher;
import unnamed.ContactRepository;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.FriendRequestService;
import unnamed.LocalBroadcastHelper;
import unnamed.ProfileEventHub;
import unnamed.RequestItemModel;
import unnamed.RequestItemView;
import unnamed.ResourceIds4;
import unnamed.ViewUtils;

/**
 * The activity's views, adapter and controller all point at each other through these fields, so
 * callbacks reach them through FriendRequestMoreActivity.this rather than holding their own
 * copies.
 */
public class FriendRequestMoreActivity extends UserBaseActivity {
    RimetListEmptyView emptyView;
    View footerView;
    FriendRequestAdapter adapter;
    ListView listView;
    View loadingView;
    /**
     * Stays null until the first delete succeeds; onBackPressed uses that null check to decide
     * whether to send the deleted-ids broadcast at all.
     */
    ArrayList<String> deletedUserIds;
    /**
     * Created in onCreate after the views exist, because its first load writes to loadingView,
     * listView and emptyView straight away.
     */
    FriendRequestController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_friend_request);
        this.loadingView = findViewById(ResourceIds4.id.ll_progress);
        this.listView = (ListView) findViewById(ResourceIds4.id.list_view);
        // The footer is added before setAdapter, which older ListView versions require. It starts
        // hidden and is shown only while more pages remain.
        this.footerView = LayoutInflater.from(this).inflate(ResourceIds4.layout.footer_loading_view, null);
        this.listView.addFooterView(this.footerView);
        this.footerView.setVisibility(View.GONE);
        // The adapter starts with no items and getCount returns 0; its items list is set to the
        // controller's list a few steps below.
        this.adapter = new FriendRequestAdapter();
        this.listView.setAdapter(this.adapter);
        // onScrollStateChanged receives no positions, so this listener keeps the latest values
        // from onScroll in its own fields and reads them when scrolling stops.
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisibleItem;
            private int visibleItemCount;
            private int totalItemCount;

            @Override
            public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Load the next page once the list has been scrolled to its end
                if (scrollState == 0 && this.visibleItemCount > 0 && this.firstVisibleItem + this.visibleItemCount == this.totalItemCount && this.firstVisibleItem != 0 && FriendRequestMoreActivity.this.controller != null) {
                    // The controller is read into a local so the callback below updates the same
                    // instance that started the request.
                    final FriendRequestController controller = FriendRequestMoreActivity.this.controller;
                    // The loading flag stops a second page request while one is running, or while
                    // a delete or the first load is running; hasMore stops requests once the
                    // server reports no more pages.
                    if (!controller.loading && controller.hasMore) {
                        // The flag is set before the request goes out, so a second scroll stop
                        // arriving before the reply cannot start a duplicate fetch.
                        controller.loading = true;
                        // The stored cursor comes from the previous reply, so each page continues
                        // where the last one ended; 20 rows are asked for, as in the first load.
                        FriendRequestService.getInstance().listFriendRequests(controller.cursor, 20, CallbackFactory.wrap(new DataCallback() {
                            @Override
                            public final void onDataReceived(Object obj) {
                                FriendRequestObjectList data = (FriendRequestObjectList) obj;
                                // An empty or missing page ends paging without touching the
                                // cursor, so the footer is hidden below and later scrolls send
                                // nothing.
                                if (data == null || data.friendRequestList == null || data.friendRequestList.size() <= 0) {
                                    controller.hasMore = false;
                                } else {
                                    // Null entries are skipped; each server object is copied field
                                    // by field into a NewRequestObject, the type that the list and
                                    // the row views use.
                                    for (FriendRequestObject friendRequest : data.friendRequestList) {
                                        if (friendRequest != null) {
                                            NewRequestObject.Builder builder = new NewRequestObject.Builder();
                                            builder.setId(friendRequest.uid);
                                            builder.setUserProfileObject(friendRequest.userProfileObject);
                                            NewRequestObject.Builder statusBuilder = builder.setStatus(friendRequest.status);
                                            statusBuilder.setRemark(friendRequest.remark);
                                            statusBuilder.setRead(friendRequest.isRead);
                                            statusBuilder.setMobile(friendRequest.mobile);
                                            statusBuilder.setShowMobile(friendRequest.showMobile);
                                            NewRequestObject requestObject = statusBuilder.build();
                                            // Rows are appended rather than replaced, so earlier
                                            // pages stay in place and row positions stay stable.
                                            controller.requests.add(requestObject);
                                        }
                                    }
                                    // Cursor and hasMore are taken only from a non-empty reply;
                                    // the next scroll to the end sends this cursor.
                                    controller.cursor = data.cursor;
                                    controller.hasMore = data.hasMore;
                                }
                                if (FriendRequestMoreActivity.this.adapter != null) {
                                    FriendRequestMoreActivity.this.adapter.notifyDataSetChanged();
                                }
                                // The footer stays visible only while
                                // the server reports more pages.
                                if (controller.hasMore) {
                                    // Both branches hide the loading view and empty view and show
                                    // the list; they differ only in whether the footer stays
                                    // visible.
                                    FriendRequestMoreActivity.this.loadingView.setVisibility(View.GONE);
                                    FriendRequestMoreActivity.this.listView.setVisibility(View.VISIBLE);
                                    FriendRequestMoreActivity.this.emptyView.setVisibility(View.GONE);
                                    FriendRequestMoreActivity.this.footerView.setVisibility(View.VISIBLE);
                                } else {
                                    FriendRequestMoreActivity.this.loadingView.setVisibility(View.GONE);
                                    FriendRequestMoreActivity.this.listView.setVisibility(View.VISIBLE);
                                    FriendRequestMoreActivity.this.emptyView.setVisibility(View.GONE);
                                    FriendRequestMoreActivity.this.footerView.setVisibility(View.GONE);
                                }
                                // The flag is cleared last, after the list and views are updated,
                                // so a scroll during the update cannot start another page.
                                controller.loading = false;
                            }

                            @Override
                            public final void onProgress(Object o, int i) {
                            }

                            @Override
                            public final void onException(String code, String reason) {
                                // On failure hasMore and cursor stay as they were, so the next
                                // scroll to the end asks for the same page again.
                                DisplayUtils.showError(code, reason);
                                controller.loading = false;
                            }
                        }, DataCallback.class, FriendRequestMoreActivity.this));
                    }
                }
            }

            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // These values include the footer in totalItemCount. For example, 20 rows plus the
                // footer give a total of 21, so paging starts when firstVisibleItem 12 and
                // visibleItemCount 9 add up to 21.
                this.firstVisibleItem = firstVisibleItem;
                this.visibleItemCount = visibleItemCount;
                this.totalItemCount = totalItemCount;
            }
        });
        // The empty view must be assigned before loadRequests runs below, because loadRequests
        // sets its visibility at once.
        this.emptyView = (RimetListEmptyView) findViewById(ResourceIds4.id.list_empty_view);
        this.emptyView.setEmptyImageResource(ResourceIds4.drawable.new_friend_empty_icon);
        this.emptyView.setEmptyTextContent(ResourceIds4.string.dt_contact_empty_result_newfriends_title);
        // The controller's constructor also registers the broadcast receiver and the profile
        // listener.
        this.controller = new FriendRequestController();
        if (this.adapter != null) {
            // The adapter is given the controller's own list, not a copy, so every add, remove or
            // status change the controller makes shows after notifyDataSetChanged.
            this.adapter.items = this.controller.requests;
        }
        if (this.controller != null) {
            // The first load starts here; its reply replaces whatever the list holds.
            this.controller.loadRequests();
        }
        setTitle(ResourceIds4.string.dt_contact_friend_request_notice);
    }

    @Override
    protected void onDestroy() {
        if (this.controller != null) {
            // Removes the profile listener from the shared dispatcher before the activity goes
            // away.
            this.controller.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The broadcast is sent only when at least one delete succeeded. The ids travel as strings
        // under the "user_id" extra.
        super.onBackPressed();
        if (this.deletedUserIds != null) {
            Intent intent = new Intent("action_friend_request_deleted");
            intent.putStringArrayListExtra("user_id", this.deletedUserIds);
            LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Holds the loaded requests and paging state, and keeps rows current through a local broadcast
     * receiver and a profile listener that it registers in its constructor.
     */
    final class FriendRequestController {
        ProfileEventHub.Listener profileListener;
        /**
         * One flag shared by the first load, paging and deletes; each path sets it before its
         * request and clears it in both the success and the error callback.
         */
        boolean loading;
        /**
         * Stays 0 until a non-empty reply arrives; the first load does not use it and sends the
         * current time instead.
         */
        long cursor;
        List<NewRequestObject> requests = new ArrayList<>();
        /**
         * Starts true and is overwritten only by a non-empty reply, or set to false by an empty
         * page.
         */
        boolean hasMore = true;

        public FriendRequestController() {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    // Broadcasts that arrive after the activity is destroyed are ignored, so no
                    // adapter refresh runs on a dead screen.
                    if (!FriendRequestMoreActivity.this.isDestroyed()) {
                        if ("com.workapp.friend_request_change".equals(intent.getAction())) {
                            // The default of -1 fails the range check below, so a broadcast
                            // without a position changes nothing.
                            int position = intent.getIntExtra("friend_request_position", -1);
                            int status = intent.getIntExtra("friend_request_status", 0);
                            if (position >= 0 && position < FriendRequestController.this.requests.size()) {
                                NewRequestObject newRequestObject = FriendRequestController.this.requests.get(position);
                                if (newRequestObject != null) {
                                    newRequestObject.status = status;
                                    if (FriendRequestMoreActivity.this.adapter != null) {
                                        FriendRequestMoreActivity.this.adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else if ("action_friend_request_status_changed".equals(intent.getAction())) {
                            // A missing id reads as 0L, which matches only a request whose id is
                            // 0.
                            long requestId = intent.getLongExtra("user_id", 0L);
                            int status = intent.getIntExtra("friend_request_status", 0);
                            boolean hasChanged = false;
                            for (NewRequestObject requestObject : FriendRequestController.this.requests) {
                                if (requestObject != null && requestObject.id == requestId) {
                                    requestObject.status = status;
                                    hasChanged = true;
                                }
                            }
                            if (hasChanged && FriendRequestMoreActivity.this.adapter != null) {
                                FriendRequestMoreActivity.this.adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            };
            // Only the two actions handled above reach the receiver.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.workapp.friend_request_change");
            filter.addAction("action_friend_request_status_changed");
            ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).registerLocalReceiver(receiver, FriendRequestMoreActivity.this, filter);
            // Copies a changed alias and alias pinyin into the cached profile of the matching
            // request, so the row shows the new name without a reload.
            this.profileListener = new ProfileEventHub.Listener() {
                @Override
                public final void onProfileEvent(ProfileEventHub.ProfileEvent event) {
                    // Events whose data is not a UserProfileObject are ignored.
                    if (event != null && event.data != null && event.data instanceof UserProfileObject) {
                        UserProfileObject userProfileObject = (UserProfileObject) event.data;
                        if (FriendRequestController.this.requests != null && FriendRequestController.this.requests.size() > 0) {
                            // Only the first matching request takes the new alias
                            for (NewRequestObject requestObject : FriendRequestController.this.requests) {
                                // A match needs a non-null cached profile; requests without one
                                // are skipped and the search goes on.
                                if (requestObject != null && requestObject.id == userProfileObject.uid && requestObject.userProfileObject != null) {
                                    requestObject.userProfileObject.alias = userProfileObject.alias;
                                    requestObject.userProfileObject.aliasPinyin = userProfileObject.aliasPinyin;
                                    if (FriendRequestMoreActivity.this.adapter != null) {
                                        FriendRequestMoreActivity.this.adapter.notifyDataSetChanged();
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            };
            // Added to the shared dispatcher here and removed in destroy, which onDestroy calls.
            ContactEventDispatcher.getInstance().addListener(this.profileListener);
        }

        /**
         * Loads the first page and replaces the list with it; used on creation and by the retry
         * tap. It does nothing if a load, page fetch or delete is already running.
         */
        public final void loadRequests() {
            if (!this.loading) {
                // The loading view is shown with its progress bar and a loading message, and its
                // click listener is cleared, which also removes a retry handler left by an earlier
                // failure.
                FriendRequestMoreActivity.this.loadingView.setVisibility(View.VISIBLE);
                FriendRequestMoreActivity.this.listView.setVisibility(View.GONE);
                FriendRequestMoreActivity.this.emptyView.setVisibility(View.GONE);
                FriendRequestMoreActivity.this.loadingView.findViewById(ResourceIds4.id.progress_bar).setVisibility(View.VISIBLE);
                FriendRequestMoreActivity.this.loadingView.setOnClickListener((View.OnClickListener) null);
                ((TextView) FriendRequestMoreActivity.this.loadingView.findViewById(ResourceIds4.id.tv_empty)).setText(ResourceIds4.string.loading);
                this.loading = true;
                // The current time is passed as the cursor for the first page instead of the
                // stored cursor, so a reload always starts from the newest requests.
                FriendRequestService.getInstance().listFriendRequests(System.currentTimeMillis(), 20, CallbackFactory.wrap(new DataCallback() {
                    @Override
                    public final void onDataReceived(Object obj) {
                        FriendRequestObjectList data = (FriendRequestObjectList) obj;
                        if (data != null && data.friendRequestList != null && data.friendRequestList.size() > 0) {
                            // Clearing the shared list before filling it means a retry or repeat
                            // load replaces rows instead of adding duplicates.
                            FriendRequestController.this.requests.clear();
                            for (FriendRequestObject friendRequest : data.friendRequestList) {
                                if (friendRequest != null) {
                                    NewRequestObject.Builder builder = new NewRequestObject.Builder();
                                    builder.setId(friendRequest.uid);
                                    builder.setUserProfileObject(friendRequest.userProfileObject);
                                    NewRequestObject.Builder statusBuilder = builder.setStatus(friendRequest.status);
                                    statusBuilder.setRemark(friendRequest.remark);
                                    statusBuilder.setRead(friendRequest.isRead);
                                    statusBuilder.setMobile(friendRequest.mobile);
                                    statusBuilder.setShowMobile(friendRequest.showMobile);
                                    NewRequestObject requestObject = statusBuilder.build();
                                    FriendRequestController.this.requests.add(requestObject);
                                }
                            }
                            // These set up paging from this reply, as in the scroll path.
                            FriendRequestController.this.cursor = data.cursor;
                            FriendRequestController.this.hasMore = data.hasMore;
                        } else {
                            // An empty reply clears the list but leaves cursor and hasMore as they
                            // were.
                            FriendRequestController.this.requests.clear();
                        }
                        if (FriendRequestMoreActivity.this.adapter != null) {
                            FriendRequestMoreActivity.this.adapter.notifyDataSetChanged();
                        }
                        // With rows, the list is shown and the footer follows hasMore; with none,
                        // only the empty view is shown.
                        if (FriendRequestController.this.requests.size() > 0) {
                            if (FriendRequestController.this.hasMore) {
                                FriendRequestMoreActivity.this.loadingView.setVisibility(View.GONE);
                                FriendRequestMoreActivity.this.listView.setVisibility(View.VISIBLE);
                                FriendRequestMoreActivity.this.emptyView.setVisibility(View.GONE);
                                FriendRequestMoreActivity.this.footerView.setVisibility(View.VISIBLE);
                            } else {
                                FriendRequestMoreActivity.this.loadingView.setVisibility(View.GONE);
                                FriendRequestMoreActivity.this.listView.setVisibility(View.VISIBLE);
                                FriendRequestMoreActivity.this.emptyView.setVisibility(View.GONE);
                                FriendRequestMoreActivity.this.footerView.setVisibility(View.GONE);
                            }
                        } else {
                            FriendRequestMoreActivity.this.loadingView.setVisibility(View.GONE);
                            FriendRequestMoreActivity.this.listView.setVisibility(View.GONE);
                            FriendRequestMoreActivity.this.emptyView.setVisibility(View.VISIBLE);
                        }
                        // Cleared only after the views are settled; the error path below clears it
                        // too.
                        FriendRequestController.this.loading = false;
                    }

                    @Override
                    public final void onProgress(Object o, int i) {
                    }

                    @Override
                    public final void onException(String code, String reason) {
                        // On failure the loading view becomes a retry prompt: progress bar hidden,
                        // error text set, and a tap handler attached.
                        DisplayUtils.showError(code, reason);
                        FriendRequestMoreActivity.this.loadingView.setVisibility(View.VISIBLE);
                        FriendRequestMoreActivity.this.listView.setVisibility(View.GONE);
                        FriendRequestMoreActivity.this.emptyView.setVisibility(View.GONE);
                        FriendRequestMoreActivity.this.loadingView.findViewById(ResourceIds4.id.progress_bar).setVisibility(View.GONE);
                        // The tap calls loadRequests through the activity's controller field;
                        // loading is already false by then, so the guard lets the reload through.
                        FriendRequestMoreActivity.this.loadingView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                if (FriendRequestMoreActivity.this.controller != null) {
                                    FriendRequestMoreActivity.this.controller.loadRequests();
                                }
                            }
                        });
                        ((TextView) FriendRequestMoreActivity.this.loadingView.findViewById(ResourceIds4.id.tv_empty)).setText(ResourceIds4.string.load_error_retry);
                        FriendRequestController.this.loading = false;
                    }
                }, DataCallback.class, FriendRequestMoreActivity.this));
            }
        }

        /**
         * Only the profile listener is removed here; nothing in this method touches the broadcast
         * receiver.
         */
        final void destroy() {
            ContactEventDispatcher.getInstance().removeListener(this.profileListener);
            this.profileListener = null;
        }

    }

    /**
     * Shows the controller's request list, one RequestItemView row per request, and carries the
     * accept and delete actions for each row.
     */
    final class FriendRequestAdapter extends BaseAdapter {
        /**
         * The same list object as controller.requests, set in onCreate.
         */
        List<NewRequestObject> items;

        public FriendRequestAdapter() {
        }

        @Override
        public final int getCount() {
            // Returns 0 until items is set, so the list stays empty before onCreate links the
            // adapter to the controller.
            if (this.items != null) {
                return this.items.size();
            }
            return 0;
        }

        @Override
        public final Object getItem(int position) {
            // Positions out of range return null, which getView treats as nothing to bind.
            if (this.items == null || position < 0 || position >= this.items.size()) {
                return null;
            }
            return this.items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Every row reports id 0.
            return 0L;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A null item skips creating and binding and returns convertView unchanged.
            NewRequestObject item = (NewRequestObject) getItem(position);
            if (item != null) {
                RequestItemView.ViewHolder viewHolder;
                // A new holder and its action listener are built only for a fresh row; recycled
                // rows reuse the holder stored in their tag.
                if (convertView == null) {
                    // The delete and accept callbacks get positions and request objects from the
                    // holder, so one listener serves whatever request a recycled row is bound to.
                    viewHolder = new RequestItemView.RequestItemViewHolder(FriendRequestMoreActivity.this, new RequestItemView.RequestItemViewHolder.ActionListener() {
                        @Override
                        public final void onDelete(final int position) {
                            final FriendRequestController controller = FriendRequestMoreActivity.this.controller;
                            // Deletes are refused while any load or delete runs, and when the
                            // position falls outside the current list.
                            if (controller != null && !controller.loading && controller.requests.size() != 0 && position >= 0 && position < controller.requests.size()) {
                                final NewRequestObject requestObject = controller.requests.get(position);
                                if (requestObject != null) {
                                    // The blocking dialog and the loading flag both stay up until
                                    // the remove request answers.
                                    FriendRequestMoreActivity.this.showLoadingDialog();
                                    controller.loading = true;
                                    FriendRequestService.getInstance().removeFriendRequest(requestObject.id, CallbackFactory.wrap(new DataCallback() {
                                        @Override
                                        public final void onDataReceived(Object obj) {
                                            // The row is removed at the position captured when
                                            // delete was tapped, and only if that index still
                                            // exists.
                                            if (position < controller.requests.size()) {
                                                controller.requests.remove(position);
                                                if (FriendRequestMoreActivity.this.adapter != null) {
                                                    FriendRequestMoreActivity.this.adapter.notifyDataSetChanged();
                                                }
                                            }
                                            FriendRequestMoreActivity.this.dismissLoadingDialog();
                                            controller.loading = false;
                                            // The id list is created on first use; onBackPressed
                                            // reads it.
                                            if (FriendRequestMoreActivity.this.deletedUserIds == null) {
                                                FriendRequestMoreActivity.this.deletedUserIds = new ArrayList<>();
                                            }
                                            // Ids are stored as strings to match the string-list
                                            // extra used in onBackPressed.
                                            FriendRequestMoreActivity.this.deletedUserIds.add(String.valueOf(requestObject.id));
                                        }

                                        @Override
                                        public final void onProgress(Object o, int i) {
                                        }

                                        @Override
                                        public final void onException(String code, String reason) {
                                            DisplayUtils.showError(code, reason);
                                            FriendRequestMoreActivity.this.dismissLoadingDialog();
                                            controller.loading = false;
                                        }
                                    }, DataCallback.class, FriendRequestMoreActivity.this));
                                }
                            }
                        }

                        @Override
                        public final void onAccept(final NewRequestObject newRequestObject, final String displayName, int index) {
                            // Accept does not check or set the loading flag; it needs only a
                            // controller and a non-null request.
                            if (FriendRequestMoreActivity.this.controller != null && newRequestObject != null) {
                                FriendRequestMoreActivity.this.showLoadingDialog();
                                // The first accept sends false as the second argument; the retry
                                // below sends true.
                                FriendRequestService.getInstance().acceptFriendRequest(newRequestObject.id, false, CallbackFactory.wrap(new DataCallback() {
                                    @Override
                                    public final void onDataReceived(Object obj) {
                                        FriendRequestMoreActivity.this.dismissLoadingDialog();
                                        // On success the new friend goes into the friend cache,
                                        // using the request's profile and showMobile value.
                                        ContactRepository.getInstance().getFriendCache().addFriend(newRequestObject.userProfileObject, newRequestObject.showMobile);
                                        // Broadcasts the accepted status for this user id, so
                                        // listeners for this action can mark the request as
                                        // accepted.
                                        Intent intent = new Intent("action_friend_request_status_changed");
                                        intent.putExtra("user_id", newRequestObject.id);
                                        intent.putExtra("friend_request_status", FriendRequestObject.FriendRequestStatus.ACCEPTED.getValue());
                                        LocalBroadcastHelper.getInstance(FriendRequestMoreActivity.this).sendBroadcast(intent);
                                        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(FriendRequestMoreActivity.this)
                                                .to("https://qr.app.example/page/accept_friend", new IntentRewriter() {
                                                    @Override
                                                    public final Intent onIntentRewrite(Intent intent) {
                                                        // The accept page receives the user id, the name
                                                        // passed to onAccept, and the profile's avatar media
                                                        // id.
                                                        intent.putExtra("user_id", newRequestObject.id);
                                                        intent.putExtra("user_name", displayName);
                                                        intent.putExtra("avatar_pos", newRequestObject.userProfileObject.avatarMediaId);
                                                        return intent;
                                                    }
                                                });
                                    }

                                    @Override
                                    public final void onProgress(Object o, int i) {
                                    }

                                    @Override
                                    public final void onException(String code, String reason) {
                                        // Error code "13013" is handled apart from other errors:
                                        // the loading dialog is dismissed and a message dialog
                                        // offers cancel or ok.
                                        if ("13013".equals(code)) {
                                            FriendRequestMoreActivity.this.dismissLoadingDialog();
                                            // Keeps this callback so that the retry after ok runs
                                            // through the same success and error handling,
                                            // including showing this dialog again if the same code
                                            // comes back.
                                            final DataCallback acceptCallback = this;
                                            // Ask the user to confirm, then accept again with the confirmation flag set
                                            new DialogHelper.Builder(FriendRequestMoreActivity.this).setMessage(ResourceIds4.string.dt_friend_accept_safe_tips).setNegativeButton(ResourceIds4.string.cancel, null)
                                                    .setPositiveButton(ResourceIds4.string.ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public final void onClick(DialogInterface dialog, int which) {
                                                            // Pressing ok sends the accept again for the same
                                                            // id, with true as the second argument; cancel does
                                                            // nothing more.
                                                            FriendRequestService.getInstance().acceptFriendRequest(newRequestObject.id, true,
                                                                    CallbackFactory.wrap(acceptCallback, DataCallback.class, FriendRequestMoreActivity.this));
                                                        }
                                                    }).show();
                                        } else {
                                            // Every other error shows the server message and
                                            // closes the loading dialog.
                                            DisplayUtils.showError(code, reason);
                                            FriendRequestMoreActivity.this.dismissLoadingDialog();
                                        }
                                    }
                                }, DataCallback.class, FriendRequestMoreActivity.this));
                            }
                        }
                    }, FriendRequestMoreActivity.this.listView, "");
                    // The holder's root view becomes the row, and the holder is stored in its tag
                    // for later reuse.
                    convertView = viewHolder.getRootView();
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (RequestItemView.ViewHolder) convertView.getTag();
                }
                if (viewHolder != null) {
                    // The divider is hidden (8, View.GONE) on every row except the last, where it
                    // is shown (0, View.VISIBLE).
                    if (this.items == null || position != this.items.size() - 1) {
                        ViewUtils.setVisibility(viewHolder.getRootView().findViewById(ResourceIds4.id.view_divider), 8);
                    } else {
                        ViewUtils.setVisibility(viewHolder.getRootView().findViewById(ResourceIds4.id.view_divider), 0);
                    }
                    // The model also carries first-row and last-row flags; for a one-row list both
                    // are true.
                    viewHolder.bind(position, new RequestItemModel(0, position, position == 0, position == getCount() - 1, item));
                }
            }
            return convertView;
        }
    }
}

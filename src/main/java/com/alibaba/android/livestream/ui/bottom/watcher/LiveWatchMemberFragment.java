/*
 * Shows a paged list of live-stream members for one of two tabs, watchers or non-watchers, picked
 * by the tab-type argument. onCreateView builds the list and asks for the first page. Each
 * successful response appends member IDs to a list that the adapter reads by reference, moves the
 * page index on and redraws. Scrolling to the last row, once the list is idle, asks for the next
 * page if the server reported more and no request is pending. On the watch tab every redraw
 * broadcasts the server's total count locally, and the adapter looks up each ID's profile
 * asynchronously.
 */
package com.alibaba.android.livestream.ui.bottom.watcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.engine.LiveStreamEngine;
import com.alibaba.android.livestream.engine.LiveStreamSession;
import com.alibaba.android.livestream.observers.LiveStreamObserverCenter;
import com.alibaba.android.livestream.rpc.api.LiveStreamingMgrAPIImpl;
import com.alibaba.android.livestream.rpc.idl.model.ListLiveMemberInfoReqModel;
import com.alibaba.android.livestream.rpc.idl.model.ListLiveMemberInfoRspModel;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.android.livestream.utils.TransformUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveWatchMemberFragment extends Fragment {
    private View emptyLayout;
    private RecyclerView recyclerView;
    private TextView noMemberText;

    private LiveMemberListAdapter adapter;
    /**
     * Zero-based index of the next page to request. It only advances after a response with a list,
     * so a failed page is asked for again at the same index.
     */
    private int pageIndex = 0;
    /**
     * Total reported by the server, which can exceed members.size() while pages are still
     * unloaded; this, not the loaded count, is what gets broadcast.
     */
    private int totalCount = 0;
    /**
     * hasMore and isLoading together gate the scroll listener, so at most one page request is
     * started from scrolling at a time.
     */
    private boolean hasMore = false;
    private boolean isLoading = false;
    /**
     * The adapter holds this same list object, so appending here and then calling
     * notifyDataSetChanged is how new rows appear; it is only ever appended to.
     */
    private List<Long> members = new ArrayList<>();

    private int tabType;
    public static final String KEY_TAB_TYPE = "key_tab_type";
    public static final int TYPE_WATCH = 0;
    public static final int TYPE_NO_WATCH = 1;

    public static final String INTENT_KEY_WATCH_COUNT = "intent_key_watch_count";
    public static final String ACTION_FETCH_WATCH_LIVE_MEMBER = "action_fetch_watch_live_member";

    /**
     * Goes through LocalBroadcastManager on the application context, so only receivers in this
     * process get it, and sending does not depend on the fragment still being attached.
     */
    private void sendWatchCountBroadcast(int count) {
        Intent intent = new Intent(ACTION_FETCH_WATCH_LIVE_MEMBER);
        intent.putExtra(INTENT_KEY_WATCH_COUNT, count);
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
    }

    /**
     * With no members the empty layout replaces the list, and only the watch tab overrides the
     * empty text. The count broadcast runs in both branches, so an empty watch tab still reports
     * its total.
     */
    private void refreshView() {
        if (members.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            if (tabType == TYPE_WATCH) {
                noMemberText.setText(TransformUtil.getChar(R.string.st_livestream_no_audience_empty_tip));
            }
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        if (tabType == TYPE_WATCH) {
            sendWatchCountBroadcast(totalCount);
        }
    }

    /**
     * Builds a request for page pageIndex with 12 rows. With no session or an unknown tab type it
     * returns before touching isLoading, so no request is recorded as pending.
     */
    public void fetchLiveMembersInfo() {
        LiveStreamSession liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (liveStreamSession == null) {
            return;
        }
        ListLiveMemberInfoReqModel req = new ListLiveMemberInfoReqModel();
        req.cid = liveStreamSession.getCid();
        req.channelId = liveStreamSession.getChannelId();
        req.pageIndex = pageIndex;
        req.pageSize = 12;
        if (tabType == TYPE_WATCH) {
            // Watchers are requested with attendStatus 1 and non-watchers with 0.
            req.attendStatus = 1;
        } else if (tabType == TYPE_NO_WATCH) {
            req.attendStatus = 0;
        } else {
            LogUtils.logE("LiveWatchMemberFragment", "this tab type " + tabType + " is invalid ,please check it");
            return;
        }
        // Only the first page forces an update. At pageIndex 0 this is true; after two successful
        // pages pageIndex is 2 and it is false.
        req.isForceUpdate = pageIndex == 0;
        // Set before the call so an idle scroll that arrives while the request is in flight does
        // not start a second one.
        isLoading = true;

        LiveStreamingMgrAPIImpl.listLiveMembersInfo(req, new LiveStreamObserverCenter.ICallBackLiveStream<ListLiveMemberInfoRspModel>() {
            @Override
            public void onFailed(String errorCode, String errorInfo, Throwable postException) {
                // The list, page index and hasMore stay as they were, so a later idle scroll at
                // the bottom retries the same page if hasMore was already true.
                isLoading = false;
                AndTools.showToast(errorInfo);
            }

            @Override
            public void onSuccess(ListLiveMemberInfoRspModel rspModel) {
                isLoading = false;
                // A null response or a null list only clears the loading flag. Nothing is redrawn,
                // and the empty layout is not shown for it.
                if (rspModel != null && rspModel.list != null) {
                    members.addAll(rspModel.list);
                    pageIndex++;
                    totalCount = rspModel.totalCount;
                    hasMore = ConvertVoUtil.convertBoolean(rspModel.hasMore);
                    refreshView();
                }
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments tabType keeps its field default of 0, which is the same value as
        // TYPE_WATCH.
        if (this.getArguments() != null) {
            tabType = this.getArguments().getInt(KEY_TAB_TYPE, TYPE_WATCH);
        }
        View rootView = inflater.inflate(R.layout.fragent_in_live_member, null);
        emptyLayout = rootView.findViewById(R.id.layout_none_list);
        noMemberText = (TextView) rootView.findViewById(R.id.tv_no_member);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.in_live_recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        adapter = new LiveMemberListAdapter(getContext(), members);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int adapterItemCount = recyclerView.getAdapter().getItemCount();
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                // Load the next page once scrolling stops on the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItemPosition == adapterItemCount - 1 &&
                        childCount > 0) {
                    if (hasMore && !isLoading) {
                        fetchLiveMembersInfo();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The first page is requested as soon as the view exists, using whatever pageIndex the
        // fragment currently holds.
        fetchLiveMembersInfo();
        return rootView;
    }

    /**
     * Binds member IDs to rows by position and reads the list passed in directly, so the
     * fragment's changes become visible after a notify.
     */
    public static class LiveMemberListAdapter extends RecyclerView.Adapter<LiveMemberListAdapter.MemberViewHolder> {
        private List<Long> members;
        private Context context;

        public LiveMemberListAdapter(Context context, List<Long> members) {
            this.context = context;
            this.members = members;
        }

        @Override
        public int getItemCount() {
            return members != null ? members.size() : 0;
        }

        @Override
        public void onBindViewHolder(final MemberViewHolder holder, int position) {
            final Long memberId = members.get(position);
            // The profile arrives through the callback into the holder captured here, and is applied
            // only while the holder still shows this member. A null profile or an error leaves the
            // nickname and avatar empty.
            holder.itemView.setTag(memberId);
            // A recycled holder still shows the previous member, so it is cleared before the
            // asynchronous lookup starts.
            holder.nicknameView.setText(null);
            holder.avatarView.setAvatar(null, null);
            ContactInterface.getInterfaceImpl().getUserProfile(memberId, new ApiEventListener<UserProfileObject>() {
                @Override
                public void onDataReceived(UserProfileObject userProfileObject) {
                    if (userProfileObject != null && memberId.equals(holder.itemView.getTag())) {
                        holder.nicknameView.setText(userProfileObject.nick);
                        holder.avatarView.setAvatar(userProfileObject.nick, userProfileObject.avatarMediaId);
                    }
                }

                @Override
                public void onException(String errorCode, String errorMessage) {

                }

                @Override
                public void onProgress(Object o, int i) {

                }
            });

            // Only the last row hides its divider. Since every page load rebinds all rows, the old
            // last row gets its divider back; with 12 members row 11 is hidden, and once 24 are
            // loaded row 11 shows it again.
            if (position == members.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflated view is given no parent, so the item layout's root layout_ attributes
            // are not turned into layout params here.
            View view = LayoutInflater.from(context).inflate(R.layout.item_live_watch_list, null);
            return new MemberViewHolder(view);
        }

        /**
         * Looks up the avatar, nickname and divider views once per created row, so binding can
         * reuse them.
         */
        static class MemberViewHolder extends RecyclerView.ViewHolder {
            AvatarImageView avatarView;
            TextView nicknameView;
            View divider;

            public MemberViewHolder(View itemView) {
                super(itemView);
                avatarView = (AvatarImageView) itemView.findViewById(R.id.icon_avatar);
                nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
                divider = itemView.findViewById(R.id.line);
            }
        }
    }

}

/*
 * Chat list fragment driven by the IM SDK. reload asks the ConversationService for conversations,
 * or the parent conversation for its children. onConversationsLoaded drops nulls and, at top
 * level, sub-chats, applies both filters, sorts, wraps each entry as a DingtalkConversation and
 * swaps the result into mData, which SessionAdapter draws. SDK callbacks either reload or only
 * redraw rows, and mLoading with mReloadPending merge overlapping reloads into one follow-up load.
 * Listeners are added in onActivityCreated and removed in onDestroyView; onCreateView builds the
 * empty view and the home header from settings made earlier.
 */
package com.alibaba.android.dingtalkim.session;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.widgets.OnListScrollListener;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.fragments.EmptyViewResourceInitListener;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.imtools.WkConversationComparator;
import com.alibaba.android.dingtalkim.session.header.Header;
import com.alibaba.android.dingtalkim.session.header.SessionHeaderManager;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.FragmentCallback;

/**
 * The chat list: every conversation of the signed-in user from the IM SDK, pinned ones first,
 * then by latest activity. Each row shows the title, the latest message (or the draft), its time
 * and the unread count; a tap opens the conversation (a parent conversation opens the list of its
 * sub-chats, which this fragment also shows when given "p_conversation"). Callers narrow the list with a
 * conversation filter (category, burn chat, member service, recruitment lists) and may give an
 * empty view that is shown when nothing is left. The list reloads when the SDK reports added,
 * removed or changed conversations.
 */
public class SessionFragmentImplV2 extends SessionFragment {
    /** conversations fetched per load; the SDK returns them newest first */
    private static final int PAGE_SIZE = 1000;

    /**
     * Shared with getConversationListData callers and the adapter; it is refilled in place and
     * never reassigned.
     */
    private final ArrayList<DingtalkConversation> mData = new ArrayList<>();
    private IMInterface.ConversationFilter mConversationFilter;
    private int mEmptyLayoutId;
    private FragmentCallback mEmptyCallback;
    private EmptyViewResourceInitListener mEmptyInitListener;
    private EventCenterAPI.EventListener mDataLoadListener;
    private OnListScrollListener mOnListScrollListener;
    private AbsListView.OnScrollListener mOnScrollListener;

    private ListView mListView;
    private SessionHeaderManager mHeaderManager;
    private FrameLayout mEmptyContainer;
    private View mEmptyView;
    private SessionAdapter mAdapter;
    /**
     * Set once a load has ended, whether it succeeded or failed. Until then the empty view stays
     * hidden and filter changes do not start a load.
     */
    private boolean mDataReady;
    /**
     * True while one SDK load is in flight; reload calls during that time only set mReloadPending.
     */
    private boolean mLoading;
    private boolean mReloadPending;

    private final Comparator<Conversation> mComparator = new WkConversationComparator();
    /** single-chat peers by uid (null while their profile is being fetched) */
    private final Map<Long, UserProfileObject> mPeerProfiles = new HashMap<>();

    /**
     * Added, removed or refreshed conversations can change which rows pass the filters and their
     * order, so each of these callbacks reloads.
     */
    private final ConversationListener mConversationListener = new ConversationListener() {
        @Override
        public void onAdded(List<Conversation> conversations) {
            reload();
        }

        @Override
        public void onRemoved(List<Conversation> conversations) {
            reload();
        }

        @Override
        public void onRefreshed(List<Conversation> conversations) {
            reload();
        }
    };

    private final ConversationChangeListener mConversationChangeListener = new ConversationChangeListener() {
        @Override
        public void onLatestMessageChanged(List<Conversation> conversations) {
            reload();
        }

        // Unread count, draft and title are read from the conversation objects when a row binds,
        // so redrawing the rows is enough and no new load is needed.
        @Override
        public void onUnreadCountChanged(List<Conversation> conversations) {
            refreshRows();
        }

        @Override
        public void onDraftChanged(List<Conversation> conversations) {
            refreshRows();
        }

        @Override
        public void onTitleChanged(List<Conversation> conversations) {
            refreshRows();
        }

        // Pinning, status and tags can change the sort order or the filter result, so these
        // callbacks reload.
        @Override
        public void onTopChanged(List<Conversation> conversations) {
            reload();
        }

        @Override
        public void onStatusChanged(List<Conversation> conversations) {
            reload();
        }

        @Override
        public void onTagChanged(List<Conversation> conversations) {
            reload();
        }
    };

    @Override
    protected int getLayoutId() {
        // The views are built in code in onCreateView, and no layout resource is given.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        mListView = new ListView(context);
        mAdapter = new SessionAdapter();
        mListView.setAdapter(mAdapter);
        // No ListView header rows are added (the home header sits in a separate column), so the
        // position indexes mData directly.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openConversation(position);
            }
        });
        // Scroll events are forwarded to whatever listener is set when they happen, so the
        // listener can be set or changed after the view exists.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        root.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Stacked over the list and hidden until updateEmptyView finds nothing to show.
        mEmptyContainer = new FrameLayout(context);
        mEmptyContainer.setVisibility(View.GONE);
        root.addView(mEmptyContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The empty view is inflated only when a layout id was set before this call. The callbacks
        // run in order: onCreateEmptyView, onEmptyViewCreated, then the init listener.
        if (mEmptyLayoutId != 0) {
            mEmptyView = inflater.inflate(mEmptyLayoutId, mEmptyContainer, false);
            mEmptyContainer.addView(mEmptyView);
            if (mEmptyCallback != null) {
                mEmptyCallback.onCreateEmptyView(mEmptyView);
                mEmptyCallback.onEmptyViewCreated(mEmptyView);
            }
            if (mEmptyInitListener != null) {
                mEmptyInitListener.onEmptyViewInit(mEmptyView);
            }
        }
        Bundle args = getArguments();
        // Only a list opened with "intent_key_is_from_home" set to true, and attached to an
        // activity, gets the header column; other lists return the bare frame.
        if (args == null || !args.getBoolean("intent_key_is_from_home", false) || getActivity() == null) {
            return root;
        }
        // the home chat list: its header rows (the search entry first) stand above the list
        mHeaderManager = new SessionHeaderManager(getActivity());
        // The header's retry runs the same merged reload as the SDK callbacks.
        mHeaderManager.setRetryAction(this::reload);
        mHeaderManager.addHeaderView(Header.SEARCH, null);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(mHeaderManager.getContainer(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 lets the list take whatever height the header rows leave.
        column.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return column;
    }

    /** the header rows of the home chat list; null for the other lists */
    public SessionHeaderManager getSessionHeaderManager() {
        return mHeaderManager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The service can be null; then no listener is added and reload returns without loading.
        ConversationService service = conversationService();
        if (service != null) {
            service.addConversationListener(mConversationListener);
            service.addConversationChangeListener(mConversationChangeListener);
        }
        // The first load, which on success or failure sets mDataReady.
        reload();
    }

    @Override
    public void onDestroyView() {
        ConversationService service = conversationService();
        if (service != null) {
            service.removeConversationListener(mConversationListener);
            service.removeConversationChangeListener(mConversationChangeListener);
        }
        if (mEmptyCallback != null) {
            mEmptyCallback.onDestroyEmptyView();
        }
        // With mListView null, updateEmptyView returns at once, so a load that ends after this
        // point does not touch the views.
        mListView = null;
        mEmptyView = null;
        super.onDestroyView();
    }

    private static ConversationService conversationService() {
        return IMEngine.getIMService(ConversationService.class);
    }

    /** loads the conversations again from the SDK and redraws the list */
    @Override
    public void reload() {
        // Three SDK events during one load lead to a single extra load after it ends, not three.
        if (mLoading) {
            mReloadPending = true;
            return;
        }
        ConversationService service = conversationService();
        // Nothing starts and mLoading stays false, so a later call can still try.
        if (service == null) {
            return;
        }
        mLoading = true;
        Callback<List<Conversation>> callback = new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // Cleared before the result is handled, so reloadIfPending can start the next
                // load.
                mLoading = false;
                onConversationsLoaded(conversations);
                reloadIfPending();
            }

            @Override
            public void onException(String code, String reason) {
                mLoading = false;
                // A failure still counts as ready: mData keeps its previous rows, and the empty
                // view shows if those were none.
                mDataReady = true;
                updateEmptyView();
                notifyDataLoaded(false);
                reloadIfPending();
            }

            @Override
            public void onProgress(List<Conversation> conversations, int progress) {
            }
        };
        // With a parent argument the list shows only that parent's children; otherwise it shows
        // the service's conversations.
        Conversation parent = getParentConversation();
        if (parent != null) {
            parent.getChildren(callback);
        } else {
            service.listConversations(callback, 0, PAGE_SIZE);
        }
    }

    /** the parent conversation whose sub-chats this list shows (argument "p_conversation"), or null */
    private Conversation getParentConversation() {
        Bundle args = getArguments();
        Object parent = args == null ? null : args.getSerializable("p_conversation");
        // A missing argument or any value that is not a Conversation gives null, which means the
        // top-level list.
        return parent instanceof Conversation ? (Conversation) parent : null;
    }

    private void reloadIfPending() {
        // The flag is cleared before the call, so a request arriving during the new load can set
        // it again.
        if (mReloadPending) {
            mReloadPending = false;
            reload();
        }
    }

    /** redraws the list with the same data (counts, drafts and titles live in the conversations) */
    @Override
    public void refreshList() {
        // Goes through reload, so it fetches from the SDK again and shares the merging of pending
        // reloads.
        reload();
    }

    private void refreshRows() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void onConversationsLoaded(List<Conversation> conversations) {
        // Works on a copy, so the removals and filters below never change the list the SDK handed
        // over.
        List<Conversation> list = conversations == null ? new ArrayList<Conversation>() : new ArrayList<>(conversations);
        // Removes every null entry, not just the first.
        list.removeAll(Collections.singleton((Conversation) null));
        if (getParentConversation() == null) {
            // sub-chats are listed under their parent (ChildrenSessionListActivity), not here
            for (int i = list.size() - 1; i >= 0; i--) {
                if (!TextUtils.isEmpty(list.get(i).getParentId())) {
                    list.remove(i);
                }
            }
        }
        if (mConversationFilter != null) {
            mConversationFilter.filter(list);
        }
        // The session filter runs only when it is a different object, so one filter set both ways
        // runs once.
        if (mSessionFilter != null && mSessionFilter != mConversationFilter) {
            mSessionFilter.filter(list);
        }
        // Sorting follows the filters, so filterDisplay below works on an already sorted list.
        Collections.sort(list, mComparator);
        ArrayList<DingtalkConversation> display = new ArrayList<>(list.size());
        for (Conversation conversation : list) {
            display.add(DingtalkConversation.castToDisplay(conversation));
        }
        if (mConversationFilter != null) {
            mConversationFilter.filterDisplay(display);
        }
        if (mSessionFilter != null && mSessionFilter != mConversationFilter) {
            mSessionFilter.filterDisplay(display);
        }
        // The list is swapped and the adapter notified in the same main-thread step.
        mData.clear();
        mData.addAll(display);
        mDataReady = true;
        refreshRows();
        updateEmptyView();
        notifyDataLoaded(true);
    }

    private void notifyDataLoaded(boolean success) {
        if (mDataLoadListener != null) {
            EventCenterAPI.MessageEvent event = new EventCenterAPI.MessageEvent();
            event.what = EventCenterAPI.MessageEvent.DATA_LOAD;
            event.param1 = success ? EventCenterAPI.MessageEvent.SUCCESS_MESSAGE
                    : EventCenterAPI.MessageEvent.FAILED_MESSAGE;
            // The row count after the load; after a failure it is the count of the previous rows.
            event.data = mData.size();
            mDataLoadListener.onEvent(event);
        }
    }

    private void updateEmptyView() {
        if (mEmptyContainer == null || mListView == null) {
            return;
        }
        // Shows only after a load has ended with no rows and when an empty layout was inflated.
        // onEmptyViewShow runs on each such update, including repeated empty loads.
        boolean empty = mDataReady && mData.isEmpty() && mEmptyView != null;
        mEmptyContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
        mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (empty && mEmptyCallback != null) {
            mEmptyCallback.onEmptyViewShow();
        }
    }

    private void openConversation(int position) {
        // Guards against a click on a position that a reload has since removed.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        DingtalkConversation item = mData.get(position);
        Activity activity = getActivity();
        if (item == null || item.mConversation == null || activity == null) {
            return;
        }
        IMInterface.getInterfaceImpl().navToConversationPage(activity, item.mConversation, false);
    }

    @Override
    public void setConversationFilter(IMInterface.ConversationFilter filter) {
        mConversationFilter = filter;
        // Before the first load ends the filter is only stored; the running or first load reads it
        // when it finishes.
        if (mDataReady) {
            reload();
        }
    }

    @Override
    public void setSessionFilter(IMInterface.ConversationFilter sessionFilter) {
        super.setSessionFilter(sessionFilter);
        if (mDataReady) {
            reload();
        }
    }

    /** layout shown instead of the list when no chat is left; set before the fragment is added */
    @Override
    public void setEmptyView(int layoutId, FragmentCallback callback) {
        mEmptyLayoutId = layoutId;
        mEmptyCallback = callback;
    }

    @Override
    public void setEmptyViewResource(int resId, EmptyViewResourceInitListener initListener) {
        // Shares mEmptyLayoutId with setEmptyView, so the later call's layout wins, while both
        // listeners stay set.
        mEmptyLayoutId = resId;
        mEmptyInitListener = initListener;
    }

    /** told (what = DATA_LOAD) each time the list finished loading */
    public void setDataLoadListener(EventCenterAPI.EventListener listener) {
        mDataLoadListener = listener;
    }

    public void setOnListScrollListener(OnListScrollListener listener) {
        mOnListScrollListener = listener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public ArrayList<DingtalkConversation> getConversationListData() {
        // The live list, not a copy, so callers see the rows of the next load.
        return mData;
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public boolean isDataReady() {
        return mDataReady;
    }

    @Override
    public boolean isEfficientModeOpen() {
        return mEfficientModeOpen;
    }

    /** a single chat shows the peer's name (fetched once, then the rows redraw), others their title */
    private String titleOf(Conversation conversation) {
        if (conversation.type() == Conversation.ConversationType.CHAT) {
            final long peer = ConversationUtils.getUidFromCid(conversation.conversationId());
            // A stored profile shows the alias when it is non-empty, and the nick otherwise.
            UserProfileObject profile = mPeerProfiles.get(peer);
            if (profile != null) {
                String alias = ContactInterface.getInterfaceImpl().getAlias(profile);
                return !TextUtils.isEmpty(alias) ? alias : profile.nick;
            }
            // A null entry marks a fetch in flight, so repeated binds do not ask again. A peer uid
            // of 0 or below is never fetched. Once the map holds PAGE_SIZE peers, new rows keep
            // the SDK title.
            if (peer > 0 && mPeerProfiles.size() < PAGE_SIZE && !mPeerProfiles.containsKey(peer)) {
                mPeerProfiles.put(peer, null);
                ContactInterface.getInterfaceImpl().getUserProfile(peer, new ApiEventListener<UserProfileObject>() {
                    @Override
                    public void onDataReceived(final UserProfileObject data) {
                        // A profile with an empty nick is not stored, so the null entry stays and
                        // this peer is not asked again.
                        if (data != null && !TextUtils.isEmpty(data.nick)) {
                            // Posted to the main thread, where the map and the adapter are used.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    mPeerProfiles.put(peer, data);
                                    refreshRows();
                                }
                            });
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // the row asks again when it is next drawn
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mPeerProfiles.remove(peer);
                            }
                        });
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }
                });
            }
        }
        // Group chats, and single chats whose profile has not arrived yet, show the SDK's title.
        return conversation.title();
    }

    /** text of the latest message, or the draft when there is one */
    static CharSequence summaryOf(Conversation conversation) {
        if (conversation == null) {
            return "";
        }
        // A draft wins over the latest message, and messages that are not text show an empty
        // summary.
        String draft = conversation.draftMessage();
        if (!TextUtils.isEmpty(draft)) {
            return draft;
        }
        Message latest = conversation.latestMessage();
        if (latest == null || latest.messageContent() == null) {
            return "";
        }
        MessageContent content = latest.messageContent();
        if (content instanceof MessageContent.TextContent) {
            String text = ((MessageContent.TextContent) content).text();
            return text == null ? "" : text;
        }
        return "";
    }

    private class SessionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public DingtalkConversation getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it does not stay with a conversation across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowViews row;
            if (convertView == null) {
                row = new RowViews(parent.getContext());
                convertView = row.root;
                convertView.setTag(row);
            } else {
                // A recycled row carries its RowViews as its tag, so child views are not looked up
                // again.
                row = (RowViews) convertView.getTag();
            }
            row.bind(getItem(position));
            return convertView;
        }
    }

    /** one chat row: title and time on top, summary and unread count below */
    private class RowViews {
        final LinearLayout root;
        final TextView title;
        final TextView time;
        final TextView summary;
        final TextView unread;

        RowViews(Context context) {
            int pad = dp(context, 12);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            LinearLayout top = new LinearLayout(context);
            top.setOrientation(LinearLayout.HORIZONTAL);
            title = new TextView(context);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            time = new TextView(context);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            top.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(top);
            LinearLayout bottom = new LinearLayout(context);
            bottom.setOrientation(LinearLayout.HORIZONTAL);
            summary = new TextView(context);
            summary.setSingleLine(true);
            summary.setEllipsize(TextUtils.TruncateAt.END);
            summary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            bottom.addView(summary, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            unread = new TextView(context);
            unread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            unread.setGravity(Gravity.CENTER);
            bottom.addView(unread, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(bottom);
        }

        void bind(DingtalkConversation item) {
            Conversation conversation = item == null ? null : item.mConversation;
            String titleText = conversation != null ? titleOf(conversation) : (item != null ? item.title : null);
            title.setText(titleText == null ? "" : titleText);
            summary.setText(conversation != null ? summaryOf(conversation) : (item != null && item.content != null ? item.content : ""));
            Message latest = conversation == null ? null : conversation.latestMessage();
            // Uses the latest message's creation time, or else the conversation's; a value of 0 or
            // less leaves the time blank.
            long when = latest != null ? latest.createdAt() : (conversation != null ? conversation.createdAt() : 0L);
            time.setText(when > 0 ? DateFormat.format("MM-dd HH:mm", when) : "");
            int count = conversation == null ? 0 : conversation.unreadMessageCount();
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            // The count is capped: 150 shows "99+"; a count of 0 hides the badge.
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
        }

        private int dp(Context context, int value) {
            // Converts dp to pixels: 12dp at density 3 gives 36px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}

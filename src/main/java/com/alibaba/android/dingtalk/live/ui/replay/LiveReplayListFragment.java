/*
 * Loads and displays one page-by-page list of live replay records, either for the whole group or
 * for the user's own records. The kind depends on the open id and the view-data flag in its
 * arguments. onCreate reads those arguments, looks up the conversation in the background and
 * registers a local broadcast receiver. onViewCreated then builds the list with a footer and an
 * adapter and requests the first page. Scrolling near the bottom asks loadRecords for the next
 * page, guarded by the loading and isEnd flags. A long press lets the anchor or the group owner
 * delete a record. A successful delete is broadcast so that every registered list, this one
 * included, updates that record through the shared receiver.
 */
package com.alibaba.android.dingtalk.live.ui.replay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.dingtalk.livebase.model.ListLiveRecordsReqObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveRecordsRspObject;
import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActivityUtils;
import unnamed.AppContext;
import unnamed.CallbackProxy;
import unnamed.DeleteRecordsTask;
import unnamed.LiveService;
import unnamed.LiveUtils;
import unnamed.LogUtils;
import unnamed.MenuDialog;
import unnamed.R;
import unnamed.ReplayListAdapter;
import unnamed.ReplayNavigator;
import unnamed.StringUtils;

/**
 * Acts as its own scroll, click and long-click listener. The activity must set listener before
 * onViewCreated runs, because that is when listener is copied into the adapter.
 */
public class LiveReplayListFragment extends DingtalkBaseFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private String cid;
    
    /**
     * Offset of the next page to request. It starts at 0 and is increased by COUNT after every
     * successful response.
     */
    private int index;
    /**
     * Number of records asked for per request. Each success moves index forward by this amount.
     */
    private static final int COUNT = 30;
    
    /**
     * Stays 0 when the argument is missing, as it is for the group-wide tab.
     */
    private long openId;

    /**
     * Picks the empty-page texts. It is true only for a positive openId equal to the current uid.
     */
    private boolean isMine;

    private boolean viewDataEnabled;
    
    private ListView listView;
    
    /**
     * Filled in by the background lookup and null until then. The long-press owner check treats
     * null as "not the owner".
     */
    Conversation conversation;

    ReplayListAdapter adapter;
    /**
     * Assigned from outside before the view is created, then handed to the adapter in
     * onViewCreated.
     */
    ReplayListAdapter.Listener listener;

    /**
     * Prevents a second request while one is in progress. It is set just before listRecords and
     * cleared in both callbacks.
     */
    private boolean loading;
    /**
     * Set from the server's isEnd flag, or forced true on a null response. Once true, no further
     * pages are requested.
     */
    private boolean isEnd;

    @Override
    final protected int getLayoutId() {
        return R.layout.fragment_live_replay_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments there is no cid and no conversation lookup, but the receiver below is
        // still registered.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cid = bundle.getString("cid");
            openId = bundle.getLong("intent_extra_open_id");

            viewDataEnabled = bundle.getBoolean("intent_extra_view_data_enabled");

            // For example, tab 1 passes the current uid (say 42), so openId is 42 and isMine is
            // true. Tab 0 passes nothing, so openId is 0 and isMine is false.
            isMine = openId > 0 && (AccountManager.getInstance().getCurrentUid() == openId);

            Callback getConversationCallback = new Callback<Conversation>() {
                @Override
                public void onProgress(Conversation data, int progress) {
                }

                @Override
                public void onSuccess(Conversation data) {
                    conversation = data;
                }

                @Override
                public void onException(String code, String reason) {
                    LogUtils.log("live", null, StringUtils.concat("getConversation failed, code=", code, ", reason=", reason));
                }
            };
            // The callback is passed through CallbackProxy with the activity only while that
            // activity is alive. Otherwise the plain callback is used.
            if (ActivityUtils.isAlive(getActivity())) {
                getConversationCallback = CallbackProxy.getInstance().newCallback(getConversationCallback, Callback.class, getActivity());
            }
            IMEngine.getIMService(ConversationService.class).getConversation(getConversationCallback, cid);
        }
    
        // The null check keeps a single registration per fragment instance even if onCreate runs
        // again before onDestroy.
        if (replayChangedReceiver == null) {
            replayChangedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Replaces the matching row with the broadcast record. It is skipped before
                    // onViewCreated has created the adapter, and skipped when the extra is not a
                    // LiveInfoObject.
                    if ("intent_action_replay_list_changed".equals(action)) {
                        if (adapter != null) {
                            Serializable serializable = intent.getSerializableExtra("intent_extra_live_info");
                            if (serializable instanceof LiveInfoObject) {
                                LiveInfoObject object = (LiveInfoObject) serializable;
                                adapter.updateRecord(object);
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("intent_action_replay_list_changed");
            // Registered on the application-wide LocalBroadcastManager, so it outlives the view.
            // onDestroy must unregister it.
            LocalBroadcastManager.getInstance(AppContext.getInstance().getApplication()).registerReceiver(replayChangedReceiver, intentFilter);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.list_view);
        // The footer is inflated against the list for its layout params but not attached.
        // addFooterView then adds it as a non-selectable row with null data.
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_replay_list_footer, listView, false);
        listView.addFooterView(footerView, null, false);
        // The adapter exists only from here on. The receiver and the load callback assume it has
        // been created.
        adapter = new ReplayListAdapter(getContext(), viewDataEnabled);
        adapter.listener = listener;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnItemLongClickListener(this);
        
        // Requests the first page at index 0. Later pages come from onScroll.
        loadRecords();
    }
    
    @Override
    public void onDestroy() {
        // Unregisters and clears the field so the application-wide broadcast manager keeps no
        // reference to this fragment.
        if (replayChangedReceiver != null) {
            LocalBroadcastManager.getInstance(AppContext.getInstance().getApplication()).unregisterReceiver(replayChangedReceiver);
            replayChangedReceiver = null;
        }
        super.onDestroy();
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // list scrolls near the bottom, loads more
        if (!isEnd && ((firstVisibleItem + visibleItemCount) > (totalItemCount - 10))) {
            // onScroll also fires on layout, not only on user scrolls. For example, with 30
            // records plus the footer, totalItemCount is 31, and first 15 with 7 visible gives 22
            // > 21, so a load is started. loadRecords itself drops the call while a request is in
            // progress.
            loadRecords();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!ActivityUtils.isAlive(getActivity()) || parent == null || parent.getAdapter() == null) {
            return;
        }
        // The footer position yields the null data given to addFooterView, so the instanceof check
        // skips it.
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof LiveInfoObject) {
            LiveInfoObject liveInfoObject = (LiveInfoObject) object;
            // Marks the record as watched only locally and redraws the list before opening the
            // player.
            if (!liveInfoObject.hasWatched) {
                liveInfoObject.hasWatched = true;
                adapter.notifyDataSetChanged();
            }
            ReplayNavigator.open(getActivity(), liveInfoObject.playUrl, liveInfoObject.token,
                    liveInfoObject.liveUuid, cid, liveInfoObject.title, null);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!ActivityUtils.isAlive(getActivity()) || parent == null || parent.getAdapter() == null) {
            return false;
        }
        Object object = parent.getAdapter().getItem(position);
        if (object instanceof LiveInfoObject) {
            long uid = AccountManager.getInstance().getCurrentUid();
            final LiveInfoObject liveInfoObject = (LiveInfoObject) object;
            // Only the record's anchor or the group owner gets the delete menu. Everyone else
            // falls through and returns false, so the long press is not consumed.
            if (liveInfoObject.anchorId == uid || (conversation != null && conversation.getOwnerId() == uid)) {
                String[] items = new String[1];
                items[0] = getString(R.string.and_chat_menu_delete);
                new MenuDialog.Builder(getActivity())
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closes the menu before showing the loading dialog, which stays
                                // up until one of the callbacks below dismisses it.
                                dialog.dismiss();
                                if (getActivity() instanceof DingtalkBaseActivity) {
                                    ((DingtalkBaseActivity) getActivity()).showLoadingDialog();
                                }
                                ArrayList<String> liveUuidList = new ArrayList<String>();
                                liveUuidList.add(liveInfoObject.liveUuid);
                                Callback callback = new Callback<Object>() {
                                    @Override
                                    public void onProgress(Object data, int progress) {
                                    }

                                    @Override
                                    public void onSuccess(Object data) {
                                        if (ActivityUtils.isAlive(getActivity())) {
                                            if (adapter != null) {
                                                // Updates the row from the same record object, then
                                                // broadcasts it. This fragment's own receiver also
                                                // gets the broadcast and calls updateRecord again.
                                                adapter.updateRecord(liveInfoObject);
                                            }
                                            if (getActivity() instanceof DingtalkBaseActivity) {
                                                ((DingtalkBaseActivity) getActivity()).dismissLoadingDialog();
                                            }
                                            // Other registered lists, such as the other tab,
                                            // receive this intent and update their copy of the
                                            // record.
                                            LocalBroadcastManager.getInstance(AppContext.getInstance().getApplication())
                                                    .sendBroadcast(new Intent("intent_action_replay_list_changed")
                                                            .putExtra("intent_extra_live_info", liveInfoObject));
                                        }
                                    }
        
                                    @Override
                                    public void onException(String code, String reason) {
                                        LogUtils.log("live", null,
                                                StringUtils.concat("delLiveRecord failed, code=", code, ", reason=", reason));
                                        if (getActivity() instanceof DingtalkBaseActivity) {
                                            ((DingtalkBaseActivity) getActivity()).dismissLoadingDialog();
                                        }
                                    }
                                };
                                if (ActivityUtils.isAlive(getActivity())) {
                                    callback = CallbackProxy.getInstance().newCallback(callback, Callback.class, getActivity());
                                }
                                LiveService liveService = LiveService.getInstance();
                                // Deletes exactly one record, the one long-pressed, within this
                                // fragment's cid.
                                new DeleteRecordsTask(liveService, callback, false, liveService.context, cid, liveUuidList).start();
                            }
                        })
                        .create()
                        .show();
                return true;
            }
        }

        return false;
    }
    
    private BroadcastReceiver replayChangedReceiver;
    
    private void loadRecords() {
        // Returns at once after the last page or while a request is pending, so rapid onScroll
        // calls start at most one request.
        if (isEnd || loading) {
            return;
        }

        Callback<ListLiveRecordsRspObject> callback = new Callback<ListLiveRecordsRspObject>() {
            @Override
            public void onProgress(ListLiveRecordsRspObject data, int progress) {
            }

            @Override
            public void onSuccess(ListLiveRecordsRspObject data) {
                // The offset moves forward even when every returned record was a duplicate. For
                // example, it goes 0, then 30, then 60 after each successful page.
                index += COUNT;
                loading = false;

                if (data != null) {
                    // A null response ends paging, so the list stops asking for more.
                    isEnd = data.isEnd;
                    ReplayListAdapter replayAdapter = adapter;
                    List<LiveInfoObject> records = data.records;
                    boolean changed = false;
                    if (records != null) {
                        for (LiveInfoObject record : records) {
                            if (record == null) {
                                continue;
                            }
                            // skip records that are already in the list
                            boolean exists = false;
                            // A record counts as already present when both anchorId and liveUuid
                            // match an existing row. This check stops pages that overlap from
                            // adding the same record twice.
                            for (LiveInfoObject existing : replayAdapter.records) {
                                if (existing != null && existing.anchorId == record.anchorId
                                        && TextUtils.equals(existing.liveUuid, record.liveUuid)) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                replayAdapter.records.add(record);
                                changed = true;
                            }
                        }
                    }
                    if (changed) {
                        // Redraws only when at least one new record was added.
                        replayAdapter.notifyDataSetChanged();
                    }
                } else {
                    isEnd = true;
                }

                // The empty view is attached once, after the first successful response, so the
                // empty page cannot flash before any data arrives. A failed first request leaves
                // no empty view attached.
                if (getView() != null && listView.getEmptyView() == null) {
                    // 设置空白页面
                    RimetListEmptyView emptyView = (RimetListEmptyView) getView().findViewById(R.id.empty);
                    emptyView.setEmptyIconFontResource(R.string.icon_live_fill);
                    emptyView.setEmptyTextContent(isMine ? R.string.dt_lv_no_my_live_records : R.string.dt_lv_no_live_records);
                    emptyView.setEmptyDescription(isMine ? R.string.dt_lv_no_mime_live_records_tips : R.string.dt_lv_no_group_live_records_tips);
                    listView.setEmptyView(emptyView);
                }
            }

            @Override
            public void onException(String code, String reason) {
                // index is left unchanged on failure, so the next scroll near the bottom requests
                // the same offset again.
                loading = false;
                LogUtils.log("live", null, StringUtils.concat("listLiveRecords failed, code=", code, ", reason=", reason));
            }
        };

        if (ActivityUtils.isAlive(getActivity())) {
            callback = CallbackProxy.wrap(callback, Callback.class, getActivity());
        }

        ListLiveRecordsReqObject reqObject = new ListLiveRecordsReqObject();
        reqObject.cid = cid;
        reqObject.openId = openId;
        reqObject.count = COUNT;
        reqObject.index = index;
        // Set before the request is sent, so that an onScroll arriving during the request finds it
        // already marked as in progress.
        loading = true;
        LiveService.getInstance().listRecords(reqObject, callback);
    }


}

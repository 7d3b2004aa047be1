/*
 * Manages the list of group conversations that the current live stream is shared into, and the
 * flow for adding more groups or removing one. initData asks the server for the shared cids and
 * the group limit, loads those conversations into the view and registers a local broadcast
 * receiver. preNav2Choose chains three asynchronous steps: fetch the user's live channels, scan
 * local group conversations to build the disabled set, then open the group chooser. Groups picked
 * there come back through the receiver, are checked with the server, confirmed in a dialog and
 * then shared. The callbacks communicate only through the presenter's fields, so the order of
 * these steps matters.
 */
package com.alibaba.android.livestream.ui.presenters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.EventButlerUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livebase.data.object.LiveInfoRspObject;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.engine.BaseSession;
import com.alibaba.android.livestream.engine.LiveStreamEngine;
import com.alibaba.android.livestream.engine.LiveStreamSession;
import com.alibaba.android.livestream.observers.LiveStreamObserverCenter;
import com.alibaba.android.livestream.rpc.api.LiveStreamingMgrAPIImpl;
import com.alibaba.android.livestream.rpc.idl.model.share.ListLiveSharedCidsModel;
import com.alibaba.android.livestream.rpc.idl.model.share.LiveShareErrorModel;
import com.alibaba.android.livestream.rpc.idl.model.share.LiveShareModel;
import com.alibaba.android.livestream.rpc.idl.model.share.LiveShareToInfo;
import com.alibaba.android.livestream.rpc.idl.model.share.LiveShareToReqModel;
import com.alibaba.android.livestream.rpc.idl.model.share.LiveShareToRspModel;
import com.alibaba.android.livestream.rpc.idl.object.LiveInfoReqObject;
import com.alibaba.android.livestream.ui.activity.iview.ILiveShareListView;
import com.alibaba.android.livestream.ui.presenters.base.BasePresenter;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.android.livestream.utils.TransformUtil;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveShareListPresenter implements BasePresenter {
    private BroadcastReceiver conversationReceiver;
    /**
     * Replaced wholesale by the server's list in loadSharedCids; starting as an empty list lets
     * size() be read by isShareLimitReached and navToChooseGroup before any response arrives.
     */
    private List<String> sharedCids = new ArrayList<>();
    /**
     * Cids of channels returned by getLiveInfo for the current uid; cleared and refilled only when
     * that call succeeds, so after a failed call the previous contents stay.
     */
    private Set<String> liveChannelCids = new HashSet<>();
    /**
     * Filled from the chooser's recipients and read when the confirm dialog lists group names;
     * nothing removes entries, so titles from earlier choices remain.
     */
    private Map<String, String> cidToTitle = new HashMap<>();
    /**
     * Default group limit used until the server's value arrives; it drives both the add-button
     * state and the chooser's count_limit.
     */
    private int maxSharedGroupSize = 10;
    /**
     * Only ever added to, never cleared, so a cid disabled during one chooser pass stays disabled
     * in later passes even if it is no longer banned or live.
     */
    private Set<String> disabledCids = new HashSet<>();
    private ILiveShareListView listView;

    public LiveShareListPresenter(ILiveShareListView view, Bundle savedInstanceState) {
        listView = view;
    }

    /**
     * Loads first and then registers the receiver; both are needed before the chooser can return
     * any groups to this presenter.
     */
    public void initData() {
        loadSharedCids();
        registerConversationReceiver();
    }

    private void loadSharedCids() {
        LiveStreamSession session = LiveStreamEngine.getInstance()
                .getLiveStreamSession();
        // Without an active session no request is sent and the view is neither refreshed nor told
        // about the add button.
        if (session == null) {
            return;
        }

        LiveShareModel liveShareModel = new LiveShareModel();
        liveShareModel.channelId = session.getChannelId();
        liveShareModel.cid = session.getCid();
        LiveStreamingMgrAPIImpl.listSharedCids(liveShareModel,
                new LiveStreamObserverCenter.ICallBackLiveStream<ListLiveSharedCidsModel>() {
                    @Override
                    public void onFailed(String errorCord, String errorString, Throwable error) {
                        AndTools.showToast(errorString);
                    }

                    @Override
                    public void onSuccess(ListLiveSharedCidsModel result) {
                        if (result != null) {
                            // The limit is taken from the result even when its cids list is null.
                            maxSharedGroupSize = result.maxSharedGroupSize;
                            if (result.cids != null) {
                                // A null cids list keeps the previous sharedCids rather than
                                // clearing it.
                                sharedCids = result.cids;
                            }

                            //刷新分享群组列表
                            refreshShareList(sharedCids);

                            if (listView != null) {
                                // The add action is enabled only while below the limit; for
                                // example, with a limit of 10 and 10 shared groups it is turned
                                // off, while with 9 it stays on.
                                listView.refreshAddStatus(!isShareLimitReached());
                            }
                        }
                    }
                });
    }

    private boolean isShareLimitReached() {
        // Uses >= so that reaching the limit exactly already counts as full: 10 shared against a
        // limit of 10 returns true.
        return sharedCids != null && sharedCids.size() >= maxSharedGroupSize;
    }

    /**
     * Entry point before opening the chooser; it starts the chain loadLiveChannelCids →
     * collectDisabledCids → navToChooseGroup.
     */
    public void preNav2Choose() {
        loadLiveChannelCids();
    }

    private void collectDisabledCids() {
        // Lists only local group conversations, wrapping the callback with EventButlerUtil and
        // binding it to the view's activity; liveChannelCids must already be filled, which
        // loadLiveChannelCids ensures by calling this from its own callbacks.
        IMEngine.getIMService(ConversationService.class).listLocalGroupConversations(EventButlerUtil.newCallback(new Callback<List<Conversation>>() {
            @Override
            public void onProgress(List<Conversation> data, int progress) {
            }

            @Override
            public void onSuccess(List<Conversation> data) {
                for (Conversation conversation : data) {
                    // The ban check applies only to groups the current user does not own, so an
                    // owner's group is never disabled for being banned.
                    if (UserEngine.getInstance().getCurrentUid() != conversation.getOwnerId()) {
                        //1.把被禁言的过滤了
                        if (conversation.isBanWords() || conversation.isUserBanWords()) {
                            disabledCids.add(conversation.conversationId());
                        }
                    }

                    //2.把当前正在直播的过滤了
                    if (liveChannelCids.contains(conversation.conversationId())) {
                        disabledCids.add(conversation.conversationId());
                    }
                }

                // Navigation happens after the loop, so the chooser receives the complete disabled
                // set.
                navToChooseGroup();
            }

            @Override
            public void onException(String code, String reason) {
                // On failure the chooser still opens, with whatever disabledCids already holds.
                navToChooseGroup();
            }
        }, Callback.class, listView.getActivityContext()), 1000);
    }

    /**
     * Queries the current uid's live info so that groups already hosting a live stream can be
     * excluded from sharing.
     */
    private void loadLiveChannelCids() {
        LiveInfoReqObject req = new LiveInfoReqObject();
        req.uid = UserEngine.getInstance().getCurrentUid();
        LiveStreamingMgrAPIImpl.getLiveInfo(req, new LiveStreamObserverCenter.getLiveInfoObserver<LiveInfoRspObject>() {
            @Override
            public void onPullSuccess(LiveInfoRspObject result) {
                // Clearing before refilling drops cids whose live stream has ended since the last
                // query.
                liveChannelCids.clear();

                if (result != null && result.infoObjects != null && result.infoObjects.size() > 0) {
                    for (LiveChannelInfoObject object : result.infoObjects) {
                        liveChannelCids.add(object.cid);
                    }
                }

                //这个回调里面能收集到正在Live的Cid
                collectDisabledCids();
            }

            @Override
            public void onOpenFailed(String errorCord, String errorString, Throwable error) {
                // After the toast the chain continues, so the chooser opens even when live info
                // could not be fetched.
                AndTools.showToast(errorString);
                //不管如何都导航进入选群组page
                collectDisabledCids();
            }
        });
    }

    /**
     * Summarises a permission-check response in a confirm dialog; confirming shares only to the
     * cids the server accepted.
     */
    private void showShareResultDialog(final LiveShareToRspModel response) {
        String tipTitle = TransformUtil.getChar(R.string.st_livestream_whether_share_groups);
        StringBuilder msgBuilder = new StringBuilder();
        List<LiveShareErrorModel> errorModels = null;
        if (response != null) {
            errorModels = response.shareErrorModels;
            List<String> successCids = response.successCids;

            // A null or empty success list swaps the title for the "none qualify" tip and leaves
            // the message empty; confirm then does nothing.
            if (successCids == null || successCids.size() == 0) {
                tipTitle = TransformUtil.getChar(R.string.st_livestream_all_group_not_satisfy_share_items_tip);
            } else {
                for (String cid : successCids) {
                    // Names come from cidToTitle, filled from the chooser's recipients just before
                    // the check.
                    msgBuilder.append(cidToTitle.get(cid));
                    msgBuilder.append("、");
                }

                if (msgBuilder.length() > 0) {
                    // Removes the trailing separator; for example, titles "A" and "B" build
                    // "A、B、", which becomes "A、B".
                    msgBuilder.deleteCharAt(msgBuilder.length() - 1);
                }

                // The partial-failure tip is added only when some groups succeeded and at least
                // one error came back.
                if (errorModels != null && errorModels.size() > 0) {
                    msgBuilder.append("，");
                    msgBuilder.append(TransformUtil.getChar(R.string.st_livestream_part_group_not_satisfy_share_items_tip));
                }
            }
        }

        DDAppCompatAlertDialog.Builder sureDialog = new DDAppCompatAlertDialog.Builder(listView.getActivityContext());
        View view = LayoutInflater.from(listView.getActivityContext())
                .inflate(R.layout.dialog_share_make_sure, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        TextView subTitle = (TextView) view.findViewById(R.id.tv_sub_title);
        title.setText(tipTitle);
        // With an empty message the subtitle keeps whatever the layout defines.
        if (!TextUtils.isEmpty(msgBuilder.toString())) {
            subTitle.setText(msgBuilder.toString());
        }
        sureDialog.setView(view);
        sureDialog.setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads response inside the click handler, which is why the parameter is final; a
                // null response makes confirm do nothing.
                List<String> successList = response != null ? response.successCids : null;

                if (successList != null && successList.size() > 0) {
                    shareToCids(response.successCids);
                }
            }
        });
        sureDialog.setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        sureDialog.create().show();
    }

    /**
     * Opens the IM group chooser with search on and a limit equal to the remaining capacity; its
     * result is delivered by broadcast to conversationReceiver.
     */
    private void navToChooseGroup() {
        Bundle data = new Bundle();
        data.putString("title",
                TransformUtil.getChar(R.string.st_livestream_sharing_list_title));
        data.putBoolean("search_mode_enabled", true);
        data.putInt("choose_mode", 0);
        // The control holds these very collections, so later changes to the presenter's fields are
        // seen by the chooser.
        data.putSerializable("intent_key_choose_control", new ShareChooseControl(sharedCids, disabledCids));
        // Remaining slots: with a limit of 10 and 3 shared groups the chooser allows 7 picks.
        data.putInt("count_limit", maxSharedGroupSize - sharedCids.size());
        IMInterface.getInterfaceImpl().nav2ChooseGroupConversationPage(listView.getActivityContext(), data);
    }

    /**
     * The receiver object is created once; registration runs on each call.
     */
    private void registerConversationReceiver() {
        if (conversationReceiver == null) {
            conversationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The chooser's picks arrive as a serializable list under the "conversation"
                    // extra; an empty or absent list is ignored.
                    List<MessageRecipientDataObject> recipients = (List<MessageRecipientDataObject>) intent.getSerializableExtra("conversation");
                    if (recipients != null && recipients.size() > 0) {
                        buildCidAndTitle(recipients);
                        // Titles are recorded first so that showShareResultDialog can name the
                        // groups the check accepts.
                        checkSharePermissionBeforeShareTo(recipients);
                    }
                }
            };
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("choose_enterprise_group_conversation");
        LocalBroadcastManager.getInstance(listView.getActivityContext()).registerReceiver(conversationReceiver, filter);
    }

    /**
     * Performs the actual share; the request has the same shape as in
     * checkSharePermissionBeforeShareTo but goes to shareTo.
     */
    private void shareToCids(List<String> cids) {
        List<LiveShareToInfo> toInfos = new ArrayList<>();
        if (cids != null) {
            for (String cid : cids) {
                LiveShareToInfo toInfo = new LiveShareToInfo();
                toInfo.cid = cid;
                toInfos.add(toInfo);
            }
        }
        LiveStreamSession session = LiveStreamEngine.getInstance()
                .getLiveStreamSession();
        // The cid list is built before the session check, so with no session the work is simply
        // dropped.
        if (session == null) {
            return;
        }

        LiveShareToReqModel liveShareToReqModel = new LiveShareToReqModel();
        liveShareToReqModel.channelId = session.getChannelId();
        liveShareToReqModel.shareToInfos = toInfos;
        liveShareToReqModel.srcCid = session.getCid();
        LiveStreamingMgrAPIImpl.shareTo(liveShareToReqModel,
                new LiveStreamObserverCenter.ICallBackLiveStream<LiveShareToRspModel>() {
                    @Override
                    public void onFailed(String errorCord, String errorString, Throwable error) {
                        AndTools.showToast(errorString);
                    }

                    @Override
                    public void onSuccess(LiveShareToRspModel result) {
                        // Any error shows only the first error's message and keeps the screen
                        // open; an empty error list closes the activity.
                        if (result.shareErrorModels != null && result.shareErrorModels.size() > 0) {
                            if (result.shareErrorModels.get(0) != null) {
                                AndTools.showToast(result.shareErrorModels.get(0).errorMsg);
                            }
                        } else {
                            if (listView != null) {
                                listView.getActivityContext().finish();
                            }
                        }
                    }
                });
    }

    /**
     * Shows the conversations for the given cids; an empty or null list first clears the view, and
     * the query below still runs afterwards.
     */
    private void refreshShareList(List<String> cid) {
        if (cid == null || cid.size() == 0) {
            if (listView != null) {
                listView.refreshShareList(null);
            }
        }

        Callback<List<Conversation>> callback = EventButlerUtil.newCallback(new Callback<List<Conversation>>() {
            @Override
            public void onException(String code, String reason) {
                if (listView != null) {
                    listView.refreshShareList(null);
                }
                // A failed lookup also clears the view, so stale rows are not left showing.
                LogUtils.logE("live_stream", StringUtils.getAppendString("getConversations failed code=", code, ", reason=" + reason));
            }

            @Override
            public void onProgress(List<Conversation> data, int progress) {
            }

            @Override
            public void onSuccess(List<Conversation> result) {
                if (listView != null) {
                    listView.refreshShareList(result);
                }
            }
        }, Callback.class, listView.getActivityContext());

        // Conversations are looked up by cid through the IM service; the result replaces the
        // view's list in onSuccess.
        IMEngine.getIMService(ConversationService.class).getConversations(callback, cid);
    }

    /**
     * Only recipients carrying a DingtalkConversation get a title entry; a repeated id overwrites
     * the earlier title.
     */
    public void buildCidAndTitle(List<MessageRecipientDataObject> recipients) {
        for (MessageRecipientDataObject recipient : recipients) {
            if (recipient.getData() instanceof DingtalkConversation) {
                DingtalkConversation conversation = (DingtalkConversation) recipient.getData();
                cidToTitle.put(recipient.getId(), conversation.title);
            }
        }
    }

    /**
     * Asks the server which picked groups may receive the share before anything is shared; the
     * answer drives the confirm dialog.
     */
    public void checkSharePermissionBeforeShareTo(List<MessageRecipientDataObject> recipients) {
        if (recipients == null) {
            return;
        }

        // Every recipient id is sent, including ones that did not get a title entry in
        // buildCidAndTitle.
        List<LiveShareToInfo> toInfos = new ArrayList<>();
        for (MessageRecipientDataObject recipient : recipients) {
            LiveShareToInfo toInfo = new LiveShareToInfo();
            toInfo.cid = recipient.getId();
            toInfos.add(toInfo);
        }

        LiveStreamSession session = LiveStreamEngine.getInstance()
                .getLiveStreamSession();
        if (session == null) {
            return;
        }

        LiveShareToReqModel liveShareToReqModel = new LiveShareToReqModel();
        liveShareToReqModel.channelId = session.getChannelId();
        liveShareToReqModel.shareToInfos = toInfos;
        liveShareToReqModel.srcCid = session.getCid();
        LiveStreamingMgrAPIImpl.checkSharePermission(liveShareToReqModel,
                new LiveStreamObserverCenter.ICallBackLiveStream<LiveShareToRspModel>() {
                    @Override
                    public void onFailed(String errorCord, String errorString, Throwable error) {
                        AndTools.showToast(errorString);
                    }

                    @Override
                    public void onSuccess(LiveShareToRspModel result) {
                        showShareResultDialog(result);
                    }
                });
    }

    /**
     * Chooser policy passed by value in the bundle: only isDisable and isHasSelected carry logic,
     * and the other methods return fixed empty answers so the chooser keeps its own selection
     * state.
     */
    public static class ShareChooseControl implements IChooseControl<DingtalkConversation> {

        public List<String> selectCids;
        public Set<String> inLiveCids;

        public ShareChooseControl(List<String> cids, Set<String> disabledCids) {
            selectCids = cids;
            inLiveCids = disabledCids;
        }

        @Override
        public List<DingtalkConversation> getRequestSelectResult() {
            return null;
        }

        @Override
        public List<DingtalkConversation> getDisableSelectResult() {
            return null;
        }

        @Override
        public boolean onSingleChoose(DingtalkConversation object) {
            return false;
        }

        @Override
        public boolean isDisable(DingtalkConversation object) {
            // A row is disabled when its conversation id is in the set passed as disabledCids,
            // which covers both banned and live groups.
            return inLiveCids.contains(object.mConversation.conversationId());
        }

        @Override
        public boolean isRequestSelect(DingtalkConversation object) {
            return false;
        }

        @Override
        public boolean isHasSelected(DingtalkConversation object) {
            boolean select = false;
            // Scans every shared cid without stopping early; a match anywhere marks the row as
            // already selected.
            for (String cid : selectCids) {
                if (object.mConversation.conversationId().equals(cid)) {
                    select = true;
                }
            }

            return select;
        }

        @Override
        public boolean addChooseObject(DingtalkConversation object) {
            return false;
        }

        @Override
        public boolean addChooseObject(List<DingtalkConversation> object) {
            return false;
        }

        @Override
        public boolean removeChooseObject(DingtalkConversation object) {
            return false;
        }

        @Override
        public boolean removeChooseObject(ArrayList<DingtalkConversation> arrayList) {
            return false;
        }

        @Override
        public void clear() {
        }

        @Override
        public void setRequestSelectList(List<DingtalkConversation> list) {

        }

        @Override
        public void setDisChooseList(ArrayList<DingtalkConversation> list) {

        }

        @Override
        public void setChoosedList(ArrayList<DingtalkConversation> list) {

        }

        @Override
        public ArrayList<DingtalkConversation> getChooseResult() {
            return null;
        }

        @Override
        public ArrayList<DingtalkConversation> getChooseResultHaveId() {
            return null;
        }

        @Override
        public long[] getChooseResultIds() {
            return new long[0];
        }

        @Override
        public ArrayList<DingtalkConversation> getChooseResultNoId() {
            return null;
        }
    }

    @Override
    public void destroy() {
        // Unregisters with the same activity context used in registerConversationReceiver;
        // clearing the field makes a second destroy a no-op.
        if (conversationReceiver != null) {
            LocalBroadcastManager.getInstance(listView.getActivityContext()).unregisterReceiver(conversationReceiver);
            conversationReceiver = null;
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void start() {

    }

    /**
     * Stops sharing to the given group cid, not the session's own cid; success reloads the shared
     * list, which refreshes both the rows and the add-button state.
     */
    public void stopShare(String cid) {
        BaseSession session = LiveStreamEngine.getInstance()
                .getLiveStreamSession();
        if (session == null) {
            return;
        }

        LiveShareModel liveShareModel = new LiveShareModel();
        liveShareModel.channelId = session.getChannelId();
        liveShareModel.cid = cid;
        LiveStreamingMgrAPIImpl.stopShareTo(liveShareModel, new LiveStreamObserverCenter.ICallBackLiveStream<Void>() {
            @Override
            public void onFailed(String errorCord, String errorString, Throwable error) {
                AndTools.showToast(errorString);
            }

            @Override
            public void onSuccess(Void result) {
                loadSharedCids();
            }
        });
    }
}

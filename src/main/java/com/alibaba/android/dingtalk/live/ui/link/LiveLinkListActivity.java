/*
 * Shows which conversations a live broadcast is linked to and lets the user add or remove links.
 * On creation it validates the "cid" and live-uuid intent extras, loads the linked and stopped
 * conversation ids through a LiveService link task, resolves the linked ids to conversations for
 * the adapter, and registers a local receiver for the conversation chooser's result. Picked
 * conversations are shared through a ShareTask; those the server did not accept are named in a
 * dialog. A long press stops the link for one conversation. Every change, and finishing,
 * broadcasts the current set of linked ids to local listeners.
 */
package com.alibaba.android.dingtalk.live.ui.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.dingtalk.live.rpc.model.StopLiveReqObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;
import com.pnf.dex2jar8;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager;
import unnamed.ActivityUtils;
import unnamed.CallbackProxy2;
import unnamed.CommonAlertDialog;
import unnamed.ConvertUtils;
import unnamed.DimenResolver;
import unnamed.IconFontDrawable;
import unnamed.IntentUtils;
import unnamed.LinkListReqModel;
import unnamed.LinkListRspModel;
import unnamed.LinkedConversationAdapter;
import unnamed.LiveService;
import unnamed.LocalBroadcastHelper;
import unnamed.R;
import unnamed.ShareTarget;
import unnamed.ShareToReqModel;
import unnamed.ShareToRspModel;
import unnamed.StringUtils;
import unnamed.TraceLogger;

/**
 * Activity holding the list of linked conversations; it listens for long presses on list rows so a
 * link can be removed.
 */
public class LiveLinkListActivity extends DingtalkBaseActivity implements AdapterView.OnItemLongClickListener {
    /**
     * Backs the list view; its conversation ids are the linked set that is broadcast and handed to
     * the chooser.
     */
    LinkedConversationAdapter adapter;

    private ListView listView;

    /**
     * Id of the conversation the live belongs to; it is sent with each link and share request and
     * passed to the chooser control.
     */
    String conversationCid;
    String liveUuid;
    /**
     * Ids whose link was stopped, filled from the first server response and from each successful
     * stop, without repeating an id from a successful stop; the chooser control receives them.
     */
    List<String> stoppedCids = new ArrayList();
    /**
     * Chooser-result receiver, registered in onCreate only when both extras are present and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_list);

        if (mActionBar != null) {
            this.mActionBar.setTitle(R.string.dt_lv_link_live_list);
        }
        adapter = new LinkedConversationAdapter(this);
        listView = (ListView) findViewById(R.id.list_view);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemLongClickListener(this);
        // Both extras are required; if either is empty the activity finishes before any request is
        // sent or any receiver is registered.
        conversationCid = IntentUtils.getStringExtra(getIntent(), "cid");
        liveUuid = IntentUtils.getStringExtra(getIntent(), "intent_extra_live_uuid");
        // The cid is checked first, so when both are empty only the cid failure is logged.
        boolean isParamValid = true;
        if (TextUtils.isEmpty(conversationCid)) {
            isParamValid = false;
            TraceLogger.log("live", null, "Link live init failed, cid is empty");
        } else if (TextUtils.isEmpty(liveUuid)) {
            isParamValid = false;
            TraceLogger.log("live", null, "Link live init failed, uuid is empty");
        }
        if (!isParamValid) {
            finish();
        } else {
            // Request for the conversations currently linked to this live, keyed by the
            // conversation id and live uuid.
            final LinkListReqModel linkReqModel = new LinkListReqModel();
            linkReqModel.cid = conversationCid;
            linkReqModel.liveUuid = liveUuid;
            showLoadingDialog();
            // The callback goes through CallbackProxy2 with this activity. On success it
            // broadcasts the returned ids, shows the empty view when none are linked, or otherwise
            // resolves the ids to conversations in a second, nested request.
            final Callback linkCallback = CallbackProxy2.create(new Callback() {
                @Override
                public final void onProgress(Object o, int progress) {
                }

                @Override
                public final void onSuccess(Object result) {
                    dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                    LinkListRspModel linkRspModel = (LinkListRspModel) result;
                    LiveLinkListActivity.this.dismissLoadingDialog();
                    if (linkRspModel != null) {
                        // This runs before the adapter is filled, so the broadcast carries the
                        // adapter's current ids merged with the returned linked ids, with no id
                        // repeated.
                        LiveLinkListActivity.this.broadcastCidsChanged(linkRspModel.linkedCids);
                        // With no linked ids, no conversation lookup is made and the empty state
                        // with its choose action is installed.
                        if (linkRspModel.linkedCids == null || linkRspModel.linkedCids.isEmpty()) {
                            LiveLinkListActivity.this.showEmptyView();
                        } else {
                            LiveLinkListActivity.this.showLoadingDialog();
                            Callback getConversationsCallback = CallbackProxy2.create(new Callback() {
                                @Override
                                public final void onProgress(Object o, int progress) {
                                }

                                @Override
                                public final void onSuccess(Object result) {
                                    List<Conversation> linkedConvs = (List<Conversation>) result;
                                    LiveLinkListActivity.this.dismissLoadingDialog();
                                    // showEmptyView is called after filling the adapter too; it
                                    // only sets the list's empty view, which the list shows when
                                    // the adapter has no rows.
                                    LiveLinkListActivity.this.adapter.setConversations(linkedConvs);
                                    LiveLinkListActivity.this.showEmptyView();
                                }

                                @Override
                                public final void onException(String code, String reason) {
                                    dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                                    LiveLinkListActivity.this.showEmptyView();
                                    LiveLinkListActivity.this.dismissLoadingDialog();
                                    TraceLogger.log("live", null, StringUtils
                                                    .concat(new String[]{"getConversations failed code=", code, ", reason=" + reason}));
                                }
                            }, Callback.class, LiveLinkListActivity.this);
                            IMEngine.getIMService(ConversationService.class).getConversations(getConversationsCallback, linkRspModel.linkedCids);
                        }
                        // Stopped ids are appended to stoppedCids as returned and are not
                        // deduplicated here.
                        if (linkRspModel.stoppedCids != null && !linkRspModel.stoppedCids.isEmpty()) {
                            LiveLinkListActivity.this.stoppedCids.addAll(linkRspModel.stoppedCids);
                        }
                    } else {
                        LiveLinkListActivity.this.showEmptyView();
                    }
                }

                // A failed load dismisses the loader and shows an error toast but installs no
                // empty view, so the list stays blank with no choose action except the menu item.
                @Override
                public final void onException(String code, String reason) {
                    dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                    LiveLinkListActivity.this.dismissLoadingDialog();
                    ActivityUtils.showErrorToast(code, reason);
                    TraceLogger.log("live", null, StringUtils
                                    .concat(new String[]{"loadData failed code=", code, ", reason=" + reason}));
                }
            }, Callback.class, this);
            final LiveService liveService = LiveService.getInstance();
            // The task is built on the shared LiveService instance with its executor; the false
            // flag is passed as given.
            LiveService.LinkTask linkTask = liveService.new LinkTask(linkCallback, false, liveService.executor, linkReqModel);
            linkTask.start();
            // Guarding on null keeps a single receiver registered even if this branch were reached
            // again.
            if (this.receiver == null) {
                // Shares the live to the conversations picked in the chooser
                this.receiver = new BroadcastReceiver() {
                    @Override
                    public final void onReceive(Context context, Intent intent) {
                        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                        // Only chooser results tagged "link_live_list", the identifier
                        // openConversationChooser puts in its bundle, are handled; results for
                        // other screens with the same action are ignored.
                        if ("choose_enterprise_group_conversation".equals(intent.getAction()) && "link_live_list".equals(intent.getStringExtra("activity_identify"))) {
                            try {
                                // Any exception while reading or converting the selection is
                                // swallowed, so a bad payload results in no share request.
                                ArrayList mSelectedConvs = (ArrayList) intent.getSerializableExtra("conversation");
                                if (mSelectedConvs != null && !mSelectedConvs.isEmpty()) {
                                    List cids = new ArrayList(mSelectedConvs.size());
                                    Iterator itor = mSelectedConvs.iterator();
                                    while (itor.hasNext()) {
                                        MessageRecipientDataObject itmData = (MessageRecipientDataObject) itor.next();
                                        // Items that are null or whose data is not a
                                        // DingtalkConversation are skipped. A conversation object
                                        // is used in preference to the map form when both exist.
                                        if (itmData != null && (itmData.getData() instanceof DingtalkConversation)) {
                                            DingtalkConversation itmConv = (DingtalkConversation) itmData.getData();
                                            if (itmConv.mConversation != null) {
                                                Conversation conv = itmConv.mConversation;
                                                ShareTarget condata = new ShareTarget();
                                                condata.cid = conv.conversationId();
                                                condata.nickname = resolveNickname(conv.conversationId());
                                                condata.extra = IMInterface.getInstance().getShareExtra(conv);
                                                cids.add(condata);
                                            } else if (itmConv.mConversationMap != null) {
                                                ShareTarget condata = new ShareTarget();
                                                condata.cid = itmConv.mConversationMap.get("cid");
                                                condata.nickname = resolveNickname(condata.cid);
                                                try {
                                                    String cateStr = itmConv.mConversationMap.get("tag");
                                                    // A missing tag gives category 0. A tag that is not
                                                    // a number throws inside the try block, so extra is
                                                    // left unset, but the target is still added to the
                                                    // list.
                                                    int cate = cateStr != null ? ConvertUtils.toInt(Integer.valueOf(cateStr)) : 0;
                                                    condata.extra = IMInterface.getInstance().getShareExtraByTag((long) cate, (Map) itmConv.mExtension);
                                                } catch (Exception e) {
                                                }
                                                cids.add(condata);
                                            }
                                        }
                                    }
                                    // A share request is sent only when at least one target was
                                    // built; an empty or fully skipped selection sends nothing.
                                    if (!cids.isEmpty()) {
                                        LiveLinkListActivity.this.showLoadingDialog();
                                        ShareToReqModel shareReqModel = new ShareToReqModel();
                                        // The share request carries the live's own cid and uuid
                                        // plus the ShareTarget list, each target holding the
                                        // picked cid, the current user's nickname in that
                                        // conversation and its share extra.
                                        shareReqModel.cid = LiveLinkListActivity.this.conversationCid;
                                        shareReqModel.liveUuid = LiveLinkListActivity.this.liveUuid;
                                        shareReqModel.targets = cids;
                                        Callback shareCallback = CallbackProxy2.create(new Callback() {
                                            @Override
                                            public final void onProgress(Object o, int progress) {
                                            }

                                            @Override
                                            public final void onSuccess(Object result) {
                                                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                                                ShareToRspModel shareRspModel = (ShareToRspModel) result;
                                                LiveLinkListActivity.this.dismissLoadingDialog();
                                                if (shareRspModel != null) {
                                                    // As with the first load, the shared ids are merged
                                                    // with the adapter's ids and broadcast before the
                                                    // adapter is refreshed with the shared
                                                    // conversations.
                                                    LiveLinkListActivity.this.broadcastCidsChanged(shareRspModel.sharedCids);
                                                    if (shareRspModel.sharedCids == null || shareRspModel.sharedCids.isEmpty()) {
                                                        LiveLinkListActivity.this.showEmptyView();
                                                    } else {
                                                        LiveLinkListActivity.this.showLoadingDialog();
                                                        Callback getConversationsCallback = CallbackProxy2.create(new Callback() {

                                                            @Override
                                                            public final void onProgress(Object o, int progress) {
                                                            }

                                                            @Override
                                                            public final void onSuccess(Object result) {
                                                                List<Conversation> linkedConvs = (List<Conversation>) result;
                                                                LiveLinkListActivity.this.dismissLoadingDialog();
                                                                LiveLinkListActivity.this.adapter.setConversations(linkedConvs);
                                                                LiveLinkListActivity.this.showEmptyView();
                                                            }

                                                            @Override
                                                            public final void onException(String code, String reason) {
                                                                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                                                                LiveLinkListActivity.this.showEmptyView();
                                                                LiveLinkListActivity.this.dismissLoadingDialog();
                                                                TraceLogger.log("live", null, StringUtils
                                                                                .concat(new String[]{"getConversations failed code=", code, ", reason=" + reason}));
                                                            }
                                                        }, Callback.class, LiveLinkListActivity.this);
                                                        IMEngine.getIMService(ConversationService.class).getConversations(getConversationsCallback, shareRspModel.sharedCids);
                                                    }
                                                    // Only non-empty shared ids are also sent on the
                                                    // separate shared-cids action, so listeners there
                                                    // never get an empty list.
                                                    if (shareRspModel != null && shareRspModel.sharedCids != null && !shareRspModel.sharedCids.isEmpty()) {
                                                        LiveLinkListActivity.this.broadcastLinkedCidsChanged(shareRspModel.sharedCids);
                                                    }
                                                } else {
                                                    TraceLogger.log("live", null, "shareTo return success, but return ShareToRspModel is null");
                                                }
                                                // Targets whose cid is missing from sharedCids are
                                                // collected for the failure dialog. For example,
                                                // picking A, B and C with sharedCids [A] gives
                                                // retryConvIds [B, C]; a null response counts every
                                                // target as failed.
                                                List shareSuccessCids = shareRspModel != null ? shareRspModel.sharedCids : null;
                                                if (cids != null && !cids.isEmpty()) {
                                                    List retryConvIds = new ArrayList(cids.size());
                                                    Iterator itor = cids.iterator();
                                                    while (itor.hasNext()) {
                                                        ShareTarget cd = (ShareTarget) itor.next();
                                                        if (cd != null) {
                                                            // With shareSuccessCids null, as when the response
                                                            // is null, every non-null target counts as failed.
                                                            if (shareSuccessCids == null || !shareSuccessCids.contains(cd.cid)) {
                                                                retryConvIds.add(cd.cid);
                                                            }
                                                        }
                                                    }
                                                    if (!retryConvIds.isEmpty()) {
                                                        Callback queryRetryCallback = new Callback() {
                                                            public final void onProgress(Object o, int progress) {
                                                            }

                                                            // The dialog is shown only for a non-empty result
                                                            // while the activity is still alive, listing the
                                                            // failed conversations' titles in the
                                                            // share_part_failed message.
                                                            public final void onSuccess(Object result) {
                                                                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                                                                List list = (List) result;
                                                                if (list != null && !list.isEmpty() && ActivityUtils.isActivityAlive(LiveLinkListActivity.this)) {
                                                                    DDStringBuilder convName = DDStringBuilderProxy.getDDStringBuilder();
                                                                    Iterator conversationIterator = list.iterator();
                                                                    while (conversationIterator.hasNext()) {
                                                                        Conversation conv = (Conversation) conversationIterator.next();
                                                                        if (conv != null) {
                                                                            convName.append(conv.title());
                                                                            // The separator is added only when another item
                                                                            // follows, so the titles for B and C read "B, C".
                                                                            if (conversationIterator.hasNext()) {
                                                                                convName.append(", ");
                                                                            }
                                                                        }
                                                                    }
                                                                    String convNameStr = LiveLinkListActivity.this.getString(R.string.dt_lv_share_part_failed, new Object[]{convName.toString()});
                                                                    new CommonAlertDialog.Builder(LiveLinkListActivity.this).setMessage(convNameStr).setPositiveButton(R.string.dt_common_i_know, null).show();
                                                                }
                                                            }

                                                            public final void onException(String code, String reason) {
                                                                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                                                                TraceLogger.log("live", null, StringUtils
                                                                                .concat("Link getConversations failed, code=", code, ", reason=", reason));
                                                            }
                                                        };
                                                        // The lookup callback is wrapped with CallbackProxy2
                                                        // only while the activity is alive; otherwise the
                                                        // raw callback is used, and its own alive check
                                                        // keeps the dialog from showing.
                                                        Callback callback3 = ActivityUtils.isActivityAlive(LiveLinkListActivity.this) ? CallbackProxy2.create(queryRetryCallback, Callback.class, LiveLinkListActivity.this) : queryRetryCallback;
                                                        IMEngine.getIMService(ConversationService.class).getConversations(callback3, retryConvIds);
                                                    }
                                                }
                                            }

                                            // A failed share dismisses the loader and shows an
                                            // error toast; no failure dialog is built, since
                                            // sharedCids is unknown.
                                            public final void onException(String code, String reason) {
                                                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                                                LiveLinkListActivity.this.dismissLoadingDialog();
                                                ActivityUtils.showErrorToast(code, reason);
                                                TraceLogger.log("live", null, StringUtils
                                                                .concat(new String[]{"shareTo failed code=", code, ", reason=" + reason}));
                                            }
                                        }, Callback.class, LiveLinkListActivity.this);
                                        LiveService shareService = LiveService.getInstance();
                                        // The share goes through the same LiveService singleton
                                        // and executor as the link task.
                                        LiveService.ShareTask shareTask = shareService.new ShareTask(shareCallback, false, shareService.executor, shareReqModel);
                                        shareTask.start();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                };
                // The filter matches only the chooser's action; the activity_identify extra is
                // checked inside onReceive.
                IntentFilter intentFilter = new IntentFilter("choose_enterprise_group_conversation");
                LocalBroadcastHelper.getInstance(this).registerReceiver(this.receiver, intentFilter);
            }
        }
    }

    /**
     * Installs the empty-state view once, with a choose action that opens the same chooser as the
     * menu item; later calls do nothing because the list already has an empty view.
     */
    final void showEmptyView() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        if (this.listView.getEmptyView() == null) {
            RimetListEmptyView emptyListTipView = (RimetListEmptyView) findViewById(R.id.empty_view);
            emptyListTipView.setEmptyIconFontResource(R.string.icon_group_live);
            emptyListTipView.setEmptyTextContent(R.string.dt_lv_link_live_empty_title);
            emptyListTipView.setEmptyDescription(R.string.dt_lv_link_live_empty_description);
            emptyListTipView.setEmptyActionText(R.string.dt_lv_link_live_choose_conv);
            emptyListTipView.setEmptyActionBackgroundResource(R.drawable.ui_common_level1_button_bg);
            emptyListTipView.setEmptyActionListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    LiveLinkListActivity.this.openConversationChooser();
                }
            });
            // Once set, the list toggles between this view and its rows by itself as the adapter's
            // content changes.
            this.listView.setEmptyView(emptyListTipView);
        }
    }

    /**
     * Returns true, consuming the press, only when the row's item is a Conversation. It then
     * offers a one-entry delete menu and a confirmation naming the conversation before stopping
     * the link.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null && parent.getAdapter() != null) {
            final Object item = parent.getAdapter().getItem(position);
            if (item instanceof Conversation) {
                final Conversation conversation = (Conversation) item;
                new CommonAlertDialog.Builder(this).setItems(new String[]{this.getString(R.string.and_chat_menu_delete)},  new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                                // The second dialog confirms the removal; cancel dismisses it
                                // without any request.
                                new CommonAlertDialog.Builder(LiveLinkListActivity.this).setMessage(LiveLinkListActivity.this.getString(R.string.dt_lv_link_live_del_confirm_message, new Object[]{conversation.title()})).setPositiveButton(R.string.dt_common_delete,  new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which) {
                                                dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                                                if (conversation != null) {
                                                    LiveLinkListActivity.this.showLoadingDialog();
                                                    StopLiveReqObject params = new StopLiveReqObject();
                                                    params.cid = conversation.conversationId();
                                                    params.liveUuid = LiveLinkListActivity.this.liveUuid;
                                                    params.nickname = LiveLinkListActivity.resolveNickname(conversation.conversationId());
                                                    // stopLive is given the callback directly rather
                                                    // than through CallbackProxy2, as the other requests
                                                    // are. The nickname sent is the user's group nick in
                                                    // the removed conversation, or the account nick.
                                                    LiveService.getInstance().stopLive(params,  new Callback() {
                                                                @Override
                                                                public final void onProgress(Object o, int progress) {
                                                                }

                                                                @Override
                                                                public final void onSuccess(Object result) {
                                                                    dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                                                                    LiveLinkListActivity.this.dismissLoadingDialog();
                                                                    // The row is removed only after the server confirms.
                                                                    // Its id is added to stoppedCids once, so the
                                                                    // chooser control receives it.
                                                                    LiveLinkListActivity.this.adapter.remove(conversation);
                                                                    if (!LiveLinkListActivity.this.stoppedCids.contains(conversation.conversationId())) {
                                                                        LiveLinkListActivity.this.stoppedCids.add(conversation.conversationId());
                                                                    }
                                                                }

                                                                @Override
                                                                public final void onException(String code, String reason) {
                                                                    dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                                                                    LiveLinkListActivity.this.dismissLoadingDialog();
                                                                    TraceLogger.log("live", null, StringUtils
                                                                                    .concat(new String[]{"handleStopLiveLink failed, errorCode=", code, ", reason=" + reason}));
                                                                    ActivityUtils.showToast(R.string.dt_lv_stop_live_failed_retry);
                                                                }
                                                            });
                                                }
                                            }
                                        }).setNegativeButton(R.string.dt_common_cancel, null).show();
                            }
                        }).show();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Broadcasts the adapter's ids on finishing, so listeners get the final linked set. This also
     * runs when onCreate finishes early because of a missing extra.
     */
    public void finish() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        super.finish();
        // A null list adds no ids, so only the adapter's current ids are sent.
        this.broadcastCidsChanged(null);
        try {
            boolean hasIntentOrientation = false;
            // On API 27 and above, only an orientation extra equal to 0 is applied; the default -1
            // or any other value leaves orientation unchanged. Any throwable here is ignored.
            if (Build.VERSION.SDK_INT >= 27) {
                int intentOrientation = IntentUtils.getIntExtra(getIntent(), "intent_extra_orientation_when_finish", -1);
                if (intentOrientation == 0) {
                    hasIntentOrientation = true;
                }
                if (hasIntentOrientation) {
                    this.setRequestedOrientation(intentOrientation);
                }
            }
        } catch (Throwable t) {
        }
    }

    protected void onDestroy() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // Unregistering and clearing the field keeps the receiver from getting chooser results
        // after the activity is destroyed.
        if (this.receiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        super.onDestroy();
    }

    /**
     * Adds a single item with id 1, drawn as a 24dp icon-font plus in the theme icon color, which
     * onOptionsItemSelected maps to the chooser.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        String addIconFt = getString(R.string.icon_add);
        int addIconColor = DimenResolver.getColor(R.color.ui_common_theme_icon_bg_color);
        IconFontDrawable addIconDrawable = new IconFontDrawable(addIconFt, addIconColor);
        int addIconSize = ActivityUtils.dp2px(this, 24.0f);
        addIconDrawable.height = addIconSize;
        addIconDrawable.width = addIconSize;
        // The item reuses the choose-conversation title, so it matches the empty view's action.
        MenuItem addItem = menu.add(0, 1, 0, R.string.dt_lv_link_live_choose_conv);
        addItem.setIcon(addIconDrawable);
        addItem.setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only id 1, the item added in onCreateOptionsMenu, is handled here; other ids go to the base
     * activity.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case 1: {
                this.openConversationChooser();
                handled = true;
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }

    /**
     * Starts the conversation chooser with search enabled, a limit of 45 selections and mode 0.
     * The result comes back through the local broadcast handled by the receiver registered in
     * onCreate.
     */
    private void openConversationChooser() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("search_mode_enabled", true);
        bundle.putInt("count_limit", 45);
        bundle.putInt("choose_mode", 0);
        // This identifier is what the receiver compares to decide that a chooser result belongs to
        // this screen.
        bundle.putString("activity_identify", "link_live_list");
        bundle.putString("title", this.getString(R.string.dt_lv_link_live_choose_conv));
        bundle.putSerializable("confirm_fetcher", new LiveConfirmFetcher());
        // The control gets the live's own cid, the adapter's currently linked ids and the stopped
        // ids, so the chooser can take the existing link state into account.
        bundle.putSerializable("intent_key_choose_control", new LiveConversationChooseControl(this.conversationCid, this.adapter.getConversationIds(), this.stoppedCids));
        IMInterface.getInstance().startConversationChooser(this, bundle);
    }

    /**
     * Returns the current user's group nickname in the given conversation, read in-line from
     * GroupNickService, and falls back to the account nickname when there is no group nick object
     * or the nick is empty.
     */
    private static String resolveNickname(String cid) {
        String nick = null;
        GroupNickService imService = IMEngine.getIMService(GroupNickService.class);
        GroupNickObject groupNick = imService.getGroupNickSync(cid, AccountManager.getInstance().getCurrentUid(), true);
        if (groupNick != null) {
            nick = groupNick.getGroupNick();
        }
        // An empty group nick counts as missing, so shares and stop requests always carry the
        // account nickname at the least.
        return TextUtils.isEmpty(nick) ? AccountManager.getInstance().getCurrentNick() : nick;
    }

    /**
     * Sends the adapter's ids with the given ids merged in on the link-cids-changed action. For
     * example, adapter ids [a, b] and cids [b, c] broadcast [a, b, c]; null or empty cids
     * broadcast the adapter ids alone.
     */
    private void broadcastCidsChanged(List<String> cids) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        ArrayList<String> changCids = this.adapter.getConversationIds();
        if (cids != null && !cids.isEmpty()) {
            Iterator<String> iterator = cids.iterator();
            while (iterator.hasNext()) {
                String cid = iterator.next();
                if (!changCids.contains(cid)) {
                    changCids.add(cid);
                }
            }
        }
        LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent("intent_action_link_live_cids_changed").putStringArrayListExtra("conversation_ids", changCids));
    }

    /**
     * Sends just the newly shared ids on a separate action; callers pass only non-empty lists.
     */
    private void broadcastLinkedCidsChanged(List<String> sharedCids) {
        LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent("intent_action_link_live_shared_cids").putStringArrayListExtra("conversation_ids", new ArrayList(sharedCids)));
    }
}

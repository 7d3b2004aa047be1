/*
 * Shows the members behind one mail address list, or the participants of one mail, and pages them
 * in from one of three sources. onCreate reads the intent extras, finishes when the account or the
 * address list is missing, wires the views and registers a local finish receiver. It then loads
 * the account's alias addresses before the first loadParticipants call. loadParticipants picks the
 * source, and its two callbacks share loadedCount as the request offset and loadingMore to choose
 * between replacing and appending rows. Tapping a group-like row opens a nested participants page,
 * and the close button broadcasts an action that finishes every screen registered for it.
 */
package com.alibaba.alimei.mail.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.mail.widget.CommonListView;
import com.alibaba.alimei.sdk.api.MailAdditionalApi;
import com.alibaba.alimei.sdk.model.MailParticipantsModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.AppResources.IdRes;
import unnamed.AppResources.LayoutRes;
import unnamed.AppResources.StringRes;
import unnamed.AttachmentCache;
import unnamed.AttachmentUrlUtil;
import unnamed.DataCallback;
import unnamed.DensityUtil;
import unnamed.FolderModelUtils;
import unnamed.GroupMemberItem;
import unnamed.GroupMembersResult;
import unnamed.LocalBroadcastHelper;
import unnamed.MailCallHelper;
import unnamed.MailMemberPage;
import unnamed.MailRpcClient;
import unnamed.OrgContactChecker;
import unnamed.ParticipantsAdapter;
import unnamed.StatisticsTracker;
import unnamed.ViewFinder;

public class CMailListParticipantsActivity extends MailBaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, CommonListView.OnLoadMoreListener {

    private static final String TAG = "CMailListParticipantsActivity";

    private View backView;
    private View closeView;
    private TextView titleView;
    private CommonListView listView;

    private String mailServerId;
    private String mailAddressList;
    private String accountName;
    private String mailName;

    /**
     * Package-private. This class sets its accountName, aliasAddresses, ownerAccount and groupMode
     * fields before or while rows load.
     */
    ParticipantsAdapter adapter;

    // set once the list asks for further pages; results are then appended
    private boolean loadingMore;
    /**
     * Offset passed to every page request. It starts at 0 and grows by the size of each non-empty
     * page, so after a first page of 20 rows the next request asks from offset 20.
     */
    private int loadedCount = 0;

    /**
     * Read only in onCreate, where it decides whether the ding button is shown.
     */
    private boolean dingAvailable = false;
    /**
     * Handed to MailCallHelper together with the loaded participants. It is null when the intent
     * carries no such extra.
     */
    private MailSnippetModel snippetModel = null;
    private IconFontTextView callButton = null;
    private IconFontTextView dingButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        accountName = intent.getStringExtra("account_name");
        mailServerId = intent.getStringExtra("mail_server_id");
        mailName = intent.getStringExtra("mail_name");
        mailAddressList = intent.getStringExtra("mail_address_list");
        dingAvailable = intent.getBooleanExtra("mail_ding_available", false);
        snippetModel = (MailSnippetModel) intent.getParcelableExtra("intent_key_simple_model");

        // Returns before setContentView, so no view, listener or receiver is set up on this path.
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(mailAddressList)) {
            AppLogger.log(TAG, "initArgs fail, finish");
            finish();
            return;
        }

        setContentView(LayoutRes.activity_mail_list_participants);
        backView = ViewFinder.findView(this, IdRes.back);
        closeView = ViewFinder.findView(this, IdRes.close);
        titleView = ViewFinder.findView(this, IdRes.title);
        listView = ViewFinder.findView(this, IdRes.common_list_view);
        callButton = ViewFinder.findView(this, IdRes.menu_call);
        dingButton = ViewFinder.findView(this, IdRes.menu_ding);

        // Both stay off until a callback reports that more pages exist.
        listView.setRefreshEnabled(false);
        listView.setLoadMoreEnabled(false);

        // The call button needs a mail server id. The ding button also needs the availability flag
        // from the intent.
        if (!TextUtils.isEmpty(mailServerId)) {
            callButton.setVisibility(View.VISIBLE);
            if (dingAvailable) {
                dingButton.setVisibility(View.VISIBLE);
            }
        }

        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setCommonListener(this);
        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        callButton.setOnClickListener(this);
        dingButton.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.maillist.participant.finish.self");
        // Lets the close button of any participants screen registered for this action finish this
        // one too.
        LocalBroadcastHelper.getInstance(CMailListParticipantsActivity.this).registerReceiver(finishReceiver, filter);

        adapter = new ParticipantsAdapter(this);
        adapter.accountName = accountName;

        if (!TextUtils.isEmpty(mailName)) {
            titleView.setText(mailName);
        }
        listView.setAdapter(adapter);

        // Alias addresses are fetched before any participant request so the adapter holds them
        // when rows arrive. Success and failure both go on to loadParticipants, so the list loads
        // either way. The isDestroyed checks stop work after the screen has closed.
        AttachmentUrlUtil.loadAliasMails(accountName, new ApiCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> result) {
                if (isDestroyed()) {
                    return;
                }

                // A null or empty result leaves the adapter's alias set untouched.
                if (result != null && !result.isEmpty()) {
                    adapter.aliasAddresses = new HashSet<>(result);
                }

                loadParticipants();
            }

            @Override
            public void onException(AlimeiSdkException exception) {
                if (isDestroyed()) {
                    return;
                }
                AppLogger.log(TAG, "getAliasMails exception", "getAliasMails exception", exception);
                loadParticipants();
            }
        });
    }

    /**
     * Called for the first page and again from onLoadMore. Every request passes loadedCount as its
     * offset, and the chosen callback decides whether to replace or append.
     */
    final void loadParticipants() {
        // participants of a specific mail, expanded on the server
        if (!TextUtils.isEmpty(mailServerId)) {
            // With a server id and group mail enabled, participants come from the server in group
            // mode. This branch returns even when the API is null, so it never falls through to
            // the other sources, and no callback runs in that case.
            if (AttachmentUrlUtil.isGroupMailEnabled(accountName)) {
                adapter.ownerAccount = accountName;
                adapter.groupMode = true;
                MailAdditionalApi additionalApi = AttachmentCache.getMailAdditionalApi(accountName);
                if (additionalApi != null) {
                    additionalApi.queryMailParticipantsInMailList(mailServerId, mailAddressList, loadedCount, participantsCallback);
                } else {
                    AppLogger.log(TAG, "expandGroupMail fail for MailAdditionalApi is null");
                }
                return;
            }
        }
        // Without that path, a group address is expanded over RPC with groupMembersCallback. Any
        // other list goes through the paged member query with participantsCallback.
        adapter.groupMode = false;
        if (FolderModelUtils.isGroupAddress(mailAddressList)) {
            MailRpcClient.getInstance().listGroupMembersInfo(mailAddressList, loadedCount, groupMembersCallback);
        } else {
            MailAdditionalApi additionalApi = AttachmentCache.getMailAdditionalApi(accountName);
            if (additionalApi != null) {
                additionalApi.queryMailMembersInMailListByPage(mailAddressList, loadedCount, participantsCallback);
            } else {
                AppLogger.log(TAG, "expandGroupMail fail for MailAdditionalApi is null");
            }
        }

    }

    /**
     * Flattens the map's value lists in iteration order and skips null lists. The keys are not
     * used. A null page counts as empty with no more pages.
     */
    private ApiCallback<MailMemberPage> participantsCallback = new ApiCallback<MailMemberPage>() {
        @Override
        public void onSuccess(MailMemberPage dataResult) {
            if (isDestroyed()) {
                return;
            }
            List<MailParticipantsModel> participantsModelList = new ArrayList<>();
            boolean hasMore = false;
            if (dataResult != null) {
                Map<String, List<MailParticipantsModel>> groupMap = dataResult.participantsMap;
                if (groupMap != null && !groupMap.isEmpty()) {
                    for (Map.Entry<String, List<MailParticipantsModel>> entry : groupMap.entrySet()) {
                        List<MailParticipantsModel> given = entry.getValue();
                        if (given != null) {
                            participantsModelList.addAll(given);
                        }
                    }
                }
                hasMore = dataResult.hasMore;
            }
            if (!participantsModelList.isEmpty()) {
                loadedCount += participantsModelList.size();
            }
            // Before onLoadMore has run, the page replaces the adapter contents and picks content
            // or empty view. Afterwards it is appended.
            if (!loadingMore) {
                adapter.setParticipants(participantsModelList);
                if (!participantsModelList.isEmpty()) {
                    listView.showContent();
                } else {
                    listView.showEmptyView();
                }
            } else {
                adapter.appendParticipants(participantsModelList);
            }
            // The server's hasMore flag alone decides whether the footer can ask for another page.
            listView.setLoadMoreEnabled(hasMore);
        }

        @Override
        public void onException(AlimeiSdkException exception) {
            // Logs before the destroyed check, so failures are recorded even after the screen has
            // closed.
            AppLogger.log(TAG, exception);
            if (isDestroyed()) {
                return;
            }
            showLoadFailed();
        }
    };

    /**
     * The empty view replaces the list only for a first page; loaded pages stay visible and the
     * footer returns to its load-more state, so the page can be asked for again.
     */
    private void showLoadFailed() {
        DensityUtil.showToast(StringRes.alm_load_failed);
        if (!loadingMore) {
            listView.showEmptyView();
        } else {
            listView.setLoadMoreEnabled(true);
        }
    }

    /**
     * Result handler for the RPC group expansion. onProgress is ignored.
     */
    private DataCallback<GroupMembersResult> groupMembersCallback = new DataCallback<GroupMembersResult>() {
        @Override
        public void onProgress(Object data, int index) {
        }

        @Override
        public void onDataReceived(GroupMembersResult data) {
            if (isDestroyed()) {
                return;
            }
            // A null or empty page turns off load-more and returns without touching the adapter. An
            // empty first page shows the empty view.
            List<GroupMemberItem> groupMembers = data != null ? data.members : null;
            if (groupMembers == null || groupMembers.isEmpty()) {
                if (!loadingMore) {
                    listView.showEmptyView();
                }
                listView.setLoadMoreEnabled(false);
                return;
            }
            // Converts each member into a participant row with address type 0, copying only the
            // address and the name.
            List<MailParticipantsModel> participantsModelsList = new ArrayList<>(groupMembers.size());
            MailParticipantsModel itemData;
            for (GroupMemberItem item : groupMembers) {
                itemData = new MailParticipantsModel();
                itemData.recipientAddressType = 0;
                itemData.recipientAddress = item.address;
                itemData.recipientName = item.name;
                participantsModelsList.add(itemData);
            }

            // a full page of 50 means more members may follow
            boolean hasMore = 50 <= participantsModelsList.size();
            if (!participantsModelsList.isEmpty()) {
                loadedCount += participantsModelsList.size();
            }
            if (!loadingMore) {
                adapter.setParticipants(participantsModelsList);
                if (!participantsModelsList.isEmpty()) {
                    listView.showContent();
                } else {
                    listView.showEmptyView();
                }
            } else {
                adapter.appendParticipants(participantsModelsList);
            }
            listView.setLoadMoreEnabled(hasMore);
        }

        @Override
        public void onException(String code, String message) {
            AppLogger.log(TAG, "listGroupMembersInfo exception " + code + " " + message);
            if (isDestroyed()) {
                return;
            }
            showLoadFailed();
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * A row opens a nested participants page when it has address type 2 and the mail is self-sent
     * or in the same organisation, or when its address is a group address. Otherwise it opens the
     * contact card for the address.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            MailParticipantsModel itemData = adapter.getItem(position);
            if (itemData != null) {
                boolean isSelf = adapter.isSelfSent();
                boolean sameOrg = OrgContactChecker.getInstance().isSameOrg(itemData.recipientAddress, accountName);

                if ((2 == itemData.recipientAddressType && (isSelf || sameOrg)) ||
                        FolderModelUtils.isGroupAddress(itemData.recipientAddress)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("account_name", accountName);
                    bundle.putString("mail_address_list", itemData.recipientAddress);
                    bundle.putString("mail_name", itemData.recipientName);

                    // The row's mail server id is forwarded only for self-sent mail. Without it,
                    // the nested page uses the non-group-mail sources.
                    if (adapter != null && adapter.isSelfSent()) {
                        bundle.putString("mail_server_id", itemData.mailServerId);
                    }
                    openPage("/mail/maillist_participant.html", bundle);
                } else if (itemData != null) {
                    FolderModelUtils.openContactCard(this, itemData.recipientAddress);
                }
            }
        }
    }

    /**
     * loadingMore is never reset, so every result after the first load-more is appended instead of
     * replacing the list.
     */
    @Override
    public final void onLoadMore() {
        loadingMore = true;
        loadParticipants();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (IdRes.back == id) {
            onBackPressed();
        } else if (IdRes.close == id) {
            // This screen registered the same action in onCreate, so it finishes itself along with
            // any other screen listening for it.
            AppLogger.log(TAG, "finish all self");
            Intent intent = new Intent();
            intent.setAction("action.maillist.participant.finish.self");
            LocalBroadcastHelper.getInstance(CMailListParticipantsActivity.this).sendBroadcast(intent);
        } else if (IdRes.menu_call == id) {
            // Uses whatever rows the adapter holds at tap time, including appended pages. The call
            // and ding buttons differ only in the mode value and the tracked event.
            List<MailParticipantsModel> list = adapter.getParticipants();
            StatisticsTracker.trackEvent("mail_meeting_click", "maillist");
            MailCallHelper.getInstance().startCall(snippetModel, list, 2, this);
        } else if (IdRes.menu_ding == id) {
            List<MailParticipantsModel> list = adapter.getParticipants();
            StatisticsTracker.trackEvent("mail_ding_click", "maillist");
            MailCallHelper.getInstance().startCall(snippetModel, list, 1, this);
        }
    }

    /**
     * Finishes only on the exact close action. A null intent is ignored.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (TextUtils.equals("action.maillist.participant.finish.self", action)) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (finishReceiver != null) {
            // The field is nulled after unregistering, so a second onDestroy pass skips the
            // unregister.
            LocalBroadcastHelper.getInstance(CMailListParticipantsActivity.this).unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }
}

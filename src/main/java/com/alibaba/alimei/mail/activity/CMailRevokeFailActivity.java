/*
 * Lists the recipients for whom recalling a sent mail failed, for the account name and mail server
 * id passed in the intent. It asks the account's additional mail API for the recall status once,
 * and fills the adapter with the failed items or shows the empty view when there are none. Tapping
 * a row opens a compose screen addressed to that item's email.
 */
package com.alibaba.alimei.mail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.mail.widget.CommonListView;
import com.alibaba.alimei.sdk.api.MailAdditionalApi;
import com.alibaba.alimei.sdk.model.RevokeStatusModel;
import com.pnf.dex2jar5;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.AttachmentCache;
import unnamed.DisplayUtils;
import unnamed.FolderModelUtils;
import unnamed.RevokeFailAdapter;
import unnamed.ViewFinder;

public class CMailRevokeFailActivity extends MailBaseActivity implements AdapterView.OnItemClickListener {
    RevokeFailAdapter adapter;
    CommonListView listView;
    private String accountName;
    private String mailServerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.accountName = intent.getStringExtra("account_name");
        this.mailServerId = intent.getStringExtra("mail_server_id");
        // Both extras are required. Without either one the activity finishes before any layout is
        // set, so the view fields stay null.
        if (TextUtils.isEmpty(this.accountName) || TextUtils.isEmpty(this.mailServerId)) {
            AppLogger.error("CMailRevokeFailActivity", "initArgs fail");
            finish();
            return;
        }
        setContentView(AppResources.LayoutRes.activity_revoke_fail);
        this.listView = (CommonListView) ViewFinder.findView(this, AppResources.IdRes.list);
        this.listView.setOnItemClickListener(this);
        this.adapter =  new RevokeFailAdapter(this);
        this.listView.setAdapter(this.adapter);
        // The status is loaded once, so paging and pull-to-refresh are turned off.
        this.listView.setLoadMoreEnabled(false);
        this.listView.setRefreshEnabled(false);
        if (this.mActionBar != null) {
            this.mActionBar.setTitle(AppResources.StringRes2.dt_cmail_view_revoke_status);
        }
        MailAdditionalApi mailAdditionalApi = AttachmentCache.getAdditionalApi(this.accountName);
        // When no API can be obtained for the account, the failure is only logged and the list is
        // left in its initial state.
        if (mailAdditionalApi != null) {
            mailAdditionalApi.queryRevokeMailStatus(this.mailServerId, new ApiCallback() {
                @Override
                public final void onSuccess(Object obj) {
                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                    RevokeStatusModel revokeStatusModel = (RevokeStatusModel) obj;
                    // The answer may arrive after the screen closed. It is ignored then, so views
                    // are not touched on a destroyed activity.
                    if (!CMailRevokeFailActivity.this.isDestroyed()) {
                        if (revokeStatusModel == null) {
                            listView.showEmptyView();
                            return;
                        }
                        List<RevokeStatusModel.Item> list = revokeStatusModel.mFailedItemList;
                        if (list == null || list.isEmpty()) {
                            listView.showEmptyView();
                        } else {
                            listView.showContent();
                            adapter.setItems(list);
                        }
                    }
                }

                @Override
                public final void onException(AlimeiSdkException alimeiSdkException) {
                    if (!CMailRevokeFailActivity.this.isDestroyed()) {
                        // A network error shows the no-connection toast, and any other error shows
                        // the server's business message. A null exception shows nothing, and no
                        // error path switches the list to its empty view.
                        if (alimeiSdkException != null) {
                            if (alimeiSdkException.isNetworkError()) {
                                DisplayUtils.showToast(AppResources.StringRes2.network_no_connection);
                            } else {
                                DisplayUtils.showToast(alimeiSdkException.getRpcBusinessError());
                            }
                        }
                    }
                }
            });
        } else {
            AppLogger.error("CMailRevokeFailActivity", "queryRevokeStatus fail for obtain mailAdditionalApi fail");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (this.adapter != null) {
            Object item = this.adapter.getItem(i);
            // Only rows holding a RevokeStatusModel.Item open the compose screen. Any other item
            // type is ignored.
            if (item instanceof RevokeStatusModel.Item) {
                FolderModelUtils.startComposeTo(this, ((RevokeStatusModel.Item) item).email);
            }
        }
    }
}

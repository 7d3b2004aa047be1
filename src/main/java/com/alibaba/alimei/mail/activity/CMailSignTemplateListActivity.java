/*
 * Shows the signature templates for one account and applies the one the user picks. The mode
 * depends on the "org_id" extra: a negative value (the default is -1) changes the template of the
 * personal signature with updateSignature, while a non-negative value asks for confirmation and
 * then calls openOrgSignature. onCreate checks the intent and account and builds the adapter over
 * the templates list; onAttachedToWindow requests the list, and its callback fills that same list.
 * A successful save in either mode sends the local broadcast "action_mail_signature_changed"
 * carrying the template id, then finishes. onDestroy destroys the WebViews the adapter keeps.
 */
package com.alibaba.alimei.mail.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager2;
import unnamed.AccountManager2$9;
import unnamed.ActivityUtils;
import unnamed.AppLogger;
import unnamed.AppLogger2;
import unnamed.AppResources;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DensityUtil;
import unnamed.DialogHelper;
import unnamed.LocalBroadcastHelper;
import unnamed.MailRpcClient;
import unnamed.MailRpcClient$26;
import unnamed.SignatureDataHolder;
import unnamed.SignatureTemplateAdapter;
import unnamed.StatisticsTracker;

public class CMailSignTemplateListActivity extends MailBaseActivity {
    private MenuItem saveMenuItem;

    ListView templateListView;
    RimetListEmptyView emptyView;

    /**
     * Created once in onCreate and handed to the adapter, which shows this same instance; the
     * callbacks change it in place rather than replacing it.
     */
    List<SignatureDataHolder> templates;
    SignatureTemplateAdapter adapter;
    Activity activity;
    /**
     * Negative means personal mode, non-negative means organization mode; set from the "org_id"
     * extra with a default of -1.
     */
    long orgId;
    /**
     * Stays 0 until a stored signature preselects a template or the user taps a row; the save
     * handlers read it when save is pressed.
     */
    long selectedTemplateId;
    /**
     * Copied into the id of the signature sent by updateSignature; -1 when the extra is missing.
     */
    private long signId;
    private String accountName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.alm_cmail_fragment_mail_sign_template_list);
        StatisticsTracker.trackEvent("JustForStatisticActivity", "mail_sign_moban", (Map) null);
        Intent intent = getIntent();
        if (intent == null) {
            AppLogger.logInfo("CMailSignTemplateListActivity", "data error");
            finish();
        } else {
            accountName = intent.getStringExtra("account_name");
            orgId = intent.getLongExtra("org_id", -1);
            signId = intent.getLongExtra("mail_sign_id", -1);
            activity = this;
            // An empty account name finishes the activity early, leaving adapter null, which
            // onDestroy checks for.
            if (TextUtils.isEmpty(accountName)) {
                AppLogger.logInfo("CMailSignTemplateListActivity", "mAccountName is empty");
                finish();
            } else {
                templates = new ArrayList<>();
                adapter = new SignatureTemplateAdapter(this, templates);
                templateListView = (ListView) findViewById(AppResources.IdRes.sign_template_list);
                SignatureDataHolder signatureDo = AccountManager2.getInstance().getSignature(accountName);
                emptyView = (RimetListEmptyView) findViewById(AppResources.IdRes.list_empty_view);
                // Without a stored signature, no template is preselected.
                if (signatureDo == null) {
                    AppLogger.logInfo("CMailSignTemplateListActivity", "initView() signatureDo = null");
                } else if (orgId < 0L) {
                    // Only personal mode preselects the stored signature's template; in
                    // organization mode nothing is preselected even when a stored signature
                    // exists.
                    adapter.setSelectedTemplateId(signatureDo.templateId);
                    selectedTemplateId = signatureDo.templateId;
                }
                // Each tap updates both the field read on save and the adapter's highlight,
                // keeping the two in step; null templates are ignored.
                adapter.selectListener = new SignatureTemplateAdapter.TemplateSelectListener() {
                    @Override
                    public void onTemplateSelected(SignatureDataHolder templateDo) {
                        dex2jar5.b(dex2jar5.a() ? 1 : 0);
                        if (templateDo != null) {
                            selectedTemplateId = templateDo.id;
                            adapter.setSelectedTemplateId(selectedTemplateId);
                        }
                    }
                };
                templateListView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onAttachedToWindow();
        refreshDelayed(1000);

        DataCallback<List<SignatureDataHolder>> listener = CallbackFactory.getInstance().newCallback(new DataCallback<List<SignatureDataHolder>>() {
            @Override
            public void onException(String code, String message) {
                AppLogger.logError("CMailSignTemplateListActivity", code, message);
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                cancelRefresh();
                templates.clear();
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onDataReceived(List<SignatureDataHolder> data) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }

                cancelRefresh();
                // A null or empty reply leaves the current rows in place and does not finish the
                // activity.
                if ((data == null) || data.isEmpty()) {
                    AppLogger.logInfo("CMailSignTemplateListActivity", "models.isEmpty()");
                    return;
                }
                templates.clear();
                // Null entries are dropped, so a reply of [null, A] gives one row; if every entry
                // is null the list stays empty and the activity finishes below.
                for (SignatureDataHolder sign : data) {
                    if (sign != null) {
                        templates.add(sign);
                    }
                }
                if ((templates != null) && !templates.isEmpty()) {
                    templateListView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    AppLogger.logInfo("CMailSignTemplateListActivity", "data error");
                    CMailSignTemplateListActivity.this.finish();
                }
            }
        }, DataCallback.class, this);
        AccountManager2 accountManager = AccountManager2.getInstance();
        // If CallbackFactory returns no callback, only a warning is logged and no request is sent.
        if (listener == null) {
            AppLogger.logWarn("syncSignatureTemplates", "listener == null");
        } else {
            // The listener reaches the RPC through an AccountManager2$9 wrapper built with the
            // account name, which is in turn wrapped in MailRpcClient$26.
            AccountManager2$9 syncCallback = new AccountManager2$9(accountManager, listener, accountName);
            MailRpcClient rpcClient = MailRpcClient.getInstance();
            AppLogger.logInfo("MailRPC", "listMailSignatureTemplate");
            rpcClient.mailService.listMailSignatureTemplate(accountName, new MailRpcClient$26(rpcClient, syncCallback));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        saveMenuItem = menu.add(0, 0, 0, getString(AppResources.StringRes2.dt_mail_save));
        saveMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        switch (item.getItemId()) {
            case 0: {
                // Personal mode: only the template id of this account's signature is changed, with
                // no confirmation dialog.
                if (orgId < 0L) {
                    SignatureDataHolder signatureDataHolder = new SignatureDataHolder();
                    signatureDataHolder.id = signId;
                    // Captured at save time so the broadcast carries the template that was sent,
                    // even if the selection changes while the request is pending.
                    final long templateId = selectedTemplateId;
                    // The cast keeps only the low 32 bits of the long id, matching the int field
                    // on the holder.
                    signatureDataHolder.templateId = (int) templateId;
                    refreshDelayed(1000);
                    DataCallback<Void> listener = CallbackFactory.getInstance().newCallback(new DataCallback<Void>() {
                        @Override
                        public void onException(String code, String message) {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            AppLogger.logError("CMailSignTemplateListActivity", code, message);
                            if (ActivityUtils.isDestroyed(activity)) {
                                AppLogger.logInfo("CMailSignTemplateListActivity", "mActivity.isDestroyed()");
                                return;
                            }
                            cancelRefresh();
                            DensityUtil.showToast(AppResources.StringRes2.dt_mail_signature_save_fail);
                        }

                        @Override
                        public void onProgress(Object data, int progress) {

                        }

                        @Override
                        public void onDataReceived(Void data) {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            if (ActivityUtils.isDestroyed(activity)) {
                                AppLogger.logInfo("CMailSignTemplateListActivity", "mActivity.isDestroyed()");
                                return;
                            }
                            cancelRefresh();
                            //显示切换成功的提示
                            DensityUtil.showToast(AppResources.StringRes2.dt_mail_signaute_template_switch_success);
                            // Other screens learn of the new template through this local
                            // broadcast; the extra is a long in both modes.
                            Intent intent = new Intent("action_mail_signature_changed");
                            intent.putExtra("mail_sign_template_id", templateId);
                            LocalBroadcastHelper.getInstance(CMailSignTemplateListActivity.this.getApplicationContext()).sendBroadcast(intent);
                            finish();
                        }
                    }, DataCallback.class, this);
                    // The holder is converted with toModel before sending, and the reply arrives
                    // on the listener built above.
                    MailRpcClient.getInstance().updateSignature(signatureDataHolder.toModel(), listener);
                } else {
                    // Captured as an int when save is pressed. selectedTemplateId stays 0 (no
                    // template) if no row was tapped, and the check below rejects it.
                    final int selectedId = (int) selectedTemplateId;
                    // Organization mode asks for confirmation first; nothing is sent unless the
                    // positive button is pressed.
                    DialogHelper.Builder builder = new DialogHelper.Builder(this);
                    builder.setMessage(getString(AppResources.StringRes2.dt_mail_signature_open_tips));
                    builder.setPositiveButton(getString(AppResources.StringRes2.dt_mail_signature_open_orgsignature), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                            dialog.dismiss();
                            // A negative org id or a template id that is not positive aborts
                            // silently after the dialog closes, and no request is made.
                            if ((orgId < 0) || (selectedId <= 0)) {
                                return;
                            }
                            refreshDelayed(1000);
                            DataCallback<String> callback = CallbackFactory.getInstance().newCallback(new DataCallback<String>() {
                                @Override
                                public void onException(String code, String message) {
                                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                    AppLogger.logError("CMailSignTemplateListActivity", code, message);
                                    if (ActivityUtils.isDestroyed(activity)) {
                                        AppLogger.logInfo("CMailSignTemplateListActivity", "mActivity.isDestroyed()");
                                        return;
                                    }
                                    cancelRefresh();
                                    DensityUtil.showToast(AppResources.StringRes2.dt_mail_signature_save_fail);
                                }

                                @Override
                                public void onProgress(Object data, int progress) {

                                }

                                @Override
                                public void onDataReceived(String data) {
                                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                    if (ActivityUtils.isDestroyed(activity)) {
                                        AppLogger.logInfo("CMailSignTemplateListActivity", "mActivity.isDestroyed()");
                                        return;
                                    }
                                    cancelRefresh();
                                    // An empty reply counts as success; any non-empty text is
                                    // shown as a toast and the activity stays open.
                                    if (TextUtils.isEmpty(data)) {
                                        DensityUtil.showToast(AppResources.StringRes2.dt_mail_signature_relief_open);
                                        Intent intent = new Intent("action_mail_signature_changed");
                                        // Widened to long so the extra has the same type as the
                                        // one sent in personal mode.
                                        intent.putExtra("mail_sign_template_id", (long) selectedId);
                                        LocalBroadcastHelper.getInstance(CMailSignTemplateListActivity.this.getApplicationContext()).sendBroadcast(intent);
                                        finish();
                                    } else {
                                        DensityUtil.showToastText(data);
                                    }
                                }
                            }, DataCallback.class, CMailSignTemplateListActivity.this);
                            //开启全局签名状态
                            MailRpcClient.getInstance().openOrgSignature(orgId, selectedId, callback);
                        }
                    });
                    // Cancelling sends no request and re-applies selectedTemplateId to the
                    // adapter's highlight.
                    builder.setNegativeButton(getString(AppResources.StringRes2.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            adapter.setSelectedTemplateId(selectedTemplateId);
                        }
                    });
                    // Taps outside the dialog do not close it, so the user must choose one of the
                    // two buttons.
                    builder.show().setCanceledOnTouchOutside(false);
                }
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onDestroy();
        // Null when onCreate finished early, so there are no WebViews to clean up.
        if (adapter != null) {
            SignatureTemplateAdapter templateAdapter = adapter;
            try {
                // Each WebView has its children removed and is then destroyed; an exception stops
                // the loop, skipping the remaining views, and is logged with the adapter's
                // context.
                for (WebView view : templateAdapter.webViews) {
                    view.removeAllViews();
                    view.destroy();
                }
            } catch (Exception e) {
                e.fillInStackTrace();
                AppLogger2.logException(templateAdapter.context, "cleanWebviews", e.getMessage());
            }
        }
    }
}

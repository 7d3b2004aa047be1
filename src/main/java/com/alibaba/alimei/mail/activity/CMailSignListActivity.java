/*
 * Shows one mail account's signatures as an expandable list, with a list of admin options in its
 * header, and writes changes back before the screen closes. loadSignList fills mSignList in place,
 * and SignatureAdapter holds that same list, so each reload shows up after notifyDataSetChanged.
 * Expanding a group makes that entry current and stores it in AccountManager2's signatureHolders.
 * Toggling an option on a corporate entry opens or closes it for all members after a confirm
 * dialog. Back and home set mExitRequested and run handleExit, which may switch the signature and
 * then save, and finishOrReload then either finishes or reloads.
 */
package com.alibaba.alimei.mail.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AccountHelper;
import unnamed.AccountManager2;
import unnamed.AccountUtils;
import unnamed.ActivityUtils;
import unnamed.AppLogger;
import unnamed.AppLogger2;
import unnamed.AppResources;
import unnamed.CallbackFactory;
import unnamed.ClickThrottle;
import unnamed.DataCallback;
import unnamed.DensityUtil;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MailRpcClient;
import unnamed.MailRpcClient$2;
import unnamed.RichTextSupport;
import unnamed.SignatureAdapter;
import unnamed.SignatureConfig;
import unnamed.SignatureDataHolder;
import unnamed.SignatureModel;
import unnamed.SignatureOptionAdapter;
import unnamed.SignatureRequest;
import unnamed.StatisticsTracker;
import unnamed.ViewFinder;

public class CMailSignListActivity extends MailBaseActivity {
    /**
     * The entry whose group was expanded last. Only onGroupExpand sets it. While it is null,
     * onToggle shows no dialog and sends no request.
     */
    SignatureDataHolder mCurrentSign;
    /**
     * Built on the same list object as mSignList, so every change to mSignList needs
     * notifyDataSetChanged before the rows update.
     */
    SignatureAdapter mSignAdapter;
    SignatureOptionAdapter mOptionAdapter;
    private BroadcastReceiver mProfileChangedReceiver;
    private MenuItem mPreviewMenuItem;
    private BroadcastReceiver mSignatureChangedReceiver;
    /**
     * handleExit reads this to choose between saveSignList and finishOrReload.
     */
    boolean mHasChanges = false;
    /**
     * Set to true by back and home so that finishOrReload finishes. The signature-changed
     * broadcast sets it to false so the same handleExit path reloads the list instead.
     */
    boolean mExitRequested = false;
    /**
     * Position of the last expanded group, or -1 before any group has been expanded.
     */
    int mExpandedGroup = -1;
    /**
     * Id of the last toggled option item, or -1 until one is toggled. The confirm handlers send a
     * request only when this is 0 or more.
     */
    long mSelectedSignId = -1L;
    String mAccountName;
    List<SignatureDataHolder> mSignList;
    ExpandableListView mSignListView;
    /**
     * Always this activity. The async callbacks use it to check whether the screen has been
     * destroyed.
     */
    Activity mActivity;
    private ClickThrottle mDataHelper = new ClickThrottle();
    private ListView mOptionListView;
    /**
     * Shown in place of mSignListView whenever a load ends with no usable entries.
     */
    private RimetListEmptyView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.alm_cmail_fragment_mail_sign_list);
        StatisticsTracker.trackEvent("JustForStatisticActivity", "mail_sign_list", (Map)null);

        // The account_name extra is passed to the adapter and the editors, to loadSignatures, and
        // to the signatureHolders key. When it is missing, the put into signatureHolders is
        // skipped.
        Intent intent = this.getIntent();
        this.mAccountName = intent.getStringExtra("account_name");
        this.mActivity = this;

        // 外签列表部分view初始化
        View header = View.inflate(this, AppResources.LayoutRes.cmail_sign_header, null);
        // The list is created before the adapter so the adapter gets this exact object. Later
        // loads clear and refill it and never replace it.
        this.mSignList = new ArrayList<>();
        this.mSignListView = (ExpandableListView) this.findViewById(AppResources.IdRes.sign_list);
        // Looked up in the inflated header rather than the activity, because the header is not yet
        // attached to any window.
        this.mOptionListView = (ListView) ViewFinder.find(header, AppResources.IdRes.admin_option_list);

        // 设置签名列表点击监听
        this.mSignAdapter = new SignatureAdapter(this, this.mAccountName, this.mSignList, new SignatureAdapter.OnSignClickListener
                () {
            // Null entries are ignored. Otherwise the chosen signature id is opened with -1 as the
            // last argument.
            public void onSignSelected(SignatureDataHolder sign) {
                if (sign != null) {
                    StatisticsTracker.trackEvent("mail_signatureV2_Switch");
                    AccountHelper.openSignature(CMailSignListActivity.this.mActivity, CMailSignListActivity.this
                            .mAccountName, sign.signatureId, -1L);
                }
            }

            // Opens the editor for this account, with the activity name passed as a string.
            public void onAddSign() {
                StatisticsTracker.trackEvent("mail_signatureV2_Edit");
                AccountHelper.openSignatureEditor(CMailSignListActivity.this, CMailSignListActivity.this.mAccountName, "CMailSignListActivity");
            }
        });

        // 设置签名配置列表点击监听
        this.mOptionAdapter = new SignatureOptionAdapter(this, new SignatureOptionAdapter.OnToggleListener() {
            // Runs for each option switch. A null item does nothing. For a personal current entry
            // it puts the switch back and shows a tip. For a corporate one it asks for
            // confirmation before any request. The item's id is recorded at the end in every
            // non-null case.
            public void onToggle(final SignatureConfig.Item sign, final boolean isChecked) {
                if (sign != null) {
                    if (CMailSignListActivity.this.mCurrentSign != null) {
                        //企业签名：开启或关闭全员
                        if (CMailSignListActivity.this.mCurrentSign.isCorp()) {

                            // The type is captured here for the dialog handlers, which send a
                            // request only when it is 0 or more.
                            final int type = CMailSignListActivity.this.mCurrentSign.signatureType;
                            if (isChecked) {
                                StatisticsTracker.trackEvent("mail_signatureV2_OpenAll");
                            } else {
                                StatisticsTracker.trackEvent("mail_signatureV2_CloseAll");
                            }
                            DialogHelper.Builder builder = new DialogHelper.Builder(CMailSignListActivity.this);
                            // isChecked selects the "turn on all" or the "turn off all" title and
                            // message, so the dialog matches the direction of the tap.
                            builder.setTitle(!isChecked ? AppResources.StringRes2.dt_mail_enterprise_signature_turn_off_all : AppResources.StringRes2.dt_mail_enterprise_signature_turn_on_all);
                            builder.setMessage(CMailSignListActivity.this.getString(!isChecked ? AppResources.StringRes2.dt_mail_enterprise_signature_turn_off_all_des : AppResources.StringRes2.dt_mail_enterprise_signature_turn_on_all_des));
                            builder.setPositiveButton(CMailSignListActivity.this.getString(AppResources.StringRes2.sure),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public final void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    if (isChecked) {
                                                        // The handler runs only after the user taps, which
                                                        // is after mSelectedSignId was set to this item's id
                                                        // at the end of onToggle. Example: on the first
                                                        // toggle the field is -1 while onToggle runs, but
                                                        // holds sign.id by the time "sure" is tapped. If
                                                        // either check fails, no request is sent and only
                                                        // the statistic event is logged.
                                                        if (CMailSignListActivity.this.mSelectedSignId >= 0
                                                                && type >= 0) {
                                                            // Paired with cancelRefresh in both callbacks below.
                                                            // Each callback calls it only while the activity is
                                                            // still alive.
                                                            CMailSignListActivity.this.refreshDelayed(1000L);
                                                            // The id is copied into a final local so the
                                                            // callback updates the state of this id, even if
                                                            // another toggle changes mSelectedSignId before the
                                                            // reply arrives.
                                                            final long id = CMailSignListActivity.this.mSelectedSignId;
                                                            // The object returned by CallbackFactory, not the
                                                            // anonymous instance, is what openAllSignatures
                                                            // receives.
                                                            DataCallback listener = CallbackFactory.getInstance().newCallback(new DataCallback() {
                                                                public void onDataReceived(Object data) {
                                                                    String message = (String) data;
                                                                    // The stored signature state is updated before the
                                                                    // destroyed check, so it changes even if the screen
                                                                    // is already gone.
                                                                    AccountUtils.updateSignatureState(id, true);
                                                                    if (ActivityUtils.isDestroyed(CMailSignListActivity.this.mActivity)) {
                                                                        AppLogger.log("CMailSignListActivity", "mActivity.isDestroyed()");
                                                                    } else {
                                                                        CMailSignListActivity.this.mOptionAdapter.pendingItem = null;
                                                                        CMailSignListActivity.this.cancelRefresh();
                                                                        // An empty reply message falls back to the default
                                                                        // "opened" string resource.
                                                                        if (TextUtils.isEmpty(message)) {
                                                                            DensityUtil.showToast(AppResources
                                                                                    .StringRes2.dt_mail_signature_relief_open);
                                                                        } else {
                                                                            DensityUtil.showToast(message);
                                                                        }
                                                                    }
                                                                }

                                                                public void onProgress(Object data, int progress) {
                                                                }

                                                                public void onException(String errorCode, String reason) {
                                                                    AppLogger.log("CMailSignListActivity", errorCode, reason);
                                                                    if (ActivityUtils.isDestroyed(CMailSignListActivity.this.mActivity)) {
                                                                        AppLogger.log("CMailSignListActivity", "mActivity.isDestroyed()");
                                                                    } else {
                                                                        // On failure the switch gets the opposite of
                                                                        // isChecked, which is here false, the same value the
                                                                        // cancel button would pass.
                                                                        CMailSignListActivity.this.mOptionAdapter.setEnabled(false);
                                                                        CMailSignListActivity.this.cancelRefresh();
                                                                        DensityUtil.showToast(
                                                                                AppResources.StringRes2
                                                                                        .dt_mail_signature_save_fail);
                                                                    }
                                                                }
                                                            }, DataCallback.class, CMailSignListActivity.this);
                                                            MailRpcClient.getInstance().openAllSignatures(CMailSignListActivity.this.mSelectedSignId, type, listener);
                                                        }

                                                        StatisticsTracker.trackEvent("mail_signatureV2_OpenAllConfirm");
                                                    } else {
                                                        if (CMailSignListActivity.this.mSelectedSignId >= 0
                                                                && type >= 0) {
                                                            CMailSignListActivity.this.refreshDelayed(1000L);
                                                            final long id = CMailSignListActivity.this.mSelectedSignId;
                                                            DataCallback listener = CallbackFactory.getInstance().newCallback(new DataCallback() {
                                                                public void onDataReceived(Object data) {
                                                                    // Here pendingItem is cleared and the state is
                                                                    // stored before the destroyed check. The open-all
                                                                    // path clears pendingItem only while the activity is
                                                                    // alive.
                                                                    CMailSignListActivity.this.mOptionAdapter.pendingItem = null;
                                                                    AccountUtils.updateSignatureState(id, false);
                                                                    if (ActivityUtils.isDestroyed(CMailSignListActivity.this.mActivity)) {
                                                                        AppLogger.log("CMailSignListActivity", "mActivity.isDestroyed()");
                                                                    } else {
                                                                        DensityUtil.showToast(AppResources.StringRes2.dt_mail_mailsetting_org_mailsignature_closed);
                                                                        CMailSignListActivity.this.cancelRefresh();
                                                                    }
                                                                }

                                                                public void onProgress(Object data, int progress) {
                                                                }

                                                                public void onException(String errorCode, String reason) {
                                                                    AppLogger.log("CMailSignListActivity", errorCode, reason);
                                                                    if (ActivityUtils.isDestroyed(CMailSignListActivity.this.mActivity)) {
                                                                        AppLogger.log("CMailSignListActivity", "mActivity.isDestroyed()");
                                                                    } else {
                                                                        CMailSignListActivity.this.cancelRefresh();
                                                                        // On failure the switch gets the opposite of
                                                                        // isChecked, which is here true, matching the cancel
                                                                        // button.
                                                                        CMailSignListActivity.this.mOptionAdapter.setEnabled(true);
                                                                        DensityUtil.showToast(
                                                                                AppResources.StringRes2.dt_mail_signature_save_fail);
                                                                    }
                                                                }
                                                            }, DataCallback.class, CMailSignListActivity.this);
                                                            MailRpcClient rpcClient = MailRpcClient.getInstance();
                                                            AppLogger.log("MailRPC", "closeOrgSignature");
                                                            // Closing goes straight through rpcService. The
                                                            // listener is wrapped in MailRpcClient$2, and the
                                                            // request carries only the id, so type is checked
                                                            // above but never sent.
                                                            MailRpcClient$2 rpcCallback = new MailRpcClient$2(rpcClient, listener);
                                                            SignatureRequest request = new SignatureRequest();
                                                            request.signatureId = id;
                                                            rpcClient.rpcService.closeOrgSignature(request, rpcCallback);
                                                        }
                                                        StatisticsTracker.trackEvent("mail_signatureV2_CloseAllConfirm");
                                                    }
                                                }
                                            });
                            builder.setNegativeButton(CMailSignListActivity.this.getString(AppResources.StringRes2.cancel),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Cancelling passes the opposite of isChecked to
                                                    // setEnabled, so the switch returns to where it was
                                                    // before the tap.
                                                    CMailSignListActivity.this.mOptionAdapter.setEnabled(!isChecked);
                                                    dialog.dismiss();
                                                }
                                            });
                            AlertDialog dialog = builder.show();
                            // Neither a touch outside nor the back key closes the dialog, so one
                            // of the two button handlers always runs and either sends the request
                            // or puts the switch back.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                        } else {
                            // Personal signatures cannot be opened for everyone. The switch is put
                            // back at once, a tip is shown, and no request is made.
                            CMailSignListActivity.this.mOptionAdapter.setEnabled(!isChecked);
                            DialogHelper.Builder builder = new DialogHelper.Builder(CMailSignListActivity.this);
                            builder.setMessage(AppResources.StringRes2.dt_mail_enterprise_signature_turn_on_tips);
                            builder.setPositiveButton(CMailSignListActivity.this.getString(AppResources.StringRes2.sure), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                            builder.show();
                        }
                    }

                    // Recorded after the dialog is shown. The buttons read it only later, when
                    // tapped.
                    CMailSignListActivity.this.mSelectedSignId = sign.id;
                }
            }
        });

        // 根据管理选项是否为空切换标签显示
        boolean isCollapsed = mOptionAdapter.isEmpty();
        header.findViewById(AppResources.IdRes.admin_option_common_label).setVisibility(isCollapsed ? View.GONE : View.VISIBLE);
        header.findViewById(AppResources.IdRes.admin_option_label).setVisibility(!isCollapsed ? View.VISIBLE : View.GONE);

        mSignListView.setOnGroupClickListener(new CMailSignListActivity$9(this));

        // 指定签名点击事件点击时，其他项收起
        this.mSignListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Keeps at most one group open. Example: with three entries and group 1 expanded,
            // groups 0 and 2 are unchecked and collapsed, entry 1 is checked, and entry 1 becomes
            // mCurrentSign.
            public void onGroupExpand(int groupPosition) {
                int count = CMailSignListActivity.this.mSignList.size();
                for (int i = 0; i < count; ++i) {
                    if (groupPosition != i) {
                        CMailSignListActivity.this.mSignList.get(i).setChecked(false);
                        CMailSignListActivity.this.mSignListView.collapseGroup(i);
                    } else {
                        CMailSignListActivity.this.mSignList.get(i).setChecked(true);
                        CMailSignListActivity.this.mCurrentSign = CMailSignListActivity.this.mSignList.get(i);
                        AccountManager2 accountManager = AccountManager2.getInstance();
                        String accountName = CMailSignListActivity.this.mAccountName;
                        SignatureDataHolder currentSign = CMailSignListActivity.this.mCurrentSign;
                        // With a null or empty account name, nothing is stored in
                        // signatureHolders, but mCurrentSign is still set.
                        if (!TextUtils.isEmpty(accountName)) {
                            accountManager.signatureHolders.put(accountName, currentSign);
                        }
                        // Only corporate entries set the RichTextSupport flag. Personal entries
                        // log statistics only.
                        if (CMailSignListActivity.this.mSignList.get(i).isCorp()) {
                            StatisticsTracker.trackEvent("mail_sign_org");
                            StatisticsTracker.trackEvent("mail_signatureV2_EnableCorp");
                            RichTextSupport.setFlag("1");
                        } else {
                            StatisticsTracker.trackEvent("mail_signatureV2_EnablePerson");
                            StatisticsTracker.trackEvent("mail_sign_self");
                        }
                    }
                }

                // Redraws the checked states changed in the loop, then records which group is
                // open.
                CMailSignListActivity.this.mSignAdapter.notifyDataSetChanged();
                CMailSignListActivity.this.mExpandedGroup = groupPosition;
            }
        });

        // 初始化empty view
        this.mEmptyView = (RimetListEmptyView) this.findViewById(AppResources.IdRes.list_empty_view);

        // 以下列表数据填充及添加
        this.mOptionListView.setAdapter(this.mOptionAdapter);
        // Removes the default expand arrow from the groups.
        this.mSignListView.setGroupIndicator(null);
        // The header is added before setAdapter, since older ListView versions reject
        // addHeaderView after an adapter is set.
        this.mSignListView.addHeaderView(header);
        this.mSignListView.setAdapter(this.mSignAdapter);

        // 监听重新加载
        if (this.mSignatureChangedReceiver == null) {
            this.mSignatureChangedReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && TextUtils.equals(intent.getAction(), "action_mail_signature_changed")) {
                        CMailSignListActivity.this.mExitRequested = false;
                        CMailSignListActivity.this.handleExit();
                    }
                }
            };
            IntentFilter filter = new IntentFilter("action_mail_signature_changed");
            // Registered through the application context. onDestroy unregisters it through the
            // same context.
            LocalBroadcastHelper.getInstance(this.getApplicationContext()).register(this.mSignatureChangedReceiver, filter);
        }

        // Profile change, reload the signature list.
        if (this.mProfileChangedReceiver == null) {
            // Any profile-change broadcast reloads the list. loadSignList itself shows a toast and
            // stops when there is no network.
            this.mProfileChangedReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    CMailSignListActivity.this.loadSignList();
                }
            };
        }
        IntentFilter profileFilter = new IntentFilter("com.workapp.PROFILE_CHANGED");
        // Registered through the activity context, matching the unregister call in onDestroy.
        LocalBroadcastHelper.getInstance(this).register(this.mProfileChangedReceiver, profileFilter);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The preview item gets id 0, which onOptionsItemSelected matches in its case 0.
        this.mPreviewMenuItem = menu.add(0, 0, 0, this.getString(AppResources.StringRes2.dt_mail_preview));
        this.mPreviewMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * super is not called. The screen closes only when handleExit reaches finishOrReload, after
     * any switch or save has replied.
     */
    public void onBackPressed() {
        this.mExitRequested = true;
        this.handleExit();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // Home follows the same path as back, so a pending switch or unsaved changes are
                // handled before the screen closes.
                this.mExitRequested = true;
                this.handleExit();
                return true;
            case 0:
                AccountHelper.openCompose(this, null, null);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onDestroy() {
        // Both receivers are unregistered and nulled before super, so no broadcast can reach a
        // destroyed activity through them.
        if (this.mSignatureChangedReceiver != null) {
            LocalBroadcastHelper.getInstance(this.getApplicationContext()).unregister(this.mSignatureChangedReceiver);
            this.mSignatureChangedReceiver = null;
        }

        if (this.mProfileChangedReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregister(this.mProfileChangedReceiver);
            this.mProfileChangedReceiver = null;
        }

        super.onDestroy();
        // Each WebView the adapter created is emptied and destroyed. Any exception is caught and
        // logged, so cleanup problems cannot break the destroy.
        SignatureAdapter adapter = this.mSignAdapter;
        try {
            for (WebView view : adapter.webViews) {
                view.removeAllViews();
                view.destroy();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
            AppLogger2.log(adapter.context, "cleanWebviews", e.getMessage());
        }
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first load starts once the window is attached, after onCreate has set up every view
        // and adapter.
        this.loadSignList();
    }

    /**
     * Sends the whole current list as SignatureModels. Both success and failure end in
     * finishOrReload, so a failed save still finishes (when exit was requested) after showing the
     * reason as a toast.
     */
    final void saveSignList() {
        this.refreshDelayed(1000L);
        List<SignatureModel> models = SignatureDataHolder.toSignatureModels(this.mSignList);
        final DataCallback<Void> listener = CallbackFactory.getInstance().newCallback(new DataCallback() {
            public void onDataReceived(Object data) {
                if (!ActivityUtils.isDestroyed(CMailSignListActivity.this)) {
                    CMailSignListActivity.this.cancelRefresh();
                    CMailSignListActivity.this.finishOrReload();
                }
            }

            public void onProgress(Object data, int progress) {
            }

            public void onException(String errorCode, String reason) {
                AppLogger.log("CMailSignListActivity", errorCode, reason);
                if (!ActivityUtils.isDestroyed(CMailSignListActivity.this)) {
                    CMailSignListActivity.this.cancelRefresh();
                    DensityUtil.showToast(reason);
                    CMailSignListActivity.this.finishOrReload();
                }
            }
        }, DataCallback.class, this);
        MailRpcClient.getInstance().saveSignatures(models, listener);
    }

    final void loadSignList() {
        // Without a network only a toast is shown. No request is made, and mSignList and the views
        // keep their old contents.
        if (!DisplayUtils.isNetworkConnected(this)) {
            DensityUtil.showToast(AppResources.StringRes2.dt_cmail_network_error);
        } else {
            this.refreshDelayed(1000L);
            DataCallback<List<SignatureDataHolder>> listener = CallbackFactory.getInstance().newCallback(new DataCallback() {
                public void onDataReceived(Object data) {
                    List<SignatureDataHolder> models = (List<SignatureDataHolder>) data;
                    if (!ActivityUtils.isDestroyed(CMailSignListActivity.this)) {
                        // A null or empty result clears the list and shows the empty view.
                        CMailSignListActivity.this.cancelRefresh();
                        // Null entries are dropped while copying. Example: a reply of [A, null, B]
                        // leaves mSignList as [A, B], so the positions in the expand loop refer to
                        // the filtered list.
                        CMailSignListActivity.this.mSignList.clear();
                        if (models != null && !models.isEmpty()) {
                            Iterator<SignatureDataHolder> iterator = models.iterator();

                            while(iterator.hasNext()) {
                                SignatureDataHolder model = iterator.next();
                                if (model != null) {
                                    CMailSignListActivity.this.mSignList.add(model);
                                }
                            }

                            // After filtering, the list can still be empty if every entry was
                            // null. Example: [null] ends in the "data error" branch with the empty
                            // view shown.
                            if (CMailSignListActivity.this.mSignList != null && !CMailSignListActivity.this.mSignList.isEmpty()) {
                                CMailSignListActivity.this.mSignListView.setVisibility(View.VISIBLE);
                                CMailSignListActivity.this.mEmptyView.setVisibility(View.GONE);

                                // Each entry flagged isExpanded is reopened and becomes
                                // adapter.expandedSign. expandGroup also calls the expand
                                // listener, which collapses the other groups and sets
                                // mCurrentSign, so when several entries are flagged the last one
                                // wins.
                                for (int i = 0; i < CMailSignListActivity.this.mSignList.size(); ++i) {
                                    if (CMailSignListActivity.this.mSignList.get(i).isExpanded()) {
                                        CMailSignListActivity.this.mSignListView.expandGroup(i);
                                        SignatureAdapter adapter = CMailSignListActivity.this.mSignAdapter;
                                        adapter.expandedSign = (SignatureDataHolder) adapter.getGroup(i);
                                        adapter.expandedSign.setChecked(true);
                                    }
                                }

                                // A successful load clears pendingSwitch, so handleExit makes no
                                // switch request until the adapter sets the flag again.
                                CMailSignListActivity.this.mSignAdapter.pendingSwitch = false;
                                CMailSignListActivity.this.mSignAdapter.notifyDataSetChanged();
                            } else {
                                AppLogger.log("CMailSignListActivity", "data error");
                                CMailSignListActivity.this.mSignAdapter.notifyDataSetChanged();
                                CMailSignListActivity.this.mSignListView.setVisibility(View.GONE);
                                CMailSignListActivity.this.mEmptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            AppLogger.log("CMailSignListActivity", "models.isEmpty()");
                            CMailSignListActivity.this.mSignAdapter.notifyDataSetChanged();
                            CMailSignListActivity.this.mSignListView.setVisibility(View.GONE);
                            CMailSignListActivity.this.mEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                public void onProgress(Object data, int progress) {
                }

                public void onException(String errorCode, String reason) {
                    AppLogger.log("CMailSignListActivity", errorCode, reason);
                    if (!ActivityUtils.isDestroyed(CMailSignListActivity.this)) {
                        CMailSignListActivity.this.cancelRefresh();
                        // The server's error is shown before the list is emptied below.
                        DisplayUtils.showError(errorCode, reason);
                        // The list is emptied on failure, so the branch below finds it empty and
                        // shows the empty view.
                        CMailSignListActivity.this.mSignList.clear();
                        if (CMailSignListActivity.this.mSignList != null && !CMailSignListActivity.this.mSignList.isEmpty()) {
                            CMailSignListActivity.this.mSignListView.setVisibility(View.VISIBLE);
                            CMailSignListActivity.this.mEmptyView.setVisibility(View.GONE);
                            for (int i = 0; i < CMailSignListActivity.this.mSignList.size(); ++i) {
                                if (CMailSignListActivity.this.mSignList.get(i).isExpanded()) {
                                    CMailSignListActivity.this.mSignListView.expandGroup(i);
                                    SignatureAdapter adapter = CMailSignListActivity.this.mSignAdapter;
                                    adapter.expandedSign = (SignatureDataHolder) adapter.getGroup(i);
                                    adapter.expandedSign.setChecked(true);
                                }
                            }
                            CMailSignListActivity.this.mSignAdapter.pendingSwitch = false;
                            CMailSignListActivity.this.mSignAdapter.notifyDataSetChanged();
                        } else {
                            AppLogger.log("CMailSignListActivity", "data error");
                            CMailSignListActivity.this.mSignAdapter.notifyDataSetChanged();
                            CMailSignListActivity.this.mSignListView.setVisibility(View.GONE);
                            CMailSignListActivity.this.mEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, DataCallback.class, this);
            // Loads the account's signatures through AccountManager2. The reply is handled by the
            // listener above.
            AccountManager2.getInstance().loadSignatures(this.mAccountName, true, listener);
        }
    }

    final void handleExit() {
        // When pendingSwitch is set, the first non-null, non-corporate entry is sent to
        // switchToOrgSignature before any save or exit. If the list has no such entry, no request
        // is made and the exit continues as if no switch were pending.
        if (this.mSignAdapter.pendingSwitch) {
            SignatureDataHolder item = null;
            Iterator iterator = this.mSignList.iterator();

            // The nested loops skip null and corporate entries and stop at the first remaining
            // one. When the iterator runs out, the labeled break leaves item null.
            label47:
            while(true) {
                SignatureDataHolder sig;
                do {
                    do {
                        if (!iterator.hasNext()) {
                            break label47;
                        }

                        sig = (SignatureDataHolder)iterator.next();
                    } while(sig == null);
                } while(sig.isCorp());

                item = sig;
                break;
            }

            // Example: with pendingSwitch set and a list of [corpA, personalB], B's id is sent. On
            // success the list is saved if mHasChanges is set, and otherwise finishOrReload runs.
            if (item != null) {
                this.refreshDelayed(1000L);
                DataCallback listener = CallbackFactory.getInstance().newCallback(new DataCallback() {
                    public void onDataReceived(Object data) {
                        if (ActivityUtils.isDestroyed(CMailSignListActivity.this.mActivity)) {
                            AppLogger.log("CMailSignListActivity", "mActivity.isDestroyed()");
                        } else {
                            CMailSignListActivity.this.cancelRefresh();
                            if (!CMailSignListActivity.this.mHasChanges) {
                                CMailSignListActivity.this.finishOrReload();
                            } else {
                                CMailSignListActivity.this.saveSignList();
                            }

                        }
                    }

                    public void onProgress(Object data, int progress) {
                    }

                    // A failed switch shows a toast only. Nothing is saved, finishOrReload is not
                    // called, and the screen stays open with mExitRequested as it was.
                    public void onException(String errorCode, String reason) {
                        AppLogger.log("CMailSignListActivity", errorCode, reason);
                        if (ActivityUtils.isDestroyed(CMailSignListActivity.this.mActivity)) {
                            AppLogger.log("CMailSignListActivity", "mActivity.isDestroyed()");
                        } else {
                            CMailSignListActivity.this.cancelRefresh();
                            DensityUtil.showToast(AppResources.StringRes2.dt_mail_signature_save_fail);
                        }
                    }
                }, DataCallback.class, this);
                // Uses getId(), while the other requests use signatureId or the option item's id.
                MailRpcClient.getInstance().switchToOrgSignature(item.getId(), listener);
            } else if (this.mHasChanges) {
                this.saveSignList();
            } else {
                this.finishOrReload();
            }
        } else if (this.mHasChanges) {
            this.saveSignList();
        } else {
            this.finishOrReload();
        }
    }

    /**
     * Back or home (mExitRequested true) closes the screen. After the signature-changed broadcast
     * (false), the list is loaded again instead.
     */
    final void finishOrReload() {
        if (this.mExitRequested) {
            this.finish();
        } else {
            this.loadSignList();
        }

    }


}

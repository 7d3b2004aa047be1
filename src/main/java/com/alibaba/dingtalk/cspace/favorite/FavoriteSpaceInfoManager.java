/*
 * Resolves one SpaceDo into a fresh DentryModel from the server and reports it to a caller's
 * listener, optionally with a loading indicator during the wait. info() runs fetchDentry, which
 * converts the SpaceDo locally, shows the indicator, waits for SpaceNavigator.checkAccountLogin to
 * succeed and then calls SpaceRPC.infoDentry. Each outcome ends in notifySuccess or notifyError,
 * which hide the indicator and then call the listener. showProgress, loadingActivity and
 * progressDialog are shared between the show step and both notify methods, so the notify methods
 * pick the same kind of indicator that fetchDentry showed. If the SpaceDo cannot be converted,
 * nothing is shown and the listener is never called.
 */
package com.alibaba.dingtalk.cspace.favorite;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspacebase.AlimeiApiListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.rlog.RLog;

public class FavoriteSpaceInfoManager {
    /**
     * Replacement hook; when AndroidInstantRuntime.support is true for a method id, that method
     * forwards to it instead of running.
     */
    private static transient IpChange $ipChange;
    private Context context;
    /**
     * Set only when fetchDentry falls back to a standalone DDProgressDialog; stays null when an
     * activity's own loading dialog is used.
     */
    DDProgressDialog progressDialog = null;
    /**
     * Raw listener: it gets a DentryModel through onDataReceived or a code and reason through
     * onException, and may be null, in which case results are dropped.
     */
    private ApiEventListener listener;
    private SpaceDo spaceDo;
    /**
     * When false, fetchDentry shows no indicator and both notify methods skip dismissal.
     */
    private boolean showProgress;
    /**
     * The DingtalkBaseActivity whose loading dialog fetchDentry showed, so dismissal reaches it
     * even when context is not that activity, for example when the top activity was used.
     */
    private DingtalkBaseActivity loadingActivity;

    /**
     * Shows a loading indicator by default.
     */
    public FavoriteSpaceInfoManager(Context context2, SpaceDo spaceDo2, ApiEventListener listener2) {
        this(context2, spaceDo2, listener2, true);
    }

    public FavoriteSpaceInfoManager(Context context2, SpaceDo spaceDo2, ApiEventListener listener2, boolean showProgress2) {
        this.context = context2;
        this.spaceDo = spaceDo2;
        this.listener = listener2;
        this.showProgress = showProgress2;
    }

    /**
     * Dismisses the indicator shown by fetchDentry. That is the activity's own loading dialog when
     * the dialog host is a DingtalkBaseActivity, and progressDialog otherwise. A null listener means the
     * result is dropped.
     */
    private void notifySuccess(DentryModel entity) {
        if (!AndroidInstantRuntime.support($ipChange, "42610")) {
            if (this.showProgress) {
                Context context2 = this.loadingActivity != null ? this.loadingActivity : this.context;
                if (context2 instanceof DingtalkBaseActivity) {
                    ((DingtalkBaseActivity) context2).dismissLoadingDialog();
                } else if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }
            }
            if (this.listener != null) {
                this.listener.onDataReceived(entity);
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("42610", new Object[]{this, entity});
    }

    /**
     * Logs to RLog under the saveSpaceFile label, hides the indicator with the same selection as
     * notifySuccess, then passes code and reason unchanged to the listener.
     */
    private void notifyError(String errorCode, String reason) {
        if (!AndroidInstantRuntime.support($ipChange, "42619")) {
            RLog.e("favorite", "saveSpaceFile", errorCode + " " + reason);
            if (this.showProgress) {
                Context context2 = this.loadingActivity != null ? this.loadingActivity : this.context;
                if (context2 instanceof DingtalkBaseActivity) {
                    ((DingtalkBaseActivity) context2).dismissLoadingDialog();
                } else if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }
            }
            if (this.listener != null) {
                this.listener.onException(errorCode, reason);
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("42619", new Object[]{this, errorCode, reason});
    }

    private void fetchDentry() {
        if (!AndroidInstantRuntime.support($ipChange, "42629")) {
            // If the conversion gives null, the method returns with no indicator and no callback
            // to the listener.
            final DentryModel dentry = ModelConvertTools.getDentryFromSpaceDo(this.spaceDo);
            if (dentry != null) {
                if (this.showProgress) {
                    Activity ctx;
                    // The given context is preferred as dialog host; otherwise whatever activity
                    // is on top is used, for example when context is an application context.
                    Context context2 = this.context;
                    if (context2 instanceof DingtalkBaseActivity) {
                        ctx = (DingtalkBaseActivity) context2;
                    } else {
                        ctx = AppLifeCycleMonitor.getTopActivity();
                    }
                    if (ctx instanceof DingtalkBaseActivity) {
                        this.loadingActivity = (DingtalkBaseActivity) ctx;
                        ((DingtalkBaseActivity) ctx).showLoadingDialog();
                    } else {
                        // A plain Activity host gets a standalone cancelable DDProgressDialog with
                        // the loading text, kept in progressDialog so a notify method can dismiss
                        // it.
                        this.progressDialog = DDProgressDialog.show(ctx, null, ctx.getString(R.string.loading), true, true);
                        this.progressDialog.show();
                    }
                }
                // The dentry request is sent only after the account login check succeeds; a failed
                // check goes straight to notifyError with the login code and reason.
                SpaceNavigator.checkAccountLogin(new AlimeiApiListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onProgress(Object data, int progress) {
                        if (AndroidInstantRuntime.support($ipChange, "42573")) {
                            $ipChange.ipc$dispatch("42573", new Object[]{this, data, progress});
                            return;
                        }
                        super.onProgress(data, progress);
                    }

                    @Override
                    public void onDataReceived(Void data) {
                        if (!AndroidInstantRuntime.support($ipChange, "42536")) {
                            super.onDataReceived(data);
                            // The shared SpaceNavigator.mLastTime is reset to 0 after each passed
                            // login check, before the info request is sent.
                            SpaceNavigator.mLastTime = 0;
                            // The server id is the lookup key when present; otherwise the path is
                            // sent, so a dentry with an empty server id and path /docs/a.pdf is
                            // queried by that path.
                            SpaceRPC.getInstance().infoDentry(dentry.getSpaceId(), !TextUtils.isEmpty(dentry.getServerId()) ? dentry.getServerId() : dentry.getPath(), new ApiEventListener<DentryModel>() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void onProgress(Object data, int progress) {
                                    if (AndroidInstantRuntime.support($ipChange, "42513")) {
                                        $ipChange.ipc$dispatch("42513", new Object[]{this, data, progress});
                                    }
                                }

                                @Override
                                public void onDataReceived(DentryModel entity) {
                                    if (!AndroidInstantRuntime.support($ipChange, "42488")) {
                                        // A success callback with a null entity is reported as an
                                        // error, code 2012 with reason data error, so the listener
                                        // never receives a null model.
                                        if (entity != null) {
                                            FavoriteSpaceInfoManager.this.notifySuccess(entity);
                                        } else {
                                            FavoriteSpaceInfoManager.this.notifyError("2012", "data error");
                                        }
                                    } else {
                                        $ipChange.ipc$dispatch("42488", new Object[]{this, entity});
                                    }
                                }

                                @Override
                                public void onException(String code, String reason) {
                                    if (!AndroidInstantRuntime.support($ipChange, "42502")) {
                                        // Every server failure is logged before being reported.
                                        RLog.e("favorite", "checkAccountLogin", code + " " + reason);
                                        // the file no longer exists on the server
                                        if ("13023000".equals(code)) {
                                            FavoriteSpaceInfoManager favoriteSpaceInfoManager = FavoriteSpaceInfoManager.this;
                                            // For this code the listener gets the localized
                                            // not-exist text in place of the server reason when a
                                            // context is available; with a null context the server
                                            // reason is kept.
                                            favoriteSpaceInfoManager.notifyError(code, favoriteSpaceInfoManager.context != null ? FavoriteSpaceInfoManager.this.context.getString(R.string.cspace_file_not_exist) : reason);
                                            return;
                                        }
                                        FavoriteSpaceInfoManager.this.notifyError(code, reason);
                                        return;
                                    }
                                    $ipChange.ipc$dispatch("42502", new Object[]{this, code, reason});
                                }
                            });
                        } else {
                            $ipChange.ipc$dispatch("42536", new Object[]{this, data});
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        if (!AndroidInstantRuntime.support($ipChange, "42548")) {
                            super.onException(code, reason);
                            // The base listener's handling runs first, then the login failure
                            // reaches the caller through notifyError, which also hides the
                            // indicator.
                            FavoriteSpaceInfoManager.this.notifyError(code, reason);
                            return;
                        }
                        $ipChange.ipc$dispatch("42548", new Object[]{this, code, reason});
                    }
                }, this.context);
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("42629", new Object[]{this});
    }

    /**
     * Each call starts a new fetch, and may overwrite progressDialog and loadingActivity while an
     * earlier call is still waiting.
     */
    public void info() {
        if (!AndroidInstantRuntime.support($ipChange, "42603")) {
            fetchDentry();
        } else {
            $ipChange.ipc$dispatch("42603", new Object[]{this});
        }
    }
}

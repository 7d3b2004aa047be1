/*
 * Lets the user pick a branch organization to send an authentication application to a superior
 * organization, which is identified by the data URI that started the activity. onCreate chains two
 * requests: the URI resolves to the superior's id and name, and only then is that superior's list
 * of pending organizations fetched and shown in the RecyclerView. Tapping a row queries whether an
 * application already exists, and ChoosePartyActivityQueryListener and
 * ChoosePartyActivityQueryResultRunnable route the answer back into one of the three dialog
 * methods here. The dialogs submit an application or open ApprovalActivity or
 * ChangeSuperiorOrgActivity. partyOrgs, superOrgId and superOrgName are shared with the runnable,
 * so they must be set before any row is tapped.
 */
package com.alibaba.android.user.xuexi.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.xuexi.model.OrgApplyAuthResultModel;
import com.alibaba.android.user.xuexi.model.OrgApplyAuthStatusModel;
import com.alibaba.android.user.xuexi.model.OrgAuthInfoModel;
import com.alibaba.android.user.xuexi.model.PartyOrg;
import com.alibaba.android.user.xuexi.presenter.OrgApplyAuthImpl;
import com.alibaba.android.user.xuexi.presenter.PartyAdapter;
import com.alibaba.android.user.xuexi.presenter.WrapContentLinearLayoutManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择组织（党）
 */
public class ChoosePartyActivity extends UserBaseActivity {
    /**
     * Looked up and configured only when the list request returns at least one organization; stays
     * null otherwise.
     */
    RecyclerView partyRecyclerView;//支部列表
    /**
     * Replaced by the server's list on success. The result runnable reads it by the tapped
     * position to name the chosen organization, so it must still match the adapter's rows.
     */
    List<PartyOrg> partyOrgs = new ArrayList<>();//支部列表数据源
    PartyAdapter partyAdapter;
    /**
     * Null until the QR info request succeeds; then sent with the list request and every per-click
     * query and submission.
     */
    private Long superOrgId;
    /**
     * Read by ChoosePartyActivityQueryResultRunnable to fill the confirmation message.
     */
    String superOrgName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading dialog is shown before the layout is set. It is dismissed by either
        // request's error path, a null QR info response, or by the delayed list build.
        showLoadingDialog();
        Intent intent = getIntent();
        // The whole data URI is later sent as a string to resolve which superior organization this
        // screen is for.
        Uri uri = intent.getData();
        setContentView(R.layout.activity_choose_party);

        if (mActionBar != null) {
            mActionBar.setTitle(R.string.dt_study_select_org_to_auth);
        }
        // The list request is started only inside this success callback, which guarantees
        // superOrgId is set before it and any click use it.
        OrgApplyAuthImpl.getInstance().requestOrgQrInfoByUrl(uri.toString(), new ApiEventListener<OrgAuthInfoModel>() {
            @Override
            public void onDataReceived(final OrgAuthInfoModel authInfo) {
                // A null response is traced and the loading dialog dismissed; no list request follows.
                if (authInfo == null) {
                    TraceUtils.trace("ChoosePartyActivity", "ChoosePartyActivity requestOrgQrInfoByUrl authInfo is null");
                    dismissLoadingDialog();
                    return;
                }

                // Stored on fields rather than captured locally because the click handler and the
                // result runnable read them later.
                superOrgId = authInfo.supOrgId;
                superOrgName = authInfo.supOrgName;
                OrgApplyAuthImpl.getInstance().getAllPendingApplyOrgList(superOrgId, new ApiEventListener<List<PartyOrg>>() {
                    @Override
                    public void onException(String errorCode, String errorMessage) {
                        TraceUtils.trace("party_certify", StringUtils.getAppendString("getAllPendingApplyOrgList, errorCode:", errorCode));
                        dismissLoadingDialog();
                        AndTools.showToast(errorMessage);
                    }

                    @Override
                    public void onProgress(Object p0, int p) {
                    }

                    @Override
                    public void onDataReceived(final List<PartyOrg> parties) {
                        // The list is built on the main looper after a 500 ms delay, and the
                        // loading dialog stays up until this runnable runs. Both the empty and the
                        // non-empty branch dismiss it first.
                        MainLooperHandler.instance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                // A null or empty list only shows a toast; the RecyclerView then
                                // never gets an adapter or click handler.
                                if (parties != null && parties.size() > 0) {
                                    partyOrgs = parties;
                                    partyRecyclerView = (RecyclerView) findViewById(R.id.rv_choose_party);
                                    partyRecyclerView.setHasFixedSize(true);
                                    WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(ChoosePartyActivity.this);
                                    partyRecyclerView.setLayoutManager(layoutManager);
                                    partyAdapter = new PartyAdapter(partyOrgs);
                                    // Spacing of 6 dp is converted to pixels once and applied
                                    // through SpaceItemDecoration.
                                    partyRecyclerView.addItemDecoration(new SpaceItemDecoration(AndTools.dp2px(Doraemon.getContext(), 6.0f)));
                                    partyRecyclerView.setAdapter(partyAdapter);
                                    partyAdapter.setOnItemClickListener(new PartyAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            // Shown for each tap and dismissed either by the query
                                            // listener's error path or by the result runnable.
                                            showLoadingDialog();
                                            // The tapped position is also passed on so the result
                                            // runnable can look up the same row's name in
                                            // partyOrgs.
                                            final Long orgId = partyOrgs.get(position).getOrgId();
                                            checkApplicationSubmitted(orgId, superOrgId, position);
                                        }
                                    });
                                } else {
                                    AndTools.showToast(R.string.dt_study_apply_auth_org_empty);
                                }
                            }
                        }, 500);
                    }
                });
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                TraceUtils.trace("party_certify", StringUtils.getAppendString("requestOrgQrInfoByUrlt, errorCode:", errorCode));
                dismissLoadingDialog();
                AndTools.showToast(errorMessage);
            }

            @Override
            public void onProgress(Object p0, int p1) {
            }
        });
    }

    private void checkApplicationSubmitted(final Long orgId, final Long superOrgId, final int position) {
        // The query result is handled by a ChoosePartyActivityQueryListener carrying this
        // activity, both ids and the position. It is wrapped with DoraemonTools.newCallback
        // together with this activity before being handed to the request.
        OrgApplyAuthImpl.getInstance().queryApplicationIsSubmit(orgId, superOrgId,
                DoraemonTools.newCallback(new ChoosePartyActivityQueryListener(this, orgId, superOrgId, position),
                        ApiEventListener.class, this));
    }

    /**
     * Used for results whose applyType is 2. With a null model or null applyAuthStatus it returns
     * without showing anything, and the loading dialog has already been dismissed by the caller.
     */
    final void showChangeSuperiorDialog(final OrgApplyAuthResultModel model, final Long orgId, final Long superOrgId) {
        if (model == null || model.applyAuthStatus == null) {
            return;
        }

        final OrgApplyAuthStatusModel status = model.applyAuthStatus;
        // isApplied selects between two dialog shapes: applied shows only a title and a
        // view-detail button for the existing application; not applied shows a commit title with
        // explanatory content and submits a new application.
        final boolean isApplied = ConvertVoUtil.convertBoolean(model.isApplied);

        String title = "";
        // Step 1 names the old superior and step 2 the new one, both through the same string
        // resource. Not applied, or any other step, leaves title empty. For example, isApplied
        // true with applyStep 3 falls through to the three-name message below.
        if (isApplied) {
            int applyStep = ConvertVoUtil.convertInteger(status.applyStep);
            if (applyStep == 1) {
                title = ResHelper.getString(R.string.dt_study_apply_auth_org_alert_title_no_commit, status.oldSuperOrgName);
            } else if (applyStep == 2) {
                title = ResHelper.getString(R.string.dt_study_apply_auth_org_alert_title_no_commit, status.superOrgName);
            }
        }
        if (TextUtils.isEmpty(title)) {
            title = ResHelper.getString(R.string.dt_study_apply_convert_auth_org_alert_message_after_success, status.orgName, status.oldSuperOrgName, status.superOrgName);
        }
        // When nothing is applied yet, this commit text becomes the title and the computed title
        // text moves into the content line.
        final String msg = ResHelper.getString(R.string.dt_study_apply_commit_certify);
        StCenterTipDialog.Builder builder = StCenterTipDialog.from(this);
        if (!isApplied) {
            builder.setTitle(msg);
            builder.setContent(title);
        } else {
            builder.setTitle(title);
        }
        builder.setPositiveButton(ResHelper.getString(isApplied ? R.string.dt_dialog_view_detail : R.string.dt_study_apply_commit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserLogUtil.logD("ChoosePartyActivity", "ChangeSuperiorDialog click positive button");
                        if (isApplied) {
                            openChangeSuperiorOrg(status);
                        } else {
                            // 发起新申请
                            OrgApplyAuthImpl.getInstance().submitApplication(orgId, superOrgId, new ApiEventListener<OrgApplyAuthStatusModel>() {
                                @Override
                                public void onDataReceived(final OrgApplyAuthStatusModel model) {
                                    // The response may arrive after the activity has gone, so
                                    // nothing is shown or started then.
                                    if (!AndTools.isActivityActive(ChoosePartyActivity.this)) {
                                        return;
                                    }
                                    AndTools.showToast(getString(R.string.dt_biz_auth_submit_successfully));
                                    // Opens the change-superior screen with the status returned by
                                    // the submission, not the status from the earlier query.
                                    openChangeSuperiorOrg(model);
                                }

                                @Override
                                public void onException(String errorCode, String errorMessage) {
                                    // Error code 81119 gets a dialog with the server message that
                                    // cannot be closed by touching outside; any other code only
                                    // shows a toast.
                                    if (TextUtils.equals(errorCode, "81119")) {
                                        StCenterTipDialog.Builder builder = StCenterTipDialog.from(ChoosePartyActivity.this);
                                        builder.setTitle(errorMessage)
                                                .setPositiveButton(R.string.sure, null);
                                        builder.show().setCanceledOnTouchOutside(false);
                                    } else {
                                        AndTools.showToast(errorMessage);
                                    }
                                }

                                @Override
                                public void onProgress(Object o, int i) {
                                }
                            });
                        }
                    }
                });
        builder.setNegativeButton(ResHelper.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserLogUtil.logD("ChoosePartyActivity", "ChangeSuperiorDialog click negative button");
            }
        });
        builder.show();
    }

    /**
     * Used for organizations with no application yet when applyType is not 2; title and content
     * arrive already formatted from the result runnable. Returns without showing anything if the
     * given activity is null or no longer active.
     */
    final void showAuthenticationRequestDialog(final ChoosePartyActivity activity, final Long orgId, final Long superOrgId, String title, String content) {
        if (activity == null || !AndTools.isActivityActive(activity)) {
            return;
        }
        StCenterTipDialog.Builder builder = StCenterTipDialog.from(activity);
        builder.setTitle(title);
        builder.setContent(content);
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserLogUtil.logD("ChoosePartyActivity", "AuthenticationRequestDialog click negative button");
            }
        });
        builder.setPositiveButton(activity.getString(R.string.dt_study_apply_commit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserLogUtil.logD("ChoosePartyActivity", "AuthenticationRequestDialog click positive button");
                // Dismissed either on the main-thread success path or in onException.
                activity.showLoadingDialog();

                OrgApplyAuthImpl.getInstance().submitApplication(orgId, superOrgId,
                        DoraemonTools.newCallback(new ApiEventListener<OrgApplyAuthStatusModel>() {
                            @Override
                            public void onDataReceived(OrgApplyAuthStatusModel m) {
                                final OrgApplyAuthStatusModel model = m;
                                // Success is posted to the main looper before any UI work, and the
                                // activity is rechecked there before dismissing the dialog and
                                // opening the approval detail.
                                MainLooperHandler.instance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!AndTools.isActivityActive(ChoosePartyActivity.this)) {
                                            return;
                                        }
                                        activity.dismissLoadingDialog();
                                        AndTools.showToast(getString(R.string.dt_biz_auth_submit_successfully));
                                        openApprovalDetail(model);
                                    }
                                });
                            }

                            @Override
                            public void onException(String errorCode, String errorMessage) {
                                TraceUtils.trace("party_certify", StringUtils.getAppendString("submitAuthenticationRequest, errorCode:", errorCode));
                                activity.dismissLoadingDialog();
                                AndTools.showToast(errorMessage);
                            }

                            @Override
                            public void onProgress(Object o, int i) {
                            }
                        }, ApiEventListener.class, ChoosePartyActivity.this));
            }
        });
        builder.show();
    }

    /**
     * Used when an application already exists and applyType is not 2; the details button opens the
     * approval screen for model.applyAuthStatus.
     */
    final void showAppliedDialog(final Activity activity, final OrgApplyAuthResultModel model, String title) {
        if (activity == null || !AndTools.isActivityActive(activity)) {
            return;
        }
        final StCenterTipDialog.Builder builder = StCenterTipDialog.from(activity);
        builder.setTitle(title);
        builder.setNegativeButton(activity.getString(R.string.cancel), null);
        builder.setPositiveButton(activity.getString(R.string.dt_study_check_details), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openApprovalDetail(model.applyAuthStatus);
            }

        });
        builder.show();
    }

    /**
     * Opens ApprovalActivity read-only (KEY_CAN_APPROVAL false) for the given application id and
     * status. The intent is built from the application context but started from this activity.
     */
    private void openApprovalDetail(OrgApplyAuthStatusModel model) {
        Intent intent = new Intent(Doraemon.getContext(), ApprovalActivity.class);
        intent.putExtra("APPROVAL_ID", model.applyId);
        intent.putExtra("APPLICATION_STATUS", model.status);
        intent.putExtra("KEY_CAN_APPROVAL", false);
        intent.setAction("approval_all_situation_action");
        startActivity(intent);
    }

    /**
     * 申请转成上级组织
     *
     * @param model 申请数据的 model
     */
    private void openChangeSuperiorOrg(OrgApplyAuthStatusModel model) {
        // applyId and status are converted through ConvertVoUtil before being passed; the 0 and
        // false arguments are passed unchanged.
        ChangeSuperiorOrgActivity.startActivity(this, ConvertVoUtil.convertLong(model.applyId),
                0, ConvertVoUtil.convertInteger(model.status),
                false);
    }

    /**
     * Each item gets space pixels below it, and only the item at adapter position 0 also gets
     * space above. With 3 items and 6 dp, that gives 6 dp at the top, 6 dp between items and 6 dp
     * at the end, so gaps never double.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The bottom value from super is overwritten on the next line; the top stays at
            // super's value for every item after the first.
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = space;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }
        }
    }
}

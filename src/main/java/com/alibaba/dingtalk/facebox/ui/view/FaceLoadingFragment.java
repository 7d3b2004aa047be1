/*
 * Resolves which user the given corp ID and staff ID refer to, shows that user's name and
 * organization in the host activity's title and subtitle, and asks the face service whether the
 * user already has a face on record. onCreate copies the arguments into fields, onViewCreated
 * binds the spinner and the two result layouts, and onActivityCreated (which runs after
 * onViewCreated) starts the lookups. Results come back through ApiEventListener callbacks. The
 * host activity hears about them only if it implements FaceRecordContract. Depending on the
 * outcome, the fragment shows the no-permission layout, shows the has-record layout, or hides its
 * spinner and asks the host to show the record fragment.
 */
package com.alibaba.dingtalk.facebox.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.dingtalk.facebox.idl.model.RegisterUserModel;
import com.alibaba.doraemon.Doraemon;

import unnamed.AccountManager;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import unnamed.BridgeRegistry;
import unnamed.FaceBoxRpc;
import unnamed.FaceBoxRpcHelper;
import unnamed.FaceBoxRpcHelper$3;
import unnamed.FaceRecordContract;
import unnamed.IFaceBoxRpcService;
import unnamed.ListenerWrapper;
import unnamed.R;
import unnamed.RpcMonitor;
import unnamed.StringUtils;
import unnamed.TraceLogger;

/**
 * fragment ==> 展示“已录入人脸”或“没有权限”或“加载中”效果
 *
 */
public class FaceLoadingFragment extends DingtalkBaseFragment {

    //<editor-fold desc="Bundle">

    private static final String ARG_IS_EMPLOYEE = "isEmployee";
    /**
     * Argument keys. newInstance writes these keys and onCreate reads the same ones back, so
     * renaming a key means changing both places.
     */
    private static final String ARG_USER_ID = "userId";
    private static final String ARG_CORP_ID = "corpId";
    private static final String ARG_DEVICE_UID = "deviceUid";
    private static final String ARG_GROUP_ID = "groupId";
    private static final String ARG_SETTING_MODE = "settingMode";
    private static final String ARG_SOURCE = "source";

    /**
     * These fields are copies of the arguments, set in onCreate. If the fragment has no arguments
     * they stay at their defaults: false, null and 0.
     */
    boolean isEmployee;
    private String userId;
    private String corpId;
    private String deviceUid;
    private String groupId;
    /**
     * A value of 1 means validate-only mode. In that mode checkFace skips the face query and
     * onActivityCreated hides the spinner straight away.
     */
    private int settingMode;
    private String source;

    /**
     * @param userId      用户工号
     * @param deviceUid   设备UID
     * @param corpId      组织id
     * @param groupId     实例组id
     * @param settingMode 设置模式
     * @param source      来源
     */
    public static FaceLoadingFragment newInstance(boolean isEmployee, String userId, String corpId,
            String deviceUid, String groupId, int settingMode,
            String source) {
        // The values go into the argument bundle rather than straight into fields. This way they
        // survive when the system recreates the fragment through its no-argument constructor and
        // restores its arguments.
        FaceLoadingFragment fragment = new FaceLoadingFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_EMPLOYEE, isEmployee);
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_CORP_ID, corpId);
        args.putString(ARG_DEVICE_UID, deviceUid);
        args.putString(ARG_GROUP_ID, groupId);
        args.putInt(ARG_SETTING_MODE, settingMode);
        args.putString(ARG_SOURCE, source);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isEmployee = args.getBoolean(ARG_IS_EMPLOYEE);
            userId = args.getString(ARG_USER_ID);
            corpId = args.getString(ARG_CORP_ID);
            deviceUid = args.getString(ARG_DEVICE_UID);
            groupId = args.getString(ARG_GROUP_ID);
            settingMode = args.getInt(ARG_SETTING_MODE);
            source = args.getString(ARG_SOURCE);
        }
    }

    //</editor-fold>

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_face_loading_layout;
    }

    /**
     * The spinner stays visible while the lookups run. It is hidden either by hideLoading or
     * directly when one of the result layouts is shown.
     */
    private View progressBar;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = view.findViewById(R.id.progress_bar);
        noPermissionLayout = view.findViewById(R.id.no_permission_layout);
        hasRecordLayout = view.findViewById(R.id.has_record_layout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Despite its name, uid holds the organization ID looked up from corpId, and it is passed
        // as orgId to loadUserProfile. A value of 0 means no organization was found. In that case
        // there is no staff lookup, and an employee is treated as the signed-in user.
        final long uid = ContactInterface.getInstance().getOrgIdByCorpId(corpId);
        if (uid == 0L) {
            if (isEmployee) {
                long currentUid = AccountManager.getInstance().getCurrentUid();
                // With orgId 0, loadUserProfile falls back to the account's nick for the signed-in
                // user and fetches no organization details.
                loadUserProfile(currentUid, uid);
                checkFace(currentUid);
            }
        } else {
            // This listener turns the staff ID within the corp into a user ID. If the lookup
            // fails, employees fall back to the signed-in user, just as on the no-organization
            // path.
            ApiEventListener<Long> eventListener = new ApiEventListener<Long>() {
                @Override
                public final void onProgress(Object data, int progress) {
                }

                @Override
                public final void onException(String error, String message) {
                    TraceLogger.log("FaceRecord", "FaceEmployee", StringUtils.concat("[FaceRecord] getUidByCorpIdAndStaffId fail:code=", error, "; msg=", message));
                    if (!isEmployee) {
                        return;
                    }
                    long currentUid = AccountManager.getInstance().getCurrentUid();
                    loadUserProfile(currentUid, uid);
                    checkFace(currentUid);
                }

                @Override
                public final void onDataReceived(Long data) {
                    // The profile is loaded even for non-employees; only the face check depends on
                    // isEmployee.
                    loadUserProfile(data, uid);
                    if (!isEmployee) {
                        return;
                    }
                    TraceLogger.log("FaceRecord", "FaceEmployee", StringUtils.concat(new String[]{"[FaceRecord] getUidByCorpIdAndStaffId success, uid=", String.valueOf(data)}));
                    checkFace(data);
                }
            };
            // The resolved user ID arrives later in eventListener, so the spinner keeps showing
            // until one of its callbacks settles the outcome.
            ContactInterface.getInstance().getUidByCorpIdAndStaffId(corpId, userId, ListenerWrapper.wrap(eventListener, ApiEventListener.class, getActivity()));
        }
        // settingMode 为 1 时仅验证
        if (!isEmployee || settingMode == 1) {
            // Non-employees and validate-only mode never reach the face query, so the spinner is
            // hidden here at once. This runs whether or not the staff lookup above is still
            // pending.
            hideLoading();
        }
    }

    /**
     * Hides the spinner and hands over to the host's record fragment. The host is told only when
     * it implements FaceRecordContract; otherwise only the spinner disappears.
     */
    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
        Activity activity = getActivity();
        if (activity != null && activity instanceof FaceRecordContract) {
            ((FaceRecordContract) activity).showRecordFragment();
        }
    }

    /**
     * Forwards the title to the host. It is silently dropped when the fragment is detached or the
     * host does not implement FaceRecordContract.
     */
    private void setTitle(String title) {
        Activity activity = getActivity();
        if (activity != null && activity instanceof FaceRecordContract) {
            ((FaceRecordContract) activity).showTitle(title);
        }
    }

    /**
     * Forwards the subtitle to the host under the same conditions as setTitle.
     */
    private void setSubtitle(String title) {
        Activity activity = getActivity();
        if (activity != null && activity instanceof FaceRecordContract) {
            ((FaceRecordContract) activity).showSubTitle(title);
        }
    }

    /**
     * Chooses between the no-permission layout and the face query. For example, if the resolved
     * uid is 42 and the account is 42, the query runs. If it resolved to 7 instead, a broadcast
     * carries uid "7" and currentUid "42", and the no-permission layout is shown.
     */
    private void checkFace(long uid) {
        // These two guards make the call do nothing in the same cases where onActivityCreated has
        // already hidden the spinner.
        if (!isEmployee) {
            TraceLogger.log("FaceRecord", "FaceEmployee", "[FaceRecord] not employee, ignore check hasFace");
            return;
        }
        if (settingMode == 1) {
            TraceLogger.log("FaceRecord", "FaceEmployee", "[FaceRecord] is validate only mode, ignore check hasFace");
            return;
        }
        long currentUid = AccountManager.getInstance().getCurrentUid();
        if (uid != currentUid) {
            TraceLogger.log("FaceRecord", "FaceEmployee", StringUtils.concat("[FaceRecord] checkEmployee uid not match uid=", String.valueOf(uid), " current=", String.valueOf(currentUid)));
            // Any error while sending the broadcast is caught here, so the no-permission layout
            // below is still shown.
            try {
                Intent i = new Intent();
                i.setAction("com.alibaba.dingtalk.face.record.action");
                i.putExtra("uid", String.valueOf(uid));
                i.putExtra("currentUid", String.valueOf(currentUid));
                getContext().sendBroadcast(i);
            } catch (Throwable t) {}
            progressBar.setVisibility(View.GONE);
            noPermissionLayout.setVisibility(View.VISIBLE);
        } else {
            // The request is built from the fragment arguments, not from the resolved uid. The uid
            // appears only in the failure log, through laterId.
            RegisterUserModel user = new RegisterUserModel();
            user.userId = userId;
            user.corpId = corpId;
            user.deviceUid = deviceUid;
            user.groupId = groupId;
            user.source = source;
            // A final copy, so the anonymous listener can capture it for logging.
            final long laterId = uid;
            ApiEventListener<Boolean> eventListener = new ApiEventListener<Boolean>() {
                @Override
                public final void onProgress(Object data, int progress) {
                }

                @Override
                public final void onException(String error, String message) {
                    // A failure is logged, then the spinner is hidden and the host is notified.
                    TraceLogger.log("FaceRecord", "FaceEmployee", StringUtils.concat("[FaceRecord] hasUserFace fail:code=", error, "; msg=", message, "; id=", String.valueOf(laterId)));
                    hideLoading();
                }

                @Override
                public final void onDataReceived(Boolean data) {
                    TraceLogger.log("FaceRecord", "FaceEmployee", StringUtils.concat(new String[]{"[FaceRecord] hasUserFace success hasRecord=", String.valueOf(data)}));
                    // A null result counts as no record, so the flow goes on to recording through
                    // hideLoading.
                    if (data != null && data) {
                        progressBar.setVisibility(View.GONE);
                        hasRecordLayout.setVisibility(View.VISIBLE);
                    } else {
                        hideLoading();
                    }
                }
            };
            FaceBoxRpc rpc = FaceBoxRpc.getInstance();
            // If wrapping returns null, the query is skipped entirely and no callback runs.
            ApiEventListener wrappedListener = ListenerWrapper.wrap(eventListener, ApiEventListener.class, getActivity());
            if (wrappedListener != null) {
                // The RPC service is looked up under the key faceboxrpc in BridgeRegistry.
                IFaceBoxRpcService service = IFaceBoxRpcService.Stub.asInterface(BridgeRegistry.getBinder("faceboxrpc"));
                if (service == null) {
                    // In debug mode a missing service throws at once. Otherwise it is reported
                    // through FaceBoxRpcHelper.notifyException with an empty code and then logged.
                    if (Doraemon.getDebugMode()) {
                        throw new NullPointerException("hasUserFace, IFaceBoxRpcService is null");
                    }
                    FaceBoxRpcHelper.notifyException(rpc, wrappedListener, "", "IFaceBoxRpcService is null");
                    TraceLogger.log("FaceRecord", "rpc", "hasUserFace, IFaceBoxRpcService is null");
                } else {
                    try {
                        // markSuccess only records that the call went out without a
                        // RemoteException. The answer itself arrives later through the callback
                        // built from rpc and wrappedListener.
                        service.hasUserFace(user, new FaceBoxRpcHelper$3(rpc, wrappedListener));
                        RpcMonitor.markSuccess();
                    } catch (RemoteException e) {
                        RpcMonitor.markFailure();
                        FaceBoxRpcHelper.notifyException(rpc, wrappedListener, "", "hasUserFace rpc error");
                        TraceLogger.log("FaceRecord", "rpc", "hasUserFace rpc error");
                    }
                }
            }
        }
    }

    //<editor-fold desc="设置顶部名称">

    private View noPermissionLayout;
    /**
     * checkFace makes one of these visible: noPermissionLayout when the uid does not match, and
     * this one when the service reports an existing face.
     */
    private View hasRecordLayout;

    /**
     * Sets the title right away from the locally held profile. For a nonzero orgId it then fetches
     * the profile extension and sets the subtitle as name(org-title). For example, orgUserName
     * "A", orgName "Org" and orgTitle "Lead" give "A(Org-Lead)"; with an empty orgTitle the result
     * is "A(Org)".
     */
    final void loadUserProfile(long uid, long orgId) {
        String savedNick = null;
        // 1.加载显示人员名字
        UserProfileObject userProfile = ContactInterface.getInstance().getUserProfile(uid);
        if (userProfile != null) {
            savedNick = userProfile.nick;
            setTitle(userProfile.nick);
        }
        // 2.加载显示组织和职位
        if (orgId == 0L) {
            // Without an organization, only the signed-in user gets a title, and the account nick
            // fills the subtitle as well. Any other user keeps just the profile nick as the title.
            if (uid == AccountManager.getInstance().getCurrentUid()) {
                setTitle(AccountManager.getInstance().getCurrentNick());
                setSubtitle(AccountManager.getInstance().getCurrentNick());
            }
            return;
        }
        // Captured by the listener to decide whether data.nick should fill a missing title.
        final String nick = savedNick;
        ApiEventListener<UserProfileExtensionObject> eventListener = new ApiEventListener<UserProfileExtensionObject>() {
            @Override
            public final void onProgress(Object data, int progress) {
            }

            @Override
            public final void onException(String error, String message) {
                TraceLogger.log("FaceRecord", "FaceEmployee", StringUtils.concat("[FaceRecord] getUserProfileExtension fail:code=", error, "; msg=", message));
            }

            @Override
            public final void onDataReceived(UserProfileExtensionObject data) {
                if (data == null || data.orgEmployees == null || data.orgEmployees.isEmpty()) {
                    return;
                }
                OrgEmployeeExtensionObject myOrg = null;
                for (OrgEmployeeExtensionObject it : data.orgEmployees) {
                    // Only the entry whose orgId matches is used. If none matches, the subtitle
                    // and title stay as they were.
                    if (it.orgId == orgId) {
                        myOrg = it;
                        break;
                    }
                }
                if (myOrg == null) {
                    return;
                }
                // 加载组织
                String orgName = StringUtils.concat(myOrg.orgUserName,
                        "(", myOrg.orgName, TextUtils.isEmpty(myOrg.orgTitle) ? "" :  "-" + myOrg.orgTitle, ")");
                setSubtitle(orgName);
                //设置名字
                if (TextUtils.isEmpty(nick)) {
                    setTitle(data.nick);
                }
            }
        };
        ContactInterface.getInstance().getUserProfileExtension(uid, orgId, ListenerWrapper.wrap(eventListener, ApiEventListener.class, getActivity()));
    }
    //</editor-fold>
}

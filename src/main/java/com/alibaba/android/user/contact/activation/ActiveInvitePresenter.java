/*
 * Drives the invite-to-activate screen for one organization and department. It fetches the invite
 * text and builds a share payload from it. It pages through the department's inactive employees
 * and decides whether the current user may see the activation entry. Each request uses a callback
 * that the event artifact wraps and binds to the view's Activity, and each callback checks that a
 * view is still attached before using it. Paging state (loadedCount, hasMore) is shared between
 * loadInactiveEmpsInDept and its cached listener. attachView must come before any load method,
 * because each one reads the view's context while building its callback.
 */
package com.alibaba.android.user.contact.activation;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeWrapperObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.api.impl.ContactAPIImpl;
import com.alibaba.android.user.api.rpc.UserAliasRPC;
import com.alibaba.android.user.contact.utils.UserUtils;
import com.alibaba.android.user.model.OrgInviteObject;
import com.alibaba.android.user.mvp.Presenter;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.selrovel.photokit.utils.StringUtils;
import com.alibaba.selrovel.tide.share.business.ShareInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiveInvitePresenter implements Presenter<ActiveInviteMvpView> {
    private long orgId;
    private long deptId;
    private ActiveInviteMvpView mvpView;
    /**
     * Count of employees received across pages since the last call with loadMore false; it is the
     * offset of the next load-more request.
     */
    private int loadedCount;
    /**
     * Updated from each non-empty page response; while false, load-more calls send no request.
     */
    private boolean hasMore;
    /**
     * Set to true by shouldShowActive on a role match; nothing in this class sets it back to
     * false.
     */
    private boolean manager;
    /**
     * Created on the first paging call and reused by every later one, so all pages arrive at the
     * same callback.
     */
    private ApiEventListener inactiveEmpsListener;

    /**
     * Paging starts at offset zero with more data assumed, and manager stays false until
     * shouldShowActive finds a matching role.
     */
    public ActiveInvitePresenter(long orgId, long deptId) {
        this.orgId = orgId;
        this.deptId = deptId;
        this.loadedCount = 0;
        this.hasMore = true;
        this.manager = false;
    }

    @Override
    public void attachView(ActiveInviteMvpView mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void detachView() {
        // Callbacks still in flight then see null and drop their results.
        this.mvpView = null;
    }

    public boolean isManager() {
        return manager;
    }

    /**
     * 加载邀请激活的说明文案
     */
    public void loadActiveInviteDesc() {
        ApiEventListener listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<OrgInviteObject>() {
            @Override
            public void onDataReceived(OrgInviteObject msgObj) {
                if (mvpView == null) {
                    UserTraceUtil.traceContact("ActiveInvite", "loadActiveInviteDesc mMvpView null");
                    return;
                }
                if (msgObj == null) {
                    UserTraceUtil.traceContact("ActiveInvite", "loadActiveInviteDesc ret null");
                    return;
                }
                mvpView.showInviteObject(msgObj);
            }

            @Override
            public void onException(String code, String reason) {
                UserTraceUtil.traceContact("ActiveInvite", "loadActiveInviteDesc err,code:%s,reason:%s", code, reason);
            }

            @Override
            public void onProgress(Object o, int i) {
            }
        }, ApiEventListener.class, (Activity) mvpView.getContext());

        // No loading indicator is shown for this request, unlike in loadActiveInviteInfo.
        ContactAPIImpl.getInstance().getActiveInviteInfo(orgId, listener);
    }

    /**
     * 加载邀请激活相关内容，生成分享内容
     */
    public void loadActiveInviteInfo(final String shareUploadResult, final String shareTitle, final List<String> selectedUserIds) {
        UserLogUtil.logI("ActiveInvite", "loadActiveInviteInfo:  shareTitle = " + shareTitle);
        ApiEventListener listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<OrgInviteObject>() {
            @Override
            public void onDataReceived(OrgInviteObject msgObj) {
                if (mvpView == null) {
                    return;
                }
                // The indicator shown before the request is hidden ahead of the null check, so a
                // null response still clears it.
                mvpView.hideViewLoading();

                if (msgObj == null) {
                    UserTraceUtil.traceContact("ActiveInvite", "loadActiveInviteInfo ret null");
                    return;
                }
                ShareInfo shareInfo = new ShareInfo();
                // With an upload result, the server title is appended to it after a full-width
                // comma; with none, the server title is used alone.
                if (TextUtils.isEmpty(shareUploadResult)) {
                    shareInfo.setTitle(msgObj.title);
                } else {
                    shareInfo.setTitle(StringUtils.getAppendString(shareUploadResult, "，", msgObj.title));
                }
                shareInfo.setContent(msgObj.msg);
                shareInfo.setLinkUrl(msgObj.url);
                shareInfo.setShareKey("invite_share_click");
                shareInfo.setPictureUrl("https://article.share.example/video/share.png");
                // SMS addresses for the selected users are attached only when the helper returns a
                // non-empty string.
                setShareSmsAddress(shareInfo, UserUtils.getShareInfoMapSMSAddress(selectedUserIds));
                mvpView.showInvitation(shareTitle, shareInfo);
            }

            @Override
            public void onException(String code, String reason) {
                if (mvpView != null) {
                    mvpView.hideViewLoading();
                    mvpView.showError(code, reason);
                    UserTraceUtil.traceContact("ActiveInvite", "loadActiveInviteInfo err,code:%s,reason:%s", code, reason);
                }
            }

            @Override
            public void onProgress(Object o, int i) {
            }
        }, ApiEventListener.class, (Activity) mvpView.getContext());

        // Loading is shown only after the listener exists; both callback paths hide it when a view
        // is attached.
        mvpView.showViewLoading();
        ContactAPIImpl.getInstance().getActiveInviteInfo(orgId, listener);
    }

    /**
     * Sets an extension map holding a single "address" entry; a null share or an empty address
     * leaves the share unchanged.
     */
    private void setShareSmsAddress(ShareInfo shareInfo, String people) {
        if (null == shareInfo || TextUtils.isEmpty(people)) {
            return;
        }
        Map<String, String> extension = new HashMap<>();
        extension.put("address", people);
        shareInfo.setExtention(extension);

    }

    /**
     * 首次拉取组织下未激活用户
     */
    public void loadInactiveEmpsInDept(int count) {
        // A first load always restarts paging at offset zero.
        loadInactiveEmpsInDept(false, count);
    }

    public void loadInactiveEmpsInDept(boolean loadMore) {
        // Uses a default page size of 30.
        loadInactiveEmpsInDept(loadMore, 30);
    }

    public void loadInactiveEmpsInDept(boolean loadMore, int count) {
        if (inactiveEmpsListener == null) {
            inactiveEmpsListener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<OrgEmployeeWrapperObject>() {
                @Override
                public void onDataReceived(OrgEmployeeWrapperObject orgEmpWrapperObj) {
                    if (mvpView == null) {
                        return;
                    }
                    if (orgEmpWrapperObj == null || orgEmpWrapperObj.orgEmployeeObjectList == null
                            || orgEmpWrapperObj.orgEmployeeObjectList.isEmpty()) {
                        // An empty or missing page ends loading with a zero count and leaves
                        // loadedCount and hasMore unchanged, so a later load-more asks for the
                        // same offset again.
                        mvpView.hideViewLoading();
                        mvpView.showUnActivatedEmps(0, null);
                        UserTraceUtil.traceContact("ActiveInvite", "loadInactiveEmpsInDept ret null %d %d", orgId, deptId);
                        return;
                    }

                    // The offset grows by the number of rows actually received: after pages of 30
                    // and 12, loadedCount is 42 and the next load-more asks from 42.
                    loadedCount += orgEmpWrapperObj.orgEmployeeObjectList.size();
                    hasMore = orgEmpWrapperObj.hasMore;
                    // The view receives the server's totalCount, not loadedCount; hiding the
                    // loading indicator is left to the alias callbacks.
                    loadEmployeeAliases(orgEmpWrapperObj.totalCount, orgEmpWrapperObj.orgEmployeeObjectList);
                }

                @Override
                public void onException(String code, String reason) {
                    if (mvpView != null) {
                        mvpView.hideViewLoading();
                        mvpView.showError(code, reason);
                        mvpView.showUnActivatedEmps(0, null);
                        UserTraceUtil.traceContact("ActiveInvite", "loadInactiveEmpsInDept err,code:%s,reason:%s", code, reason);
                    }
                }

                @Override
                public void onProgress(Object o, int i) {
                }
            }, ApiEventListener.class, (Activity) mvpView.getContext());
        }
        // Once a response has set hasMore to false, no further load-more request is sent; a call
        // with loadMore false starts again from the beginning.
        if (!loadMore) {
            loadedCount = 0;
            hasMore = true;
        }
        if (hasMore) {
            mvpView.showViewLoading();
            // A fresh load sends offset 0 and a load-more sends loadedCount, so pages follow on
            // without overlap as long as the server order is stable.
            ContactAPIImpl.getInstance().getInactiveEmpsInDept(orgId, deptId, loadMore ? loadedCount : 0,
                    count, inactiveEmpsListener);
        }
    }

    /**
     * Converts each employee to a profile, then asks the alias RPC about all of them at once; only
     * that RPC's callback updates the view.
     */
    private void loadEmployeeAliases(final int totalCount, List<OrgEmployeeObject> empObjs) {
        if (empObjs != null && !empObjs.isEmpty()) {
            List<UserProfileObject> userProfiles = new ArrayList<>(empObjs.size());
            for (OrgEmployeeObject empObj : empObjs) {
                userProfiles.add(toUserProfile(empObj));
            }
            ApiEventListener listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<List<UserProfileObject>>() {
                @Override
                public void onProgress(Object o, int i) {

                }

                @Override
                public void onException(String code, String reason) {
                    if (mvpView != null) {
                        mvpView.hideViewLoading();
                        mvpView.showError(code, reason);
                        mvpView.showUnActivatedEmps(0, null);
                        UserTraceUtil.traceContact("ActiveInvite", "loadUserProfile err,code:%s,reason:%s", code, reason);
                    }
                }

                @Override
                public void onDataReceived(final List<UserProfileObject> profiles) {
                    if (mvpView == null) {
                        return;
                    }
                    // Posted to the main-looper handler; the view is checked again inside because
                    // it may be detached before the runnable runs.
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mvpView != null) {
                                mvpView.hideViewLoading();
                                mvpView.showUnActivatedEmps(totalCount, profiles);
                            }
                        }
                    });
                }
            }, ApiEventListener.class, (Activity) mvpView.getContext());
            UserAliasRPC.getInstance().getAllAlias(userProfiles, listener);
        } else {
            // Callers in this class pass only non-empty lists, so this branch only guards direct
            // empty input.
            mvpView.hideViewLoading();
            mvpView.showUnActivatedEmps(0, null);
        }
    }

    /**
     * A null employee gives an empty profile instead of null, so the profile list stays as long as
     * the page. The nick prefers orgNickName over orgUserName, and the email prefers orgAuthEmail
     * over orgEmail.
     */
    private UserProfileObject toUserProfile(OrgEmployeeObject employeeObject) {
        UserProfileObject profileObject = new UserProfileObject();
        if (employeeObject != null) {
            profileObject.uid = employeeObject.uid;
            profileObject.mobile = employeeObject.orgUserMobile;
            profileObject.avatarMediaId = employeeObject.orgAvatarMediaId;
            if (!TextUtils.isEmpty(employeeObject.orgNickName)) {
                profileObject.nick = employeeObject.orgNickName;
            } else {
                profileObject.nick = employeeObject.orgUserName;
            }
            if (TextUtils.isEmpty(employeeObject.orgAuthEmail)) {
                profileObject.email = employeeObject.orgEmail;
            } else {
                profileObject.email = employeeObject.orgAuthEmail;
            }
        }
        return profileObject;
    }

    /**
     * Changes the target without resetting paging; the next call with loadMore false restarts from
     * offset zero.
     */
    public void setParams(long orgId, long deptId) {
        this.orgId = orgId;
        this.deptId = deptId;
    }

    /**
     * The activation entry is shown to users with roles 100, 1 or 2 in the org,
     * otherwise only when the user's own node list contains the current department.
     */
    public boolean shouldShowActive() {
        // A non-positive org id hides the entry without looking at the profile.
        if (orgId <= 0) {
            return false;
        }
        UserProfileExtensionObject mineProfile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        OrgEmployeeExtensionObject employeeExtensionObject = null;

        // Looks for the current user's employee record in orgId; the first match wins.
        if (mineProfile != null && mineProfile.orgEmployees != null) {
            for (OrgEmployeeExtensionObject employee : mineProfile.orgEmployees) {
                if (employee != null && employee.orgId == orgId) {
                    employeeExtensionObject = employee;
                    break;
                }
            }
        }

        if (null == employeeExtensionObject) {
            return false;
        }

        if (employeeExtensionObject.role == 100 || employeeExtensionObject.role == 1
                || employeeExtensionObject.role == 2) {
            // Only this branch records manager status; a department match below returns true
            // without setting it.
            manager = true;
            return true;
        }

        if (employeeExtensionObject.nodeItemObjectList == null
                || employeeExtensionObject.nodeItemObjectList.isEmpty()) {
            return false;
        }
        // Nodes that are null or have no department are skipped, and one matching deptId is
        // enough.
        for (OrgNodeItemObject nodeItemObject : employeeExtensionObject.nodeItemObjectList) {
            if (nodeItemObject == null || null == nodeItemObject.deptObject) {
                continue;
            }
            if (nodeItemObject.deptObject.deptId == deptId) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Base for space screens that handles taps on group folders and shared spaces by navigating into
 * them. Each navigation carries the activity's mode, save path, path list, send parameters and
 * batch file list. On creation it requests the searchable space list when the cached org common
 * personal space list is empty. For a shared-space tap, the admin flag comes from ACL data, from a
 * per-org cache filled by earlier server answers, or from a server query. When offline or on a
 * query error, the user enters as non-admin. send2IM forwards to send.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.os.Bundle;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgConversationModel;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.SpaceSearchHelper;
import com.alibaba.dingtalk.cspace.fragment.CSpaceShareFragmentListener;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.List;

public abstract class SpaceBaseMainActivity extends SpaceBaseActivity implements CSpaceShareFragmentListener {
    private static transient IpChange $ipChange;

    /**
     * Org id to the admin answer from getSpaceAdmin, kept only for this activity instance. A
     * successful answer is reused on later taps. Failures are not stored, so the next tap queries
     * again.
     */
    private HashMap<Long, Boolean> spaceAdminCache = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "26459")) {
            $ipChange.ipc$dispatch("26459", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        List<String> spaceCids = SpaceSearchHelper.getOrgCommonPersonalSpace();
        // A null list and an empty list both count as nothing cached; only then is the search
        // space list requested.
        if (spaceCids == null || spaceCids.size() == 0) {
            SpaceInterface.getInterfaceImpl().getSearchSpaceList(this, null);
        }
    }

    @Override
    public void onGroupItemClick(long orgId, String cid, Long uid, OrgConversationModel orgConversationModel, int from) {
        if (AndroidInstantRuntime.support($ipChange, "26527")) {
            $ipChange.ipc$dispatch("26527", new Object[]{this, Long.valueOf(orgId), cid, uid, orgConversationModel, Integer.valueOf(from)});
            return;
        }
        // A read-only group folder only adds a statistics click; navigation below happens either
        // way.
        if (SpaceOrgCache.getInstance().isReadOnly(cid)) {
            DoraemonTools.getStatistics().ctrlClicked("space_group_folder_readonly_click");
        }
        // The callback is wrapped through the event butler's newCallback with this activity; its
        // three handlers do nothing beyond the dispatch check, so navigation results are not acted
        // on here.
        SpaceNavigator.navToSpace(this, orgConversationModel, orgId, this.mMode, this.mSaveFilePath, orgConversationModel.cname, this.mRePathList, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<Void>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String errorCode, String errorMessage) {
                if (AndroidInstantRuntime.support($ipChange, "26267")) {
                    $ipChange.ipc$dispatch("26267", new Object[]{this, errorCode, errorMessage});
                }
            }

            @Override
            public void onDataReceived(Void data) {
                if (AndroidInstantRuntime.support($ipChange, "26258")) {
                    $ipChange.ipc$dispatch("26258", new Object[]{this, data});
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "26327")) {
                    $ipChange.ipc$dispatch("26327", new Object[]{this, data, Integer.valueOf(progress)});
                }
            }
        }, ApiEventListener.class, this), false, this.mFileSendParam, this.mBatchSaveFileList);
    }

    @Override
    public void onShareItemClick(long orgId, String cid, String conversationId, int from) {
        if (AndroidInstantRuntime.support($ipChange, "26815")) {
            $ipChange.ipc$dispatch("26815", new Object[]{this, Long.valueOf(orgId), cid, conversationId, Integer.valueOf(from)});
            return;
        }
        // The cid-to-org mapping is stored before any branch, so later lookups by cid can find the
        // org whichever path runs.
        SpaceOrgCache.getInstance().put(cid, orgId);
        // Read from the ACL cache for this cid with "0" as the second key part; the same flag goes
        // to every navigation call below.
        String folderAuthFlag = SpaceAclUtil.getInstance().getFolderAuthFlagFromCache(SpaceAclUtil.getInstance().genAclCacheKey(cid, "0"));
        // Branch order sets where the admin flag comes from: ACL data first, then the per-org
        // cache, then false when offline, then a server request. For example, a first tap on an
        // org without ACL while online shows a loading dialog and waits for getSpaceAdmin.
        if (SpaceAclUtil.getInstance().aclEnableForSpace(cid)) {
            boolean isSpaceAdmin = SpaceAclUtil.getInstance().canAccessSuperRightThroughAcl(folderAuthFlag);
            SpaceNavigator.navToSpace(this, orgId, this.mMode, cid, CSpaceUtils.getNavPathForRoot(), this.mSaveFilePath, this.mRePathList, conversationId, this.mShowUploadDialog, isSpaceAdmin, null, 1, false, false, this.mFileSendParam, folderAuthFlag, this.mBatchSaveFileList);
        } else if (this.spaceAdminCache.containsKey(Long.valueOf(orgId))) {
            boolean isSpaceAdmin = this.spaceAdminCache.get(Long.valueOf(orgId)).booleanValue();
            SpaceNavigator.navToSpace(this, orgId, this.mMode, cid, CSpaceUtils.getNavPathForRoot(), this.mSaveFilePath, this.mRePathList, conversationId, this.mShowUploadDialog, isSpaceAdmin, null, 1, false, false, this.mFileSendParam, folderAuthFlag, this.mBatchSaveFileList);
        } else if (!AndTools.isNetworkAvailable(this)) {
            SpaceNavigator.navToSpace(this, orgId, this.mMode, cid, CSpaceUtils.getNavPathForRoot(), this.mSaveFilePath, this.mRePathList, conversationId, this.mShowUploadDialog, false, null, 1, false, false, this.mFileSendParam, folderAuthFlag, this.mBatchSaveFileList);
        } else {
            // Ask the server whether the user is a space admin, then navigate
            showLoadingDialog();
            ApiEventListener<Boolean> listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<Boolean>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String errorCode, String errorMessage) {
                    if (AndroidInstantRuntime.support($ipChange, "26234")) {
                        $ipChange.ipc$dispatch("26234", new Object[]{this, errorCode, errorMessage});
                        return;
                    }
                    // The dialog is closed before navigating; on error the user enters as
                    // non-admin and nothing is cached.
                    SpaceBaseMainActivity.this.dismissLoadingDialog();
                    SpaceNavigator.navToSpace(SpaceBaseMainActivity.this, orgId, SpaceBaseMainActivity.this.mMode, cid, CSpaceUtils.getNavPathForRoot(), SpaceBaseMainActivity.this.mSaveFilePath, SpaceBaseMainActivity.this.mRePathList, conversationId, SpaceBaseMainActivity.this.mShowUploadDialog, false, null, 1, false, false, SpaceBaseMainActivity.this.mFileSendParam, folderAuthFlag, SpaceBaseMainActivity.this.mBatchSaveFileList);
                }

                @Override
                public void onProgress(Object data, int progress) {
                    if (AndroidInstantRuntime.support($ipChange, "26240")) {
                        $ipChange.ipc$dispatch("26240", new Object[]{this, data, Integer.valueOf(progress)});
                    }
                }

                @Override
                public void onDataReceived(Boolean isAdmin) {
                    if (AndroidInstantRuntime.support($ipChange, "26230")) {
                        $ipChange.ipc$dispatch("26230", new Object[]{this, isAdmin});
                        return;
                    }
                    SpaceBaseMainActivity.this.dismissLoadingDialog();
                    // Caching the answer lets the next tap for the same org skip the request and
                    // navigate at once.
                    SpaceBaseMainActivity.this.spaceAdminCache.put(Long.valueOf(orgId), isAdmin);
                    SpaceNavigator.navToSpace(SpaceBaseMainActivity.this, orgId, SpaceBaseMainActivity.this.mMode, cid, CSpaceUtils.getNavPathForRoot(), SpaceBaseMainActivity.this.mSaveFilePath, SpaceBaseMainActivity.this.mRePathList, conversationId, SpaceBaseMainActivity.this.mShowUploadDialog, isAdmin.booleanValue(), null, 1, false, false, SpaceBaseMainActivity.this.mFileSendParam, folderAuthFlag, SpaceBaseMainActivity.this.mBatchSaveFileList);
                }
            }, ApiEventListener.class, this);
            // Navigation happens only in the listener; orgId, cid, conversationId and
            // folderAuthFlag are captured from this call.
            SpaceRPC.getInstance().getSpaceAdmin(orgId, listener);
        }
    }

    @Override
    public void send2IM(List<DentryModel> list) {
        if (AndroidInstantRuntime.support($ipChange, "26917")) {
            $ipChange.ipc$dispatch("26917", new Object[]{this, list});
            return;
        }
        // The share fragment's send request goes through the activity's own send path unchanged.
        send(list);
    }
}

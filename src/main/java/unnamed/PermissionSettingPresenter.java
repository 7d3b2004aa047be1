/*
 * Drives the permission page of one folder. loadData queries the ACL and the safe-mode flag in
 * parallel. Each member change rebuilds the whole ACL from the cached members and sends it through
 * createAcl. The members field is the shared state: AclCallback refills it from each successful
 * answer, and the org-browse toggles derive their new lists from it, so they act on the last
 * server answer. Every asynchronous callback updates the view only while isViewActive is true.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceAclModel;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceCreateAclParam;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceEamPolicyTypeModel;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceQueryAclParam;
import com.alibaba.dingtalk.cspace.idl.service.CSpaceAclService;
import com.alibaba.dingtalk.cspace.model.AclMemberModel;
import com.alibaba.dingtalk.cspace.model.AclSafeResultModel;
import com.alibaba.dingtalk.cspace.model.CSpaceLinkShareAclResultObject;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission settings of one drive folder: the members of its ACL under the setting type (the
 * policy: 1003 for a space's root, 1001 for a folder), the org's own browse right (an org member
 * in the ACL), the read-only (safe) mode and the share link, through the drive's ACL service.
 */
public class PermissionSettingPresenter implements PermissionSettingContract.IPresenter {

    private final String spaceId;
    private final String folderId;
    private final long settingType;
    private final long orgId;
    private final PermissionSettingContract.IView view;
    private final List<AclMemberModel> members = new ArrayList<>();

    public PermissionSettingPresenter(Activity activity, String spaceId, String folderId, long settingType, long orgId,
                                      PermissionSettingContract.IView view) {
        this.spaceId = spaceId;
        this.folderId = folderId;
        this.settingType = settingType;
        this.orgId = orgId;
        this.view = view;
        // Hands itself to the view at construction, so the view holds its presenter before any
        // load starts.
        view.setPresenter(this);
    }

    @Override
    public String getSpaceId() {
        return spaceId;
    }

    @Override
    public String getDentryId() {
        return folderId;
    }

    @Override
    public void loadData() {
        // Two requests start together and answer separately. Only AclCallback calls
        // onRequestComplete or hideLoading; the safe-mode answer only sets the switch or shows an
        // error.
        view.showLoading();
        CSpaceQueryAclParam param = new CSpaceQueryAclParam();
        param.spaceId = ConvertVoUtil.toLong(spaceId);
        param.folderId = ConvertVoUtil.toLong(folderId);
        param.policyType = policy();
        ServiceFactory.get(CSpaceAclService.class).queryAcl(param, new AclCallback());
        // The safe-mode flag comes through SpaceRPC, not the ACL service, and result.isEnable
        // drives the switch.
        SpaceRPC.getInstance().isFolderSafeMode(spaceId, folderId, new ApiEventListener<AclSafeResultModel>() {
            @Override
            public void onDataReceived(AclSafeResultModel result) {
                if (view.isViewActive()) {
                    view.showSafeMode(result.isEnable, true);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (view.isViewActive()) {
                    view.showError(code, reason);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }

    /** The folder's share-link setting, for the link toggle. */
    @Override
    public void loadLinkShareAcl() {
        // On failure the view first gets null, so it can reset the link toggle before the error
        // shows.
        SpaceLinkService.getInstance().getLinkShareAcl(spaceId, folderId, new DataCallback<CSpaceLinkShareAclResultObject>() {
            @Override
            public void onDataReceived(CSpaceLinkShareAclResultObject result) {
                if (view.isViewActive()) {
                    view.showLinkShareAcl(result);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                if (view.isViewActive()) {
                    view.showLinkShareAcl(null);
                    view.showError(code, reason);
                }
            }
        });
    }

    @Override
    public void updateLinkShareAcl(CSpaceLinkShareAclResultObject resultObject) {
        // No server call; the view just shows the setting it is given.
        view.showLinkShareAcl(resultObject);
    }

    @Override
    public void setLinkShareAcl(String acl) {
        view.showLoading();
        // Success shows the server's answer, not the requested acl, so the toggle reflects what
        // the server kept. Failure hides loading and leaves the toggle as the view has it.
        SpaceLinkService.getInstance().updateLinkShareAcl(spaceId, folderId, acl, new DataCallback<CSpaceLinkShareAclResultObject>() {
            @Override
            public void onDataReceived(CSpaceLinkShareAclResultObject result) {
                if (view.isViewActive()) {
                    view.onRequestComplete();
                    view.showLinkShareAcl(result);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                if (view.isViewActive()) {
                    view.hideLoading();
                    view.showError(code, reason);
                }
            }
        });
    }

    @Override
    public void setSafeMode(final boolean on) {
        // Besides the ids and policy, only readOnly is set here; members are not part of this
        // param.
        CSpaceCreateAclParam param = newParam();
        param.readOnly = on;
        view.showLoading();
        ServiceFactory.get(CSpaceAclService.class).createAcl(param, new RequestCallback<CSpaceAclModel>() {
            @Override
            public void onLoadSuccess(CSpaceAclModel acl) {
                if (view.isViewActive()) {
                    view.onRequestComplete();
                    view.showSafeMode(on, true);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable error) {
                if (view.isViewActive()) {
                    view.hideLoading();
                    // The switch is set back to !on, its state before the change. For example,
                    // turning safe mode on and failing shows it off again.
                    view.showSafeMode(!on, true);
                    view.showError(code, reason);
                }
            }
        });
    }

    @Override
    public void openOrgMemberBrowse() {
        // Copies the cached members and appends one org entry whose id and org id are both orgId,
        // then sends the whole list. For example, 3 members become 4.
        List<AclMemberModel> list = new ArrayList<>(members);
        AclMemberModel org = new AclMemberModel();
        org.setId(String.valueOf(orgId));
        org.setOrgID(String.valueOf(orgId));
        org.setType(AclMemberModel.TYPE_MEMBER_ORG);
        list.add(org);
        updateMembers(list);
    }

    @Override
    public void closeOrgMemberBrowse() {
        List<AclMemberModel> list = new ArrayList<>();
        // Keeps every member except org-type entries, so every org entry is removed, whichever org
        // it names.
        for (AclMemberModel member : members) {
            if (member.getType() != AclMemberModel.TYPE_MEMBER_ORG) {
                list.add(member);
            }
        }
        updateMembers(list);
    }

    /**
     * The full list replaces the ACL. The answer goes to AclCallback, which refreshes members from
     * the server's reply.
     */
    private void updateMembers(List<AclMemberModel> list) {
        CSpaceCreateAclParam param = newParam();
        param.members = AclMemberModel.convert2ServerModels(list);
        view.showLoading();
        ServiceFactory.get(CSpaceAclService.class).createAcl(param, new AclCallback());
    }

    /**
     * The shared part of every createAcl param: the folder's numeric ids and the policy built from
     * settingType.
     */
    private CSpaceCreateAclParam newParam() {
        CSpaceCreateAclParam param = new CSpaceCreateAclParam();
        param.spaceId = ConvertVoUtil.toLong(spaceId);
        param.folderId = ConvertVoUtil.toLong(folderId);
        param.policyType = policy();
        return param;
    }

    /**
     * A fresh policy object for each request, with settingType as its id.
     */
    private CSpaceEamPolicyTypeModel policy() {
        CSpaceEamPolicyTypeModel policy = new CSpaceEamPolicyTypeModel();
        policy.policyId = settingType;
        return policy;
    }

    /** Shows the ACL as the server answers it; a failure shows the last answer again, so the switches show what holds. */
    private final class AclCallback extends RequestCallback<CSpaceAclModel> {
        @Override
        public void onLoadSuccess(CSpaceAclModel acl) {
            // Cleared even when the view is gone, so the cache follows the latest successful
            // answer; a null acl leaves it empty.
            members.clear();
            if (acl != null) {
                members.addAll(AclMemberModel.convert2LocalModels(acl.members, ConvertVoUtil.convertBoolean(acl.extend), false, settingType));
            }
            if (view.isViewActive()) {
                view.onRequestComplete();
                // The org-browse switch is on when any member has the org type. For example,
                // [user, user, org] gives true.
                boolean orgBrowse = false;
                for (AclMemberModel member : members) {
                    orgBrowse |= member.getType() == AclMemberModel.TYPE_MEMBER_ORG;
                }
                // The view gets a copy, so it cannot change the cached list.
                view.showAclMemberList(new ArrayList<>(members));
                view.showOrgMemberBrowse(orgBrowse);
            }
        }

        @Override
        public void onException(String code, String reason, Throwable error) {
            if (view.isViewActive()) {
                view.hideLoading();
                view.showError(code, reason);
                // On failure members still hold the last successful answer, so the org switch is
                // reset from it, undoing the toggle the user just made.
                boolean orgBrowse = false;
                for (AclMemberModel member : members) {
                    orgBrowse |= member.getType() == AclMemberModel.TYPE_MEMBER_ORG;
                }
                view.showOrgMemberBrowse(orgBrowse);
            }
        }
    }
}

/*
 * Queries the drive's ACL service for one folder's members under a single policy and gives the
 * sorted list to the view. The constructor registers the presenter with its view. loadMembers then
 * shows a loading state and sends the query. When the answer comes, it dismisses loading and shows
 * either the members or the error, but only while the view is still alive.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceAclModel;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceEamPolicyTypeModel;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceQueryAclParam;
import com.alibaba.dingtalk.cspace.idl.service.CSpaceAclService;
import com.alibaba.dingtalk.cspace.model.AclMemberModel;
import com.selrovel.idl.client.ServiceFactory;

import java.util.Collections;
import java.util.List;

/** Loads the members of a folder's ACL under one policy (the ACL type) from the drive's ACL service. */
public class AclMemberListPresenter implements AclMemberListContract.Presenter {

    private final String spaceId;
    private final String folderId;
    private final long aclType;
    private final AclMemberListContract.View view;

    public AclMemberListPresenter(Activity activity, String spaceId, String folderId, long aclType, long orgId,
                                  AclMemberListContract.View view) {
        this.spaceId = spaceId;
        this.folderId = folderId;
        this.aclType = aclType;
        this.view = view;
        // Registers itself so the view can call back into it, for example to start loadMembers.
        view.setPresenter(this);
    }

    @Override
    public String getSpaceId() {
        return spaceId;
    }

    @Override
    public String getFolderId() {
        return folderId;
    }

    @Override
    public void loadMembers() {
        CSpaceQueryAclParam param = new CSpaceQueryAclParam();
        // The ids are kept as strings and turned into longs only for the request.
        param.spaceId = ConvertVoUtil.toLong(spaceId);
        param.folderId = ConvertVoUtil.toLong(folderId);
        param.policyType = new CSpaceEamPolicyTypeModel();
        // The ACL type picks which policy's members come back.
        param.policyType.policyId = aclType;
        view.showLoading();
        ServiceFactory.get(CSpaceAclService.class).queryAcl(param, new RequestCallback<CSpaceAclModel>() {
            @Override
            public void onLoadSuccess(CSpaceAclModel acl) {
                // The answer can arrive after the page is gone; a dead view is left alone, loading
                // state included.
                if (view.isAlive()) {
                    view.dismissLoading();
                    // A null ACL gives a null list, which is still passed to showMembers. The
                    // extend flag and the ACL type are passed into each converted member.
                    List<AclMemberModel> members = acl == null ? null : AclMemberModel.convert2LocalModels(acl.members,
                            ConvertVoUtil.convertBoolean(acl.extend), false, aclType);
                    if (members != null) {
                        // Sorted by AclMemberModel's natural order; a null list is passed on
                        // unsorted.
                        Collections.sort(members);
                    }
                    view.showMembers(members);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable error) {
                if (view.isAlive()) {
                    view.dismissLoading();
                    view.showError(code, reason);
                }
            }
        });
    }
}

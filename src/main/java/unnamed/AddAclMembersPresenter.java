package unnamed;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceAclModel;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceCreateAclParam;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceEamPolicyTypeModel;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceQueryAclParam;
import com.alibaba.dingtalk.cspace.idl.service.CSpaceAclService;
import com.alibaba.dingtalk.cspace.model.AclMemberModel;
import com.alibaba.wukong.im.Conversation;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen people (type user), departments and group chats shown for confirmation; submit adds
 * them to the folder's ACL under the policy (the ACL type): the ACL as it stands plus the new
 * members, through the drive's ACL service.
 */
public class AddAclMembersPresenter implements AddAclMembersContract.Presenter {

    private final String spaceId;
    private final String folderId;
    private final long aclType;
    private final long orgId;
    private final AddAclMembersContract.MemberView view;
    private final List<AclMemberModel> users = new ArrayList<>();
    private final List<AclMemberModel> departments = new ArrayList<>();
    private final List<AclMemberModel> groups = new ArrayList<>();

    public AddAclMembersPresenter(Activity activity, String spaceId, String folderId, long aclType, long orgId,
                                  AddAclMembersContract.MemberView view) {
        this.spaceId = spaceId;
        this.folderId = folderId;
        this.aclType = aclType;
        this.orgId = orgId;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setUsers(List<UserIdentityObject> list) {
        users.clear();
        if (list != null) {
            for (UserIdentityObject user : list) {
                users.add(member(String.valueOf(user.uid), AclMemberModel.TYPE_MEMBER_USER, orgId, user.nick));
            }
        }
        show();
    }

    @Override
    public void setDepartments(List<OrgDeptObject> list) {
        departments.clear();
        if (list != null) {
            for (OrgDeptObject dept : list) {
                departments.add(member(String.valueOf(dept.deptId), AclMemberModel.TYPE_MEMBER_DEPARTMENT, dept.orgId, dept.deptName));
            }
        }
        show();
    }

    @Override
    public void setConversations(List<Conversation> list) {
        groups.clear();
        if (list != null) {
            for (Conversation conversation : list) {
                groups.add(member(conversation.conversationId(), AclMemberModel.TYPE_MEMBER_GROUP, orgId, conversation.title()));
            }
        }
        show();
    }

    @Override
    public void submit() {
        final List<AclMemberModel> added = chosen();
        if (added.isEmpty()) {
            view.closePage();
            return;
        }
        final CSpaceEamPolicyTypeModel policy = new CSpaceEamPolicyTypeModel();
        policy.policyId = aclType;
        CSpaceQueryAclParam query = new CSpaceQueryAclParam();
        query.spaceId = ConvertVoUtil.toLong(spaceId);
        query.folderId = ConvertVoUtil.toLong(folderId);
        query.policyType = policy;
        view.showLoading();
        ServiceFactory.get(CSpaceAclService.class).queryAcl(query, new RequestCallback<CSpaceAclModel>() {
            @Override
            public void onLoadSuccess(CSpaceAclModel acl) {
                CSpaceCreateAclParam update = new CSpaceCreateAclParam();
                update.spaceId = ConvertVoUtil.toLong(spaceId);
                update.folderId = ConvertVoUtil.toLong(folderId);
                update.policyType = policy;
                update.members = new ArrayList<>();
                if (acl != null && acl.members != null) {
                    update.members.addAll(acl.members);
                }
                update.members.addAll(AclMemberModel.convert2ServerModels(added));
                ServiceFactory.get(CSpaceAclService.class).createAcl(update, new RequestCallback<CSpaceAclModel>() {
                    @Override
                    public void onLoadSuccess(CSpaceAclModel result) {
                        if (view.isAlive()) {
                            view.dismissLoading();
                        }
                        view.sendUpdateBroadcast();
                        view.closePage();
                    }

                    @Override
                    public void onException(String code, String reason, Throwable error) {
                        failed(code, reason);
                    }
                });
            }

            @Override
            public void onException(String code, String reason, Throwable error) {
                failed(code, reason);
            }
        });
    }

    private void failed(String code, String reason) {
        if (view.isAlive()) {
            view.dismissLoading2();
            view.showError(code, reason);
        }
    }

    private void show() {
        if (view.isAlive()) {
            view.updateMembers(chosen());
        }
    }

    private List<AclMemberModel> chosen() {
        List<AclMemberModel> all = new ArrayList<>(users);
        all.addAll(departments);
        all.addAll(groups);
        return all;
    }

    private static AclMemberModel member(String id, int type, long orgId, String name) {
        AclMemberModel member = new AclMemberModel();
        member.setId(id);
        member.setType(type);
        member.setOrgID(String.valueOf(orgId));
        member.setDisPlayName(name);
        return member;
    }
}

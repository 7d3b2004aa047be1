package unnamed;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.dingtalk.cspace.model.AclMemberModel;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

/** View/presenter split of the page that adds chosen people, departments and group chats to a folder's ACL. */
public interface AddAclMembersContract {

    interface MemberView {
        void setPresenter(BasePresenter presenter);

        void updateMembers(List<AclMemberModel> members);

        void sendUpdateBroadcast();

        void closePage();

        void showLoading();

        void dismissLoading();

        void showTips(int res);

        void dismissLoading2();

        void showError(String errorCode, String errorMessage);

        boolean isAlive();
    }

    interface Presenter extends BasePresenter<MemberView> {
        void setUsers(List<UserIdentityObject> users);

        void setDepartments(List<OrgDeptObject> departments);

        void setConversations(List<Conversation> conversations);

        void submit();
    }
}

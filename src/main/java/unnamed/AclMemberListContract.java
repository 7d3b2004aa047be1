/*
 * Splits the ACL member list page into a view and a presenter. The view shows members, loading,
 * tips and errors; the presenter knows the space and folder ids and loads the members when asked.
 */
package unnamed;

import com.alibaba.dingtalk.cspace.model.AclMemberModel;

import java.util.List;

/** View/presenter split of the member list of a drive folder's ACL. */
public interface AclMemberListContract {

    interface View {
        void setPresenter(BasePresenter presenter);

        void showMembers(List<AclMemberModel> members);

        void sendUpdateBroadcast();

        void showLoading();

        void dismissLoading();

        void showTips(int resId);

        void closePage();

        void showError(String code, String msg);

        /**
         * Presenters check this before they touch the view from an asynchronous answer.
         */
        boolean isAlive();

        String getName();
    }

    interface Presenter extends BasePresenter<View> {
        String getSpaceId();

        String getFolderId();

        void loadMembers();
    }
}

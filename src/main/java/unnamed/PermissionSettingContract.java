/*
 * Splits the page in two. The view shows the members, the link setting, the safe-mode and
 * org-browse switches, loading and errors. The presenter loads and changes these for one space and
 * folder. isViewActive lets a presenter skip updates once the page is gone.
 */
package unnamed;

import com.alibaba.dingtalk.cspace.model.AclMemberModel;
import com.alibaba.dingtalk.cspace.model.CSpaceLinkShareAclResultObject;

import java.util.List;

/** View/presenter split of a drive folder's permission settings (its ACL members, read-only mode, link). */
public interface PermissionSettingContract {

    interface IView {
        void setPresenter(BasePresenter presenter);

        void showAclMemberList(List<AclMemberModel> aclList);

        void showLinkShareAcl(CSpaceLinkShareAclResultObject resultObject);

        void showSafeMode(boolean safeModeChecked, boolean autoInheritOfSafeMode);

        void showOrgMemberBrowse(boolean isOrgMemberBrowseOn);

        void showLoading();

        void hideLoading();

        void showTips(int resId);

        /**
         * In PermissionSettingPresenter this follows a successful load or change, and hideLoading
         * follows a failed one.
         */
        void onRequestComplete();

        void showError(String code, String info);

        boolean isViewActive();

        String getIdentifier();
    }

    interface IPresenter extends BasePresenter<IView> {
        String getSpaceId();

        String getDentryId();

        void loadData();

        void loadLinkShareAcl();

        void updateLinkShareAcl(CSpaceLinkShareAclResultObject resultObject);

        void setLinkShareAcl(String acl);

        void setSafeMode(boolean on);

        void openOrgMemberBrowse();

        void closeOrgMemberBrowse();
    }
}

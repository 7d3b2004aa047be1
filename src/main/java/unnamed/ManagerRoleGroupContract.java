package unnamed;

import com.alibaba.android.user.model.OrgManagerRoleObjectList;

/**
 * View/presenter contract of the sub-manager list: the presenter pages through the org's manager
 * roles and the view shows each page.
 */
public interface ManagerRoleGroupContract {

    interface Presenter extends BasePresenter<View> {

        /** Loads one page starting at cursor (0: first page); does nothing when hasMore is false. */
        void loadRoles(boolean hasMore, long orgId, long cursor, int size);

        void destroy();
    }

    interface View {

        void setPresenter(BasePresenter presenter);

        void showRoles(OrgManagerRoleObjectList roleList);

        void showLoading();

        void hideLoading();

        void showToast(String toastText, String logTag);

        boolean isAlive();
    }
}

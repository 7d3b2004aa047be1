package unnamed;

import com.alibaba.android.user.model.OrgManagerResourceGroupObject;

/**
 * View/presenter contract of the sub-manager resource picker: the presenter loads the org's
 * grantable resources (super, system and app resources) and the view shows them.
 */
public interface GrantResourcesContract {

    interface Presenter extends BasePresenter<View> {

        void loadResources(long orgId);

        /** Drops the view; late answers are then ignored. */
        void destroy();
    }

    interface View {

        void setPresenter(BasePresenter presenter);

        void showResourceGroup(OrgManagerResourceGroupObject group);

        void showLoading();

        void hideLoading();

        void showToast(String toastText, String logTag);

        boolean isAlive();
    }
}

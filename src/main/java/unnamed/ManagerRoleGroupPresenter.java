/*
 * Loads pages of an org's manager roles for the role list view. loadRoles guards with hasMore and
 * the loading flag, and calls the policy service with the cursor and size. Its callback clears the
 * flag and hands the converted page to the view. destroy detaches the view, and every view call
 * goes through isViewAlive.
 */
package unnamed;

import android.content.Context;

import com.alibaba.android.user.idl.services.OmpPolicyIService;
import com.alibaba.android.user.model.OrgManagerRoleObjectList;

/**
 * Pages through the manager roles of an org from the policy service. One request runs at a time.
 */
public class ManagerRoleGroupPresenter implements ManagerRoleGroupContract.Presenter {

    private final Context context;
    private ManagerRoleGroupContract.View view;
    /**
     * True while a request is running; it blocks overlapping page loads.
     */
    private boolean loading;

    public ManagerRoleGroupPresenter(Context context, ManagerRoleGroupContract.View view) {
        this.context = context;
        this.view = view;
        if (view != null) {
            view.setPresenter(this);
        }
    }

    @Override
    public void loadRoles(boolean hasMore, long orgId, long cursor, int size) {
        // A call made while a request runs is dropped, not queued, so the caller must call again
        // after the page arrives.
        if (!hasMore || loading) {
            return;
        }
        OmpPolicyIService service = ServiceLocator.getService(OmpPolicyIService.class);
        if (service == null) {
            if (isViewAlive()) {
                view.showToast("policy service unavailable", "ManagerRoleGroupPresenter");
            }
            return;
        }
        // Set only after the service lookup succeeds, so a missing service never leaves the flag
        // stuck at true.
        loading = true;
        if (isViewAlive()) {
            view.showLoading();
        }
        service.listOrgManagerRole(orgId, cursor, size, new LoadCallback<OrgManagerRoleListModel>() {
            @Override
            public void onLoadSuccess(OrgManagerRoleListModel result) {
                // Cleared before the view check, so loading works again even after destroy or
                // while the view is dead.
                loading = false;
                if (!isViewAlive()) {
                    return;
                }
                view.hideLoading();
                view.showRoles(OrgManagerRoleObjectList.fromIdlModel(result));
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                loading = false;
                if (!isViewAlive()) {
                    return;
                }
                view.hideLoading();
                // The server's reason is shown when present, otherwise the error code.
                view.showToast(reason != null ? reason : code, "ManagerRoleGroupPresenter");
            }
        });
    }

    @Override
    public void destroy() {
        // Only detaches the view: a running request still completes and clears loading, but its
        // results are dropped.
        view = null;
    }

    private boolean isViewAlive() {
        return view != null && view.isAlive();
    }
}

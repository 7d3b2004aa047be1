/*
 * Fetches an org's manager resource group from OmpPolicyIService and hands it to the view, showing
 * loading while the request runs. The constructor registers the presenter with the view. Every
 * callback checks that the view is still set and alive, so after destroy() late answers and errors
 * are dropped without touching the view.
 */
package unnamed;

import android.content.Context;

import com.alibaba.android.user.idl.services.OmpPolicyIService;
import com.alibaba.android.user.model.OrgManagerResourceGroupObject;

/**
 * Loads all manager resources of an org from the policy service for the resource picker.
 */
public class GrantResourcesPresenter implements GrantResourcesContract.Presenter {

    private final Context context;
    private GrantResourcesContract.View view;

    public GrantResourcesPresenter(Context context, GrantResourcesContract.View view) {
        this.context = context;
        this.view = view;
        if (view != null) {
            view.setPresenter(this);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void loadResources(long orgId) {
        // If the service is missing, the call ends with a toast and no loading indicator is ever
        // shown.
        OmpPolicyIService service = ServiceLocator.getService(OmpPolicyIService.class);
        if (service == null) {
            if (isViewAlive()) {
                view.showToast("policy service unavailable", "GrantResourcesPresenter");
            }
            return;
        }
        if (isViewAlive()) {
            view.showLoading();
        }
        // The service answers with the resource group (super, system and app resources).
        IdlCallback callback = new LoadCallback<OrgManagerResourceGroupModel>() {
            @Override
            public void onLoadSuccess(OrgManagerResourceGroupModel result) {
                if (!isViewAlive()) {
                    return;
                }
                view.hideLoading();
                // Converts the IDL model into the UI group object before showing it.
                view.showResourceGroup(OrgManagerResourceGroupObject.fromIDLModel(result));
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (!isViewAlive()) {
                    return;
                }
                view.hideLoading();
                // Shows the server's reason, falling back to the error code when the reason is
                // null.
                view.showToast(reason != null ? reason : code, "GrantResourcesPresenter");
            }
        };
        service.listAllOrgManagerResource(orgId, callback);
    }

    @Override
    public void destroy() {
        // Only the view reference is dropped; a request in flight still completes, and its
        // callback then returns early.
        view = null;
    }

    private boolean isViewAlive() {
        return view != null && view.isAlive();
    }
}

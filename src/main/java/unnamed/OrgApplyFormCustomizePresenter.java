/*
 * Keeps the join form in one static field shared by every instance, so the form page and the edit
 * page it opens see the same form. The constructor takes the form from the Activity's intent.
 * loadForm and updateForm send requests whose answers pass through handler(), which converts the
 * server model and posts to the main thread. A non-null answer replaces the shared form, and the
 * view is refreshed only while it is attached and valid.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.OrgFormModel;
import com.alibaba.android.dingtalk.userbase.model.OrgFormObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.user.idl.services.PartyContactIService;
import com.selrovel.idl.client.ServiceFactory;

/**
 * Presenter of the join-form pages: the form comes with the page's intent
 * ("org_apply_form_object") and stays here for the edit page that the form page opens; it is read
 * with PartyContactI/getOrgApplyForm and saved with PartyContactI/updateOrgApplyForm.
 */
public class OrgApplyFormCustomizePresenter implements OrgApplyFormCustomizeContract.Presenter {

    public static final String EXTRA_FORM = "org_apply_form_object";

    /** The form of the pages open now (the form page and its edit page share it). */
    private static OrgFormObject sForm;

    private OrgApplyFormCustomizeContract.FormView view;

    public OrgApplyFormCustomizePresenter(OrgApplyFormCustomizeContract.FormView view) {
        this.view = view;
        if (view instanceof Activity && ((Activity) view).getIntent() != null) {
            OrgFormObject form = ((Activity) view).getIntent().getParcelableExtra(EXTRA_FORM);
            // Only a form carried in the intent replaces the shared one, so a page opened without
            // the extra keeps the form an earlier page set.
            if (form != null) {
                sForm = form;
            }
        }
        // Called last so the view can already read getForm when it receives its presenter. view
        // must not be null here.
        view.setPresenter(this);
    }

    @Override
    public OrgFormObject getForm() {
        return sForm;
    }

    @Override
    public void loadForm() {
        if (sForm == null || view == null) {
            return;
        }
        view.showLoading();
        // Reads by the shared form's orgId, which is why loading needs a form to have been set
        // first.
        ServiceFactory.get(PartyContactIService.class).getOrgApplyForm(sForm.orgId, handler());
    }

    @Override
    public void updateForm(long orgId, OrgFormObject form) {
        if (form == null || view == null) {
            return;
        }
        view.showLoading();
        // Saves under the orgId passed in, not the shared form's. The shared form changes only
        // when the server answers with a form.
        ServiceFactory.get(PartyContactIService.class).updateOrgApplyForm(orgId, OrgFormObject.toIDLModel(form), handler());
    }

    private RPCRequsetHandlerExt<OrgFormModel, OrgFormObject> handler() {
        return new RPCRequsetHandlerExt<OrgFormModel, OrgFormObject>(new ApiEventListener<OrgFormObject>() {
            @Override
            public void onDataReceived(final OrgFormObject data) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null answer keeps the previous shared form, but setForm below still
                        // receives that null.
                        if (data != null) {
                            sForm = data;
                        }
                        if (view != null && view.isValid()) {
                            view.hideLoading();
                            view.setForm(data);
                        }
                    }
                });
            }

            @Override
            public void onException(final String errorCode, final String errorMsg) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null && view.isValid()) {
                            view.hideLoading();
                            view.showError(errorCode, errorMsg);
                        }
                    }
                });
            }
        }) {
            @Override
            public OrgFormObject convertDo(OrgFormModel data) {
                // Turns the server's OrgFormModel into the OrgFormObject type the listener is
                // declared with.
                return OrgFormObject.fromIDLModel(data);
            }
        };
    }

    @Override
    public void destroy() {
        // Only the view is dropped. Answers that arrive later still update the shared form but
        // skip the page.
        view = null;
    }
}

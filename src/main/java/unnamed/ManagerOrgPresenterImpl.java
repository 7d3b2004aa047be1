/*
 * Loads an org's addresses for the address view and hands them over as AddressData. The
 * constructor registers itself with the view. loadAddresses looks up the address service, shows
 * loading, and in the callback converts each OrgAddressModel to an OrgEcAddressObject. Every view
 * call checks that the view exists, and callbacks first check that it is still active.
 */
package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalk.userbase.model.OrgEcAddressObject;
import com.alibaba.android.user.contact.orgmanager.ManagerOrgContract;
import com.alibaba.android.user.idl.services.OrgAddressIService;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the org's saved addresses (by corp id) from the address service for the address picker.
 */
public class ManagerOrgPresenterImpl implements ManagerOrgContract.ManagerOrgPresenter {

    private final Context context;
    private final ManagerOrgContract.ManagerOrgView view;

    public ManagerOrgPresenterImpl(Context context, ManagerOrgContract.ManagerOrgView view) {
        this.context = context;
        this.view = view;
        if (view != null) {
            // The view takes a raw BasePresenter, so the presenter casts itself to register.
            view.setPresenter((BasePresenter) this);
        }
    }

    @Override
    public void loadAddresses(final String corpId) {
        OrgAddressIService service = ServiceLocator.getService(OrgAddressIService.class);
        // Without the service no request starts and showLoading is never called, so there is no
        // hideLoading to pair.
        if (service == null) {
            if (view != null && view.isActive()) {
                view.showError("err_service", "address service unavailable");
            }
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        service.getAddressByCorpIdV2(corpId, new LoadCallback<List<OrgAddressModel>>() {
            @Override
            public void onLoadSuccess(List<OrgAddressModel> result) {
                // The answer can arrive after the view has gone; an inactive view gets nothing,
                // not even hideLoading.
                if (view == null || !view.isActive()) {
                    return;
                }
                view.hideLoading();
                List<ManagerOrgContract.AddressData> data = new ArrayList<>();
                if (result != null) {
                    for (OrgAddressModel model : result) {
                        // Null entries are skipped, so the list can be shorter than the result.
                        if (model == null) {
                            continue;
                        }
                        OrgEcAddressObject address = new OrgEcAddressObject();
                        // A missing id becomes 0. A present id is narrowed to int with intValue.
                        address.addressId = model.id == null ? 0 : model.id.intValue();
                        address.name = model.name;
                        address.detailAddress = model.address;
                        // The result models carry no corp id, so the one from the request is
                        // copied into each address.
                        address.corpId = corpId;
                        data.add(new ManagerOrgContract.AddressData(address));
                    }
                }
                // A null or all-null result still reaches the view, as an empty list.
                view.showAddressList(data);
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (view == null || !view.isActive()) {
                    return;
                }
                view.hideLoading();
                view.showError(code, reason);
            }
        });
    }
}

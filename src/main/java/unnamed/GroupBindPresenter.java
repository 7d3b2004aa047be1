package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.alpha.rpc.idl.model.BindAndSettingModel;
import com.alibaba.android.dingtalk.alpha.rpc.idl.service.ApDeviceIService;
import com.alibaba.android.dingtalk.guard.ui.activity.GroupData;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.ArrayList;

/**
 * Binds a network device to an organisation (group) through the server: the user picks the group,
 * sets the organisation's Wi-Fi, and the server binds the device and hands it the settings.
 * The steps: group, network settings, then the result.
 */
public class GroupBindPresenter extends AbstractBindPresenter {

    /** The access point type of the LAN devices. */
    protected static final int AP_TYPE_ALPHA = 1;

    /** Set once the server bound the device to the organisation. */
    private boolean registered;

    public GroupBindPresenter(BindContract.BindView view, BindContract.BindModel model) {
        super(view, model);
    }

    public boolean isRegistered() {
        return registered;
    }

    public String getCorpId() {
        return model.getCorpId();
    }

    /** The settings page's confirm: binds now and tells this listener the outcome. */
    @Override
    public void setDeviceListener(BindContract.DeviceEventListener listener) {
        super.setDeviceListener(listener);
        if (listener != null && model.getGroupData() != null) {
            startBindRequest();
        }
    }

    /** The first step: the group when none is chosen, else its network settings. */
    @Override
    public void startBind() {
        if (model.getGroupData() == null) {
            view.showGroupStep();
        } else {
            view.showLanNetSettingStep();
        }
    }

    @Override
    public void onStepDone() {
        if (model.getGroupData() == null) {
            view.showGroupStep();
        } else if (!registered) {
            startBindRequest();
        } else {
            view.showSuccessStep();
        }
    }

    @Override
    public void startConfig() {
        startBindRequest();
    }

    /** Binds the device to the chosen group with its Wi-Fi settings. */
    protected void startBindRequest() {
        if (busy) {
            return;
        }
        GroupData group = model.getGroupData();
        if (group == null || TextUtils.isEmpty(group.corpId)) {
            view.showGroupStep();
            return;
        }
        ApDeviceIService service = ServiceLocator2.getService(ApDeviceIService.class);
        if (service == null) {
            notifyDevice(false, "service unavailable");
            return;
        }
        BindAndSettingModel request = new BindAndSettingModel();
        request.corpId = group.corpId;
        request.apType = AP_TYPE_ALPHA;
        request.deviceIds = new ArrayList<>();
        if (model.getDeviceId() != 0) {
            request.deviceIds.add(model.getDeviceId());
        }
        request.ssid = model.getWifiSsid();
        request.psk = model.getPassword();
        request.autoConnect = Boolean.TRUE;
        request.forceBind = Boolean.FALSE;
        SelectContactResult contacts = model.getSelectContactResult(group.orgId);
        if (contacts != null && contacts.employees != null && !contacts.employees.isEmpty()) {
            request.userIds = new ArrayList<>();
            for (UserIdentityObject employee : contacts.employees) {
                if (employee != null) {
                    request.userIds.add(employee.uid);
                }
            }
        }
        busy = true;
        view.showLoading(R.string.loading, false);
        service.bindAndSettingsV2(request, new ResultCallback<BindAndSettingResult>() {
            @Override
            public void onSuccess(BindAndSettingResult result) {
                busy = false;
                view.hideLoading();
                boolean ok = result != null && Boolean.TRUE.equals(result.success);
                registered = ok;
                if (ok) {
                    model.setBindSuccess(true);
                }
                notifyDevice(ok, result != null ? result.message : null);
                if (ok) {
                    onBound();
                }
            }

            @Override
            public void onException(String code, String reason) {
                busy = false;
                view.hideLoading();
                notifyDevice(false, reason);
            }
        });
    }

    /** Called once the server bound the device; the result page by default. */
    protected void onBound() {
        view.showSuccessStep();
    }

    /** Back from the group or Wi-Fi name page (or a group picked): the network settings again. */
    @Override
    public void goBack() {
        view.showLanNetSettingStep();
    }
}

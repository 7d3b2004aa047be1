/*
 * Fetches an organisation's office devices and passes them to the list page's view. The
 * constructor registers the presenter with the view. start then asks the located device service
 * for the devices, converts each returned item into an AlphaDevice and shows the result. Failures
 * go to the view's error display. Callbacks that arrive after the page is gone are dropped by the
 * isActivityAlive check.
 */
package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalk.userbase.service.DeviceIService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads an organisation's office devices from the server's device service
 * ({@link DeviceIService#listDevices}, the organisation's id, no category, one page) and hands
 * them to the list page. Registers itself with the view on creation.
 */
public class AlphaDevicePresenter implements AlphaDeviceContract.Presenter {

    /**
     * Passed as the third argument of listDevices; start makes this one request and asks for no
     * further page.
     */
    private static final int PAGE_SIZE = 1000;

    private final AlphaDeviceContract.IView view;
    private final long orgId;

    public AlphaDevicePresenter(Context context, long orgId, AlphaDeviceContract.IView view) {
        this.orgId = orgId;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        DeviceIService service = ServiceLocator.getService(DeviceIService.class);
        if (service == null) {
            // No progress indicator was shown yet, so only the error reaches the view, with a null
            // title.
            view.showError(null, "device service unavailable");
            return;
        }
        view.showProgress();
        service.listDevices(Collections.singletonList(orgId), null, PAGE_SIZE, new LoadCallback<List<DeviceItem>>() {
            @Override
            public void onLoadSuccess(List<DeviceItem> items) {
                if (!view.isActivityAlive()) {
                    return;
                }
                List<AlphaDevice> devices = new ArrayList<>();
                // A null list is shown as an empty one, and null items, which fromIdl turns into
                // null, are skipped.
                if (items != null) {
                    for (DeviceItem item : items) {
                        AlphaDevice device = AlphaDevice.fromIdl(item);
                        if (device != null) {
                            devices.add(device);
                        }
                    }
                }
                view.hideProgress();
                view.showDevices(devices);
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (view.isActivityAlive()) {
                    view.hideProgress();
                    view.showError(code, reason);
                }
            }
        });
    }
}

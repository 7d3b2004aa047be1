/*
 * A singleton that fetches the signed-in user's device list through DeviceSettingRPC and passes
 * the result or the error code and reason to the caller's DataCallback.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.user.settings.model.DeviceListObject;
import com.alibaba.android.user.settings.rpc.DeviceSettingRPC;

/**
 * Fetches the signed-in user's device list (the personal-device settings) from the server and
 * hands it to a {@link DataCallback}.
 */
public class DeviceInfoService {

    private static final DeviceInfoService INSTANCE = new DeviceInfoService();

    private DeviceInfoService() {
    }

    public static DeviceInfoService getInstance() {
        return INSTANCE;
    }

    public void getDeviceInfo(final DataCallback callback) {
        // Each call sends a new request. The data or the error goes straight to the callback, a
        // null callback drops the answer, and progress reports are ignored.
        DeviceSettingRPC.getInstance().getDeviceSetting(new ApiEventListener<DeviceListObject>() {
            @Override
            public void onDataReceived(DeviceListObject data) {
                if (callback != null) {
                    callback.onDataReceived(data);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }
}

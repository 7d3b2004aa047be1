package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.PersonalDeviceModel;
import com.alibaba.android.user.settings.model.DeviceObject;

/**
 * Builds the device description sent with login requests (id, title, model, device token);
 * the fields map as in {@link DeviceObject}.
 */
public class DeviceModelBuilder {

    private final String id;
    private final String title;
    private final String model;
    private final String token;

    public DeviceModelBuilder(String id, String title, String model, String token) {
        this.id = id;
        this.title = title;
        this.model = model;
        this.token = token;
    }

    public PersonalDeviceModel build() {
        return new DeviceObject(id, title, model, token).getModel();
    }
}

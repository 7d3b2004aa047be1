package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * Answer to ApDeviceIService.bindAndSettingsV2: whether the devices were bound and set up, the ids that were, and the server message.
 */
public final class BindAndSettingResult implements IdlModel {
    @FieldId(1)
    public Boolean success;
    @FieldId(2)
    public List<Long> deviceIds;
    @FieldId(3)
    public String message;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.success = (Boolean) value;
                return;
            case 2:
                this.deviceIds = (List) value;
                return;
            case 3:
                this.message = (String) value;
                return;
            default:
                return;
        }
    }
}

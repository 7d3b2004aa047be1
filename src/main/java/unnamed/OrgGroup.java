package unnamed;

import java.util.List;

/**
 * The projection devices of one organisation.
 */
public class OrgGroup {
    public long orgId;
    public List<DeviceInfoModel> devices;
}

package unnamed;

import com.alibaba.android.projection.data.FocusDeviceObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote devices a projection session also casts to: stopping ends their share on the server
 * (MeetingRoomIService.ShareTerminate of those devices).
 */
public class RemoteShareSession {
    public String sessionId;

    public void stopShare(List<FocusDeviceObject> devices) {
        if (devices == null || devices.isEmpty()) {
            return;
        }
        TerminateModel request = new TerminateModel();
        request.sessionId = sessionId;
        request.uid = UserInfoManager.getInstance().getCurrentUid();
        request.remoteUids = new ArrayList<>();
        for (FocusDeviceObject device : devices) {
            if (device != null) {
                request.remoteUids.add(device.deviceUid);
            }
        }
        ProjectionRpc.terminate(request, null);
    }
}

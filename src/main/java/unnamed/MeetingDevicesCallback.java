package unnamed;

import java.util.List;

/**
 * Answer of DidoReceptionIService.getDeviceInfoByMeetingId, handed on to a {@link DataCallback}
 * (the devices booked for the meeting, or the error).
 */
public final class MeetingDevicesCallback extends ResultCallback<List<MeetingDeviceInfoModel>>
        implements Callback2<List<MeetingDeviceInfoModel>> {

    public MeetingDevicesCallback(DataCallback<?> target) {
        super(null, target);
    }
}

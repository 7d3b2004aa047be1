package unnamed;

/**
 * MeetingRoomIService.getDeviceInfo's answer, handed to the caller's DataCallback on the main thread.
 */
public final class MeetingRoomManager$2 extends ProjectionCallback<DeviceInfoModel> {
    public MeetingRoomManager$2(MeetingRoomManager manager, DataCallback callback) {
        super(manager, callback);
    }
}

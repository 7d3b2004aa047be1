package unnamed;

import java.util.Map;

/**
 * The meeting members' states the page asks for (ProjectionRpc.queryUserStatus): the session and
 * the local device; the answer fills userStatus, each device's MeetingUserStatusEnum value by its
 * uid.
 */
public class UserStatusModel {
    public String sessionId;
    public long deviceUid;
    public Map<Long, Integer> userStatus;
}

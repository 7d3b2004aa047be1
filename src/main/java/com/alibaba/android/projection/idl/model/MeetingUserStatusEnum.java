package com.alibaba.android.projection.idl.model;

/**
 * A member's state in a projection meeting, as the server reports it (MeetingRoomIService
 * queryMeetingUsersStatus and the 2419 push): the wire value of each state is {@link #value()}.
 */
public enum MeetingUserStatusEnum {
    IDLE(0),
    UNDERWAY(1),
    BUSY(2),
    REJECT(3),
    TIME_OUT(4),
    CALL_FAILED(5),
    CALL_DISCONNECTED(6);

    private final int value;

    MeetingUserStatusEnum(int value) {
        this.value = value;
    }

    public final int value() {
        return value;
    }
}

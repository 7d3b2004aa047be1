/*
 * Holds the outcome of a meeting check-in: meeting start and end times, expiry and check-in times,
 * a status, a message and the caller's role code.
 */
package com.alibaba.android.ding.data.object;

import com.pnf.dex2jar8;

public final class CheckInResultObject {
    public long meetingEndTime;
    public long meetingStartTime;
    public long expireTime;
    public long checkInTime;
    /**
     * Starts as FAILURE, so a result whose status is never set reads as failed.
     */
    public CheckInStatus status = CheckInStatus.FAILURE;
    public String message;
    /**
     * Compared against ROLE values by isReceiver; 0 marks an attendee.
     */
    public int role;

    enum ROLE {
        RECEIVER(0), // 参会人
        NOT_RECEIVER(1); // 非参会人

        private int mValue;

        ROLE(int value) {
            this.mValue = value;
        }

        public final int getValue() {
            return mValue;
        }
    }

    /**
     * True only when role is 0; 1 or any other code, such as 2, counts as not a receiver.
     */
    public final boolean isReceiver() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        return this.role == ROLE.RECEIVER.getValue();
    }

    public enum CheckInStatus {
        FAILURE(-1), SUCCESS(1), EXPIRED(2), NOT_IN_MEETING(3), NOT_START(4), CHECKED_IN(5), CANCELED(6),
                QRCODE_INVAILD(7);

        private final int mValue;

        CheckInStatus(int value) {
            this.mValue = value;
        }

        public final int getValue() {
            return mValue;
        }

        /**
         * Maps a server code to a status; -1 and any unlisted code, such as 0 or 8, fall to
         * FAILURE, so this never returns null. It overloads the enum's built-in valueOf(String)
         * rather than replacing it.
         */
        public static CheckInStatus valueOf(int value) {
            CheckInStatus checkInStatus;

            switch (value) {
            case 1:
                checkInStatus = SUCCESS;
                break;
            case 2:
                checkInStatus = EXPIRED;
                break;
            case 3:
                checkInStatus = NOT_IN_MEETING;
                break;
            case 4:
                checkInStatus = NOT_START;
                break;
            case 5:
                checkInStatus = CHECKED_IN;
                break;
            case 6:
                checkInStatus = CANCELED;
                break;
            case 7:
                checkInStatus = QRCODE_INVAILD;
                break;
            case -1:
            default:
                checkInStatus = FAILURE;
                break;
            }

            return checkInStatus;
        }
    }
}

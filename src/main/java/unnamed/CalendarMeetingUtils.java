package unnamed;

import com.alibaba.android.calendar.base.interfaces.CalendarConst;
import com.alibaba.android.calendar.data.object.InstanceShowObject;

/**
 * Meeting state of a calendar occurrence. A meeting is a ding-sourced calendar of type
 * {@link CalendarConst.CALENDAR_TYPE#MEETING}. Its calendar status tells whether the organiser
 * canceled it, and the self status holds the viewer's own reply.
 */
public final class CalendarMeetingUtils {

    /** Calendar status: the meeting takes place. */
    public static final int STATUS_NORMAL = 0;
    /** Calendar status: the organiser canceled the meeting. */
    public static final int STATUS_CANCELED = 1;

    /** Self status: the viewer has not replied. */
    public static final int SELF_STATUS_UNRESPONDED = 0;
    /** Self status: the viewer accepted. */
    public static final int SELF_STATUS_ACCEPTED = 1;
    /** Self status: the viewer declined. */
    public static final int SELF_STATUS_REJECTED = 2;

    private CalendarMeetingUtils() {
    }

    public static boolean isMeeting(InstanceShowObject instance) {
        return instance != null
                && instance.getSource() == CalendarConst.CALENDAR_SOURCE.DING.getValue()
                && instance.getBizType() == CalendarConst.CALENDAR_TYPE.MEETING.getValue();
    }

    /** True when both the calendar status and the viewer's reply hold known values. */
    public static boolean hasMeetingStatus(InstanceShowObject instance) {
        if (instance == null) {
            return false;
        }
        int status = instance.getStatus();
        int selfStatus = instance.getSelfStatus();
        return (status == STATUS_NORMAL || status == STATUS_CANCELED)
                && selfStatus >= SELF_STATUS_UNRESPONDED && selfStatus <= SELF_STATUS_REJECTED;
    }

    public static boolean isCanceled(InstanceShowObject instance) {
        return instance != null && instance.getStatus() == STATUS_CANCELED;
    }

    public static boolean isUnresponded(InstanceShowObject instance) {
        return instance != null && instance.getSelfStatus() == SELF_STATUS_UNRESPONDED;
    }

    public static boolean isRejected(InstanceShowObject instance) {
        return instance != null && instance.getSelfStatus() == SELF_STATUS_REJECTED;
    }

    /**
     * Tasks are placed on the time line by their deadline, i.e. by the occurrence end; every other
     * kind by its start.
     */
    public static boolean isEndTimeBased(InstanceShowObject instance) {
        return instance != null
                && instance.getSource() == CalendarConst.CALENDAR_SOURCE.DING.getValue()
                && instance.getBizType() == CalendarConst.CALENDAR_TYPE.TASK.getValue();
    }
}

package unnamed;

import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ObjectDing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks the dings each filter and sub-filter of the ding tab shows, from the dings the service
 * handed over (newest first; the order is kept).
 * <ul>
 * <li>dings (7): all plain dings; first sub-filter: sent by me; second: received.</li>
 * <li>tasks (3): unfinished; first: finished; second: sent by me; third: I own it; fourth: I
 * am copied in.</li>
 * <li>meetings (5): not ended; {@link #filterByType} with the ended flags; second: sent by me;
 * third: with a summary.</li>
 * <li>focus (6): pinned; deleted (4): in the recycle bin.</li>
 * </ul>
 */
public final class DingFilter {

    /** Flag every ding in a list carries (a visible ding of the list). */
    public static final int FLAG_LISTED = 0x41;
    /** Flag of a meeting whose end time has passed. */
    public static final int FLAG_MEETING_TIME_ENDED = 0x100000;
    /** Flag of a meeting the organiser closed (marked finished). */
    public static final int FLAG_MEETING_FINISHED = 0x400000;
    /** Flag of a meeting that was called off (its meeting status is set). */
    public static final int FLAG_MEETING_CLOSED = 0x1000000;

    static final int BIZ_DING = 0;
    static final int BIZ_MEETING = 2;

    private static final DingFilter INSTANCE = new DingFilter();

    private DingFilter() {
    }

    public static DingFilter getInstance() {
        return INSTANCE;
    }

    private interface Rule {
        boolean accept(ObjectDing ding);
    }

    private static List<ObjectDing> filter(Collection<ObjectDing> dings, Rule rule) {
        List<ObjectDing> result = new ArrayList<>();
        if (dings == null) {
            return result;
        }
        for (ObjectDing ding : dings) {
            if (ding != null && rule.accept(ding)) {
                result.add(ding);
            }
        }
        return result;
    }

    static boolean isDeleted(ObjectDing ding) {
        return ding.getOperationStatus() != null
                && ding.getOperationStatus() != ObjectDing.DingOperationStatus.NORMAL;
    }

    static boolean isTask(ObjectDing ding) {
        return ding.bizType == 1 || ding.bizType == 3 || ding.bizType == 100;
    }

    static boolean isMeeting(ObjectDing ding) {
        return ding.bizType == BIZ_MEETING;
    }

    static boolean isPlainDing(ObjectDing ding) {
        return !isTask(ding) && !isMeeting(ding);
    }

    static boolean isSentByMe(ObjectDing ding) {
        ObjectDing.Identity identity = ding.getIdentity();
        if (identity == ObjectDing.Identity.Sender || identity == ObjectDing.Identity.Both) {
            return true;
        }
        return ding.getSenderId() == AccountManager.getInstance().getCurrentUid();
    }

    static boolean isReceivedByMe(ObjectDing ding) {
        ObjectDing.Identity identity = ding.getIdentity();
        if (identity == ObjectDing.Identity.Receiver || identity == ObjectDing.Identity.Both) {
            return true;
        }
        return !isSentByMe(ding);
    }

    static boolean isFinished(ObjectDing ding) {
        ObjectDing.FinishStatus self = ding.getSelfFinishStatus();
        ObjectDing.FinishStatus all = ding.getFinishStatus();
        if (isSentByMe(ding)) {
            return all == ObjectDing.FinishStatus.FINISHED;
        }
        return self == ObjectDing.FinishStatus.FINISHED || all == ObjectDing.FinishStatus.FINISHED;
    }

    /** The flags {@link #filterByType} matches against. */
    static int typeFlags(ObjectDing ding) {
        int flags = FLAG_LISTED;
        if (isMeeting(ding)) {
            long end = ding.getEndTime();
            if (end > 0 && end < System.currentTimeMillis()) {
                flags |= FLAG_MEETING_TIME_ENDED;
            }
            if (ding.getFinishStatus() == ObjectDing.FinishStatus.FINISHED) {
                flags |= FLAG_MEETING_FINISHED;
            }
            if (ding.getMeetingStatus() != 0) {
                flags |= FLAG_MEETING_CLOSED;
            }
        }
        return flags;
    }

    static boolean isMeetingEnded(ObjectDing ding) {
        return (typeFlags(ding) & ~FLAG_LISTED) != 0;
    }

    /** Every listed ding of every kind; deleted ones only when asked for. */
    public List<ObjectDing> filterAll(Collection<ObjectDing> dings, final boolean includeDeleted) {
        return filter(dings, ding -> includeDeleted || !isDeleted(ding));
    }

    public List<ObjectDing> filterDings(Collection<ObjectDing> dings, final boolean includeDeleted) {
        return filter(dings, ding -> (includeDeleted || !isDeleted(ding)) && isPlainDing(ding));
    }

    /** Plain dings sent by me. */
    public List<ObjectDing> filterDingsForFirstSubFilter(Collection<ObjectDing> dings) {
        return filter(dings, ding -> !isDeleted(ding) && isPlainDing(ding) && isSentByMe(ding));
    }

    /** Plain dings I received. */
    public List<ObjectDing> filterDingsForSecondSubFilter(Collection<ObjectDing> dings) {
        return filter(dings, ding -> !isDeleted(ding) && isPlainDing(ding) && isReceivedByMe(ding));
    }

    /** Unfinished tasks. */
    public List<ObjectDing> filterTasks(Collection<ObjectDing> dings) {
        return filter(dings, ding -> !isDeleted(ding) && isTask(ding) && !isFinished(ding));
    }

    /** Finished tasks. */
    public List<ObjectDing> filterTasksForFirstSubFilter(Collection<ObjectDing> dings) {
        return filter(dings, ding -> !isDeleted(ding) && isTask(ding) && isFinished(ding));
    }

    /** Tasks I gave out. */
    public List<ObjectDing> filterTasksForSecondSubFilter(Collection<ObjectDing> dings) {
        return filter(dings, ding -> !isDeleted(ding) && isTask(ding) && isSentByMe(ding));
    }

    /** Tasks I own. */
    public List<ObjectDing> filterTasksForThirdSubFilter(Collection<ObjectDing> dings) {
        return filter(dings, ding -> !isDeleted(ding) && isTask(ding)
                && ding.getRoleStatus() == ObjectDing.RoleStatus.PRINCIPAL && !isSentByMe(ding));
    }

    /** Tasks I am copied in on. */
    public List<ObjectDing> filterTasksForFourthSubFilter(Collection<ObjectDing> dings) {
        return filter(dings, ding -> !isDeleted(ding) && isTask(ding)
                && ding.getRoleStatus() == ObjectDing.RoleStatus.PARTICIPANT);
    }

    /** Meetings that have not ended. */
    public List<ObjectDing> filterMeetings(Collection<ObjectDing> dings) {
        return filter(dings, ding -> !isDeleted(ding) && isMeeting(ding) && !isMeetingEnded(ding));
    }

    /** Meetings I called. */
    public List<ObjectDing> filterMeetingsForSecondSubFilter(Collection<ObjectDing> dings) {
        return filter(dings, ding -> !isDeleted(ding) && isMeeting(ding) && isSentByMe(ding));
    }

    /** Meetings with a summary. */
    public List<ObjectDing> filterMeetingsForThirdSubFilter(Collection<ObjectDing> dings) {
        return filter(dings, ding -> {
            if (isDeleted(ding) || !isMeeting(ding)) {
                return false;
            }
            String summary = ding.getExtension() != null ? ding.getExtension().get("summary") : null;
            return summary != null && !summary.isEmpty();
        });
    }

    /** Meetings whose flags hold every bit of {@code type}. */
    public static List<ObjectDing> filterByType(Collection<ObjectDing> dings, final int type) {
        return filter(dings, ding -> !isDeleted(ding) && isMeeting(ding) && (typeFlags(ding) & type) == type);
    }

    public List<ObjectDing> filterPinned(Collection<ObjectDing> dings) {
        return filter(dings, ding -> !isDeleted(ding) && ding.isPinned());
    }

    /**
     * The dings in the recycle bin: the deleted ones handed over, and the ones the service keeps
     * in its deleted list.
     */
    public List<ObjectDing> filterDeleted(Collection<ObjectDing> dings) {
        List<ObjectDing> result = filter(dings, DingFilter::isDeleted);
        Set<Long> ids = new HashSet<>();
        for (ObjectDing ding : result) {
            ids.add(ding.getDingId());
        }
        for (ObjectDing ding : DingService.getInstance().getDataSet(IDataDingProvider.DataSetType.DingDeleted)) {
            if (ding != null && ids.add(ding.getDingId())) {
                result.add(ding);
            }
        }
        return result;
    }
}

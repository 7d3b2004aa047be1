package unnamed;

import android.text.TextUtils;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.base.objects.ObjectDingReceived;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;

/** Checks on ding ids shared by the ding screens and attachment views. */
public final class DingTaskUtil {

    private DingTaskUtil() {
    }

    /** A server ding id is positive; local drafts use 0 or -1. */
    public static boolean isValidDingId(long dingId) {
        return dingId > 0;
    }

    /** True when the text is a positive decimal ding id. */
    public static boolean isValidDingId(String dingId) {
        if (TextUtils.isEmpty(dingId)) {
            return false;
        }
        try {
            return isValidDingId(Long.parseLong(dingId.trim()));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Whether an attachment belongs to a sent ding (its id text is a valid ding id). */
    public static boolean isValid(String dingId) {
        return isValidDingId(dingId);
    }

    /** Business kinds of a ding as the server numbers them. */
    public static final int BIZ_TYPE_DING = 0;
    public static final int BIZ_TYPE_TASK = 1;
    public static final int BIZ_TYPE_MEETING = 2;
    public static final int BIZ_TYPE_SUB_TASK = 3;

    public static boolean isDingBizType(int bizType) {
        return bizType == BIZ_TYPE_DING;
    }

    /** Tasks and their subtasks. */
    public static boolean isTaskBizType(int bizType) {
        return bizType == BIZ_TYPE_TASK || bizType == BIZ_TYPE_SUB_TASK;
    }

    public static boolean isMeetingBizType(int bizType) {
        return bizType == BIZ_TYPE_MEETING;
    }

    /** Whether this version knows the business kind (plain ding, task, meeting, subtask). */
    public static boolean isBizTypeSupported(int bizType) {
        return bizType == BIZ_TYPE_DING || bizType == BIZ_TYPE_TASK || bizType == BIZ_TYPE_MEETING
                || bizType == BIZ_TYPE_SUB_TASK;
    }

    public static boolean isTask(int bizType) {
        return isTaskBizType(bizType);
    }

    public static boolean isTask(ObjectDing ding) {
        return ding != null && isTaskBizType(ding.bizType);
    }

    public static boolean isTaskDing(ObjectDing ding) {
        return isTask(ding);
    }

    public static boolean isMeeting(ObjectDing ding) {
        return ding != null && isMeetingBizType(ding.bizType);
    }

    public static boolean isNormalDing(ObjectDing ding) {
        return ding != null && isDingBizType(ding.bizType);
    }

    /** Sent by the current user. */
    public static boolean isSentByMe(ObjectDing ding) {
        return ding != null && ding.getSenderId() != 0L && ding.getSenderId() == AccountManager.getInstance().getCurrentUid();
    }

    /** Received by the current user (a ding sent to oneself counts as both). */
    public static boolean isReceived(ObjectDing ding) {
        return ding != null && (ding instanceof ObjectDingReceived || !isSentByMe(ding));
    }

    public static boolean isUnconfirmedStatus(int status) {
        return status == ObjectDing.ConfirmationStatus.Unconfirmed.getValue();
    }

    /** The ding remind type of the create screens as the ding object's notification type. */
    /** The shown name of a remind type (in-app, SMS or phone call); empty for none. */
    public static String getRemindTypeDesc(DingtalkBaseConsts.DING_REMIND_TYPE_ENUM type) {
        if (type == null) {
            return "";
        }
        android.content.Context context = AppContext.getInstance().getContext();
        switch (type) {
            case CALL:
                return context.getString(AppResources.string.ding_remind_type_phone);
            case SMS:
                return context.getString(AppResources.string.ding_remind_type_sms);
            case NO_REMIND:
                return "";
            default:
                return context.getString(AppResources.string.ding_remind_type_app);
        }
    }

    public static ObjectDing.TypeNotification toNotificationType(DingtalkBaseConsts.DING_REMIND_TYPE_ENUM type) {
        if (type == null) {
            return ObjectDing.TypeNotification.APP;
        }
        switch (type) {
            case CALL:
                return ObjectDing.TypeNotification.CALL;
            case SMS:
                return ObjectDing.TypeNotification.SMS;
            case NO_REMIND:
                return ObjectDing.TypeNotification.NO_REMIND;
            default:
                return ObjectDing.TypeNotification.APP;
        }
    }

    public static ObjectDing.TypeNotification toTypeNotification(DingtalkBaseConsts.DING_REMIND_TYPE_ENUM type) {
        return toNotificationType(type);
    }

    /** The notification type as the value of the create screens' remind type. */
    public static int toRemindTypeValue(ObjectDing.TypeNotification type) {
        if (type == null) {
            return DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP.getValue();
        }
        switch (type) {
            case CALL:
                return DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.CALL.getValue();
            case SMS:
                return DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.SMS.getValue();
            case NO_REMIND:
                return DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.NO_REMIND.getValue();
            default:
                return DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP.getValue();
        }
    }

    /** A badge count: the number, or "99+" above 99; empty for none. */
    public static String formatCount(int count) {
        if (count <= 0) {
            return "";
        }
        return count > 99 ? "99+" : String.valueOf(count);
    }

    public static String formatUnreadCount(int count) {
        return formatCount(count);
    }

    public static boolean isSender(ObjectDing ding) {
        return isSentByMe(ding);
    }

    /** The task is finished as a whole. */
    public static boolean isTaskDone(ObjectDing ding) {
        return ding != null && ding.getFinishStatus() == ObjectDing.FinishStatus.FINISHED;
    }

    public static boolean isTaskFinished(ObjectDing ding) {
        return isTaskDone(ding);
    }

    /** The current user finished their part of the task. */
    public static boolean isSelfDone(ObjectDing ding) {
        return ding != null && ding.getSelfFinishStatus() == ObjectDing.FinishStatus.FINISHED;
    }

    /** The current user is among the ding's receivers. */
    public static boolean containsMe(ObjectDing ding) {
        if (ding == null || ding.getReceiverUids() == null) {
            return false;
        }
        return ding.getReceiverUids().contains(AccountManager.getInstance().getCurrentUid());
    }

    public static boolean isCleared(ObjectDing ding) {
        return ding != null && ding.getOperationStatus() == ObjectDing.DingOperationStatus.CLEARED;
    }

    /**
     * Marked as done by the current user: their part is finished, or the whole task is, or (for
     * a plain ding) it was confirmed. The single chat list shows these under their own heading.
     */
    public static boolean isMarked(ObjectDing ding) {
        if (ding == null) {
            return false;
        }
        if (isSelfDone(ding) || isTaskDone(ding)) {
            return true;
        }
        ObjectDing.ConfirmationStatus status = ding.getConfirmationStatus();
        return !isTask(ding) && (status == ObjectDing.ConfirmationStatus.ConfirmedFromApp
                || status == ObjectDing.ConfirmationStatus.ConfirmedFromPhoneCall);
    }

    /** A member status of a meeting ding: the member accepted (same values as the calendar's self status). */
    public static boolean isConfirmJoinStatus(int status) {
        return status == CalendarMeetingUtils.SELF_STATUS_ACCEPTED;
    }

    /** A member status of a meeting ding: the member declined. */
    public static boolean isConfirmNotJoinStatus(int status) {
        return status == CalendarMeetingUtils.SELF_STATUS_REJECTED;
    }

    /** A tip dialog with the message and one confirm button; ignored when the activity is gone. */
    public static void showTipDialog(android.app.Activity activity, String message,
            android.content.DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        new AlertDialogBuilder.DialogBuilder(activity)
                .setMessage(message)
                .setPositiveButton(AppResources.string.sure, listener)
                .show();
    }
    // ---------------------------------------------------------------- detail page checks

    /** Meeting states in {@link ObjectDing#meetingStatus}. */
    public static final int MEETING_STATUS_CLOSED = 3;
    public static final int MEETING_STATUS_CANCELED = 4;

    public static boolean isMeetingClosed(ObjectDing ding) {
        return isMeeting(ding) && (ding.getMeetingStatus() == MEETING_STATUS_CLOSED
                || (ding.getEndTime() > 0L && ding.getEndTime() < System.currentTimeMillis()));
    }

    public static boolean isMeetingCanceled(ObjectDing ding) {
        return isMeeting(ding) && ding.getMeetingStatus() == MEETING_STATUS_CANCELED;
    }

    public static boolean isMeetingAccepted(ObjectDing ding) {
        return ding != null && ding.invitationStatus == 1;
    }

    public static boolean isMeetingRejected(ObjectDing ding) {
        return ding != null && ding.invitationStatus == 2;
    }

    /** A received, open meeting the current user has not answered yet. */
    public static boolean needsMeetingReply(ObjectDing ding) {
        return isMeeting(ding) && isReceived(ding) && ding.invitationStatus == 0
                && !isMeetingClosed(ding) && !isMeetingCanceled(ding);
    }

    public static boolean isCheckInEnabled(ObjectDing ding) {
        return isMeeting(ding) && "true".equals(ding.getExtension("checkInEnabled"));
    }

    /** Tapping a comment aims the reply at its sender (secret comments) rather than @-naming them. */
    public static boolean isReplyMode(ObjectDing ding) {
        return isSecretComment(ding);
    }

    /** With secret comments only the sender picks whom to answer; a receiver's comments go to the sender. */
    public static boolean canReply(ObjectDing ding) {
        return isSentByMe(ding);
    }

    /** Comments of the ding are seen only by the sender and the commenter. */
    public static boolean isSecretComment(ObjectDing ding) {
        return ding != null && "true".equals(ding.getExtension("secretComment"));
    }

    /** The current user only looks at the ding: neither sender nor receiver of it. */
    public static boolean isReadOnly(ObjectDing ding) {
        return ding != null && !isSentByMe(ding) && ding.getRoleStatus() == ObjectDing.RoleStatus.NOT_RECEIVER;
    }

    /** The current user sent the task to themselves. */
    public static boolean isAssignedToSelf(ObjectDing ding) {
        return isTask(ding) && isSentByMe(ding) && containsMe(ding);
    }

    /** The current user is a copied (not responsible) receiver of the task. */
    public static boolean isCc(ObjectDing ding) {
        return isTask(ding) && !isSentByMe(ding) && ding.getRoleStatus() == ObjectDing.RoleStatus.PARTICIPANT;
    }

    /** The task was deleted or cleared, so its deadline no longer counts. */
    public static boolean isTaskTerminated(ObjectDing ding) {
        return ding != null && (isTaskDone(ding) || ding.getOperationStatus() != ObjectDing.DingOperationStatus.NORMAL);
    }

    /** The responsible user may hand the open task on to someone else. */
    public static boolean canTransfer(ObjectDing ding) {
        return isTask(ding) && ding.getRoleStatus() == ObjectDing.RoleStatus.PRINCIPAL && !isSelfDone(ding);
    }

    public static boolean isFocused(ObjectDing ding) {
        return ding != null && "true".equals(ding.getExtension("focus"));
    }

    /** The conversation the ding was sent from, or null. */
    public static String getConversationId(ObjectDing ding) {
        if (ding == null || ding.getExtras() == null) {
            return null;
        }
        String cid = ding.getExtras().get("cid");
        return cid != null ? cid : ding.getExtras().get("conversationId");
    }

    /** A calendar (meeting) ding. */
    public static boolean isCalendarDing(ObjectDing ding) {
        return isMeeting(ding);
    }
}

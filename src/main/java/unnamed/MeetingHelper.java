package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Meeting actions of the module interface: removing a meeting from the user's own list and
 * cancelling a meeting the user organised. Both go to the ding IDL services and reload the ding
 * lists when the server agrees.
 */
public final class MeetingHelper {

    private static final String TAG = "[MeetingHelper]";

    private MeetingHelper() {
    }

    /**
     * Removes the (repeating) meeting ding from the user's list. scope says which occurrences
     * (0 this one, 1 all); the server removes the ding as a whole.
     */
    public static void deleteRepeatMeeting(Context context, long dingId, String wrapperUniqueId, String recurrenceId,
            int scope, final DataCallback<Void> callback) {
        Logger.log(TAG, "deleteRepeatMeeting, dingId:", String.valueOf(dingId), ", uniqueId:", wrapperUniqueId,
                ", recurrenceId:", recurrenceId, ", scope:", String.valueOf(scope));
        if (!DingTaskUtil.isValidDingId(dingId)) {
            if (callback != null) {
                callback.onException("-1", "params is invalid.");
            }
            return;
        }
        DeleteMeetingModel request = new DeleteMeetingModel();
        request.dingId = dingId;
        DingService.meetingIdl().deleteSelfMeeting(request, new DingService.Rpc<Void>(Void.class, result -> {
            DingService.getInstance().sync();
            if (callback != null) {
                MainHandler.runOnUiThread(() -> callback.onDataReceived(null));
            }
        }, callback));
    }

    /** Cancels the meeting for every invitee, with the reason they are shown. */
    public static void cancelMeeting(final Activity activity, int scope, long dingId, String uniqueId,
            String recurrenceId, String reason) {
        Logger.log(TAG, "cancelMeeting, dingId:", String.valueOf(dingId), ", uniqueId:", uniqueId,
                ", recurrenceId:", recurrenceId, ", scope:", String.valueOf(scope));
        if (!DingTaskUtil.isValidDingId(dingId)) {
            return;
        }
        CancelMeetingInvitationModel request = new CancelMeetingInvitationModel();
        request.orderId = dingId;
        request.reason = reason;
        DingService.dingIdl().cancelMeetingInvitation(request, new DingService.Rpc<Void>(Void.class,
                result -> DingService.getInstance().sync(),
                new DataCallback<Object>() {
                    @Override
                    public void onDataReceived(Object data) {
                    }

                    @Override
                    public void onException(String code, String message) {
                        MainHandler.runOnUiThread(() -> {
                            if (activity != null && !activity.isFinishing()) {
                                Toast.makeText(activity, message != null ? message : code, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }));
    }
}

package unnamed;

import android.app.Activity;

import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ObjectDing;

/** Answers a meeting invitation from the ding detail page's bottom bar (DingDetailFragment$22, $24). */
public final class DingMeetingUtil {

    public static void acceptMeeting(Activity activity, ObjectDing ding) {
        answer(ding, DingDetailPresenterImpl.INVITATION_ACCEPT, null);
    }

    /** Asks with the prompt first; the meeting is rejected once the user agrees. */
    public static void rejectMeeting(Activity activity, final ObjectDing ding, int promptRes, final DataCallback callback) {
        if (activity == null || ding == null) {
            return;
        }
        new AlertDialogBuilder.DialogBuilder(activity).setMessage(promptRes)
                .setPositiveButton(AppResources.string.sure, (dialog, which) -> answer(ding, DingDetailPresenterImpl.INVITATION_REJECT, callback))
                .setNegativeButton(AppResources.string.cancel, null).show();
    }

    static void answer(final ObjectDing ding, final int status, final DataCallback callback) {
        if (ding == null) {
            return;
        }
        DingService.dingIdl().updateInvitationStatus(ding.getDingId(), status, new DingService.Rpc<Void>(Void.class, result -> {
            ding.invitationStatus = status;
            // the lists and the open detail page learn of the answer as of any ding change
            DingService.getInstance().notifyDataSet(IDataDingProvider.DataSetType.DingAll);
            if (callback != null) {
                MainHandler.runOnUiThread(() -> callback.onDataReceived(null));
            }
        }, callback));
    }
}

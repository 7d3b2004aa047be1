/*
 * Builds the status line of a sent ding. Tasks and meetings keep the parent's text, and other
 * dings show confirmed receivers over total receivers.
 */
package unnamed;

import android.app.Activity;

import com.alibaba.android.ding.base.objects.ObjectDing;

/** Row of a ding I sent: how many receivers have not confirmed it yet. */
public class SelfDingViewHolder extends CommonDingViewHolder {

    public SelfDingViewHolder(Activity activity, int layoutRes) {
        super(activity, layoutRes);
    }

    @Override
    protected String getStatusText(ObjectDing ding) {
        if (DingFilter.isTask(ding) || DingFilter.isMeeting(ding)) {
            return super.getStatusText(ding);
        }
        long unconfirmed = ding.getUnconfirmedCount();
        long receivers = ding.getReceiverCount();
        // With no receivers there is no status text.
        if (receivers <= 0) {
            return null;
        }
        if (unconfirmed <= 0) {
            // When everyone has confirmed, for example with 10 receivers, the text is "10/10"
            // passed through confirmText.
            return confirmText("all_confirmed", (receivers) + "/" + receivers);
        }
        // For example, 10 receivers with 3 unconfirmed give "7/10".
        return (receivers - unconfirmed) + "/" + receivers;
    }
}

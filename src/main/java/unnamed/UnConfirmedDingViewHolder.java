package unnamed;

import android.app.Activity;

import com.alibaba.android.ding.base.objects.ObjectDing;

/** Row of a ding I received and have not confirmed yet. */
public class UnConfirmedDingViewHolder extends CommonDingViewHolder {

    public UnConfirmedDingViewHolder(Activity activity, int layoutRes) {
        super(activity, layoutRes);
    }

    @Override
    protected String getStatusText(ObjectDing ding) {
        String unconfirmed = confirmText(String.valueOf(ObjectDing.ConfirmationStatus.Unconfirmed.getValue()), "\u25CF");
        String more = super.getStatusText(ding);
        return more == null || more.isEmpty() ? unconfirmed : unconfirmed + "  " + more;
    }
}

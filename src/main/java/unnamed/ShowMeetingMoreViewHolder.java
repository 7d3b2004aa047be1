package unnamed;

import android.app.Activity;

/**
 * Last row of the meeting list: "ended (n)". A tap shows the ended meetings below.
 */
public class ShowMeetingMoreViewHolder extends DeadlineShowDoneViewHolder {

    public ShowMeetingMoreViewHolder(Activity activity, DingListAdapter adapter) {
        super(activity, adapter);
    }

    @Override
    protected String getLabel() {
        return confirmText("show_ended", "\u2026 \u2193");
    }
}

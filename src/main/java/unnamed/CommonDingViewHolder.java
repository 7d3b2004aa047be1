package unnamed;

import android.app.Activity;

import com.alibaba.android.ding.base.objects.ObjectDing;

/**
 * Row of a ding that is neither mine nor waiting for my confirmation: tasks show their deadline
 * and finish state, meetings their time, other dings their unread comment count.
 */
public class CommonDingViewHolder extends AbsDingViewHolder {

    public CommonDingViewHolder(Activity activity, int layoutRes) {
        super(activity, layoutRes);
    }

    @Override
    protected String getStatusText(ObjectDing ding) {
        if (DingFilter.isTask(ding)) {
            StringBuilder sb = new StringBuilder();
            if (ding.getDeadline() > 0) {
                sb.append(DateFormatUtils.formatDateTime(ding.getDeadline())).append("  ");
            }
            sb.append(DingFilter.isFinished(ding) ? confirmText("finished", "\u2713")
                    : confirmText("unfinished", ""));
            return sb.toString().trim();
        }
        if (DingFilter.isMeeting(ding)) {
            if (ding.getStartTime() > 0) {
                String start = DateFormatUtils.formatDateTime(ding.getStartTime());
                return ding.getEndTime() > 0 ? start + " - " + DateFormatUtils.formatDateTime(ding.getEndTime()) : start;
            }
            return null;
        }
        if (ding.getUnreadCount() > 0) {
            return String.valueOf(ding.getUnreadCount());
        }
        return null;
    }
}

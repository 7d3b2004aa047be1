package unnamed;

import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfDetailModel;

import java.util.List;

/**
 * A reserved business conference as its detail page shows it: theme, organizer, time (seconds)
 * and the invitees by their answer. Status 0 reserved, 2 ended, 3 cancelled.
 */
public class TeleBusinessConfInfo {
    public String appointId;
    public String theme;
    public Long organizerUid;
    public String organizerName;
    public long startTime;
    public long duration;
    public long plannedDuration;
    public int status;
    public List<Long> acceptedUids;
    public List<Long> rejectedUids;
    public List<Long> unreadUids;

    /** The server's model as the page reads it; null for null. */
    public static TeleBusinessConfInfo fromModel(ApmtConfDetailModel model) {
        if (model == null) {
            return null;
        }
        TeleBusinessConfInfo info = new TeleBusinessConfInfo();
        info.appointId = model.appointId;
        info.theme = model.theme;
        info.organizerUid = model.organizerUid;
        info.organizerName = model.organizerName;
        info.startTime = model.startTime == null ? 0L : model.startTime;
        info.duration = model.duration == null ? 0L : model.duration;
        info.plannedDuration = model.plannedDuration == null ? 0L : model.plannedDuration;
        info.status = model.status == null ? 0 : model.status;
        info.acceptedUids = model.acceptedUids;
        info.rejectedUids = model.rejectedUids;
        info.unreadUids = model.unreadUids;
        return info;
    }
}

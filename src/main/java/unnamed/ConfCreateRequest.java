package unnamed;

import com.alibaba.android.teleconf.data.ApmtBaseObject;

import java.util.List;

/** A conference reservation to create: its kind, organizer, invitees, theme, start (seconds, 0 now) and length (seconds). */
public class ConfCreateRequest {
    public ApmtBaseObject.ApmtConfType apmtType;
    public long callerId;
    public String callerNick;
    public List<Long> calleeIds;
    public int confType;
    public String title;
    public long hostess;
    public long startTime;
    public long duration;
    public long orgId;
    public boolean enableDing;
    public int callType;
}

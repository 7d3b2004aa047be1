package unnamed;

import com.alibaba.android.teleconf.data.ApmtBaseObject;

import java.util.List;

/** A change to a reservation: its invitees (those who refused dropped), theme, start and length. */
public class ConfUpdateRequest {
    public ApmtBaseObject.ApmtConfType apmtType;
    public String appointId;
    public long callerId;
    public List<Long> calleeIds;
    public List<Long> refuseIds;
    public String title;
    public long startTime;
    public long duration;
    public Boolean enableDing;
}

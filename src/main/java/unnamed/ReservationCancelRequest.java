package unnamed;

import com.alibaba.android.teleconf.data.ApmtBaseObject;

/** A reservation its organizer cancels. */
public class ReservationCancelRequest {
    public ApmtBaseObject.ApmtConfType apmtType;
    public String appointId;
}

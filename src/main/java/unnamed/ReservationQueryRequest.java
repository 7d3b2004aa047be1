package unnamed;

import com.alibaba.android.teleconf.data.ApmtBaseObject;

/** A reservation to load for its manage page. */
public class ReservationQueryRequest {
    public ApmtBaseObject.ApmtConfType apmtType;
    public String appointId;
}

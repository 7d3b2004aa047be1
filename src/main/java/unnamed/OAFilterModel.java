package unnamed;

import com.alibaba.dingtalk.oabase.models.MicroAPPObject;

/**
 * One entry of the OA chat's sender filter: the org app whose messages it keeps, whether it is the
 * chosen one, and whether a new message of that app came in.
 */
public class OAFilterModel {
    public MicroAPPObject app;
    public boolean selected;
    public boolean hasNewMessage;
}

package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Result of a fast check-in as the server tells it on the push topic biz/new_oa_notify
 * (NotifyPushHandler): the plan, and the title and text the result popup shows.
 */
public class FCResultObject implements Marshal {

    @FieldId(1)
    public String corpId;

    @FieldId(2)
    public Long planId;

    @FieldId(3)
    public String title;

    @FieldId(4)
    public String content;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                corpId = (String) val;
                break;
            case 2:
                planId = (Long) val;
                break;
            case 3:
                title = (String) val;
                break;
            case 4:
                content = (String) val;
                break;
            default:
                break;
        }
    }
}

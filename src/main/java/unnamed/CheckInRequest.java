package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of OAUploadIService.checkIn (com.alibaba.lightapp.runtime.idl): the plan checked in
 * and the Wi-Fi network it matched (PlanExecutor sets them).
 */
public class CheckInRequest implements Marshal {

    @FieldId(1)
    public String corpId;

    @FieldId(2)
    public Long planId;

    @FieldId(3)
    public String workDate;

    @FieldId(4)
    public String wifi;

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
                workDate = (String) val;
                break;
            case 4:
                wifi = (String) val;
                break;
            default:
                break;
        }
    }
}

package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Result of RedEnvelopQueryIService.calGoodTime.
 * IDL result of the "good time" calculation for a scheduled red packet: the planned pick time and
 * its explanation. The marshaller takes only the fields a class declares itself, so they stand
 * here, in the class the service answers with.
 */
public class GoodTimeResult implements Marshal {

    @FieldId(1)
    public Long pickPlanTime;

    @FieldId(2)
    public String planTimeExplain;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.pickPlanTime = (Long) val;
                break;
            case 2:
                this.planTimeExplain = (String) val;
                break;
            default:
                break;
        }
    }
}

package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL result of the "good time" calculation for a scheduled red packet: the planned pick time and its explanation.
 */
public class RedEnvelopGoodTimeIDL implements Marshal {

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

package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Result of picking or checking a cluster: pick status, amount got, and the cluster details. The
 * marshaller takes only the fields a class declares itself, so they stand here, in the class the
 * pick service answers with.
 */
public class PickResult implements Marshal {

    @FieldId(1)
    public Integer pickStatus;

    @FieldId(2)
    public RedPacketsClusterDetailIDL detail;

    @FieldId(3)
    public RedPacketsClusterIDL redEnvelopCluster;

    @FieldId(4)
    public String curUserAmount;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.pickStatus = (Integer) val;
                break;
            case 2:
                this.detail = (RedPacketsClusterDetailIDL) val;
                break;
            case 3:
                this.redEnvelopCluster = (RedPacketsClusterIDL) val;
                break;
            case 4:
                this.curUserAmount = (String) val;
                break;
            default:
                break;
        }
    }
}

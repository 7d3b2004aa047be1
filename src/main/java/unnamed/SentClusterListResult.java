package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * Result of querySentRedEnvelopClusters.
 * IDL result of one page of clusters the user sent in a year, with the totals. The marshaller
 * takes only the fields a class declares itself, so they stand here, in the class the service
 * answers with.
 */
public class SentClusterListResult implements Marshal {

    @FieldId(1)
    public Integer year;

    @FieldId(2)
    public Integer totalRedEnvelopCluster;

    @FieldId(3)
    public Integer totalRedEnvelop;

    @FieldId(4)
    public List<RedPacketsClusterIDL> sentList;

    @FieldId(5)
    public String totalAmount;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.year = (Integer) val;
                break;
            case 2:
                this.totalRedEnvelopCluster = (Integer) val;
                break;
            case 3:
                this.totalRedEnvelop = (Integer) val;
                break;
            case 4:
                this.sentList = (List<RedPacketsClusterIDL>) val;
                break;
            case 5:
                this.totalAmount = (String) val;
                break;
            default:
                break;
        }
    }
}

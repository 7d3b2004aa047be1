/*
 * Holds one red packet cluster together with the list of its pick flows and the current user's own
 * flow. decode fills these fields one numbered value at a time.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * IDL model of a cluster with its picks: the flows, the current user's flow, and how long picking took.
 */
public class RedPacketsClusterDetailIDL implements Marshal {

    @FieldId(1)
    public RedPacketsClusterIDL redEnvelopCluster;

    @FieldId(2)
    public Integer pickDoneTimeInSecond;

    @FieldId(3)
    public List<RedPacketsFlowIDL> redPacketsFlows;

    @FieldId(4)
    public RedPacketsFlowIDL pickedFlow;

    @Override
    public void decode(int seq, Object val) {
        // Each case number matches a @FieldId above. Any other number is ignored and leaves every
        // field unchanged, while a value of the wrong type throws ClassCastException at the cast.
        switch (seq) {
            case 1:
                this.redEnvelopCluster = (RedPacketsClusterIDL) val;
                break;
            case 2:
                this.pickDoneTimeInSecond = (Integer) val;
                break;
            case 3:
                // The cast is unchecked, so the element type is not verified here. A wrong element
                // type only fails when an element is read.
                this.redPacketsFlows = (List<RedPacketsFlowIDL>) val;
                break;
            case 4:
                this.pickedFlow = (RedPacketsFlowIDL) val;
                break;
            default:
                break;
        }
    }
}

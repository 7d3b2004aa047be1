/*
 * One pick of a cluster in wire form. decode stores each numbered value in its boxed field, and
 * fields that are never delivered remain null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of one pick (flow) of a red packet cluster: who picked how much, and the message left.
 */
public class RedPacketsFlowIDL implements Marshal {

    @FieldId(1)
    public Long createTime;

    @FieldId(2)
    public Long modifyTime;

    @FieldId(3)
    public Long sender;

    @FieldId(4)
    public String clusterId;

    @FieldId(5)
    public Integer flowId;

    /**
     * The amount is a string, the same value the flow row displays as text.
     */
    @FieldId(6)
    public String amount;

    @FieldId(7)
    public Long receiver;

    @FieldId(8)
    public Integer status;

    @FieldId(9)
    public String leaveMessage;

    /**
     * isLuck is a Boolean, so an absent value is null, not false. Unboxing it directly would throw
     * NullPointerException.
     */
    @FieldId(10)
    public Boolean isLuck;

    @Override
    public void decode(int seq, Object val) {
        // The case numbers mirror the @FieldId values. Unknown numbers are ignored, and a value of
        // the wrong type throws ClassCastException at the cast.
        switch (seq) {
            case 1:
                this.createTime = (Long) val;
                break;
            case 2:
                this.modifyTime = (Long) val;
                break;
            case 3:
                this.sender = (Long) val;
                break;
            case 4:
                this.clusterId = (String) val;
                break;
            case 5:
                this.flowId = (Integer) val;
                break;
            case 6:
                this.amount = (String) val;
                break;
            case 7:
                this.receiver = (Long) val;
                break;
            case 8:
                this.status = (Integer) val;
                break;
            case 9:
                this.leaveMessage = (String) val;
                break;
            case 10:
                this.isLuck = (Boolean) val;
                break;
            default:
                break;
        }
    }
}

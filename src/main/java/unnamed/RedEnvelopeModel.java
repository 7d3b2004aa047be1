/*
 * Receives one packet's fields from the marshaller through decode, which stores each value in the
 * field declared with the matching @FieldId. Every field is boxed, so an id that never arrives
 * leaves its field null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of one red packet (one flow of a cluster) as seen by its receiver, as the
 * received-list query returns it. The marshaller takes only the fields a class declares itself,
 * so they stand here, in the class the list holds.
 */
public class RedEnvelopeModel implements Marshal {

    @FieldId(1)
    public Long createTime;

    @FieldId(2)
    public Long modifyTime;

    @FieldId(3)
    public Long receiver;

    @FieldId(4)
    public Long sender;

    @FieldId(5)
    public Long oid;

    @FieldId(6)
    public String businessId;

    @FieldId(7)
    public String clusterId;

    /**
     * Kept as the server's text, so no numeric parsing or rounding happens here.
     */
    @FieldId(8)
    public String amount;

    @FieldId(9)
    public String cid;

    @FieldId(10)
    public Integer flowId;

    @FieldId(11)
    public Integer type;

    @FieldId(12)
    public Integer status;

    /**
     * Boxed, so a missing flag is null, not false, and unboxing it throws.
     */
    @FieldId(13)
    public Boolean isLuck;

    @FieldId(14)
    public String statusMsg;

    @Override
    public void decode(int seq, Object val) {
        // Each case casts to its field's boxed type, so a value of another type throws
        // ClassCastException. Ids outside 1 to 14 are skipped.
        switch (seq) {
            case 1:
                this.createTime = (Long) val;
                break;
            case 2:
                this.modifyTime = (Long) val;
                break;
            case 3:
                this.receiver = (Long) val;
                break;
            case 4:
                this.sender = (Long) val;
                break;
            case 5:
                this.oid = (Long) val;
                break;
            case 6:
                this.businessId = (String) val;
                break;
            case 7:
                this.clusterId = (String) val;
                break;
            case 8:
                this.amount = (String) val;
                break;
            case 9:
                this.cid = (String) val;
                break;
            case 10:
                this.flowId = (Integer) val;
                break;
            case 11:
                this.type = (Integer) val;
                break;
            case 12:
                this.status = (Integer) val;
                break;
            case 13:
                this.isLuck = (Boolean) val;
                break;
            case 14:
                this.statusMsg = (String) val;
                break;
            default:
                break;
        }
    }
}

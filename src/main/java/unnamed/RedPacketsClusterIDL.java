/*
 * Carries the 21 numbered fields of one cluster as boxed values. decode stores each incoming value
 * by its field number, so a field that never reaches decode stays null rather than 0 or false. Any
 * caller must null-check before unboxing.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * IDL model of a red packet cluster (one send): sender, amount and count, receivers, state and times; ext is JSON.
 */
public class RedPacketsClusterIDL implements Marshal {

    @FieldId(1)
    public Long createTime;

    @FieldId(2)
    public Long sender;

    @FieldId(3)
    public String businessId;

    @FieldId(4)
    public String clusterId;

    /**
     * The amount is held as a string, in the same form the flow model uses for each pick. It must
     * be parsed before any arithmetic.
     */
    @FieldId(5)
    public String amount;

    @FieldId(6)
    public Integer size;

    /**
     * Holds user ids as Long. The list is taken as delivered and may be null when field 7 is
     * absent.
     */
    @FieldId(7)
    public List<Long> receivers;

    @FieldId(8)
    public Integer type;

    @FieldId(9)
    public String cid;

    @FieldId(10)
    public Integer count;

    @FieldId(11)
    public Integer status;

    @FieldId(12)
    public Long oid;

    @FieldId(13)
    public String congratulations;

    @FieldId(14)
    public Long pickTime;

    @FieldId(15)
    public Long pickDoneTime;

    @FieldId(16)
    public Integer alipayStatus;

    @FieldId(17)
    public String alipayOrderString;

    @FieldId(18)
    public Long pickPlanTime;

    @FieldId(19)
    public String ext;

    @FieldId(20)
    public Integer senderPayType;

    @FieldId(21)
    public String amountRange;

    /**
     * Field numbers that never arrive leave their field at the null default. A number that arrives
     * twice overwrites the earlier value.
     */
    @Override
    public void decode(int seq, Object val) {
        // The case numbers must stay equal to the @FieldId values above. A mismatch would store a
        // value in the wrong field or throw ClassCastException on the cast.
        switch (seq) {
            case 1:
                this.createTime = (Long) val;
                break;
            case 2:
                this.sender = (Long) val;
                break;
            case 3:
                this.businessId = (String) val;
                break;
            case 4:
                this.clusterId = (String) val;
                break;
            case 5:
                this.amount = (String) val;
                break;
            case 6:
                this.size = (Integer) val;
                break;
            case 7:
                // The cast is unchecked, so non-Long elements are not caught here. They only fail
                // later, when an element is read as a Long.
                this.receivers = (List<Long>) val;
                break;
            case 8:
                this.type = (Integer) val;
                break;
            case 9:
                this.cid = (String) val;
                break;
            case 10:
                this.count = (Integer) val;
                break;
            case 11:
                this.status = (Integer) val;
                break;
            case 12:
                this.oid = (Long) val;
                break;
            case 13:
                this.congratulations = (String) val;
                break;
            case 14:
                this.pickTime = (Long) val;
                break;
            case 15:
                this.pickDoneTime = (Long) val;
                break;
            case 16:
                this.alipayStatus = (Integer) val;
                break;
            case 17:
                this.alipayOrderString = (String) val;
                break;
            case 18:
                this.pickPlanTime = (Long) val;
                break;
            case 19:
                this.ext = (String) val;
                break;
            case 20:
                this.senderPayType = (Integer) val;
                break;
            case 21:
                this.amountRange = (String) val;
                break;
            // Unknown field numbers fall through here and change nothing.
            default:
                break;
        }
    }
}

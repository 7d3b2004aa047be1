/*
 * Holds the fields of an in-app purchase order, filled one field at a time as the IDL layer calls
 * decode with each field number.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL result of an in-app purchase order: order id, total fee, actually paid fee, promotion fee and refunded fee (in cents).
 */
public class InappPurchaseResult implements Marshal {

    @FieldId(1)
    public String bizOrderId;

    @FieldId(2)
    public Long totalFee;

    @FieldId(3)
    public Long totalActualPayFee;

    @FieldId(4)
    public Long totalActualPromFee;

    @FieldId(5)
    public Long refundFee;

    /**
     * Field numbers match the FieldId annotations; unknown numbers are ignored.
     */
    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                // A non-String value would throw ClassCastException here.
                this.bizOrderId = (String) val;
                break;
            case 2:
                // Any Number is widened to long, e.g. an Integer 1999 becomes 1999L; a null or
                // non-number value leaves the fee null.
                this.totalFee = val instanceof Number ? ((Number) val).longValue() : null;
                break;
            case 3:
                this.totalActualPayFee = val instanceof Number ? ((Number) val).longValue() : null;
                break;
            case 4:
                this.totalActualPromFee = val instanceof Number ? ((Number) val).longValue() : null;
                break;
            case 5:
                this.refundFee = val instanceof Number ? ((Number) val).longValue() : null;
                break;
            default:
                break;
        }
    }
}

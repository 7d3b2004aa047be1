package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Result of DingPayIService.queryAcquireResult.
 * IDL result of a payment order query: result code, trade status and the detailed error code. The
 * marshaller takes only the fields a class declares itself, so they stand here, in the class the
 * service answers with.
 */
public class AcquireResult implements Marshal {

    @FieldId(1)
    public String code;

    @FieldId(2)
    public String tradeStatus;

    @FieldId(3)
    public String detailErrorCode;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.code = (String) val;
                break;
            case 2:
                this.tradeStatus = (String) val;
                break;
            case 3:
                this.detailErrorCode = (String) val;
                break;
            default:
                break;
        }
    }
}

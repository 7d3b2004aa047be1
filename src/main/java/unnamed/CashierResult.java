package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Result of BalanceIService.showCashier.
 * IDL model of the cashier: the available quota and the default pay method. The marshaller takes
 * only the fields a class declares itself, so they stand here, in the class the service answers
 * with.
 */
public class CashierResult implements Marshal {

    @FieldId(1)
    public String quotaAvailable;

    @FieldId(2)
    public Integer defaultPayMethod;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.quotaAvailable = (String) val;
                break;
            case 2:
                this.defaultPayMethod = (Integer) val;
                break;
            default:
                break;
        }
    }
}

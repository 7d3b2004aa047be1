package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Result of BalanceIService.queryBalance.
 * IDL model of the wallet balances (general and red-packet) and whether the balance may be used.
 * The marshaller takes only the fields a class declares itself, so they stand here, in the class
 * the service answers with.
 */
public class BalanceResult implements Marshal {

    @FieldId(1)
    public String dingdingBalance;

    @FieldId(2)
    public String hongbaoBalance;

    @FieldId(3)
    public Boolean enable;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.dingdingBalance = (String) val;
                break;
            case 2:
                this.hongbaoBalance = (String) val;
                break;
            case 3:
                this.enable = (Boolean) val;
                break;
            default:
                break;
        }
    }
}

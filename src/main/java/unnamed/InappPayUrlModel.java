package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL result holding the payment page links of an in-app purchase: the Alipay link and the UnionPay link.
 */
public class InappPayUrlModel implements Marshal {

    @FieldId(1)
    public String payUrl;

    @FieldId(2)
    public String unionPayUrl;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.payUrl = (String) val;
                break;
            case 2:
                this.unionPayUrl = (String) val;
                break;
            default:
                break;
        }
    }
}

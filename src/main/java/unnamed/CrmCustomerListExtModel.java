/*
 * Holds the three list flags that come with a customer list page, set by decode from field ids 1
 * to 3; other ids are ignored. Each flag is a Boolean, so it stays null when the server leaves it
 * out.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of the list flags of a customer list page.
 */
public final class CrmCustomerListExtModel implements Marshal {

    @FieldId(1)
    public Boolean firstFlag;

    @FieldId(2)
    public Boolean secondFlag;

    @FieldId(3)
    public Boolean thirdFlag;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                firstFlag = (Boolean) value;
                break;
            case 2:
                secondFlag = (Boolean) value;
                break;
            case 3:
                thirdFlag = (Boolean) value;
                break;
            default:
                break;
        }
    }
}

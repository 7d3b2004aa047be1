package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of one CRM customer's form data: the customer's id, the form's values and layout
 * (JSON as the server stores them) and the data version used for updates.
 */
public final class CrmCustomerDataModel implements Marshal {

    @FieldId(1)
    public String customerId;

    @FieldId(2)
    public String valueData;

    @FieldId(3)
    public String formData;

    @FieldId(4)
    public Long version;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                customerId = (String) value;
                break;
            case 2:
                valueData = (String) value;
                break;
            case 3:
                formData = (String) value;
                break;
            case 4:
                version = (Long) value;
                break;
            default:
                break;
        }
    }
}

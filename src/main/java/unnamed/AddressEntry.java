package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): AddressEntry.
 */
public final class AddressEntry implements Marshal {

    @FieldId(1)
    public String name;

    @FieldId(2)
    public String email;

    @FieldId(3)
    public String orgEmail;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                name = (String) value;
                break;
            case 2:
                email = (String) value;
                break;
            case 3:
                orgEmail = (String) value;
                break;
            default:
                break;
        }
    }
}

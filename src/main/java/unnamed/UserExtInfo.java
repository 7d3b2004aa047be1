/*
 * An IDL value whose decode sets fields by wire tag: tags 1 and 2 as Booleans and tag 3 as a
 * String.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): UserExtInfo.
 */
public final class UserExtInfo implements Marshal {

    @FieldId(1)
    public Boolean firstOpen;

    @FieldId(2)
    public Boolean isAdmin;

    @FieldId(3)
    public String adminUrl;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                firstOpen = (Boolean) value;
                break;
            case 2:
                isAdmin = (Boolean) value;
                break;
            case 3:
                adminUrl = (String) value;
                break;
            // Tags other than 1 to 3 are skipped and change no field; a field whose tag never
            // arrives stays null.
            default:
                break;
        }
    }
}

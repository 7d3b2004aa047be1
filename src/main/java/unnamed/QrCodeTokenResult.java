/*
 * Carries the two string fields of a mail-service QR token reply, filled by decode from field
 * numbers 1 and 2.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): QrCodeTokenResult.
 */
public final class QrCodeTokenResult implements Marshal {
    @FieldId(1)
    public String tag;

    @FieldId(2)
    public String data;

    /**
     * The parameter tag hides the field tag, so the switch reads the field number while this.tag
     * holds the stored string. Other numbers are ignored.
     */
    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.tag = (String) value;
                break;
            case 2:
                this.data = (String) value;
                break;
            default:
                break;
        }
    }
}

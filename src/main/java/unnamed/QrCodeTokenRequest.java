/*
 * Carries the scanned QR token of a mail-service request, set by decode from field 1.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): QrCodeTokenRequest.
 */
public final class QrCodeTokenRequest implements Marshal {
    @FieldId(1)
    public String qrToken;

    @Override
    public void decode(int tag, Object value) {
        // Any tag other than 1 is ignored.
        switch (tag) {
            case 1:
                this.qrToken = (String) value;
                break;
            default:
                break;
        }
    }
}

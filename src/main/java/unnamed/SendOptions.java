/*
 * Holds the third-party options of a red packet: the marshaller calls decode with each field's
 * sequence number, and numbers 1 to 3 fill the id, the source and the extra messages as strings.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL options of a red packet sent on behalf of a third party.
 */
public class SendOptions implements Marshal {

    @FieldId(1)
    public String thirdPartyId;

    @FieldId(2)
    public String thirdPartySource;

    @FieldId(3)
    public String extraMsgs;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.thirdPartyId = (String) val;
                break;
            case 2:
                this.thirdPartySource = (String) val;
                break;
            case 3:
                this.extraMsgs = (String) val;
                break;
            // Other sequence numbers are ignored.
            default:
                break;
        }
    }
}

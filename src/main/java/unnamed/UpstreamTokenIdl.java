package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of an upstream SMS token: the code to send and the number to send it to.
 */
public final class UpstreamTokenIdl implements Marshal {
    @FieldId(1)
    public String code;

    @FieldId(2)
    public String upstreamPhoneNumber;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.code = (String) val;
                break;
            case 2:
                this.upstreamPhoneNumber = (String) val;
                break;
            default:
                break;
        }
    }
}

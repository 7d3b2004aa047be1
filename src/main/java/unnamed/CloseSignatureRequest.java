package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the request that closes an organisation signature: the signature's id.
 */
public class CloseSignatureRequest implements Marshal {

    @FieldId(1)
    public Long signatureId;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.signatureId = (Long) value;
                break;
            default:
                break;
        }
    }
}

/*
 * Request carrying a single token. decode stores the value of tag 1 and ignores every other tag,
 * so a message without tag 1 leaves token null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): OneKeyEmpBindRequest.
 */
public final class OneKeyEmpBindRequest implements Marshal {
    @FieldId(1)
    public String token;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.token = (String) value;
                break;
            default:
                break;
        }
    }
}

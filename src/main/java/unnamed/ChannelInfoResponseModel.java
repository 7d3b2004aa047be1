package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the server's answer to a channel request; fields are decoded by index.
 */
public final class ChannelInfoResponseModel implements Marshal {
    @FieldId(1)
    public Integer statusCode;

    @Override
    public void decode(int index, Object object) {
        switch (index) {
            case 1:
                statusCode = (Integer) object;
                break;
            default:
                break;
        }
    }
}

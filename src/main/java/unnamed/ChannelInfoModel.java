package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the channel a user joined through; fields are decoded by index.
 */
public final class ChannelInfoModel implements Marshal {
    @FieldId(1)
    public String channel;

    @Override
    public void decode(int index, Object object) {
        switch (index) {
            case 1:
                channel = (String) object;
                break;
            default:
                break;
        }
    }
}

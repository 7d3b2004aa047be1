package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of an org channel's invite card: the org's name, icon and auth status, and the QR code URL to follow the channel.
 */
public final class ChannelInviteInfo implements Marshal {

    @FieldId(1)
    public String corpName;

    @FieldId(2)
    public String corpIconUrl;

    @FieldId(3)
    public String qrcodeUrl;

    @FieldId(4)
    public Integer authStatus = 0;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                corpName = (String) value;
                break;
            case 2:
                corpIconUrl = (String) value;
                break;
            case 3:
                qrcodeUrl = (String) value;
                break;
            case 4:
                authStatus = (Integer) value;
                break;
            default:
                break;
        }
    }
}

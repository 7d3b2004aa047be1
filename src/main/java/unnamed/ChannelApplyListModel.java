/*
 * Holds a page of channel apply models with a has-more flag and a next cursor, filled by decode
 * from field ids 1 to 3. Unknown ids are ignored, and a field never sent stays null.
 */
package unnamed;

import java.util.List;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a page of requests to follow an org's channel.
 */
public final class ChannelApplyListModel implements Marshal {

    @FieldId(1)
    public List<ChannelApplyModel> values;

    @FieldId(2)
    public Boolean hasMore;

    @FieldId(3)
    public Long nextCursor;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Each cast must match the type that was sent, or decode throws ClassCastException.
        switch (fieldId) {
            case 1:
                values = (List<ChannelApplyModel>) value;
                break;
            case 2:
                hasMore = (Boolean) value;
                break;
            case 3:
                nextCursor = (Long) value;
                break;
            default:
                break;
        }
    }
}

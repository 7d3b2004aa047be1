/*
 * Holds one decoded page of channel requests. decode stores each value in the field whose @FieldId
 * matches the given field number, and cursor and hasMore stay null when the server sends no such
 * field.
 */
package unnamed;

import com.alibaba.android.dingtalkim.models.ChannelRequestModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/** A page of channel requests, with the cursor of the next page and whether there is one. */
public final class ChannelListResult implements Marshal {

    @FieldId(1)
    public List<ChannelRequestModel> channelRequests;

    @FieldId(2)
    public Long cursor;

    @FieldId(3)
    public Boolean hasMore;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Unknown field numbers reach the default branch and are ignored. A value of the wrong
        // type for a known number throws ClassCastException at the cast.
        switch (fieldId) {
            case 1:
                channelRequests = (List<ChannelRequestModel>) value;
                break;
            case 2:
                cursor = (Long) value;
                break;
            case 3:
                hasMore = (Boolean) value;
                break;
            default:
                break;
        }
    }
}

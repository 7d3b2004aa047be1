/*
 * Receives one decoded page of a ding's receivers. The wire decoder calls decode once per field,
 * each id from 1 to 3 fills its annotated field, and any other id is dropped without error.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * A page of a ding's receivers (IDLDingService.listDingReceivers).
 */
public final class DingReceiverListModel implements WireMessage {
    @FieldId(1)
    public List<Long> receiverUids;
    @FieldId(2)
    public Integer lastReceiverId;
    @FieldId(3)
    public Boolean hasMore;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                // Unchecked cast: the element type of the list is not verified here.
                this.receiverUids = (List) fieldValue;
                return;
            case 2:
                this.lastReceiverId = (Integer) fieldValue;
                return;
            case 3:
                this.hasMore = (Boolean) fieldValue;
                return;
            default:
                return;
        }
    }
}

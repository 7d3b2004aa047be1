/*
 * Fills one page of dings from decoded wire fields by number: 1 is the ding list, 2 whether more
 * follow and 3 the next page's cursor.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * A page of dings (IDLDingService.pullDingListOrderBySendAt/listDings) and whether more follow.
 */
public final class DingListModel implements WireMessage {
    @FieldId(1)
    public List<DingListItemModel> dings;
    @FieldId(2)
    public Boolean hasMore;
    @FieldId(3)
    public Long nextCursor;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        // Unknown field ids are ignored, and the list cast checks only that the value is a List,
        // not its elements.
        switch (fieldId) {
            case 1:
                this.dings = (List) fieldValue;
                return;
            case 2:
                this.hasMore = (Boolean) fieldValue;
                return;
            case 3:
                this.nextCursor = (Long) fieldValue;
                return;
            default:
                return;
        }
    }
}

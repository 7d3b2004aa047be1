/*
 * Holds one page of ding comments as JSON strings plus a more-pages flag, both set by decode from
 * IDL field numbers.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * A page of ding comments (IDLDingService.listDingCommentByType), as comment JSON texts.
 */
public final class DingCommentListModel implements WireMessage {
    @FieldId(1)
    public List<String> comments;
    @FieldId(2)
    public Boolean hasMore;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                // Raw cast: the list is kept as given, and its elements meet the String type only
                // when read.
                this.comments = (List) fieldValue;
                return;
            case 2:
                this.hasMore = (Boolean) fieldValue;
                return;
            default:
                return;
        }
    }
}

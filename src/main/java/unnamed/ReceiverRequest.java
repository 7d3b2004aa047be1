/*
 * Carries a conversation id (field 1) and the ReceiverItem users (field 2). decode stores each by
 * field id and ignores other ids.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * IDL model of the mail service ({@code CMailIService}): ReceiverRequest.
 */
public final class ReceiverRequest implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public List<ReceiverItem> items;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                // This raw List cast does not check that the elements are ReceiverItem.
                items = (List) value;
                break;
            default:
                break;
        }
    }
}

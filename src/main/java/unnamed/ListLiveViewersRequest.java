/*
 * Carries one page query of a live's viewers. decode fills the field whose @FieldId matches the
 * tag, so each case number must stay equal to its field's annotation.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL request for one page of a live's viewers (stat 1) or of the members who did not watch (stat 2).
 */
public final class ListLiveViewersRequest implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public Long anchorId;

    @FieldId(3)
    public String liveUuid;

    @FieldId(4)
    public Integer stat;

    /**
     * offset and count page through the list; the response's isEnd marks the last page.
     */
    @FieldId(5)
    public Integer offset;

    @FieldId(6)
    public Integer count;

    @Override
    public void decode(int tag, Object value) {
        // A value of the wrong type for its tag throws ClassCastException, while a null value just
        // clears the field.
        switch (tag) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                anchorId = (Long) value;
                break;
            case 3:
                liveUuid = (String) value;
                break;
            case 4:
                stat = (Integer) value;
                break;
            case 5:
                offset = (Integer) value;
                break;
            case 6:
                count = (Integer) value;
                break;
            // Unknown tags are skipped, leaving the object unchanged.
            default:
                break;
        }
    }
}

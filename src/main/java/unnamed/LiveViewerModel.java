/*
 * One viewer entry as the server sends it, filled through decode and mapped by
 * LiveService.listViewers into a LiveViewerObject.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of one member in a live's viewer lists.
 */
public final class LiveViewerModel implements Marshal {

    @FieldId(1)
    public Long openId;

    @FieldId(2)
    public String nick;

    @FieldId(3)
    public String avatarMediaId;

    @FieldId(4)
    public Long watchDuration;

    @FieldId(5)
    public Boolean watched;

    @Override
    public void decode(int tag, Object value) {
        // Tags 1 to 5 match the FieldIds and other tags are skipped. Each cast expects the field's
        // boxed type, and a null value leaves that field null.
        switch (tag) {
            case 1:
                openId = (Long) value;
                break;
            case 2:
                nick = (String) value;
                break;
            case 3:
                avatarMediaId = (String) value;
                break;
            case 4:
                watchDuration = (Long) value;
                break;
            case 5:
                watched = (Boolean) value;
                break;
            default:
                break;
        }
    }
}

/*
 * Holds a face-to-face group decoded from IDL: the decoder calls decode once per field with the id
 * from @FieldId and its value, and decode stores the value by cast.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * IDL face-to-face group: open conversation id, code, group title, the members' uids and the member version.
 */
public class F2FGroupModel implements Marshal {

    @FieldId(1)
    public String openConversationId;

    @FieldId(2)
    public String code;

    @FieldId(3)
    public String title;

    @FieldId(4)
    public List<Long> memberUids;

    @FieldId(5)
    public Long memberVersion;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // An id outside 1 to 5 is ignored and leaves every field as it was; a value of the wrong
        // type throws ClassCastException.
        switch (fieldId) {
            case 1:
                openConversationId = (String) value;
                break;
            case 2:
                code = (String) value;
                break;
            case 3:
                title = (String) value;
                break;
            case 4:
                // The list is stored as given; its elements are only checked to be Long when they
                // are read.
                memberUids = (List<Long>) value;
                break;
            case 5:
                // A null value leaves memberVersion null, not 0.
                memberVersion = (Long) value;
                break;
            default:
                break;
        }
    }
}

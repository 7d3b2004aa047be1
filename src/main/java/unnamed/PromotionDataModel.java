/*
 * Holds one promotion decoded from the server's IDL payload: each field carries its wire field id,
 * and decode() stores a value under the field with that id. The fields are boxed Long and String,
 * so any field the payload leaves out stays null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of a promotion shown to the user: its id, title, picture and target URL, and its validity.
 */
public final class PromotionDataModel implements Marshal {

    @FieldId(1)
    public Long id;

    @FieldId(2)
    public String title;

    @FieldId(3)
    public String mediaId;

    @FieldId(4)
    public String url;

    @FieldId(5)
    public Long startTime;

    @FieldId(6)
    public Long endTime;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Unknown field ids are ignored; a value of the wrong type throws ClassCastException at
        // its cast.
        switch (fieldId) {
            case 1:
                id = (Long) value;
                break;
            case 2:
                title = (String) value;
                break;
            case 3:
                mediaId = (String) value;
                break;
            case 4:
                url = (String) value;
                break;
            case 5:
                startTime = (Long) value;
                break;
            case 6:
                endTime = (Long) value;
                break;
            default:
                break;
        }
    }
}

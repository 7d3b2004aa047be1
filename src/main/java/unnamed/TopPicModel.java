package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Top picture of an OA page as sent by the server: the picture, its link and its caption.
 */
public final class TopPicModel implements Marshal {

    @FieldId(1)
    public String pic;

    @FieldId(2)
    public String picLink;

    @FieldId(3)
    public String picText;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                pic = (String) value;
                return;
            case 2:
                picLink = (String) value;
                return;
            case 3:
                picText = (String) value;
                return;
            default:
                return;
        }
    }
}

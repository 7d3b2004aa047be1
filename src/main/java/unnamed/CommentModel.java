package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/** IDL model of a circle comment: its type (1: text), text, the client's id for it and the mentioned uids. */
public final class CommentModel implements Marshal {

    @FieldId(1)
    public Integer type;

    @FieldId(2)
    public String content;

    @FieldId(3)
    public String uuid;

    @FieldId(4)
    public List<Long> atUids;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                type = (Integer) value;
                break;
            case 2:
                content = (String) value;
                break;
            case 3:
                uuid = (String) value;
                break;
            case 4:
                atUids = (List<Long>) value;
                break;
            default:
                break;
        }
    }
}

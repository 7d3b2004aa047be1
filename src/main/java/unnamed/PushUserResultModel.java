/*
 * Fills a pushed page of recommended users from decoded IDL values, one field for each call to
 * decode, keyed by the FieldId numbers.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * One page of recommended users pushed by the server (IDL model).
 */
public final class PushUserResultModel implements Marshal {

    @FieldId(1)
    public Long updateTime;

    @FieldId(2)
    public Integer size;

    @FieldId(3)
    public List<com.alibaba.android.search.model.idl.models.PushUserModel> userList;

    @FieldId(4)
    public Boolean hasMore;

    @FieldId(5)
    public String offset;

    @FieldId(6)
    public String sessionId;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int index, Object value) {
        // Each index matches the FieldId of one field and casts the value to that field's type. An
        // index outside 1 to 6 is ignored, and a value of another type throws ClassCastException.
        switch (index) {
            case 1:
                updateTime = (Long) value;
                break;
            case 2:
                size = (Integer) value;
                break;
            case 3:
                // This cast is unchecked, so the list's elements are not checked against
                // PushUserModel here.
                userList = (List<com.alibaba.android.search.model.idl.models.PushUserModel>) value;
                break;
            case 4:
                hasMore = (Boolean) value;
                break;
            case 5:
                offset = (String) value;
                break;
            case 6:
                sessionId = (String) value;
                break;
            default:
                break;
        }
    }
}

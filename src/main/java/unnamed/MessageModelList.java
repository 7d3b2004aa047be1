/*
 * Holds one page of message search results as decoded from the wire: the search's single messages,
 * its grouped messages, the total hit count, the cursor and more-flag for the next page, and a log
 * string. The decoder feeds each wire field to decode by its numeric tag, and each tag matches the
 * FieldId of one field.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * One page of the message search: single and grouped messages (IDL model).
 */
public final class MessageModelList implements Marshal {

    @FieldId(1)
    public List<com.alibaba.android.search.model.idl.models.SearchMessageModel> msgList;

    @FieldId(2)
    public List<com.alibaba.android.search.model.idl.models.GroupMessageModel> groupMsgList;

    @FieldId(3)
    public Integer totalMsgCount;

    @FieldId(4)
    public String nextCursor;

    @FieldId(5)
    public Boolean hasMore;

    @FieldId(6)
    public String logMap;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int index, Object value) {
        // Each tag is cast straight to its field's type, so a wire value of another type throws
        // ClassCastException; an unknown tag is skipped; a tag never sent leaves its field null.
        switch (index) {
            case 1:
                msgList = (List<com.alibaba.android.search.model.idl.models.SearchMessageModel>) value;
                break;
            case 2:
                groupMsgList = (List<com.alibaba.android.search.model.idl.models.GroupMessageModel>) value;
                break;
            case 3:
                totalMsgCount = (Integer) value;
                break;
            case 4:
                nextCursor = (String) value;
                break;
            case 5:
                hasMore = (Boolean) value;
                break;
            case 6:
                logMap = (String) value;
                break;
            default:
                break;
        }
    }
}

package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * IDL answer of one page of replays; isEnd tells that no page follows.
 */
public final class ListLiveRecordsResponse implements Marshal {

    @FieldId(1)
    public List<LiveDetail> records;

    @FieldId(2)
    public Boolean isEnd;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                records = (List<LiveDetail>) value;
                break;
            case 2:
                isEnd = (Boolean) value;
                break;
            default:
                break;
        }
    }
}

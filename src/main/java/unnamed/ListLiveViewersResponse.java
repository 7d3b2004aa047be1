package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * IDL answer of one page of a live's viewers or non-viewers; isEnd tells that no page follows.
 */
public final class ListLiveViewersResponse implements Marshal {

    @FieldId(1)
    public List<LiveViewerModel> viewers;

    @FieldId(2)
    public Boolean isEnd;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                viewers = (List<LiveViewerModel>) value;
                break;
            case 2:
                isEnd = (Boolean) value;
                break;
            default:
                break;
        }
    }
}

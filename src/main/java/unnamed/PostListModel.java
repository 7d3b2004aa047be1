package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/** IDL model of a page of circle posts; hasMore when older posts follow. */
public final class PostListModel implements Marshal {

    @FieldId(1)
    public List<PostModel> posts;

    @FieldId(2)
    public Boolean hasMore;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                posts = (List<PostModel>) value;
                break;
            case 2:
                hasMore = (Boolean) value;
                break;
            default:
                break;
        }
    }
}

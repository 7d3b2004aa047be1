package unnamed;

import com.alibaba.android.search.model.idl.objects.DeptSearchObject;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * IDL model of the search service ({@code SearchIService}, its contact and party services): DeptSearchResult,
 * a page of the department search (SearchI/searchDept): the departments found and whether more
 * pages follow.
 */
public final class DeptSearchResult implements Marshal {

    @FieldId(1)
    public List<DeptSearchObject> items;

    @FieldId(2)
    public boolean hasMore;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.items = (List) value;
                return;
            case 2:
                this.hasMore = Boolean.TRUE.equals(value);
                return;
            default:
                return;
        }
    }
}

/*
 * A wire model of one page of department search results, filled by decode field by field from the
 * numbers in @FieldId.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * One page of the department search (IDL model).
 */
public final class DeptSearchModelList implements Marshal {

    @FieldId(1)
    public List<DeptSearchModel> deptList;

    @FieldId(2)
    public Integer totalCount;

    @FieldId(3)
    public String nextCursor;

    @FieldId(4)
    public Boolean hasMore;

    @FieldId(5)
    public String logMap;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int index, Object value) {
        // Fields not received stay null, including hasMore, so readers must handle null rather
        // than assume false.
        switch (index) {
            case 1:
                // The element type is not checked by this cast, so a list of other objects only
                // fails later, when an element is read as a DeptSearchModel.
                deptList = (List<DeptSearchModel>) value;
                break;
            case 2:
                totalCount = (Integer) value;
                break;
            case 3:
                nextCursor = (String) value;
                break;
            case 4:
                hasMore = (Boolean) value;
                break;
            case 5:
                logMap = (String) value;
                break;
            default:
                break;
        }
    }
}

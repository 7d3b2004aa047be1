/*
 * Receives one page of the member search from the IDL layer, field by field, through decode keyed
 * by FieldId.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * One page of the new retail member search (IDL model).
 */
public final class NewRetailMemberModelList implements Marshal {

    @FieldId(1)
    public List<NewRetailMemberModel> list;

    @FieldId(2)
    public Integer total;

    @FieldId(3)
    public String nextCursor;

    @FieldId(4)
    public Boolean hasMore;

    @FieldId(5)
    public String logMap;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                // The cast to the element type is unchecked, which is why the warning is
                // suppressed. Element types are only checked when an element is read as a
                // NewRetailMemberModel.
                list = (List<NewRetailMemberModel>) value;
                break;
            case 2:
                total = (Integer) value;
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

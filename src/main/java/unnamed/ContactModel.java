package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * IDL model of the search service ({@code SearchIService}, its contact and party services): one
 * page of the contacts found (nodeItems) and how many match in all (totalCount).
 */
public final class ContactModel implements Marshal {

    @FieldId(1)
    public List<OrgNodeItemModel> nodeItems;

    @FieldId(2)
    public Integer totalCount;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.nodeItems = (List) value;
                return;
            case 2:
                this.totalCount = (Integer) value;
                return;
            default:
                return;
        }
    }
}

package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * IDL model of the search service ({@code SearchIService.searchExternalByOrg}): one page of an
 * org's external organisations found for a keyword, and how many there are in all.
 */
public final class ExternalSearchResult implements Marshal {

    @FieldId(1)
    public List<ExternalOrgObject> orgList;

    @FieldId(2)
    public Integer totalCount;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.orgList = (List) value;
                return;
            case 2:
                this.totalCount = (Integer) value;
                return;
            default:
                return;
        }
    }
}

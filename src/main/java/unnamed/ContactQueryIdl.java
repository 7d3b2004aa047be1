/*
 * Holds the query fields and fills them back one by one as the IDL decoder hands over values by
 * field number. decode maps the numbers 1 to 12 onto the fields in the order they are declared.
 * Every field has a boxed or reference type, so any field that is never set or decoded stays null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * Query of the external-contact list IDL call: keyword, scope, paging, labels and followers.
 */
public final class ContactQueryIdl implements Marshal {

    @FieldId(1)
    public String keyword;

    @FieldId(2)
    public Integer scope;

    @FieldId(3)
    public Integer offset;

    @FieldId(4)
    public Integer size;

    @FieldId(5)
    public Integer pageSize;

    @FieldId(6)
    public List<Long> labelIds;

    @FieldId(7)
    public List<String> followerIds;

    @FieldId(8)
    public List<String> followerStaffIds;

    @FieldId(9)
    public String accurateOrgName;

    @FieldId(10)
    public Integer prevScene;

    @FieldId(11)
    public Integer type;

    @FieldId(12)
    public Integer reloadType;

    public ContactQueryIdl() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.keyword = (String) value;
                return;
            case 2:
                this.scope = (Integer) value;
                return;
            case 3:
                this.offset = (Integer) value;
                return;
            case 4:
                this.size = (Integer) value;
                return;
            case 5:
                this.pageSize = (Integer) value;
                return;
            case 6:
                // A raw cast: the list is stored as it is and its element type is not checked
                // here, so a wrong element type fails only when an element is read.
                this.labelIds = (List) value;
                return;
            case 7:
                this.followerIds = (List) value;
                return;
            case 8:
                this.followerStaffIds = (List) value;
                return;
            case 9:
                this.accurateOrgName = (String) value;
                return;
            case 10:
                this.prevScene = (Integer) value;
                return;
            case 11:
                this.type = (Integer) value;
                return;
            case 12:
                this.reloadType = (Integer) value;
                return;
            default:
                // Unknown tags leave the object unchanged rather than failing.
                return;
        }
    }
}

/*
 * Decoded form of a user's smart-work summary, filled field by field through decode; the per-org
 * entries arrive as a list of SWPersonOrgIdl.
 */
package unnamed;

import java.util.List;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of the signed-in user's smart-work summary: title, description, page URL and one entry per org.
 */
public final class SWPersonIdl implements Marshal {

    @FieldId(1)
    public Long uid;

    @FieldId(2)
    public String title;

    @FieldId(3)
    public String desc;

    @FieldId(4)
    public String url;

    @FieldId(5)
    public List<SWPersonOrgIdl> orgList;

    /**
     * Ids 1 to 5 match the FieldId annotations; other ids are ignored and fields never decoded
     * stay null. The list for id 5 is stored as received, with an unchecked cast.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                uid = (Long) value;
                break;
            case 2:
                title = (String) value;
                break;
            case 3:
                desc = (String) value;
                break;
            case 4:
                url = (String) value;
                break;
            case 5:
                orgList = (List<SWPersonOrgIdl>) value;
                break;
            default:
                break;
        }
    }
}

/*
 * Decoded form of one org's smart-work entry, filled through decode and turned into a
 * SWUserSummaryObject by its fromIDLModel.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of one org's smart-work summary entry.
 */
public final class SWPersonOrgIdl implements Marshal {

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public String orgName;

    @FieldId(3)
    public String title;

    @FieldId(4)
    public String desc;

    @FieldId(5)
    public String url;

    /**
     * Field ids 1 to 5 match the FieldId annotations; unknown ids are skipped and fields never
     * sent stay null, which fromIDLModel turns into org id 0.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                orgName = (String) value;
                break;
            case 3:
                title = (String) value;
                break;
            case 4:
                desc = (String) value;
                break;
            case 5:
                url = (String) value;
                break;
            default:
                break;
        }
    }
}

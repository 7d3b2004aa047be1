/*
 * Links an org to a micro-app agent through the org, agent and app ids plus an open type. decode
 * sets each field from the tag equal to its FieldId and ignores unknown tags.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL org micro-app agent: org, agent and app ids and the open type.
 */
public class OrgAgentModel implements Marshal {

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public Long agentId;

    @FieldId(3)
    public Long appId;

    /**
     * Boxed Integer that stays null when the message lacks tag 4, so check it before unboxing.
     */
    @FieldId(4)
    public Integer openType;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                agentId = (Long) value;
                break;
            case 3:
                appId = (Long) value;
                break;
            case 4:
                openType = (Integer) value;
                break;
            default:
                break;
        }
    }
}

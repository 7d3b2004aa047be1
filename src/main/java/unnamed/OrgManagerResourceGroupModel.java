/*
 * Holds one decoded group of grantable resources. The IDL decoder calls decode once per received
 * field id. A field whose id never arrives stays null.
 */
package unnamed;

import java.util.List;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of an org's grantable resources: the super resource, system and app resources.
 */
public final class OrgManagerResourceGroupModel implements Marshal {

    @FieldId(1)
    public OrgManagerResourceModel superResource;

    @FieldId(2)
    public List<OrgManagerResourceModel> sysResources;

    @FieldId(3)
    public List<OrgManagerResourceModel> appResources;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        // Ids other than 1 to 3 are ignored. A value of the wrong type throws ClassCastException.
        switch (fieldId) {
            case 1:
                superResource = (OrgManagerResourceModel) value;
                break;
            case 2:
                // Unchecked cast: element types are not verified here, only when elements are
                // read.
                sysResources = (List<OrgManagerResourceModel>) value;
                break;
            case 3:
                appResources = (List<OrgManagerResourceModel>) value;
                break;
            default:
                break;
        }
    }
}

/*
 * Decodes the IDL payload listing the corp ids a device is bound to. Field 1 fills corpIds, and
 * any other index is ignored.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/**
 * The organisations a device is bound to.
 */
public final class CorpIdList implements IdlModel {
    @FieldId(1)
    public List<String> corpIds;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.corpIds = (List) value;
                return;
            default:
                return;
        }
    }
}

/*
 * Filled one field at a time: decode gets each field id with its value and casts it into the
 * matching field. Other ids are ignored, and a field the server left out stays null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import java.util.List;

/** Manager calendar of one day: the tabs by level. */
public final class ManagerCalDayModel implements WireMessage {
    @FieldId(1)
    public Long day;
    @FieldId(2)
    public List<ManagerCalTabModel> levelTabs;

    @Override
    @SuppressWarnings("unchecked")
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.day = (Long) fieldValue;
                return;
            case 2:
                this.levelTabs = (List<ManagerCalTabModel>) fieldValue;
                return;
            default:
                return;
        }
    }
}

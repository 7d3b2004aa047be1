/*
 * Filled by decode, which casts the value of field id 1 to a text model and of field id 2 to a
 * string. Any other id is ignored, and an absent field stays null.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/** Link of a manager calendar tab: its title text and target URL. */
public final class ManagerCalLinkModel implements WireMessage {
    @FieldId(1)
    public ManagerCalTextModel title;
    @FieldId(2)
    public String link;

    @Override
    @SuppressWarnings("unchecked")
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.title = (ManagerCalTextModel) fieldValue;
                return;
            case 2:
                this.link = (String) fieldValue;
                return;
            default:
                return;
        }
    }
}

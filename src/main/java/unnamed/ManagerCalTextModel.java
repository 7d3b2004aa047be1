/*
 * Holds one decoded text piece of a calendar tab; decode stores each field by its @FieldId number,
 * and any field not sent stays null.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/** Text piece of a manager calendar tab: content, colour and size. */
public final class ManagerCalTextModel implements WireMessage {
    @FieldId(1)
    public String content;
    @FieldId(2)
    public String textColor;
    @FieldId(3)
    public Integer textSize;

    @Override
    @SuppressWarnings("unchecked")
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.content = (String) fieldValue;
                return;
            case 2:
                this.textColor = (String) fieldValue;
                return;
            case 3:
                // Stored as a nullable Integer, so a missing size stays null rather than 0.
                this.textSize = (Integer) fieldValue;
                return;
            default:
                return;
        }
    }
}

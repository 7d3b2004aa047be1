/*
 * Filled in one field at a time by the wire decoder, which calls decode with each field id and
 * value and sets the matching public field.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/** A team statistics entry of the work bench: app, title, icon, text and action URL. */
public final class TeamStatModel implements WireMessage {
    @FieldId(1)
    public Long appId;
    @FieldId(2)
    public String title;
    @FieldId(3)
    public String iconUrl;
    @FieldId(4)
    public String desc;
    @FieldId(5)
    public String actUrl;
    @FieldId(6)
    public String tips;

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        // Ids 1 to 6 match the @FieldId numbers above, and unknown ids are ignored. Values are
        // cast directly: a value of the wrong type throws ClassCastException, while a null value
        // just leaves the field null.
        switch (fieldId) {
            case 1:
                this.appId = (Long) fieldValue;
                return;
            case 2:
                this.title = (String) fieldValue;
                return;
            case 3:
                this.iconUrl = (String) fieldValue;
                return;
            case 4:
                this.desc = (String) fieldValue;
                return;
            case 5:
                this.actUrl = (String) fieldValue;
                return;
            case 6:
                this.tips = (String) fieldValue;
                return;
            default:
                return;
        }
    }
}

/*
 * Holds one motto, a numeric id and its text, filled from an IDL message: decode is called once
 * per field, where tag 1 sets id and tag 2 sets content.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of one motto a signature can carry.
 */
public final class MottoItem implements Marshal {

    @FieldId(1)
    public Long id;

    @FieldId(2)
    public String content;

    @Override
    public void decode(int tag, Object value) {
        // Unknown tags are ignored.
        switch (tag) {
            case 1:
                this.id = (Long) value;
                break;
            case 2:
                this.content = (String) value;
                break;
            default:
                break;
        }
    }
}

package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the common mottos the mail service offers for signatures.
 */
public final class CommonMemo implements Marshal {

    @FieldId(1)
    public java.util.List<MottoItem> mottoItems;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.mottoItems = (java.util.List<MottoItem>) value;
                break;
            default:
                break;
        }
    }
}

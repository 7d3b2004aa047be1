package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model naming a business card: the user and where it was shared from.
 */
public final class BusinessCardModel implements Marshal {
    @FieldId(1)
    public Long userId;

    @FieldId(2)
    public String source;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.userId = (Long) val;
                break;
            case 2:
                this.source = (String) val;
                break;
            default:
                break;
        }
    }
}

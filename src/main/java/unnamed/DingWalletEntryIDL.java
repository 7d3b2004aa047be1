/*
 * Holds one service entry read from a wire message, filled one field per decode call by the same
 * ids as the @FieldId annotations.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of one entry (service link) in the wallet page.
 */
public class DingWalletEntryIDL implements Marshal {

    @FieldId(1)
    public String title;

    @FieldId(2)
    public String comment;

    @FieldId(3)
    public String logoMediaId;

    @FieldId(4)
    public String linkUrl;

    @Override
    public void decode(int seq, Object val) {
        // Id 2 lands in comment, and other known ids fill the same-named fields. Unknown ids fall
        // through untouched, and a non-String value fails at the cast.
        switch (seq) {
            case 1:
                this.title = (String) val;
                break;
            case 2:
                this.comment = (String) val;
                break;
            case 3:
                this.logoMediaId = (String) val;
                break;
            case 4:
                this.linkUrl = (String) val;
                break;
            default:
                break;
        }
    }
}

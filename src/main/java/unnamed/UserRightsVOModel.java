/*
 * IDL model whose decode stores each string value in the field whose @FieldId equals the index.
 * Unknown indexes are ignored.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * A rights notice shown to the user: title, text and an action link (IDL model).
 */
public class UserRightsVOModel implements Marshal {

    @FieldId(1)
    public String title;

    @FieldId(2)
    public String content;

    @FieldId(3)
    public String actionTitle;

    @FieldId(4)
    public String actionUrl;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int index, Object value) {
        // The case numbers must stay equal to the @FieldId values above. A non-String value throws
        // ClassCastException.
        switch (index) {
            case 1:
                title = (String) value;
                break;
            case 2:
                content = (String) value;
                break;
            case 3:
                actionTitle = (String) value;
                break;
            case 4:
                actionUrl = (String) value;
                break;
            // An unknown index leaves every field untouched.
            default:
                break;
        }
    }
}

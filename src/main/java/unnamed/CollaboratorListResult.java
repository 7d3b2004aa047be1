/*
 * IDL answer model filled field by field through decode: tags 1 to 4 each set the matching public
 * field, and any other tag is ignored, so unknown fields leave the object as it was.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * The answer of the edit statistics of an online file: success, the error, and the members.
 */
public final class CollaboratorListResult implements Marshal {

    @FieldId(1)
    public Boolean success;
    @FieldId(2)
    public Long errorCode;
    @FieldId(3)
    public String errorMsg;
    @FieldId(4)
    public List<CollaboratorItem> collaborators;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                success = (Boolean) value;
                break;
            case 2:
                errorCode = (Long) value;
                break;
            case 3:
                errorMsg = (String) value;
                break;
            // The cast is unchecked because of erasure, so a list holding other element types
            // passes here and fails only when an element is read as a CollaboratorItem.
            case 4:
                collaborators = (List<CollaboratorItem>) value;
                break;
            default:
                break;
        }
    }
}

/*
 * Decoded answer to a folder-info request: the wire decoder calls decode once per field id,
 * filling the success flag, error text and the FolderInfoData payload.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * The answer of DpCoFolderService.getFolderInfo.
 */
public final class FolderInfoResponse implements Marshal {
    @FieldId(1)
    public Boolean success;
    @FieldId(2)
    public String errorMessage;
    @FieldId(3)
    public FolderInfoData data;

    @Override
    public void decode(int fieldId, Object value) {
        // Unknown field ids fall through and are ignored.
        switch (fieldId) {
            case 1: this.success = (Boolean) value; break;
            case 2: this.errorMessage = (String) value; break;
            case 3: this.data = (FolderInfoData) value; break;
        }
    }
}

package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * A shared folder's member count of each role (101, 102, 103; the creator is not counted) and its
 * link share (id and URL, none when the folder is not shared by link).
 */
public final class FolderInfoData implements Marshal {
    @FieldId(1)
    public Map<Integer, Integer> roleCounts;
    @FieldId(2)
    public String linkShareUrl;
    @FieldId(3)
    public Long shareId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1: this.roleCounts = (Map) value; break;
            case 2: this.linkShareUrl = (String) value; break;
            case 3: this.shareId = (Long) value; break;
        }
    }
}

package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * IDL model of the label groups of an org and whether the user may manage them.
 */
public final class LabelGroupListIdl implements Marshal {
    @FieldId(1)
    public List<LabelGroupIdl> labelGroups;

    @FieldId(2)
    public Boolean canManage;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.labelGroups = (List<LabelGroupIdl>) val;
                break;
            case 2:
                this.canManage = (Boolean) val;
                break;
            default:
                break;
        }
    }
}

package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the face-id login setting: whether it is on and its type.
 */
public final class FaceIdIdl implements Marshal {
    @FieldId(1)
    public Boolean enabled;

    @FieldId(2)
    public Integer type;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.enabled = (Boolean) val;
                break;
            case 2:
                this.type = (Integer) val;
                break;
            default:
                break;
        }
    }
}

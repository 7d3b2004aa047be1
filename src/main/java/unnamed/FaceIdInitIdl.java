package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of a started face-id check: status and the verification id.
 */
public final class FaceIdInitIdl implements Marshal {
    @FieldId(1)
    public Integer status;

    @FieldId(2)
    public String zimId;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.status = (Integer) val;
                break;
            case 2:
                this.zimId = (String) val;
                break;
            default:
                break;
        }
    }
}

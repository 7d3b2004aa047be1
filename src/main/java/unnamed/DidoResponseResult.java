package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL result of a Dido open call: success flag, error code and message, and the returned content.
 */
public class DidoResponseResult implements Marshal {

    @FieldId(1)
    public Boolean isSuccess;

    @FieldId(2)
    public String errCode;

    @FieldId(3)
    public String errMessage;

    @FieldId(4)
    public String content;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.isSuccess = (Boolean) val;
                break;
            case 2:
                this.errCode = (String) val;
                break;
            case 3:
                this.errMessage = (String) val;
                break;
            case 4:
                this.content = (String) val;
                break;
            default:
                break;
        }
    }
}

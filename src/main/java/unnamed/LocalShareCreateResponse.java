package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * The server's answer to LocalShareCreate and RemoteShareCreate: a code (200 done), its
 * description and the session id.
 */
public final class LocalShareCreateResponse implements Marshal {
    @FieldId(1)
    public Integer code;

    @FieldId(2)
    public String desc;

    @FieldId(3)
    public String sessionId;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.code = (Integer) value;
                break;
            case 2:
                this.desc = (String) value;
                break;
            case 3:
                this.sessionId = (String) value;
                break;
            default:
                break;
        }
    }
}

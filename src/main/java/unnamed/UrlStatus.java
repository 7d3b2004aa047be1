package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL status of a url checked by the server: the url and its status code and text.
 */
public class UrlStatus implements Marshal {

    @FieldId(1)
    public String url;

    @FieldId(2)
    public Integer status;

    @FieldId(3)
    public String message;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                url = (String) value;
                break;
            case 2:
                status = (Integer) value;
                break;
            case 3:
                message = (String) value;
                break;
            default:
                break;
        }
    }
}

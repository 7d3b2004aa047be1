package unnamed;

import java.util.List;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of the face-scan steps of an identity check: the ordered actions and the time allowed.
 */
public final class FaceScanStepModel implements Marshal {

    @FieldId(1)
    public List<String> steps;

    @FieldId(2)
    public Integer timeoutSeconds;

    @FieldId(3)
    public String token;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                steps = (List<String>) value;
                break;
            case 2:
                timeoutSeconds = (Integer) value;
                break;
            case 3:
                token = (String) value;
                break;
            default:
                break;
        }
    }
}

/*
 * Holds the device ids and names of attendance machines as two lists, each assigned by decode from
 * its IDL field number.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * IDL list of attendance machines: device ids and names.
 */
public class DingAtmList implements Marshal {

    @FieldId(1)
    public List<String> deviceIds;

    @FieldId(2)
    public List<String> names;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                // The decoded list is stored by reference without checking its elements, so a
                // wrong element type only fails when it is read.
                deviceIds = (List<String>) value;
                break;
            case 2:
                names = (List<String>) value;
                break;
            default:
                break;
        }
    }
}

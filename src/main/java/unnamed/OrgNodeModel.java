package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An organisation node (department or member) of the attendance statistics. No caller reads single fields yet, so the decoded values are kept by field id in
 * {@link #values}.
 */
public final class OrgNodeModel implements WireMessage {

    public final Map<Integer, Object> values = new LinkedHashMap<Integer, Object>();

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        values.put(fieldId, fieldValue);
    }
}

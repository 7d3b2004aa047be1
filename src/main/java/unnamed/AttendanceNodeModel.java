package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An attendance node (department or member with its status) of one day. No caller reads single fields yet, so the decoded values are kept by field id in
 * {@link #values}.
 */
public final class AttendanceNodeModel implements WireMessage {

    public final Map<Integer, Object> values = new LinkedHashMap<Integer, Object>();

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        values.put(fieldId, fieldValue);
    }
}

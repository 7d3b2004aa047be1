package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Full attendance information of one day and seat for a manager. No caller reads single fields yet, so the decoded values are kept by field id in
 * {@link #values}.
 */
public final class FullInfoModel implements WireMessage {

    public final Map<Integer, Object> values = new LinkedHashMap<Integer, Object>();

    @Override
    public final void decode(int fieldId, Object fieldValue) {
        values.put(fieldId, fieldValue);
    }
}

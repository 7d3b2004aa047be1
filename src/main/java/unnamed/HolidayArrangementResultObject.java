/*
 * Copies a decoded holiday arrangement answer into a serializable result, sharing its list of days
 * rather than copying it.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/** The arranged days of the public-holiday calendar with the version they belong to. */
public class HolidayArrangementResultObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<HolidayArrangementObject> arrangements;
    public long version;

    public static HolidayArrangementResultObject fromIdl(HolidayArrangement model) {
        if (model == null) {
            // A null model gives a null result, not an empty one.
            return null;
        }
        HolidayArrangementResultObject object = new HolidayArrangementResultObject();
        object.arrangements = model.arrangements;
        // A missing version becomes 0, e.g. when field 1 was never decoded.
        object.version = model.version == null ? 0L : model.version;
        return object;
    }
}

/*
 * Holds one organisation beacon (uuid, major, minor) for the beacon IDL calls; decode fills the
 * field whose FieldId matches the tag.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of ATBeaconIService (bind, list, rename): a beacon of an organisation.
 */
public class BeaconModel implements Marshal {

    @FieldId(1)
    public String corpId;

    @FieldId(2)
    public String uuid;

    @FieldId(3)
    public int major;

    @FieldId(4)
    public int minor;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.corpId = (String) val;
                break;
            case 2:
                this.uuid = (String) val;
                break;
            case 3:
                // A missing number becomes 0; any boxed Number fits, so a Long from the wire
                // narrows to int.
                this.major = val == null ? 0 : ((Number) val).intValue();
                break;
            case 4:
                this.minor = val == null ? 0 : ((Number) val).intValue();
                break;
            // Unknown tags are dropped.
            default:
                break;
        }
    }
}

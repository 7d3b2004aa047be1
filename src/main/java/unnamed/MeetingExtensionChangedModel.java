/*
 * Holds a decoded push about a meeting ding's extension. decode stores each field by its @FieldId
 * number and ignores unknown ids, and any field not sent stays null.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import java.util.Map;

/** Push telling that the extension of a meeting ding changed. */
public final class MeetingExtensionChangedModel implements WireMessage {
    @FieldId(1)
    public Long dingId;
    @FieldId(2)
    public Integer sceneType;
    @FieldId(3)
    public Integer modelTypeInTopic;
    @FieldId(4)
    public Map<String, String> extension;

    @Override
    @SuppressWarnings("unchecked")
    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.dingId = (Long) fieldValue;
                return;
            case 2:
                this.sceneType = (Integer) fieldValue;
                return;
            case 3:
                this.modelTypeInTopic = (Integer) fieldValue;
                return;
            case 4:
                // An unchecked cast: non-String keys or values only fail when an entry is read.
                this.extension = (Map<String, String>) fieldValue;
                return;
            default:
                return;
        }
    }
}

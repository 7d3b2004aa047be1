/*
 * Holds the notice fields, which are filled one at a time as the decoder hands over each field id
 * and its value. Ids 1 to 6 go to the fields with the matching @FieldId, and any other id is
 * ignored.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * IDL top notice of a check-in plan: texts, icon, actions and repeat interval.
 */
public class TopNotifyModel implements Marshal {

    @FieldId(1)
    public String title;

    @FieldId(2)
    public String content;

    @FieldId(3)
    public String iconUrl;

    @FieldId(4)
    public List<ActionModel> actions;

    @FieldId(5)
    public Integer interval;

    @FieldId(6)
    public String lateTitle;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                title = (String) value;
                break;
            case 2:
                content = (String) value;
                break;
            case 3:
                iconUrl = (String) value;
                break;
            case 4:
                // This cast is unchecked, so the element types are not verified here; a wrong
                // element type fails only when an element is later read as ActionModel.
                actions = (List<ActionModel>) value;
                break;
            case 5:
                interval = (Integer) value;
                break;
            case 6:
                lateTitle = (String) value;
                break;
            default:
                break;
        }
    }
}

/*
 * Holds the short info of an industry group: label list, statistics object and info page url,
 * filled by decode per field number.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * IDL short info of an industry group: labels, statistics and the group info page url.
 */
public class IndustryGroupSimpleInfoModel implements Marshal {

    @FieldId(1)
    public List<String> labels;

    @FieldId(2)
    public IndustryGroupStatModel stat;

    @FieldId(3)
    public String groupInfoUrl;

    /**
     * Values are cast directly; a value of another type throws ClassCastException, and unknown
     * field numbers are ignored.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                labels = (List<String>) value;
                break;
            case 2:
                stat = (IndustryGroupStatModel) value;
                break;
            case 3:
                groupInfoUrl = (String) value;
                break;
            default:
                break;
        }
    }
}

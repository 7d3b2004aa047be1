/*
 * Holds one industry category as sent by the server: its name, its industries, a media id and a
 * colour, filled by decode field by field.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.IndustryEntryModel;

import java.util.List;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Server model of an industry category offered when creating an org, with its industries.
 */
public final class IndustryCategoryIdl implements Marshal {

    @FieldId(1)
    public String name;

    @FieldId(2)
    public List<IndustryEntryModel> subList;

    @FieldId(3)
    public String mediaId;

    @FieldId(4)
    public String color;

    /**
     * Field numbers match the FieldId annotations; other numbers are ignored.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                name = (String) value;
                break;
            case 2:
                // The cast is unchecked: list elements are not checked here, only when they are
                // read as IndustryEntryModel.
                subList = (List<IndustryEntryModel>) value;
                break;
            case 3:
                mediaId = (String) value;
                break;
            case 4:
                color = (String) value;
                break;
            default:
                break;
        }
    }
}

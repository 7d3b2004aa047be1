package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.IndustryEntryModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * IDL model of an industry category with its industries.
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

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.name = (String) val;
                break;
            case 2:
                this.subList = (List<IndustryEntryModel>) val;
                break;
            case 3:
                this.mediaId = (String) val;
                break;
            case 4:
                this.color = (String) val;
                break;
            default:
                break;
        }
    }
}

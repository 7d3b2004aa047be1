/*
 * Each decode call stores one value: seq is the FieldId number, so 1 fills id, 2 name, 3 color and
 * 4 labels. The fields are boxed, so any of them stays null when its value never arrives.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.LabelModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;
import java.util.List;

/**
 * IDL model of an org label group: id, name, color and its labels.
 */
public final class LabelGroupIdl implements Marshal {
    @FieldId(1)
    public Long id;

    @FieldId(2)
    public String name;

    @FieldId(3)
    public Integer color;

    @FieldId(4)
    public List<LabelModel> labels;

    @Override
    public void decode(int seq, Object val) {
        // An unknown seq falls to default and is ignored. A value of another type makes the cast
        // throw ClassCastException.
        switch (seq) {
            case 1:
                this.id = (Long) val;
                break;
            case 2:
                this.name = (String) val;
                break;
            case 3:
                this.color = (Integer) val;
                break;
            case 4:
                // The unchecked cast does not check the element type, so a wrong element fails
                // only when it is read.
                this.labels = (List<LabelModel>) val;
                break;
            default:
                break;
        }
    }
}

package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.io.Serializable;

/**
 * An org whose external contacts the signed-in user can see, as the external contact search
 * returns it: its id and name, how many external contacts and entries it holds, and when its list
 * last changed (as the server formats it).
 */
public class ExternalOrgObject implements Serializable, Marshal {

    private static final long serialVersionUID = 1L;

    @FieldId(1)
    public long orgId;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public int memberCount;
    @FieldId(4)
    public int itemCount;
    @FieldId(5)
    public String lastModify;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.orgId = value == null ? 0 : ((Number) value).longValue();
                return;
            case 2:
                this.name = (String) value;
                return;
            case 3:
                this.memberCount = value == null ? 0 : ((Number) value).intValue();
                return;
            case 4:
                this.itemCount = value == null ? 0 : ((Number) value).intValue();
                return;
            case 5:
                this.lastModify = (String) value;
                return;
            default:
                return;
        }
    }
}

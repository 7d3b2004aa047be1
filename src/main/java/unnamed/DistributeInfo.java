package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of the mail service ({@code CMailIService}): DistributeInfo, an organisation's mail
 * domain quota (mailboxes it may hand out and has handed out).
 */
public final class DistributeInfo implements Marshal {
    @FieldId(1)
    public Integer distributeLimit;

    @FieldId(2)
    public Integer distributedCount;

    @FieldId(3)
    public Integer maxQuota;

    @FieldId(4)
    public Integer usedQuota;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.distributeLimit = (Integer) value;
                break;
            case 2:
                this.distributedCount = (Integer) value;
                break;
            case 3:
                this.maxQuota = (Integer) value;
                break;
            case 4:
                this.usedQuota = (Integer) value;
                break;
            default:
                break;
        }
    }
}

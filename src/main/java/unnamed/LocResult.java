package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL model of ATBeaconIService.uploadLocByBeacon and OAUploadIService.checkIn
 * (com.alibaba.lightapp.runtime.idl): whether the check-in was recorded (PlanExecutor reads it).
 */
public class LocResult implements Marshal {

    @FieldId(1)
    public Boolean success;

    @Override
    public void decode(int seq, Object val) {
        if (seq == 1) {
            success = (Boolean) val;
        }
    }
}

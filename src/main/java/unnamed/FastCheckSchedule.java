package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * IDL model of OAUploadIService.listFastCheckScheduleV2 (com.alibaba.lightapp.runtime.idl) and of
 * the fast check-in push: one org's plans of one work day (FCPlanFetcher, CheckInPushHandler).
 */
public class FastCheckSchedule implements Marshal {

    @FieldId(1)
    public List<PlanModel> plans;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int seq, Object val) {
        if (seq == 1) {
            plans = (List<PlanModel>) val;
        }
    }
}

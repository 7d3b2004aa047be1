package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.OrgManageInfoModel;
import com.alibaba.android.dingtalk.userbase.model.OrgManageInfoObject;
import com.alibaba.android.user.idl.services.ContactIService;

/**
 * Management information of an org (whether the all-staff group exists and similar) from the
 * contact service. Answers come on the main thread.
 */
public final class OrgGroupManager {

    private static final OrgGroupManager INSTANCE = new OrgGroupManager();

    private OrgGroupManager() {
    }

    public static OrgGroupManager getInstance() {
        return INSTANCE;
    }

    /** @param platformType the client platform the info is asked for (8: mobile management) */
    @SuppressWarnings("unchecked")
    public void getOrgManageInfo(long orgId, int platformType, final DataCallback callback) {
        ContactIService service = ServiceLocator.getService(ContactIService.class);
        if (service == null) {
            if (callback != null) {
                callback.onException("err_service", "contact service unavailable");
            }
            return;
        }
        service.getOrgManageInfoV2(orgId, platformType, new LoadCallback<OrgManageInfoModel>() {
            @Override
            public void onLoadSuccess(OrgManageInfoModel result) {
                if (callback != null) {
                    callback.onDataReceived(OrgManageInfoObject.fromIDLModel(result));
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }
}

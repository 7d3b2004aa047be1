package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeWrapperObject;
import com.alibaba.android.user.idl.services.ContactIService;

import java.util.ArrayList;

/**
 * The bosses of an org (members marked as its leaders) through the contact service: the paged
 * list and adding one. Answers come on the main thread.
 */
public final class OrgBossService {

    private static final OrgBossService INSTANCE = new OrgBossService();

    private OrgBossService() {
    }

    public static OrgBossService getInstance() {
        return INSTANCE;
    }

    /**
     * The bosses from offset on, size at most; the callback gets an OrgEmployeeWrapperObject.
     * The service pages by page number, so offset is turned into the page that starts there.
     */
    @SuppressWarnings("unchecked")
    public void getOrgBossList(long orgId, int offset, int size, final DataCallback callback) {
        ContactIService service = ServiceLocator.getService(ContactIService.class);
        if (service == null) {
            if (callback != null) {
                callback.onException("err_service", "contact service unavailable");
            }
            return;
        }
        int pageSize = size > 0 ? size : 20;
        int pageNo = offset / pageSize;
        service.getBossEmployees(orgId, pageNo, pageSize, new LoadCallback<OrgEmployeePageModel>() {
            @Override
            public void onLoadSuccess(OrgEmployeePageModel result) {
                OrgEmployeeWrapperObject wrapper = new OrgEmployeeWrapperObject();
                wrapper.orgEmployeeObjectList = new ArrayList<>();
                if (result != null) {
                    if (result.employees != null) {
                        for (OrgEmployeeModel model : result.employees) {
                            if (model != null) {
                                wrapper.orgEmployeeObjectList.add(new OrgEmployeeObject().fromIDLModel(model));
                            }
                        }
                    }
                    wrapper.hasMore = Boolean.TRUE.equals(result.hasMore);
                    wrapper.totalCount = result.totalCount == null ? 0 : result.totalCount;
                }
                if (callback != null) {
                    callback.onDataReceived(wrapper);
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

    /** Marks the member uid as a boss of the org; the callback gets the member's OrgEmployeeObject. */
    @SuppressWarnings("unchecked")
    public void addOrgBoss(long orgId, long uid, final DataCallback callback) {
        ContactIService service = ServiceLocator.getService(ContactIService.class);
        if (service == null) {
            if (callback != null) {
                callback.onException("err_service", "contact service unavailable");
            }
            return;
        }
        service.addBossEmployee(orgId, uid, new LoadCallback<OrgEmployeeModel>() {
            @Override
            public void onLoadSuccess(OrgEmployeeModel result) {
                if (callback != null) {
                    callback.onDataReceived(result == null ? null : new OrgEmployeeObject().fromIDLModel(result));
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

package unnamed;

import com.alibaba.android.user.idl.models.OrgScoreDataModel;
import com.alibaba.android.user.idl.services.OrgDataIService;
import com.alibaba.android.user.model.OrgScoreDataObject;

import java.util.List;

/**
 * The organisations' work index ("ding index") of the current user: the server's score data of
 * all the user's organisations ({@link OrgDataIService#getAllOrgScoreData}), of which the caller
 * gets the one of the organisation it asks for (null when the server has none for it).
 */
public final class DingIndexManager {

    private static final DingIndexManager INSTANCE = new DingIndexManager();

    private DingIndexManager() {
    }

    public static DingIndexManager getInstance() {
        return INSTANCE;
    }

    public void loadOrgScoreData(final DataCallback<OrgScoreDataObject> callback, final long orgId) {
        OrgDataIService service = ServiceLocator.getService(OrgDataIService.class);
        if (service == null) {
            if (callback != null) {
                callback.onException("err_service", "org data service unavailable");
            }
            return;
        }
        service.getAllOrgScoreData(new LoadCallback<List<OrgScoreDataModel>>() {
            @Override
            public void onLoadSuccess(List<OrgScoreDataModel> result) {
                OrgScoreDataObject found = null;
                if (result != null) {
                    for (OrgScoreDataModel model : result) {
                        OrgScoreDataObject scoreData = OrgScoreDataObject.fromIDLModel(model);
                        if (scoreData != null && scoreData.orgId == orgId) {
                            found = scoreData;
                            break;
                        }
                    }
                }
                if (callback != null) {
                    callback.onDataReceived(found);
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

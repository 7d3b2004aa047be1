/*
 * Holds one instance of the drive service and wraps the single-entry lookup of SpaceRPC. getDentry
 * passes both the success and the error result to the caller's DataCallback unchanged.
 */
package unnamed;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.cspace.idl.service.CSpaceService;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.selrovel.idl.client.ServiceFactory;

/**
 * The drive's server calls of the recent-files page: the drive service itself (spaceService) and
 * the lookup of one entry (SpaceRPC.infoDentry).
 */
public final class DentryService {

    /**
     * Created when the class loads, so every caller shares this instance.
     */
    private static final DentryService INSTANCE = new DentryService();

    /**
     * The service is fetched from ServiceFactory once, when the singleton is built.
     */
    public final CSpaceService spaceService = ServiceFactory.get(CSpaceService.class);

    private DentryService() {
    }

    public static DentryService getInstance() {
        return INSTANCE;
    }

    /**
     * The callback is called directly from both outcomes, so it must not be null. The lookup is
     * asynchronous, and the caller receives the entry through the callback.
     */
    public void getDentry(String spaceId, String fileId, final DataCallback<DentryModel> callback) {
        SpaceRPC.getInstance().infoDentry(spaceId, fileId, new ApiEventListener<DentryModel>() {
            @Override
            public void onDataReceived(DentryModel data) {
                callback.onDataReceived(data);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                callback.onException(errorCode, errorMsg);
            }
        });
    }
}

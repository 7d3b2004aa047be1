package unnamed;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.dingtalk.cspace.idl.model.linkshare.CSpaceShareResultModel;
import com.alibaba.dingtalk.cspace.idl.service.CSpaceLinkShareService;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.model.SpaceLinkShareModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The drive's link-share calls (CSpaceLinkShareService), answered as the pages' own models.
 */
public final class SpaceApi {

    private static final SpaceApi INSTANCE = new SpaceApi();

    private SpaceApi() {
    }

    public static SpaceApi getInstance() {
        return INSTANCE;
    }

    public void createShareLink(String spaceId, List<DentryModel> dentries, int validDays,
                                final DataCallback<List<SpaceLinkShareModel>> callback) {
        List<String> ids = new ArrayList<String>();
        for (DentryModel dentry : dentries) {
            ids.add(dentry.getServerId());
        }
        ServiceLocator2.get(CSpaceLinkShareService.class).createShare(Long.valueOf(spaceId), ids, validDays,
                new RequestCallback<CSpaceShareResultModel>() {
                    @Override
                    public void onLoadSuccess(CSpaceShareResultModel result) {
                        if (result != null && Boolean.FALSE.equals(result.success)) {
                            callback.onException(String.valueOf(result.errorCode), result.errorMessage);
                        } else {
                            callback.onDataReceived(result == null ? null : ModelConvertTools.getLocalLinkShareModels(result.value));
                        }
                    }

                    @Override
                    public void onException(String code, String reason, Throwable error) {
                        callback.onException(code, reason);
                    }
                });
    }
}

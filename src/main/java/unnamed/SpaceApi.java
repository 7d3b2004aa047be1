/*
 * Two calls wrapped for the pages, both answering through a DataCallback. createShareLink sends
 * the server ids of the chosen entries to the link-share service and converts the answer to local
 * link-share models. queryGroups turns an offset into a page number and hands back that page's
 * conversation list. One shared instance is used through getInstance.
 */
package unnamed;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.dingtalk.cspace.idl.model.DpOrgConversationModel;
import com.alibaba.dingtalk.cspace.idl.model.DpOrgConversationPageBaseResultModel;
import com.alibaba.dingtalk.cspace.idl.model.linkshare.CSpaceShareResultModel;
import com.alibaba.dingtalk.cspace.idl.service.CSpaceLinkShareService;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.model.SpaceLinkShareModel;
import com.alibaba.dingtalk.cspace.rpc.SpaceShareRPC;

import java.util.ArrayList;
import java.util.List;

/**
 * The drive's link-share calls (CSpaceLinkShareService) and an org's group conversations (DpOrg),
 * answered as the pages' own models.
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
        // Collects each entry's server id in list order; an empty list sends an empty id list.
        List<String> ids = new ArrayList<String>();
        for (DentryModel dentry : dentries) {
            ids.add(dentry.getServerId());
        }
        // spaceId must be a decimal number: Long.valueOf throws NumberFormatException otherwise,
        // before any request is made.
        ServiceLocator2.get(CSpaceLinkShareService.class).createShare(Long.valueOf(spaceId), ids, validDays,
                new RequestCallback<CSpaceShareResultModel>() {
                    @Override
                    public void onLoadSuccess(CSpaceShareResultModel result) {
                        // Only an explicit false success flag is an error; a null result or a null
                        // flag counts as success, and a null result yields null data.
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

    /** A page (size rows from offset) of the org's group conversations (file type 0: groups). */
    public void queryGroups(long orgId, int offset, int size, final DataCallback<List<DpOrgConversationModel>> callback) {
        // The page number is offset divided by size, rounded down: offset 40 with size 20 gives
        // page 2, and offset 30 gives page 1; a size of 0 or less asks for page 0.
        SpaceShareRPC.getConversationsByOrgPageSupport(orgId, 0, size > 0 ? offset / size : 0, size,
                new ApiEventListener<DpOrgConversationPageBaseResultModel>() {
                    @Override
                    public void onDataReceived(DpOrgConversationPageBaseResultModel result) {
                        // A missing result or data block gives null rather than an empty list.
                        callback.onDataReceived(result == null || result.data == null ? null : result.data.content);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        callback.onException(code, reason);
                    }
                });
    }
}

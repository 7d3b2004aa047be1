/*
 * Reads and updates a folder's share-link acl through the acl service. Both calls build the same
 * request model from the space id and folder id, with update also setting the acl. Both share one
 * answer adapter, which turns a non-zero result code into an error and otherwise converts the
 * result for the caller.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspace.idl.model.linkshare.CSpaceLinkShareAclModel;
import com.alibaba.dingtalk.cspace.idl.model.linkshare.CSpaceLinkShareAclResultModel;
import com.alibaba.dingtalk.cspace.idl.service.CSpaceAclService;
import com.alibaba.dingtalk.cspace.model.CSpaceLinkShareAclResultObject;
import com.selrovel.idl.client.ServiceFactory;

/**
 * The drive's share-link settings on the app server ({@link CSpaceAclService}, over the long
 * connection).
 */
public class SpaceLinkService {

    private static final long RESULT_CODE_OK = 0L;

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile SpaceLinkService instance;

    public static SpaceLinkService getInstance() {
        // Checked once without the lock, then again inside it, so two threads racing here still
        // create only one instance.
        if (instance == null) {
            synchronized (SpaceLinkService.class) {
                if (instance == null) {
                    instance = new SpaceLinkService();
                }
            }
        }
        return instance;
    }

    /** The folder's share-link setting as it stands. */
    public void getLinkShareAcl(String spaceId, String folderId, DataCallback<CSpaceLinkShareAclResultObject> callback) {
        CSpaceLinkShareAclModel param = new CSpaceLinkShareAclModel();
        // The text id is turned into the request's numeric space id.
        param.spaceId = ConvertVoUtil.toLong(spaceId);
        param.dentryId = folderId;
        ServiceFactory.get(CSpaceAclService.class).getLinkShareAcl(param, answer(callback));
    }

    /** Sets the acl of the folder's share link; the callback gets the setting as it now stands. */
    public void updateLinkShareAcl(String spaceId, String folderId, String acl,
                                   final DataCallback<CSpaceLinkShareAclResultObject> callback) {
        CSpaceLinkShareAclModel param = new CSpaceLinkShareAclModel();
        param.spaceId = ConvertVoUtil.toLong(spaceId);
        param.dentryId = folderId;
        param.acl = acl;
        ServiceFactory.get(CSpaceAclService.class).updateLinkShareAcl(param, answer(callback));
    }

    private static RequestCallback<CSpaceLinkShareAclResultModel> answer(final DataCallback<CSpaceLinkShareAclResultObject> callback) {
        return new RequestCallback<CSpaceLinkShareAclResultModel>() {
            @Override
            public void onLoadSuccess(CSpaceLinkShareAclResultModel result) {
                // A null result skips the code check and goes to fromIdl; code 0 converts
                // normally, while any other code, such as 5, is reported as error "5" with the
                // server's message.
                if (result != null && ConvertVoUtil.convertLong(result.resultCode) != RESULT_CODE_OK) {
                    callback.onException(String.valueOf(result.resultCode), result.resultMsg);
                    return;
                }
                callback.onDataReceived(CSpaceLinkShareAclResultObject.fromIdl(result));
            }

            @Override
            public void onException(String code, String message, Throwable error) {
                callback.onException(code, message);
            }
        };
    }
}

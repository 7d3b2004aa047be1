/*
 * Adapts the RPC handler's listener to a DataCallback. Each received page goes through the
 * manager's toResult before delivery, and errors pass through with their code and reason.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequestHandler;
import com.alibaba.android.dingtalkim.models.idl.BusinessItemModelList;

/** Takes the server's page of business items and hands it on as a {@link BusinessResult}. */
public class BusinessManagerCallback extends RPCRequestHandler<BusinessItemModelList> {

    public BusinessManagerCallback(final BusinessManager manager, final DataCallback<BusinessResult> callback) {
        super(new ApiEventListener<BusinessItemModelList>() {
            @Override
            public void onDataReceived(BusinessItemModelList model) {
                callback.onDataReceived(manager.toResult(model));
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }

            // Progress reports are ignored; only final data or an exception reaches the callback.
            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }
}

package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.dingtalk.redpackets.idl.service.DingPayIService;
import com.alibaba.android.dingtalk.redpackets.idl.service.RedEnvelopPickIService;
import com.alibaba.android.dingtalk.redpackets.idl.service.RedEnvelopSendIService;
import com.alibaba.android.dingtalk.redpackets.models.AcquireResultObject;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterObject;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterPickingStatus;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsReceivedListObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Red packet requests to the server: sending, picking and checking clusters, and the Alipay
 * binding of the wallet. Each call goes to the IDL service found through ServiceLocator2, and
 * the IDL result is turned into the model the pages use before the callback gets it. Without the
 * service the callback gets error "001".
 */
public class RequestManager {

    public static final String TAG = "RequestManager";
    static final String ERR_NO_SERVICE = "001";

    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public static RequestManager get() {
        return INSTANCE;
    }

    private RequestManager() {
    }

    /**
     * Hands an IDL result to a DataCallback after converting it, on the main thread (the pages
     * update their views from it).
     */
    abstract static class ConvertCallback<I, O> extends ResultCallback<I> {
        private final DataCallback<O> callback;

        ConvertCallback(Object owner, DataCallback<O> callback) {
            super(owner, null);
            this.callback = callback;
        }

        abstract O convert(I result);

        @Override
        public void onSuccess(I result) {
            if (callback != null) {
                final O out = convert(result);
                new Handler(Looper.getMainLooper()).post(() -> callback.onDataReceived(out));
            }
        }

        @Override
        public void onException(String code, String reason) {
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onException(code, reason));
            }
        }
    }

    /**
     * Result of deleting a sent or received cluster: the number of deleted records.
     */
    public static class DeleteCallback extends ConvertCallback<Integer, Integer> {
        public DeleteCallback(RequestManager manager, DataCallback<Integer> callback) {
            super(manager, callback);
        }

        @Override
        Integer convert(Integer result) {
            return result == null ? 0 : result;
        }
    }

    /**
     * Result of one page of received red packets.
     */
    public static class QueryCallback extends ConvertCallback<ReceivedListResult, RedPacketsReceivedListObject> {
        public QueryCallback(RequestManager manager, DataCallback<RedPacketsReceivedListObject> callback) {
            super(manager, callback);
        }

        @Override
        RedPacketsReceivedListObject convert(ReceivedListResult result) {
            return RedPacketsReceivedListObject.fromIDL(result);
        }
    }

    /**
     * Result of subscribing to (or leaving) a planned lucky-time red packet.
     */
    public class PlanSubscribeCallback extends ConvertCallback<Void, Void> {
        public PlanSubscribeCallback(DataCallback<Void> callback) {
            super(RequestManager.this, callback);
        }

        @Override
        Void convert(Void result) {
            return null;
        }
    }

    static class PickingStatusCallback extends ConvertCallback<PickResult, RedPacketsClusterPickingStatus> {
        PickingStatusCallback(Object owner, DataCallback<RedPacketsClusterPickingStatus> callback) {
            super(owner, callback);
        }

        @Override
        RedPacketsClusterPickingStatus convert(PickResult result) {
            return result == null ? null : RedPacketsClusterPickingStatus.fromIDL(result);
        }
    }

    static class SendCallback extends ConvertCallback<RedPacketsClusterIDL, RedPacketsClusterObject> {
        SendCallback(Object owner, DataCallback<RedPacketsClusterObject> callback) {
            super(owner, callback);
        }

        @Override
        RedPacketsClusterObject convert(RedPacketsClusterIDL result) {
            return result == null ? null : RedPacketsClusterObject.fromIDL(result);
        }
    }

    static class AcquireCallback extends ConvertCallback<AcquireResult, AcquireResultObject> {
        AcquireCallback(Object owner, DataCallback<AcquireResultObject> callback) {
            super(owner, callback);
        }

        @Override
        AcquireResultObject convert(AcquireResult result) {
            return result == null ? null : AcquireResultObject.fromIDL(result);
        }
    }

    static class StringCallback extends ConvertCallback<String, String> {
        StringCallback(Object owner, DataCallback<String> callback) {
            super(owner, callback);
        }

        @Override
        String convert(String result) {
            return result;
        }
    }

    static class VoidCallback extends ConvertCallback<Void, Void> {
        VoidCallback(Object owner, DataCallback<Void> callback) {
            super(owner, callback);
        }

        @Override
        Void convert(Void result) {
            return null;
        }
    }

    private static boolean noService(Object service, DataCallback<?> callback) {
        if (service != null) {
            return false;
        }
        AppLogger2.log(TAG, "service not found");
        if (callback != null) {
            callback.onException(ERR_NO_SERVICE, "service not found");
        }
        return true;
    }

    // ---------- clusters ----------

    public void checkPickingStatus(long sender, String clusterId, DataCallback<RedPacketsClusterPickingStatus> callback) {
        RedEnvelopPickIService service = ServiceLocator2.getService(RedEnvelopPickIService.class);
        if (noService(service, callback)) {
            return;
        }
        service.checkRedEnvelopClusterPickingStatus(sender, clusterId, new PickingStatusCallback(this, callback));
    }

    /** Picks a cluster from the festival page; a bomb packet goes through the V2 pick call. */
    @SuppressWarnings("unchecked")
    public void pick(long sender, String clusterId, boolean bomb, DataCallback callback) {
        pickRedPackets(sender, clusterId, bomb, (DataCallback<RedPacketsClusterPickingStatus>) callback);
    }

    /**
     * Picks a cluster. A token-checked pick (useToken) goes through the V2 call.
     */
    public void pickRedPackets(Long sender, String clusterId, boolean useToken,
                               DataCallback<RedPacketsClusterPickingStatus> callback) {
        RedEnvelopPickIService service = ServiceLocator2.getService(RedEnvelopPickIService.class);
        if (noService(service, callback)) {
            return;
        }
        if (useToken) {
            service.pickRedEnvelopClusterV2(sender, clusterId, null, null, new PickingStatusCallback(this, callback));
        } else {
            service.pickRedEnvelopCluster(sender, clusterId, new PickingStatusCallback(this, callback));
        }
    }

    /**
     * Creates a cluster to be paid: payToken identifies this send (so a retry does not create a
     * second cluster), businessId the org paying. The planned pick time and the sender pay type
     * travel in the extension JSON next to the caller's own extension fields.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void createCluster(Long senderId, String payToken, String amount, Integer count, List<Long> receivers,
                              Integer type, String cid, String congratulations, long businessId, SendOptions options,
                              long pickPlanTime, String extension, int senderPayType, DataCallback callback) {
        RedEnvelopSendIService service = ServiceLocator2.getService(RedEnvelopSendIService.class);
        if (noService(service, callback)) {
            return;
        }
        String ext = buildExtension(extension, pickPlanTime, senderPayType);
        service.generateRedEnvelopClusterV2(senderId, cid, amount, count, receivers, type, congratulations, payToken,
                businessId, ext, null, options, new SendCallback(this, callback));
    }

    static String buildExtension(String extension, long pickPlanTime, int senderPayType) {
        JSONObject json;
        try {
            json = extension == null || extension.length() == 0 ? new JSONObject() : new JSONObject(extension);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        try {
            if (pickPlanTime > 0) {
                json.put("pickPlanTime", pickPlanTime);
            }
            if (senderPayType != 0) {
                json.put("senderPayType", senderPayType);
            }
        } catch (JSONException ignored) {
            // keys and values are valid
        }
        return json.length() == 0 ? null : json.toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void queryAcquireResult(String orderId, DataCallback callback) {
        DingPayIService service = ServiceLocator2.getService(DingPayIService.class);
        if (noService(service, callback)) {
            return;
        }
        service.queryAcquireResult(orderId, new AcquireCallback(this, callback));
    }

    // ---------- Alipay binding ----------

    public void queryAlipayAccount(DataCallback<String> callback) {
        DingPayIService service = ServiceLocator2.getService(DingPayIService.class);
        if (noService(service, callback)) {
            return;
        }
        service.getBindAlipay(new StringCallback(this, callback));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void queryBindAlipay(DataCallback callback) {
        queryAlipayAccount(callback);
    }

    /**
     * Asks the server to sign the authorisation request the Alipay SDK is opened with.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void requestAuthSign(String authParams, DataCallback callback) {
        DingPayIService service = ServiceLocator2.getService(DingPayIService.class);
        if (noService(service, callback)) {
            return;
        }
        service.authSign(authParams, new StringCallback(this, callback));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void bindAlipay(String alipayUserId, String authCode, DataCallback callback) {
        DingPayIService service = ServiceLocator2.getService(DingPayIService.class);
        if (noService(service, callback)) {
            return;
        }
        service.bindAlipay(authCode, alipayUserId, null, null, new VoidCallback(this, callback));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void unbindAlipay(DataCallback callback) {
        DingPayIService service = ServiceLocator2.getService(DingPayIService.class);
        if (noService(service, callback)) {
            return;
        }
        service.unbindAlipay(new VoidCallback(this, callback));
    }

    /**
     * Changing the account starts by removing the current binding; the page then binds anew.
     */
    public void changeAlipayAccount(DataCallback<Void> callback) {
        unbindAlipay(callback);
    }
}

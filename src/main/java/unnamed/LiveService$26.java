/*
 * Asks the record service to change a replay's public type and gives the callback the replay as
 * the server's answer describes it, turned into a LiveInfoObject. The IMTask base takes the
 * callback, the after-rpc flag and the executor. onExecuteRpc then builds the call from the three
 * fields captured at construction.
 */
package unnamed;

import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.base.IMTask;

import java.util.concurrent.Executor;

/**
 * Makes a replay public (publicType 1) or not (0) on the server; the callback gets the replay as
 * it now stands, with its public link.
 */
public final class LiveService$26 extends IMTask<Void, LiveInfoObject> {
    final LiveService service;
    final String cid;
    final String liveUuid;
    final int publicType;

    public LiveService$26(LiveService service, Callback<LiveInfoObject> callback, boolean needAfterRpc,
            Executor executor, String cid, String liveUuid, int publicType) {
        super(callback, needAfterRpc, executor);
        this.service = service;
        this.cid = cid;
        this.liveUuid = liveUuid;
        this.publicType = publicType;
    }

    @Override
    public void onExecuteRpc(Void parameter, Callback<LiveInfoObject> callback) {
        // The Rpc wrapper maps the answer's liveDetail through LiveService.toInfo and delivers it,
        // or the error, on the main thread; a null answer reaches the callback as null.
        LiveService.records().updatePublicType(cid, liveUuid, publicType,
                new LiveService.Rpc<CommonResult>(CommonResult.class, callback) {
                    @Override
                    Object convert(CommonResult result) {
                        return result == null ? null : LiveService.toInfo(result.liveDetail);
                    }
                });
    }
}

/*
 * Wraps one server call that deletes a conversation's live replays as an IMTask. The constructor
 * stores the conversation id and uuid list, and the task's execution calls onExecuteRpc, which
 * sends them to the live record service.
 */
package unnamed;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.base.IMTask;

import java.util.List;
import java.util.concurrent.Executor;

/** Deletes replays of a conversation on the server, by their live uuids. */
public final class DeleteRecordsTask extends IMTask<Void, Object> {
    final LiveService service;
    final String cid;
    final List<String> liveUuids;

    public DeleteRecordsTask(LiveService service, Callback<Object> callback, boolean needAfterRpc, Executor executor,
            String cid, List<String> liveUuids) {
        // The callback, needAfterRpc flag and executor are handed to IMTask unchanged.
        super(callback, needAfterRpc, executor);
        this.service = service;
        this.cid = cid;
        this.liveUuids = liveUuids;
    }

    @Override
    public void onExecuteRpc(Void parameter, Callback<Object> callback) {
        // The request goes through LiveService.records(), and the Rpc adapter hands the server's
        // answer to the task callback.
        LiveService.records().delLiveRecord(cid, liveUuids, new LiveService.Rpc<Void>(Void.class, callback) {
            @Override
            Object convert(Void result) {
                // The delete returns no data, so a success reaches the callback as null.
                return null;
            }
        });
    }
}

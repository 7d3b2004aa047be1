package unnamed;

import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;

import java.util.List;

/**
 * A projection push of one sync type: acknowledged, then each item is posted to
 * ProjectionSyncManager's dispatcher as an event of that type.
 */
public class ProjectionSyncHandler<T> extends SyncDataHandler<T> {
    private final int type;

    public ProjectionSyncHandler(int type, Class<T> clazz) {
        super(type, clazz);
        this.type = type;
    }

    @Override
    public void onReceived(List<T> models, SyncAck syncAck) {
        syncAck.success();
        if (models != null) {
            for (T model : models) {
                ProjectionSyncManager.getInstance().dispatcher.post(new MessageCenter.MessageEvent(type, model));
            }
        }
    }
}

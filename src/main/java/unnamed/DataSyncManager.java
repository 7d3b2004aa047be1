package unnamed;

import com.alibaba.android.dingtalkim.models.idl.service.EmotionIService;
import com.selrovel.idl.client.ServiceFactory;

/**
 * The server services whose data the client keeps in step with the server's (the emotion store's
 * package list).
 */
public final class DataSyncManager {

    private static final DataSyncManager INSTANCE = new DataSyncManager();

    private DataSyncManager() {
    }

    public static DataSyncManager getInstance() {
        return INSTANCE;
    }

    public EmotionIService getEmotionService() {
        return ServiceFactory.get(EmotionIService.class);
    }
}

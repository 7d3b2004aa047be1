package unnamed;

import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;

import java.util.HashMap;
import java.util.Map;

/** The lives the live pages work on, by live uuid ("" for the live being created). */
public final class LiveInfoManager {

    private static final LiveInfoManager INSTANCE = new LiveInfoManager();

    private final Map<String, LiveInfoObject> lives = new HashMap<>();

    private LiveInfoManager() {
    }

    public static LiveInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setLiveInfo(String liveUuid, LiveInfoObject info) {
        lives.put(liveUuid == null ? "" : liveUuid, info);
    }

    public synchronized LiveInfoObject getLiveInfo(String liveUuid) {
        return lives.get(liveUuid == null ? "" : liveUuid);
    }
}

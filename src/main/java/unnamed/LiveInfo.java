package unnamed;

import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;

/** The live this phone works on now: its conversation and the live itself (set by {@link LiveManager}). */
public final class LiveInfo {

    private static final LiveInfo INSTANCE = new LiveInfo();

    public String cid;
    public LiveInfoObject info;

    private LiveInfo() {
    }

    public static LiveInfo getInstance() {
        return INSTANCE;
    }

    public void set(String cid, LiveInfoObject info) {
        this.cid = cid;
        this.info = info;
    }

    public String getLiveUuid() {
        return info == null ? null : info.liveUuid;
    }
}

package unnamed;

import com.alibaba.android.teleconf.operation.TeleConfVideoHelper;

/** The video conference settings a reservation page reads: how many people a video conference may hold. */
public final class VideoConfigManager {

    private static final VideoConfigManager INSTANCE = new VideoConfigManager();

    private VideoConfigManager() {
    }

    public static VideoConfigManager getInstance() {
        return INSTANCE;
    }

    public static int getMaxMembers() {
        return TeleConfVideoHelper.instance().getSupportMaxNumber();
    }
}

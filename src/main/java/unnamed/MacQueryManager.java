package unnamed;

import com.alibaba.android.dingtalk.alpha.npc.ClientNpc;

/**
 * Asks a door device on the local network for the phone's MAC address. {@link #macService} is the
 * device link; it is null until one is connected.
 */
public class MacQueryManager {
    private static final MacQueryManager INSTANCE = new MacQueryManager();

    public volatile ClientNpc macService;
    public volatile String lastMac;

    public static MacQueryManager getInstance() {
        return INSTANCE;
    }

    public void setMacService(ClientNpc macService) {
        this.macService = macService;
    }
}

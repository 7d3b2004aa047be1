package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The container's own bridges, which every mini app may call without a licence check.
 */
public final class BridgeWhitelist {

    private static final Set<String> BRIDGES = new HashSet<>(Arrays.asList(
            "WindmillEnv", "MemoryStorage", "MiniAppBridge", "Navigator", "NavigatorBar", "ShareBridge"));

    private BridgeWhitelist() {
    }

    public static boolean contains(String bridge) {
        return bridge != null && BRIDGES.contains(bridge);
    }
}

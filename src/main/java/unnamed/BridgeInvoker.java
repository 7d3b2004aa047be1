package unnamed;

import java.util.Map;

/**
 * Calls a bridge method for an engine that routes calls itself.
 */
public interface BridgeInvoker {
    void invoke(String bridge, String method, Map<String, Object> params, BridgeCallback callback);
}

package unnamed;

import java.util.Map;

/**
 * Windmill adapter that supplies remote config values of a config group.
 */
public interface RemoteConfigAdapter {

    Map<String, String> getConfigsByGroup(String groupName);
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's app permission groups, each a list of rules (type, target id, scope) as the work
 * tab reads them; empty while no permission has been loaded.
 */
public final class AppPermissionCache {

    private static final AppPermissionCache INSTANCE = new AppPermissionCache();

    public final List<PermissionGroup> groups = new ArrayList<>();

    public static AppPermissionCache getInstance() {
        return INSTANCE;
    }

    public static final class PermissionGroup {
        public List<PermissionRule> rules;
    }

    public static final class PermissionRule {
        public String type;
        public String targetId;
        public String scope;
    }
}

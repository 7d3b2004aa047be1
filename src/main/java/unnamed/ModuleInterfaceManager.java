package unnamed;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;

/**
 * Finds the implementation of a module interface; the registry is
 * {@link InterfaceFactory} (manifest class-path entries and default implementations).
 */
public final class ModuleInterfaceManager {

    private static final ModuleInterfaceManager INSTANCE = new ModuleInterfaceManager();

    private ModuleInterfaceManager() {
    }

    public static ModuleInterfaceManager getInstance() {
        return INSTANCE;
    }

    public <T> T getInterface(Class<T> clazz) {
        return InterfaceFactory.getInstance().getInterface(clazz);
    }
}

package unnamed;

import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;

/**
 * Base of a module's public interface class: one implementation per module, created and
 * initialised by {@link com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory}.
 */
public abstract class ModuleInterface extends BaseInterface {
}

package unnamed;

import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;

/**
 * Base of a feature module's public interface class, created and initialised by
 * {@link com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory}.
 */
public abstract class AppModule extends BaseInterface {
}

package unnamed;

import android.content.Context;

import com.alibaba.android.uc.framework.core.navi.INaviView;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationFactory;

/**
 * A navigation factory that makes its window for the navigation service.
 */
public interface NaviWindowFactory extends ISTNavigationFactory {

    NaviWindow createWindow(Context context);

    @Override
    default INaviView create(Context context) {
        return createWindow(context);
    }
}

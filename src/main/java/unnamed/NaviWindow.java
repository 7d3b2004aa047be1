package unnamed;

import com.alibaba.android.uc.framework.core.navi.INaviView;

/**
 * A window the navigation service pushes (the windows of the feeds module are its views).
 */
public interface NaviWindow extends INaviView {
}

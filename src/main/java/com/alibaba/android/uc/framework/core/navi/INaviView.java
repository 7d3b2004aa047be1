/*
 * A view reached by navigation, which Navigation.get gives the bundle and bridge.
 */
package com.alibaba.android.uc.framework.core.navi;

import android.os.Bundle;

public interface INaviView {

    void setData(Bundle bundle);

    void setBridge(NavigationBridge bridge);
}

/*
 * Creates a navigation view for a context, for registration with the navigation service.
 */
package com.alibaba.android.uc.framework.core.navi;

import android.content.Context;

public interface ISTNavigationFactory {

    INaviView create(Context context);
}

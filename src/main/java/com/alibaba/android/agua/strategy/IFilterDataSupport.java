/*
 * Gives filter strategies the environment and user-info services from which they read the values
 * they compare.
 */
package com.alibaba.android.agua.strategy;

import com.alibaba.android.agua.export.base.adapter.IEnvironmentGetter;
import com.alibaba.android.agua.export.base.adapter.IUserInfoGetter;

public interface IFilterDataSupport {

    IEnvironmentGetter environmentGetter();

    IUserInfoGetter userInfoGetter();
}

/*
 * Decides whether the current user and environment pass a filter expression with optional time
 * bounds. filter looks up the environment and user-info services, wraps them as the data source,
 * gets the conditions from the factory and returns true only if every condition passes. An empty
 * expression, or one whose parts match no pattern, with no bounds yields no conditions and so
 * passes.
 */
package com.alibaba.android.agua.strategy;

import com.alibaba.android.agua.export.base.adapter.IEnvironmentGetter;
import com.alibaba.android.agua.export.base.adapter.IUserInfoGetter;
import com.alibaba.android.agua.service.ServiceManager;
import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.agua.util.CollectionUtil;

import java.util.List;

public class FilterStrategyManager {
    private IFilterStrategyFactory factory = new FilterStrategyFactory();

    public boolean filter(String expression, long startTime, long endTime) {
        final IEnvironmentGetter envService = ServiceManager.getService(IEnvironmentGetter.class);
        final IUserInfoGetter userService = ServiceManager.getService(IUserInfoGetter.class);
        IFilterDataSupport dataSupport = new IFilterDataSupport() {
            public IEnvironmentGetter environmentGetter() {
                return envService;
            }
            public IUserInfoGetter userInfoGetter(){
                return userService;
            }
        };
        // The environment service is checked before any strategy runs; the user-info service is
        // not checked here.
        AssertUtil.mustNotNull(envService);
        List<IFilterStrategy> strategyList = factory.generateStrategy(expression, startTime, endTime);
        if (CollectionUtil.isEmpty(strategyList)){
            return true;
        }

        for (IFilterStrategy strategy : strategyList) {
            if (!strategy.filter(dataSupport)){
                return false;
            }
        }

        return true;
    }

    /**
     * Passing 0 and 0 makes the bounds equal, so no time condition is added.
     */
    public boolean filter(String expression) {
        return filter(expression, 0 , 0);
    }
}

package com.alibaba.android.arouter.facade.template;

import java.util.Map;

/**
 * Root table: puts group name -> route table class of the group into routes.
 */
public interface IRouteRoot {
    void loadInto(Map<String, Class<? extends IRouteGroup>> routes);
}

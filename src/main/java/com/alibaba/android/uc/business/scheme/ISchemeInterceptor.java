package com.alibaba.android.uc.business.scheme;

/**
 * 每个scheme授权的拦截器，根据scheme的不同做拦截相关的工作
 *
 * 目前安卓的拦截器主要到获取pageName的作用
 */

public interface ISchemeInterceptor {

    /**
     * 根据不同的scheme，来设置不同的scheme的pageName信息
     */
    String getSchemePageInfo(XueXiSchemeBean schemeBean);
    /**
     * 对应的拦截器的windowName
     */
    String getWindowName();

}

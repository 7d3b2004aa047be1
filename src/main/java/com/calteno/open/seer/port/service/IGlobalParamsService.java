/*
 * Declares two methods, each returning a string-keyed, string-valued parameter map.
 */
package com.calteno.open.seer.port.service;

import com.calteno.open.seer.port.IService;

import java.util.Map;

/**
 * 业务需要的动态和静态参数组装
 */
public interface IGlobalParamsService extends IService {
    Map<String, String> getStaticParams();

    Map<String, String> getDynamicParams();
}

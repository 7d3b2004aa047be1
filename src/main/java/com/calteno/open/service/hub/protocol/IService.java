package com.calteno.open.service.hub.protocol;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * all services need to implement this interface
 */
public interface IService extends IProvider {
}

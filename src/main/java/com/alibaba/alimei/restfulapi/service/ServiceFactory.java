package com.alibaba.alimei.restfulapi.service;


/**
 * Makes the REST service objects of one account.
 */
import com.alibaba.alimei.restfulapi.service.impl.BaseService;

public interface ServiceFactory {

    <T extends BaseService> T getService(Class<T> clazz, boolean asynchronous, String accountName);

}

/*
 * Service contract mapping a source string to an encrypted-info string.
 */
package com.calteno.open.base.service;

/**
 * 加密参数传递
 */
public interface IEncryptService extends BaseService {

    String getEncryptInfo(String srcText);

}

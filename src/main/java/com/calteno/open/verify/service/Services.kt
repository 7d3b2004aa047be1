/*
 * Aliases for the verify service interfaces, and a null check for looked-up services.
 */
package com.calteno.open.verify.service

import com.calteno.open.verify.services.IPreFetchDataService
import com.calteno.open.verify.services.IVerifyService
import com.calteno.open.verify.services.ServiceManager
import com.calteno.open.verify.utils.AssertUtil

typealias CertifyApi = IVerifyService
typealias VerifyService = IPreFetchDataService
typealias ServiceLocator = ServiceManager

/**
 * 服务必须已注册
 */
fun Any?.checkAvailable() {
    // A null receiver is reported through AssertUtil with this message. A non-null receiver passes
    // with no effect.
    AssertUtil.mustNotNull(this, "service not registered")
}

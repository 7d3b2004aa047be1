/*
 * Three query modes, passed unchanged by the we-media service's two query methods.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.service;

public enum STWeMediaQueryType {
    UP_TO_DATA,
    CACHE,
    REMOTE
}

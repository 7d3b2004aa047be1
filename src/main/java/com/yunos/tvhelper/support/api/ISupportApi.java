/*
 * Interface that hands out the support bundle's secguard and creates IRemoteSo objects.
 */
package com.yunos.tvhelper.support.api;

public interface ISupportApi {

    SecguardPublic.ISecguard secguard();

    RemoteSoPublic.IRemoteSo createRemoteSo();
}

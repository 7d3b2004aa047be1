/*
 * Declares one remote call, certifyStatus, whose Integer result reaches the caller through a
 * RequestHandler rather than a return value.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

@AppName("DD")
public interface CertifyIService extends SRemote {
   void certifyStatus(RequestHandler<Integer> handler);
}

/*
 * Declares one remote call under the app name DD and the alias CloudCustomerEncryptionI;
 * encryptCinfo takes no input and hands a CloudCustomerEncryptUserInfo to the handler.
 */
package com.alibaba.android.user.idl.services;

import com.alibaba.android.user.idl.models.CloudCustomerEncryptUserInfo;
import com.selrovel.idl.Alias;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

@AppName("DD")
@Alias("CloudCustomerEncryptionI")
public interface CloudCustomerEncryptionIService extends SRemote {
   void encryptCinfo(RequestHandler<CloudCustomerEncryptUserInfo> handler);
}

/*
 * Declares one remote call, hasContact, that reports a Boolean to its handler and takes no other
 * argument.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

@AppName("DD")
public interface EmergencyContactIService extends SRemote {
   void hasContact(RequestHandler<Boolean> handler);
}

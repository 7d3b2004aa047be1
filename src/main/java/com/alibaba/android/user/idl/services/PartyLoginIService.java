/*
 * Declares key and login remote calls under app name DD. Each call takes a primitive long, so no
 * null id can be sent, except confirmReset and isAllowReset, which take only the handler.
 */
package com.alibaba.android.user.idl.services;

import com.alibaba.android.user.idl.models.KeyAuthenticModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

@AppName("DD")
public interface PartyLoginIService extends SRemote {
   void activateKeyId(long keyId, RequestHandler<Boolean> handler);

   void confirmReset(RequestHandler<Boolean> handler);

   void isAllowReset(RequestHandler<Boolean> handler);

   /**
    * Five calls share this shape, a long id in and a KeyAuthenticModel out.
    */
   void isLearningManager(long id, RequestHandler<KeyAuthenticModel> handler);

   void resetMokey(long id, RequestHandler<KeyAuthenticModel> handler);

   void resetMokeySu(long id, RequestHandler<KeyAuthenticModel> handler);

   void sdkLogin(long id, RequestHandler<KeyAuthenticModel> handler);

   void updateCert(long id, RequestHandler<KeyAuthenticModel> handler);
}

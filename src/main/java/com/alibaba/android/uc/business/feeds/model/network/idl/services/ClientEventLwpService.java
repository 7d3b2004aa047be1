/*
 * Declares a service, tagged with app name DD, that accepts a string body and delivers a string
 * result to a callback.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.services;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlWalletService;

@AppName("DD")
public interface ClientEventLwpService extends IdlWalletService {

    public void createClientEventLwp(String body, IdlCallback<String> callback);

}

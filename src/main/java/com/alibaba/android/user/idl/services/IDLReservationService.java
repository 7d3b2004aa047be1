/*
 * Declares one call that takes a business type string and a city string and answers with a
 * CityServiceModel.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import unnamed.CityServiceModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface IDLReservationService extends IdlService {

    void cityCanService(String bizType, String city, IdlCallback<CityServiceModel> idlCallback);
}

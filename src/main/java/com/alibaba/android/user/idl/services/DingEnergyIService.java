/*
 * Declares one call with no arguments; its callback receives a DailyEnergyModel.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import unnamed.DailyEnergyModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface DingEnergyIService extends IdlService {

    void claimDailyEnergy(IdlCallback<DailyEnergyModel> idlCallback);
}

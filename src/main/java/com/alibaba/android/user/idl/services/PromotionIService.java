/*
 * Declares one query with no arguments; its callback receives a PromotionDataModel.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import unnamed.PromotionDataModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface PromotionIService extends IdlService {

    void query(IdlCallback<PromotionDataModel> idlCallback);
}

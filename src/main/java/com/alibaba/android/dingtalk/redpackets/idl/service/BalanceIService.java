/*
 * Remote service contract with four calls; each returns void and hands its typed result, or Void,
 * to the IdlCallback passed last.
 */
package com.alibaba.android.dingtalk.redpackets.idl.service;

import com.selrovel.idl.AppName;

import unnamed.BalanceResult;
import unnamed.CashierResult;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface BalanceIService extends IdlService {
    void changePayMethod(int payMethod, IdlCallback<Void> callback);

    void pay(String payInfo, IdlCallback<Void> callback);

    void queryBalance(IdlCallback<BalanceResult> callback);

    void showCashier(IdlCallback<CashierResult> callback);
}

/*
 * Subscription service contract. changeSubscriptionFromNative pushes a change made on the native
 * side outward, and the login, logout and unregister callbacks from ISTService are declared again
 * here.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.service;

import com.alibaba.android.uc.service.base.ISTService;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;

/**
* 订阅服务
*/
public interface ISTSubscriptionService extends ISTService {



  void changeSubscriptionFromNative(STSubscriptionInfo subscriptionInfo);

  @Override
  void onLogin();

  @Override
  void onLogout();

  @Override
  void onUnregister();
}

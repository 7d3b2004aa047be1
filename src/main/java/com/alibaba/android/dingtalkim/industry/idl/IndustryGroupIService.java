/*
 * Declares an IDL remote service with three asynchronous calls. Each call is keyed by a group id
 * and delivers its result through a Callback2: two give back strings, and one gives back a simple
 * group info object.
 */
package com.alibaba.android.dingtalkim.industry.idl;

import com.selrovel.idl.AppName;

import unnamed.Callback2;
import com.alibaba.android.dingtalkim.industry.IndustryGroupSimpleInfoObject;
import unnamed.IdlService;

@AppName(value="DD")
public interface IndustryGroupIService
  extends IdlService
{
  public abstract void getConferenceGroupBusinessCardsUrl(String groupId, Callback2<String> callback);
  
  public abstract void getConferenceGroupUrl(String groupId, Callback2<String> callback);
  
  public abstract void getGroupSimpleInfo(String groupId, Callback2<IndustryGroupSimpleInfoObject> callback);
}

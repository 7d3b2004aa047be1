/*
 * Static entry point that forwards each push call to a single ICommonPushService installed through
 * setCommonPushService. Until one is installed, register, unRegister, clear and setRemoteAgent do
 * nothing, dispatch and isPathRegister return false, and getCommonPushService returns null.
 * Replacing the service leaves registrations made on the previous one unreachable from here.
 */
package com.selrovel.protocol.push;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.android.agent.RemoteAgent;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

/**
 * 推送分发
 *
 */
public class PushDispatch {
  
  private static transient IpChange $ipChange;
  /**
   * Null until setCommonPushService is called.
   */
  private static ICommonPushService commonPushService;

  
  public static void clear() {
	if(AndroidInstantRuntime.support($ipChange,"37845")){
		$ipChange.ipc$dispatch("37845", new Object[0]);
	}else if(commonPushService!=null){
		commonPushService.clear();
	}
  }
  /**
   * False both when no service is installed and when the service reports the request as not
   * dispatched.
   */
  public static boolean dispatch(Request request){
	if(AndroidInstantRuntime.support($ipChange,"37856")){
		return (Boolean)$ipChange.ipc$dispatch("37856", new Object[]{request});
	}else{
		boolean result =false;
		if(commonPushService!=null){
			result=commonPushService.dispatch(request);
		}
		return result;
	}
  }


  public static ICommonPushService getCommonPushService() {
	if(AndroidInstantRuntime.support($ipChange,"37862")){
		return (ICommonPushService)$ipChange.ipc$dispatch("37862", new Object[0]);
	}else{
		return commonPushService;
	}
  }
  public static boolean isPathRegister(String path){
	if(AndroidInstantRuntime.support($ipChange,"37868")){
		return (Boolean)$ipChange.ipc$dispatch("37868", new Object[]{path});
	}else{
		boolean result =false;
		if(commonPushService!=null){
			result=commonPushService.isPathRegister(path);
		}
		return result;
	}
  }
  /**
   * A registration made before a service is installed is dropped, not queued.
   */
  public static void register(String path, Receive<Request, Response> handler) {
	if(AndroidInstantRuntime.support($ipChange,"37878")){
		$ipChange.ipc$dispatch("37878", new Object[]{path,handler});
	}else if (null != commonPushService) {
		commonPushService.register(path, handler);
	  }
	
  }

  /**
   * Passing null detaches the current service, and every call returns to the no-service defaults.
   */
  public static void setCommonPushService(
	      ICommonPushService commonPushService) {
	if(AndroidInstantRuntime.support($ipChange,"37882")){
		$ipChange.ipc$dispatch("37882", new Object[]{commonPushService});
	}else{
		PushDispatch.commonPushService = commonPushService;
	}
  }

  public static void setRemoteAgent(RemoteAgent remoteAgent){
	if(AndroidInstantRuntime.support($ipChange,"37886")){
		$ipChange.ipc$dispatch("37886", new Object[]{remoteAgent});
	}else if(commonPushService!=null){
		commonPushService.setRemoteAgent(remoteAgent);
	}
	

  }

  public static void unRegister(String path) {
	if(AndroidInstantRuntime.support($ipChange,"37899")){
		$ipChange.ipc$dispatch("37899", new Object[]{path});
	}else if(commonPushService!=null){
		commonPushService.unRegister(path);
	}
  }
}

/*
 * Decides whether a web page may call a JSAPI and answers through the ActionContext with onPermit,
 * onDeny or onError. requestAction rejects illegal urls first. It then grants access through the
 * web safety center or the registered legacy verifiers, gated by a host check for internal
 * services. Failing that, it falls back to the api's level in the JSAPI data source. Level 1 is
 * checked against a per-page Session keyed by the normalized url and held in a shared concurrent
 * map that endSession prunes.
 */
package com.alibaba.lightapp.runtime.permission;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.tools.EnvironmentUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.lightapp.runtime.ActionContext;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.PermissionService;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.webview.WebSafeCenter;
import com.alibaba.lightapp.runtime.webview.WebViewAguaConfigHelper;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class JsapiPermissionManager
  implements PermissionService
{
  private JsapiDataSource dataSource;
  private Map<String, Session> sessions;
  /**
   * Copy-on-write, so isLegacyVerified can iterate while verifiers are added or removed on other
   * threads.
   */
  private List<LegacyUrlVerifier> verifiers = Collections.synchronizedList(new CopyOnWriteArrayList());
  
  private JsapiPermissionManager()
  {
    this.dataSource = JsapiDataSourceImpl.getInstance();
    this.sessions = new ConcurrentHashMap();
  }
  
  public static JsapiPermissionManager getInstance()
  {
    return SingletonHolder.instance;
  }
  
  /**
   * Without a session carrying an api list, the call counts as made before dd.ready: an
   * unauthorized alarm is raised and an error returned. Otherwise the full name must be listed;
   * e.g. service biz.util and action open must appear as biz.util.open.
   */
  private void checkApiAfterReady(ActionRequest paramActionRequest, ActionContext paramActionContext)
  {
    Session localSession = this.sessions.get(normalizeUrl(paramActionRequest.url));
    if ((localSession != null) && (localSession.apis != null))
    {
      if (localSession.apis.contains(paramActionRequest.service + "." + paramActionRequest.action)) {
        paramActionContext.onPermit();
      } else {
        paramActionContext.onDeny();
      }
      return;
    }
    AlarmManager.getInstance().warnUnauthorized();
    paramActionContext.onError(7, "jsapi should be invoked after dd.ready callbacks");
  }
  
  /**
   * Debuggable builds and any service not starting with internal. pass, so only internal.*
   * services are host-restricted. For those, a url with no host or one that throws while parsing
   * yields false. Host a.portal.example passes, but portal.example does not, because the suffix
   * includes its leading dot.
   */
  private boolean checkInternalRequest(ActionRequest paramActionRequest)
  {
    if (RuntimeUtil.isDebuggable()) {
      return true;
    }
    String str1 = paramActionRequest.service;
    String str2 = paramActionRequest.action;
    if ((TextUtils.isEmpty(str1)) || (!str1.startsWith("internal."))) {
      return true;
    }
    try
    {
      String host = Uri.parse(paramActionRequest.url).getHost();
      if (TextUtils.isEmpty(host)) {
        return false;
      }
      if ((TextUtils.equals(str1, "internal.request")) && (TextUtils.equals(str2, "httpOverLWP"))) {
        return (isOfficialHost(host)) || (isTestEnvHost(host));
      }
      if ((TextUtils.equals(str1, "internal.request")) && (TextUtils.equals(str2, "getSecurityToken"))) {
        return (isOfficialHost(host)) || (isTestEnvHost(host));
      }
      return (isOfficialHost(host)) || (isTestEnvHost(host));
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return false;
  }
  
  private boolean isOfficialHost(String paramString)
  {
    return (!TextUtils.isEmpty(paramString)) && (paramString.endsWith(".portal.example"));
  }
  
  private boolean isTestEnvHost(String paramString)
  {
    // Hosts with the test suffix are accepted only while the current environment code is not 2.
    return (EnvironmentUtil.getCurrentEnv() != 2) && (!TextUtils.isEmpty(paramString)) && (paramString.endsWith(".staging.example"));
  }
  
  /**
   * The first verifier that answers true wins and null entries are skipped; with no verifiers the
   * result is false.
   */
  private boolean isLegacyVerified(String paramString)
  {
    Iterator localIterator = this.verifiers.iterator();
    while (localIterator.hasNext())
    {
      LegacyUrlVerifier localLegacyUrlVerifier = (LegacyUrlVerifier)localIterator.next();
      if ((localLegacyUrlVerifier != null) && (localLegacyUrlVerifier.isVerified(paramString))) {
        return true;
      }
    }
    return false;
  }
  
  // Rebuilds the url from scheme, authority, path and query, so the fragment is left out of the session key
  private String normalizeUrl(String paramString)
  {
    if (paramString != null)
    {
      try
      {
        Uri localUri = Uri.parse(paramString);
        paramString = new Uri.Builder().scheme(localUri.getScheme()).authority(localUri.getAuthority()).path(localUri.getPath()).query(localUri.getQuery()).build().toString();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return paramString;
  }
  
  private void permitSafeAction(ActionRequest paramActionRequest, ActionContext paramActionContext)
  {
    paramActionContext.onPermit();
  }
  
  public void addVerifier(LegacyUrlVerifier paramLegacyUrlVerifier)
  {
    // Inserting at index 0 makes the most recently added verifier the first one asked.
    this.verifiers.add(0, paramLegacyUrlVerifier);
  }
  
  public void endSession(String paramString)
  {
    if (paramString != null)
    {
      paramString = normalizeUrl(paramString);
      this.sessions.remove(paramString);
    }
  }
  
  public Session getSessionInfo(String paramString)
  {
    if (paramString != null)
    {
      Session localSession = this.sessions.get(normalizeUrl(paramString));
      if (localSession != null) {
        return localSession;
      }
    }
    return null;
  }
  
  public void removeVerifier(LegacyUrlVerifier paramLegacyUrlVerifier)
  {
    this.verifiers.remove(paramLegacyUrlVerifier);
  }
  
  /**
   * A null request or context returns with no callback at all. With the new control on, the safety
   * center decides first; a refusal is alarmed and, unless old control is disabled, the legacy
   * verifiers get a second chance. A grant from either source still has to pass
   * checkInternalRequest.
   */
  @Override
  public void requestAction(ActionRequest paramActionRequest, ActionContext paramActionContext)
  {
    if ((paramActionContext == null) || (paramActionRequest == null)) {
      return;
    }
    if (RuntimeUtil.checkIsIllegalUrlAndMonitor(paramActionRequest.url))
    {
      paramActionContext.onError(7, "illegal action req");
      return;
    }
    WebSafeCenter.Companion localCompanion = WebSafeCenter.Companion;
    boolean accessJsapi;
    if (localCompanion.enableNewControl())
    {
      String appendString = StringUtils.getAppendString(paramActionRequest.service, ".", paramActionRequest.action);
      accessJsapi = localCompanion.getInstance().isAccessJsapi(paramActionRequest.url, appendString);
      if (!accessJsapi)
      {
        localCompanion.getInstance().alarmUnAccess(paramActionRequest.url, appendString);
        if (!localCompanion.disableOldControl()) {
          accessJsapi = isLegacyVerified(paramActionRequest.url);
        }
      }
    }
    else
    {
      accessJsapi = isLegacyVerified(paramActionRequest.url);
    }
    if ((accessJsapi) && (checkInternalRequest(paramActionRequest)))
    {
      paramActionContext.onPermit();
      return;
    }
    // With the interceptor switch on, any request not granted above is refused here instead of
    // falling back to the level table.
    if (WebViewAguaConfigHelper.jsApiPermissionInterceptor())
    {
      paramActionContext.onError(7, "invalid action req");
      return;
    }
    try
    {
      if ((!TextUtils.isEmpty(paramActionRequest.service)) && (!TextUtils.isEmpty(paramActionRequest.action)))
      {
        String str = paramActionRequest.service + "." + paramActionRequest.action;
        // An api missing from the catalogue gets an error rather than onDeny, so callers can tell
        // unknown apis from refused ones.
        if (this.dataSource.get(str) != null)
        {
          int level = this.dataSource.get(str).level;
          if (level == 0) {
            permitSafeAction(paramActionRequest, paramActionContext);
          } else if (level == 1) {
            checkApiAfterReady(paramActionRequest, paramActionContext);
          } else {
            paramActionContext.onError(7, "No permission info (api level) for action: " + str);
          }
        }
        else
        {
          paramActionContext.onError(7, "No permission info for action: " + str);
        }
      }
      else
      {
        paramActionContext.onError(7, "invalid action req");
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      paramActionContext.onError(3, localException.getMessage());
    }
  }
  
  public static abstract interface ApiRequestCallback
  {
    public abstract void onError(int paramInt, String paramString);
    
    public abstract void onSuccess(List<String> paramList);
  }
  
  /**
   * A verifier that returns true grants every JSAPI for that url, subject only to the
   * internal-service host check.
   */
  public static abstract interface LegacyUrlVerifier
  {
    public abstract boolean isVerified(String paramString);
  }
  
  /**
   * Per-page grant record found by normalized url; its apis entries are full service.action names
   * matched by checkApiAfterReady.
   */
  public class Session
  {
    private List<String> apis;
    private String appId;
    private String corpId;
    private String agentId;
    private String appName;
    
    public Session() {}
    
    public String getAgentId()
    {
      return this.agentId;
    }
    
    public List<String> getApis()
    {
      return this.apis;
    }
    
    public String getAppId()
    {
      return this.appId;
    }
    
    public String getAppName()
    {
      return this.appName;
    }
    
    public String getCorpId()
    {
      return this.corpId;
    }
  }
  
  /**
   * Holder idiom: the manager is built on the first getInstance call, and class initialization
   * guarantees it is built once.
   */
  private static class SingletonHolder
  {
    static JsapiPermissionManager instance = new JsapiPermissionManager();
  }
}

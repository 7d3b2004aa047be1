/*
 * Supplies the web view's resource-blocking policy: a blocked resource is sent to a fixed error
 * page that gets the resource URL as a query parameter, and only that error page's host counts as
 * whitelisted.
 */
package com.alibaba.lightapp.nebula.provider;

import com.alipay.mobile.nebula.provider.TinyWebViewInterceptProvider;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MiniAppWebViewInterceptProvider implements TinyWebViewInterceptProvider {

  private static transient IpChange $ipChange;

  @Override
  public String buildAccessForbiddenUrl(String pageUrl, String resourceUrl) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41243")) {
      return (String) change.ipc$dispatch("41243", new Object[]{this, pageUrl, resourceUrl});
    } else {
      // pageUrl plays no part in the result, and resourceUrl is appended as-is after the url=
      // parameter.
      return "https://render.alipay.com/p/s/h5misc/resource_error?url=" + resourceUrl;
    }
  }

  @Override
  public boolean isDomainInWhiteList(String url, String domain) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41254")) {
      return (Boolean) change.ipc$dispatch("41254", new Object[]{this, url, domain});
    } else {
      // Matches one host without regard to case and ignores url, so a null domain gives false.
      return "render.alipay.com".equalsIgnoreCase(domain);
    }
  }
}

/*
 * A SecureWebView that drops the current page's JSAPI permission session whenever it leaves that
 * page. Every constructor calls init, which binds a client wrapper whose shouldOverrideUrlLoading
 * ends the session for getUrl() before delegating. handleDestroy does the same before the parent's
 * teardown. Because the session is found through the url still loaded, it has to be ended before
 * navigation or destruction changes getUrl().
 */
package com.alibaba.lightapp.runtime.permission;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.lightapp.runtime.SecureWebView;
import com.alibaba.lightapp.runtime.WebViewClientWrapper;
import com.uc.webview.export.WebView;

public class JsapiPermissionWebView
  extends SecureWebView
{
  public JsapiPermissionWebView(Context paramContext)
  {
    super(paramContext);
    init();
  }
  
  public JsapiPermissionWebView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    init();
  }
  
  public JsapiPermissionWebView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    init();
  }
  
  public JsapiPermissionWebView(Context paramContext, AttributeSet paramAttributeSet, int paramInt, boolean paramBoolean)
  {
    super(paramContext, paramAttributeSet, paramInt, paramBoolean);
    init();
  }
  
  public JsapiPermissionWebView(Context paramContext, boolean paramBoolean)
  {
    super(paramContext, paramBoolean);
    init();
  }
  
  private void endCurrentSession()
  {
    JsapiPermissionManager.getInstance().endSession(getUrl());
  }
  
  private void init()
  {
    bindWebViewClient(new WebViewClientWrapper()
    {
      @Override
      public boolean shouldOverrideUrlLoading(WebView paramAnonymousWebView, String paramAnonymousString)
      {
        JsapiPermissionWebView.this.endCurrentSession();
        return super.shouldOverrideUrlLoading(paramAnonymousWebView, paramAnonymousString);
      }
    });
  }
  
  @Override
  public void handleDestroy()
  {
    // Runs before super.handleDestroy while the view still reports its url; a null url ends
    // nothing.
    endCurrentSession();
    super.handleDestroy();
  }
}

package com.taobao.windmill.rt.runtime;

import unnamed.PerfLog;

/**
 * Per-page state shared by page implementations; the public fields are set by callers and never
 * checked here.
 */
public abstract class WMLPageObject {
  public enum Type {
    WEEX, WEB
  }

  /**
   * Page url.
   */
  public String pageUrl;
  /**
   * Page title.
   */
  public String pageTitle;
  /**
   * Key of the page.
   */
  public String pageKey;
  /**
   * Page type.
   */
  public Type type;
  /**
   * Perf logger for current page.
   */
  public PerfLog perfTracker;
  /**
   * Page source (a Weex bundle or an HTML template), when known.
   */
  public String template;

  public WMLPageObject() {
  }

  public WMLPageObject(String template) {
    this.template = template;
  }

  public String getPageUrl() {
    return pageUrl;
  }

  public String getPageId() {
    return pageKey;
  }
}

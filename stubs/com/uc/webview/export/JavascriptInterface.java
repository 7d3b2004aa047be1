/*
 * Stand-in for com.uc.webview.export.JavascriptInterface (UC web engine SDK, the maker's; not fetched). Host stand-in: marks methods a page may call through addJavascriptInterface.
 */
package com.uc.webview.export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface JavascriptInterface {
}

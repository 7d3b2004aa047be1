/*
 * Stand-in for com.uc.webview.base.annotations.Api (UC web engine SDK, the maker's; not fetched).
 * Marks a type or member as public API of the SDK.
 */
package com.uc.webview.base.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Api {
}

/*
 * Contract for one step that rewrites a URL string.
 */
package com.alibaba.android.uc.uri;

public interface UrlTransform {
    String transform(String s);
}

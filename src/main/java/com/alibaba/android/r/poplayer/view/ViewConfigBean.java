/*
 * Holds the page URL parsed from a pop request's params for the web view service.
 */
package com.alibaba.android.r.poplayer.view;

public class ViewConfigBean {
    public String url;
}

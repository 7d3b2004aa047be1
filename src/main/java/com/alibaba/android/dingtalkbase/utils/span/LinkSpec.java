/*
 * Plain holder of a link's URL and its start and end offsets.
 */
package com.alibaba.android.dingtalkbase.utils.span;

public class LinkSpec {
    public int end;
    public int start;
    public String url;
}

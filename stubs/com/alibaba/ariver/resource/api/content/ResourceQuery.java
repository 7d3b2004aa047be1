/*
 * Stand-in for the Ariver mini-app container API (com.alibaba.ariver, the maker's SDK; a host, not served):
 * a page's request for a resource.
 */
package com.alibaba.ariver.resource.api.content;

public class ResourceQuery {
    public String originUrl;
    public String pureUrl;

    public ResourceQuery(String originUrl) {
        this.originUrl = originUrl;
        int cut = originUrl == null ? -1 : originUrl.indexOf('?');
        this.pureUrl = cut < 0 ? originUrl : originUrl.substring(0, cut);
    }
}

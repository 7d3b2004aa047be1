/*
 * Stand-in for the Ariver mini-app container API (com.alibaba.ariver, the maker's SDK; a host, not served):
 * the name and icon shown while a mini app loads.
 */
package com.alibaba.ariver.app.api;

public class EntryInfo {
    public String title;
    public String iconUrl;
    public String slogan;
}

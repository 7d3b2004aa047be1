/*
 * Stand-in for the Ariver mini-app kernel/app API (com.alibaba.ariver, the maker's mini-app
 * container SDK; not served): how a page is embedded in another (not at all, a mini view, full).
 */
package com.alibaba.ariver.app.api;

public enum EmbedType {
    NO,
    MINI,
    FULL
}

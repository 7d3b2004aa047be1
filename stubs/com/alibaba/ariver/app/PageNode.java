/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): a page node of the app tree.
 */
package com.alibaba.ariver.app;

import com.alibaba.ariver.app.api.Page;

public abstract class PageNode implements Page {
}

/*
 * Stand-in for the Ariver engine API (com.alibaba.ariver, the maker's mini-app container SDK; not
 * served): the manager of a page's embedded native views (the container renders none here).
 */
package com.alibaba.ariver.engine.api.embedview;

public interface IEmbedViewManager {
}

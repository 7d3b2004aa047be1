/*
 * Stand-in for a Mriver engine model (com.mpaas.mriver, the mini-app container SDK; not served):
 * a finished page load: its url, title and place in the web view's history.
 */
package com.mpaas.mriver.engine.extensions.page;

public class PageFinishedContext {
    public String url;
    public String title;
    public int historySize;
    public int pageIndex;
    public boolean pageUpdated;
}

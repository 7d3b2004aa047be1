/*
 * Stand-in for the mPaaS Mriver engine's web view API (com.mpaas.mriver.nebula.api.webview, the
 * maker's SDK; a host, not served): a web view's history.
 */
package com.mpaas.mriver.nebula.api.webview;

public interface APWebBackForwardList {

    int getCurrentIndex();

    APWebHistoryItem getCurrentItem();

    APWebHistoryItem getItemAtIndex(int index);

    int getSize();
}

/*
 * Adapts the engine's WebBackForwardList to APWebBackForwardList, accepting a null list: the index
 * is then -1, the size 0 and every item null.
 */
package com.mpaas.mriver.uc.webview;

import com.mpaas.mriver.nebula.api.webview.APWebBackForwardList;
import com.mpaas.mriver.nebula.api.webview.APWebHistoryItem;
import com.uc.webview.export.WebBackForwardList;

public class UCWebBackForwardList implements APWebBackForwardList {
    private WebBackForwardList backForwardList;

    public UCWebBackForwardList(WebBackForwardList backForwardList) {
        this.backForwardList = backForwardList;
    }

    @Override
    public int getCurrentIndex() {
        if (backForwardList == null) {
            return -1;
        }
        return backForwardList.getCurrentIndex();
    }

    @Override
    public APWebHistoryItem getCurrentItem() {
        if (backForwardList == null || backForwardList.getCurrentItem() == null) {
            return null;
        }
        // The item is read once for the null check and again for wrapping through
        // AbsConfigDelegate.wrap, so a missing item yields null rather than a wrapper.
        return AbsConfigDelegate.wrap(APWebHistoryItem.class, backForwardList.getCurrentItem());
    }

    @Override
    public APWebHistoryItem getItemAtIndex(int index) {
        if (backForwardList == null || backForwardList.getItemAtIndex(index) == null) {
            return null;
        }
        // An index with no item yields null; the index is passed on without a range check.
        return AbsConfigDelegate.wrap(APWebHistoryItem.class, backForwardList.getItemAtIndex(index));
    }

    @Override
    public int getSize() {
        if (backForwardList == null) {
            return 0;
        }
        return backForwardList.getSize();
    }
}

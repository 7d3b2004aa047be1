/*
 * Two no-argument callbacks for showing and hiding the suggestion list.
 */
package com.alibaba.android.search.listener;

public interface SuggestListener {
    public void onShowSuggest();

    public void onHideSuggest();
}

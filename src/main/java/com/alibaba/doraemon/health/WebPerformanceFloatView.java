package com.alibaba.doraemon.health;

/**
 * A floating view over web pages that shows their performance data (debug builds).
 */
public interface WebPerformanceFloatView {
    void showFloatView();

    void hideFloatView();

    void setPerfData(String perfData);

    void setPageName(String pageName);
}

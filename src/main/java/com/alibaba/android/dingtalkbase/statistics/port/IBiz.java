package com.alibaba.android.dingtalkbase.statistics.port;

/**
 * A business event handed to the statistics layer: its event id, type, page and referring page.
 */
public interface IBiz {
    int eventId();

    String getBizType();

    String getBizPage();

    String getRefBizPage();

    void clearBizData();
}

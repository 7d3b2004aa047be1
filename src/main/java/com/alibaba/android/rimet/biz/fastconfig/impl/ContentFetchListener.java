/*
 * Callback that receives the inner content JSON of one fetched configuration topic.
 */
package com.alibaba.android.rimet.biz.fastconfig.impl;

public interface ContentFetchListener {
    void fetchBizContent(String bizContent);
}

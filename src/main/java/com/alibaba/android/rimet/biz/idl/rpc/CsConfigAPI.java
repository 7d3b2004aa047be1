package com.alibaba.android.rimet.biz.idl.rpc;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.rimet.biz.idl.model.CsTopicModel;
import com.alibaba.android.rimet.biz.object.CsConfigObject;

import java.util.List;

/**
 * Topic config center calls (see CsConfigAPIImpl).
 */
public interface CsConfigAPI {

    /**
     * Fetches the configs of the topics newer than the versions given.
     */
    void getConf(List<CsTopicModel> topics, ApiEventListener<List<CsConfigObject>> listener);

    void log(Integer type, Integer category, ApiEventListener<Void> listener);
}

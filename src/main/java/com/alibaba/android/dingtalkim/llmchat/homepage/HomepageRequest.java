/*
 * Carries the request source for the homepage RPC; decode stores field id 1 as the Source and
 * ignores any other id.
 */
package com.alibaba.android.dingtalkim.llmchat.homepage;

import com.alibaba.android.dingtalkim.llmchat.model.Source;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 首页数据请求
 */
public class HomepageRequest implements Marshal {

    @FieldId(1)
    public Source source;

    /**
     * Leaves source null until decode fills it.
     */
    public HomepageRequest() {
    }

    public HomepageRequest(Source source) {
        this.source = source;
    }


    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                source = (Source) value;
                break;
        }
    }
}

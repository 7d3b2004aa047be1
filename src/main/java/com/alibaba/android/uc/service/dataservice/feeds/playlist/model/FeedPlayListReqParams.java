/*
 * Request for a playlist page carrying article id, tab id and parameter map as fields 1 to 3;
 * STPlayListRemoteDataSource.requestChannelArticle copies all three from a
 * ChannelArticleRequestParam.
 */
package com.alibaba.android.uc.service.dataservice.feeds.playlist.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * 请求 feed 模块的播放列表信息 Request
 */
public final class FeedPlayListReqParams implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String articleId;
    @FieldId(2)
    public String tabId;
    @FieldId(3)
    public Map<String, String> paramMap;

    public FeedPlayListReqParams() {
    }

    @Override
    public void decode(int fieldIndex, Object value) {
        IpChange change = $ipChange;
        if (!AndroidInstantRuntime.support(change, "95369")) {
            // Each index sets only its own field, so decoding a tab id alone leaves articleId and
            // paramMap untouched; indexes above 3 are ignored.
            switch (fieldIndex) {
            case 1:
                this.articleId = (String) value;
                break;
            case 2:
                this.tabId = (String) value;
                break;
            case 3:
                this.paramMap = (Map) value;
            }
        } else {
            change.ipc$dispatch("95369", new Object[]{this, fieldIndex, value});
        }
    }
}

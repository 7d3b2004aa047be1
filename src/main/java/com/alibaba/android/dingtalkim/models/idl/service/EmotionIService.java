package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.EmotionPackageList;
import com.alibaba.android.dingtalkim.models.idl.EmotionSearchResultModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

/**
 * Emotion package calls of the IM server.
 */
@AppName("DD")
public interface EmotionIService extends SRemote {

    /**
     * The packages of the emotion store and the list's version. When the client's version is the
     * current one, the list comes back without packages (the client's copy stands).
     */
    void getPackageList(Long version, RequestHandler<EmotionPackageList> requestHandler);

    /**
     * The dynamic (GIF) emotions that match a keyword, a page of at most size from offset on.
     */
    void searchEmotion(String keyword, Integer offset, Integer size, RequestHandler<EmotionSearchResultModel> requestHandler);
}

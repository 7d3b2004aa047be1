/*
 * Sends a template frame request. The given string becomes the request's articleId, the parameter
 * map starts empty, and STFeedsLwpRequest.getTemplateFrame sends the request with results going to
 * the supplied response adapter. When the static $ipChange hook supports this method's key, the
 * call is handed to it instead.
 */
package com.alibaba.android.uc.service.template;

import com.alibaba.android.uc.business.feeds.model.network.adapter.lwp.STFeedsLwpRequest;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedTemplateFrameReqParams;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.network.response.AbstractFeedsResponseAdapter;

import java.util.HashMap;

public class TemplateApi {
    private static transient IpChange $ipChange;

    public static void getTemplateFrame(String str, AbstractFeedsResponseAdapter abstractFeedsResponseAdapter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97038")) {
            change.ipc$dispatch("97038", new Object[]{str, abstractFeedsResponseAdapter});
            return;
        }
        FeedTemplateFrameReqParams feedTemplateFrameReqParams = new FeedTemplateFrameReqParams();
        feedTemplateFrameReqParams.articleId = str;
        feedTemplateFrameReqParams.paramMap = new HashMap();
        STFeedsLwpRequest.getTemplateFrame(feedTemplateFrameReqParams, abstractFeedsResponseAdapter);
    }
}

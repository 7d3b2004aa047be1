/*
 * Handles topic "biz/template_notify", taking identifiers and texts from the payload's own fields
 * and only the action from the signed JSON body.
 */
package com.alibaba.android.uc.service.push.reveiver;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.push.data.NoticeData;
import com.alibaba.android.uc.service.push.payload.NoticePayload;

import org.json.JSONObject;

public class TemplatePushReceiver extends AbsPushReceiver {

    public TemplatePushReceiver() {
        super("biz/template_notify");
    }

    @Override
    protected NoticeData buildNoticeData(@NonNull NoticePayload payload, @NonNull JSONObject jsonObject) {
        NoticeData noticeData = new NoticeData();
        noticeData.msgId = payload.msgId;
        noticeData.title = payload.title;
        noticeData.alert = payload.alert;
        // The payload's subBizType serves as the content type; batchId and innerData are not set
        // here.
        noticeData.contentType = payload.subBizType;
        noticeData.action = jsonObject.optString("action");
        return noticeData;
    }
}

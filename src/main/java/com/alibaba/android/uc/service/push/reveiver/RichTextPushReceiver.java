/*
 * Handles topic "biz/xuexi_live_sub" with the same JSON mapping as NoticePushReceiver, plus the
 * biz_type field.
 */
package com.alibaba.android.uc.service.push.reveiver;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.push.data.NoticeData;
import com.alibaba.android.uc.service.push.payload.NoticePayload;

import org.json.JSONObject;

public class RichTextPushReceiver extends AbsPushReceiver {

    public RichTextPushReceiver() {
        super("biz/xuexi_live_sub");
    }


    @Override
    protected NoticeData buildNoticeData(@NonNull NoticePayload payload, @NonNull JSONObject jsonObject) {
        NoticeData noticeData = new NoticeData();
        noticeData.batchId = jsonObject.optString("batch_id");
        noticeData.msgId = jsonObject.optString("msg_id");
        noticeData.title = jsonObject.optString("title");
        noticeData.alert = jsonObject.optString("alert");
        noticeData.action = jsonObject.optString("action");
        noticeData.contentType = jsonObject.optString("content_type");
        noticeData.innerData = jsonObject.optString("inner_data");
        // On the "lwp" way AbsPushReceiver overwrites bizType with the topic after this returns,
        // so this value is kept only on the XPN way.
        noticeData.bizType = jsonObject.optString("biz_type");
        return noticeData;
    }
}

/*
 * Handles topic "biz/xuexi_notify" by filling a NoticeData from the verified JSON body, while
 * AbsPushReceiver does signature checks, filtering, statistics and display.
 */
package com.alibaba.android.uc.service.push.reveiver;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.push.data.NoticeData;
import com.alibaba.android.uc.service.push.payload.NoticePayload;

import org.json.JSONObject;

public class NoticePushReceiver extends AbsPushReceiver {

    public NoticePushReceiver() {
        super("biz/xuexi_notify");
    }

    @Override
    protected NoticeData buildNoticeData(@NonNull NoticePayload payload, @NonNull JSONObject jsonObject) {
        NoticeData noticeData = new NoticeData();
        // optString gives an empty string for a missing key, so an absent action means no
        // notification or navigation, and an absent msg_id is only logged by the base class.
        noticeData.batchId = jsonObject.optString("batch_id");
        noticeData.msgId = jsonObject.optString("msg_id");
        noticeData.title = jsonObject.optString("title");
        noticeData.alert = jsonObject.optString("alert");
        noticeData.action = jsonObject.optString("action");
        noticeData.contentType = jsonObject.optString("content_type");
        noticeData.innerData = jsonObject.optString("inner_data");
        return noticeData;
    }
}

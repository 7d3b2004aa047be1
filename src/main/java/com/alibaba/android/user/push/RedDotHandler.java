/*
 * Receives notice lists pushed on the biz/reddot topic and turns each type-1 notice into a red-dot
 * object. Each object is published through OrgMessageCenter as message type 1007, tagged with the
 * list's push type. Whether the push is acknowledged depends only on the list being present;
 * individual bad notices are skipped or published empty.
 */
package com.alibaba.android.user.push;

import com.alibaba.aether.event.OrgMessageCenter;
import com.alibaba.android.dingtalk.userbase.idl.RedDotModel;
import com.alibaba.android.dingtalk.userbase.model.RedDotObject;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.pack.common.CastFactory;

public class RedDotHandler extends ReceiverMessageHandler<NoticeListModel> {
    private static final String TAG = "RedDotHandler";

    public RedDotHandler() {
        super("biz/reddot");
    }

    @Override
    public void onReceived(NoticeListModel data, AckCallback callback) {
        if (data != null && data.noticeModels != null) {
            for (NoticeModel model : data.noticeModels) {
                // The null check on type must come before the comparison, because comparing the
                // boxed type with 1 unboxes it; notices of any other type are ignored.
                if (model != null && model.type != null && model.content != null && model.type == 1) {
                    dispatchRedDot(model, 1007, ConvertVoUtil.convertInteger(data.pushType));
                }
            }
            callback.success();
        } else {
            UserTraceUtil.traceSetting(TAG, "model nil");
            callback.failed("");
        }
    }

    private void dispatchRedDot(NoticeModel model, int messageType, int pushType) {
        Object object = null;

        if (model != null) {
            try {
                // Content bytes are decoded by the codec registered under "p"; any exception is
                // logged and leaves object null.
                object = CastFactory.getCast("p").cast(model.content, RedDotModel.class);
            } catch (Exception e) {
                UserTraceUtil.traceSetting(TAG, "cast err");
                e.printStackTrace();
            }
        }

        RedDotObject redDotObject = null;
        if (object != null && object instanceof RedDotModel) {
            redDotObject = RedDotObject.fromIDLModel((RedDotModel) object);
            UserTraceUtil.traceSetting(TAG, "model data %d %s %d", redDotObject.type, redDotObject.message, redDotObject.version);
        }

        // Runs even when decoding failed or produced another type, so listeners can receive a null
        // payload.
        OrgMessageCenter.getInstance().sendMessageEvent(messageType, redDotObject, pushType, null);
    }
}

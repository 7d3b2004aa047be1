/*
 * Handles translation pushes for voice messages. It builds a VoiceTranslateData from the model and
 * dispatches it to VoiceTranslate under the entityId. If the entityId splits into a cid and a
 * positive message id found in the message cache, it also posts a voice translate event for that
 * message. The push is acked as a success in every case, including null or empty input.
 */
package com.alibaba.wukong.im.push.handler;

import android.text.TextUtils;

import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.translate.models.TranslateModel;
import com.alibaba.wukong.im.VoiceTranslate;
import com.alibaba.wukong.im.VoiceTranslateData;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.message.MessageEventPoster;
import com.alibaba.wukong.im.message.MessageImpl;
import com.alibaba.wukong.utils.Utils;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * Voice translated push handler.
 */
public class TranslateHandler extends ReceiverMessageHandler<TranslateModel> {
    public TranslateHandler() {
        super(TRANSLATE_ACTION, TranslateModel.class);
    }

    @Override
    public void onReceived(TranslateModel model, AckCallback ackCallback) {
        if (model != null && !TextUtils.isEmpty(model.entityId)) {
            VoiceTranslateData data = new VoiceTranslateData();
            data.content = model.content;
            // Finished only when finish is present and equals 1; null or any other value gives
            // false.
            data.finished = null != model.finish && model.finish == 1;
            data.version = Utils.longValue(model.version);

            VoiceTranslate.getInstance().dispatchVoiceTranslateEvent(model.entityId, data);

            // model.entityId => cid_mid
            String[] ids = model.entityId.split("_");
            // Exactly two parts are needed; for example, "abc_42" gives cid abc and mid 42, while
            // a cid containing an underscore yields more parts and skips the message event.
            if (ids.length == 2) {
                String cid = ids[0];
                long mid = Utils.toLong(ids[1]);
                if (mid > 0) {
                    MessageImpl msg = ModuleCenterV1.getInstance().getMessageCache().getMessage(cid, mid);
                    if (msg != null) {
                        MessageEventPoster.onVoiceTranslate(msg, data);
                    }
                }
            }
        }

        AckUtils.ackSuccess(ackCallback);
    }

    private static final String TRANSLATE_ACTION = "translate";
}

/*
 * Receives notice batches and, on the calling thread, converts each notice's content to an
 * HpmPushModel, then passes it to the light-app runtime's receiveHpmNotify. A null batch or list
 * is reported through failed with an empty message. Otherwise null entries are skipped, and
 * success is sent after every remaining entry has been forwarded.
 */
package com.alibaba.aether.push;

import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.idl.HpmPushModel;
import com.selrovel.idl.Converter;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class HpmHandler extends ReceiverMessageHandler<NoticeListModel> {

    public HpmHandler(String s) {
        super(s);
    }

    @Override
    public void onReceived(NoticeListModel noticeListModel, AckCallback ackCallback) {
        if(noticeListModel==null||noticeListModel.noticeModels==null){
            ackCallback.failed("");
            return;
        }
        for(NoticeModel model:noticeListModel.noticeModels){
            if(model==null){
                continue;
            }
            HpmPushModel pushModel= (HpmPushModel) Converter.convertBytes2Object(HpmPushModel.class, model.content);
            LightAppRuntimeReverseInterface.getInterfaceImpl().receiveHpmNotify(pushModel);
        }
        ackCallback.success();
    }
}

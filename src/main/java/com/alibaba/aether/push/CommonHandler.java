/*
 * Receives batches of common notices and turns guide notices into events on a pool thread.
 * onReceived hands the list to Aether's thread pool. Each notice of type 1 has its content bytes
 * unpacked by deserialize into a GuideModel, which is converted to a GuideObject and posted
 * through OrgMessageCenter as GUIDE_CHANGE_PUSH, with the batch's push type as param1. Notices of
 * other types are skipped. The ack is sent once the whole batch is done, or at once when the batch
 * or its list is null.
 */
package com.alibaba.aether.push;

import com.alibaba.aether.api.Aether;
import com.alibaba.aether.event.OrgMessageCenter;
import com.alibaba.android.dingtalkbase.models.dos.idl.GuideModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.GuideObject;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.selrovel.idl.Converter;
import com.selrovel.idl.MessageReader;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.idl.msgpacklite.unpacker.StreamInput;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Handler : 公共推送（新手引导等）
 *
 */
public class CommonHandler extends ReceiverMessageHandler<NoticeListModel> {

    public CommonHandler(String root) {
        super(root);
    }

    /**
     * Reads the first value from the bytes with a MessageReader and casts it to clazz. Any
     * failure, whether an IOException, a missing class or a runtime error, is printed and returns
     * null, so callers must handle null. The stream is closed in finally whatever the outcome.
     */
    private Object deserialize(final Class<?> clazz, byte[] rpcByte) {
        ByteArrayInputStream byteInputStream =new ByteArrayInputStream(rpcByte);
        try{
            MessageReader reader = new MessageReader(new StreamInput(byteInputStream, rpcByte.length));
            Object reply = Converter.castByType(clazz, reader.getNextValue());
            return reply;
        }catch(IOException e){
            e.printStackTrace();
            return null;
        }catch(ClassNotFoundException ce){
            ce.printStackTrace();;
            return null;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }finally{
            try {
                byteInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendGuideEvent(NoticeModel noticeModel, int what, int param1) {
        Object guideModel = null;
        if(noticeModel != null) {
            guideModel = deserialize(GuideModel.class, noticeModel.content);
        }
        // A failed or mismatched decode does not stop the event; it is still posted, only with
        // null data.
        GuideObject guideObject = (guideModel != null && guideModel instanceof GuideModel) ? GuideObject.fromIDLModel((GuideModel)guideModel) : null;
        OrgMessageCenter.getInstance().sendMessageEvent(what, guideObject, param1, null);
    }

    @Override
    public void onReceived(final NoticeListModel notice, final AckCallback ack) {
        if (notice != null && notice.noticeModels != null) {
            // Decoding runs on the pool, so ack.success is called from that pool thread after the
            // loop rather than from the receiving thread.
            Aether.getInstance().getThreadPool().start(new Runnable() {
                @Override
                public void run() {
                    for(NoticeModel noticeModel : notice.noticeModels) {
                        // Notices without a type or content are skipped, but they are still
                        // covered by the single success ack for the batch.
                        if(noticeModel != null && noticeModel.type != null && noticeModel.content != null) {
                            Integer type = noticeModel.type;
                            switch (type) {
                                case 1://新手引导
                                    // The push type is read from the batch, so every guide notice
                                    // in one batch carries the same param1.
                                    sendGuideEvent(noticeModel, OrgMessageCenter.GUIDE_CHANGE_PUSH, ConvertVoUtil.convertInteger(notice.pushType));
                                    break;
                                default:
                            }
                        }
                    }
                    ack.success();
                }
            });
        } else {
            // A null batch or list is acknowledged as success without any other work.
            ack.success();
        }
    }
}

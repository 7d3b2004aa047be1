/*
 * Handles pushes on the "biz/notice_board_v2" topic. Each NoticeListModel is walked notice by
 * notice, and each notice's content bytes are decoded into a NoticeBoardModel. The decoded fields
 * are written to the alert trace log. The push is acknowledged as success both on the empty path
 * and after the loop, whether or not individual notices decoded.
 */
package com.alibaba.android.rimet.notification;

import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.wukong.base.AckUtils;
import com.selrovel.idl.Converter;
import com.selrovel.idl.MessageReader;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.idl.msgpacklite.unpacker.StreamInput;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class NotificationAlertPushReceiver extends ReceiverMessageHandler<NoticeListModel> {

    public NotificationAlertPushReceiver() {
        super("biz/notice_board_v2", NoticeListModel.class);
    }

    @Override
    public void onReceived(NoticeListModel noticeListModel, AckCallback ackCallback) {
        // A null list, a null notice collection or an empty collection is traced, acknowledged and
        // ends the call.
        if (noticeListModel == null || noticeListModel.noticeModels == null || noticeListModel.noticeModels.isEmpty()) {
            TraceUtils.trace(AlertNotificationManager.MODULE_ALERT, null, "notice list model is null");
            AckUtils.ackSuccess(ackCallback);
            return;
        }

        for (NoticeModel model : noticeListModel.noticeModels) {
            if (model != null) {
                // Null entries are skipped. If decoding fails or yields another type, the notice
                // is skipped silently, without a trace line.
                Object decoded = decodeBytes(NoticeBoardModel.class, model.content);
                if (decoded instanceof NoticeBoardModel) {
                    NoticeBoardModel boardModel = (NoticeBoardModel) decoded;
                    // String.valueOf turns a null expire or isVibrate into the text "null" rather
                    // than throwing.
                    TraceUtils.trace(AlertNotificationManager.MODULE_ALERT, null, StringUtils.getAppendString("[Push] NotificationAlert uuid:", boardModel.uuid,
                            " expire:", String.valueOf(boardModel.expire), " sound:", boardModel.sound, " vibrate:", String.valueOf(boardModel.isVibrate), " title:",
                            boardModel.title, " alert:", boardModel.alert));
                }
            }
        }

        // The acknowledgement is sent only after every notice in the list has been processed.
        AckUtils.ackSuccess(ackCallback);
    }

    /**
     * decode bytes to specific type.
     *
     * @param type  target type
     * @param bytes packed data
     * @return the decoded object, or null on failure
     */
    private Object decodeBytes(Class<?> type, byte[] bytes) {
        Object result = null;
        // bytes must be non-null, because this constructor runs outside the try; a null array
        // would throw out of onReceived instead of returning null.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        try {
            // Only the first packed value is read from the stream, and any bytes after it are
            // ignored.
            MessageReader reader = new MessageReader(new StreamInput(byteArrayInputStream, bytes.length));
            Object nextValue = reader.getNextValue();
            // castByType converts the raw unpacked value into an instance of the requested type.
            result = Converter.castByType(type, nextValue);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on both the success path and the failure path.
            IOUtils.close(byteArrayInputStream);
        }
        return result;
    }

}

/*
 * Listens on the biz/xuexi topic for score-change notices (type 1) and decodes each into a
 * UserScoreChangeModel, then a UserScoreChangeObject. That object is broadcast locally under
 * "action_update_xuexi_score", carried in the "xuexi_score" extra. Other types, bad notices and
 * empty scores are dropped silently.
 */
package com.alibaba.android.user.push;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.idl.UserScoreChangeModel;
import com.alibaba.android.dingtalk.userbase.model.UserScoreChangeObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.selrovel.idl.Converter;
import com.selrovel.idl.MessageReader;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.idl.msgpacklite.unpacker.StreamInput;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class XueXiHandler extends ReceiverMessageHandler<NoticeListModel> {

    public static final String XUEXI_TOPIC = "biz/xuexi";

    public XueXiHandler(String topic) {
        super(topic);
    }

    @Override
    public void onReceived(NoticeListModel data, AckCallback callback) {
        if(data!=null && data.noticeModels!=null){
            for(NoticeModel model: data.noticeModels){
                if(model != null && model.type != null && model.content != null && model.type == 1){//1:积分变化
                    handleScoreChange(model);
                }
            }
        }
        // Reached on every path, including a null list, so this handler always acknowledges
        // success.
        callback.success();
    }

    private void handleScoreChange(NoticeModel model) {
        // Any decode error surfaces here as null and the notice is skipped.
        Object scoreEvent = deserialize(UserScoreChangeModel.class, model.content);
        if (null != scoreEvent) {
            UserScoreChangeModel tmpModel = (UserScoreChangeModel) scoreEvent;

            UserScoreChangeObject scoreObj = UserScoreChangeObject.fromIdl(tmpModel);
            // An object without score text is not broadcast, so receivers can rely on the extra
            // carrying a non-empty score.
            if(scoreObj != null && !TextUtils.isEmpty(scoreObj.score)){
                Intent i = new Intent("action_update_xuexi_score");
                i.putExtra("xuexi_score", scoreObj);
                LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(i);
            }
        }
    }

    /**
     * Reads the first value from the buffer and casts it to clazz. Every exception is printed and
     * turns into null, and the stream is closed in finally.
     */
    private Object deserialize(Class<?> clazz, byte[] buffer) {
        Object result = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        try {
            MessageReader reader = new MessageReader(new StreamInput(bais, buffer.length));
            Object value = reader.getNextValue();
            result = Converter.castByType(clazz, value);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                bais.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}

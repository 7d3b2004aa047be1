/*
 * Handles notice lists from the org task topic by decoding each notice's content into a
 * TaskPushModel. For every org id that model lists, a per-org boolean preference is written as
 * false. Notices that are null, lack a type or content, fail to decode or carry no org ids are
 * skipped. The notice type is only checked for null, never compared.
 */
package com.alibaba.android.user.push;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.user.idl.models.TaskPushModel;
import com.selrovel.idl.Converter;
import com.selrovel.idl.MessageReader;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.idl.msgpacklite.unpacker.StreamInput;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Clears the promotion red-dot flag of every org named in a task push.
 */

public class TaskPush extends ReceiverMessageHandler<NoticeListModel> {

    public static final String TASK_TOPIC = "biz/orgtask";

    public TaskPush(String topic) {
        super(topic);
    }

    @Override
    public void onReceived(NoticeListModel data, AckCallback callback) {
        if(data == null) return;
        List<NoticeModel> noticeModels = data.noticeModels;
        if(noticeModels == null) return;
        for(NoticeModel model : noticeModels) {
            if(model == null || model.type == null || model.content == null) continue;
            TaskPushModel taskPushModel = (TaskPushModel) deserialize(TaskPushModel.class , model.content);
            if(taskPushModel == null) continue;
            List<Long> orgIds = taskPushModel.orgId;
            if(orgIds == null) continue;
            for(long id : orgIds) {
                // The key is the fixed prefix followed by the decimal id, so org 42 maps to
                // "pref_key_promote_red_42".
                String key = "pref_key_promote_red_" + String.valueOf(id);
                PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(), key, false);
            }
            callback.success();
        }
    }

    /**
     * Reads one value from the buffer with a MessageReader and converts it to the requested class.
     * Any exception is printed and null is returned, so callers only need a null check, and the
     * stream is closed in finally either way.
     */
    private static Object deserialize(Class<?> clazz , byte[] buffer) {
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

/*
 * Dispatches notice lists from the user profile topic by notice type. Type 1 notices are decoded
 * into a UserProfileModel and reposted through IMPush; type 2 notices replace the extension data
 * of the cached current-user profile, which is then saved. A private deserialize helper turns each
 * notice's content bytes into the target model or null. The list is acknowledged as a whole,
 * whatever happened to individual notices.
 */
package com.alibaba.android.user.push;

import com.alibaba.aether.push.IMPush;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileChangeModel;
import com.alibaba.android.dingtalk.userbase.idl.UserProfileModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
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
 * 用户相关协议
 */

public class UserHandler extends ReceiverMessageHandler<NoticeListModel> {

    public UserHandler(String topic) {
        super(topic);
    }

    /**
     * Notice type codes matched in the switch of onReceived.
     */
    public static final int MAIL_PUSH_TYPE = 1;
    public static final int EXTENSION_PUSH_TYPE = 2;

    public static final String USER_TOPIC = "biz/user_profile";


    @Override
    public void onReceived(NoticeListModel data, AckCallback callback) {
        // A missing list or missing notice list is the only case reported as failed.
        if (null == data || null == data.noticeModels) {
            callback.failed("");
            return;
        }
        int pushType = ConvertVoUtil.convertInteger(data.pushType);
        for (NoticeModel model : data.noticeModels) {
            // Type is checked for null before the switch, which unboxes it; types other than the
            // two constants fall through untouched.
            if (model != null && null != model.type && null != model.content) {
                switch (model.type) {
                    case MAIL_PUSH_TYPE:
                        onUserMailInfoReceived(model, pushType);
                        break;
                    case EXTENSION_PUSH_TYPE:
                        onUserExtensionReceived(model, pushType);
                        break;
                }
            }
        }
        callback.success();
    }

    /**
     * Reads one value from the buffer and casts it to clazz, the same decoding the other push
     * handlers use; any exception yields null.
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

    /**
     * Copies the pushed extension onto the stored current-user extension object and lets
     * processExtension re-derive its fields from that extension. The object is then persisted
     * under its own uid. Nothing happens if decoding fails or no current object is cached.
     */
    public void onUserExtensionReceived(NoticeModel model, int pushType) {
        Object userEvent = deserialize(UserProfileChangeModel.class, model.content);
        if (null != userEvent && userEvent instanceof UserProfileChangeModel) {
            UserProfileChangeModel userProfileModel = (UserProfileChangeModel) userEvent;

            UserEngine userEngine = UserEngine.getInstance();
            UserProfileExtensionObject userProfileExtensionObject = userEngine.getCurrentUserProfileExtentionObject();
            if (null != userProfileExtensionObject) {
                userProfileExtensionObject.extension = userProfileModel.extension;
                UserProfileObject.processExtension(userProfileExtensionObject.extension, userProfileExtensionObject);
                userEngine.saveUserProfileExtentionObject(userProfileExtensionObject, userProfileExtensionObject.uid);

            }
        }
    }

    public void onUserMailInfoReceived(NoticeModel model, int pushType) {
        Object userEvent = deserialize(UserProfileModel.class, model.content);
        if (null != userEvent && userEvent instanceof UserProfileModel) {
            UserProfileModel userProfileModel = (UserProfileModel) userEvent;
            // Reposted with push type 0, not the pushType passed in.
            IMPush.getInstance().sendMessageEvent(1002, userProfileModel, 0, null);
        }
    }
}

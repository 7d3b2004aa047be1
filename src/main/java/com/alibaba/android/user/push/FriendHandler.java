/*
 * Applies friend-related push notices: each notice in a batch is routed by its numeric type to a
 * method that decodes the payload and writes it to local data sources. Type 1001 stores a pending
 * friend request. Type 1002 merges or removes a friend connection and broadcasts the new status
 * locally, and type 1003 updates a matching local phone contact; other types are ignored. All work
 * runs on the thread that delivers the batch, and the callback reports success once the loop ends,
 * including when the batch is missing.
 */
package com.alibaba.android.user.push;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.aether.push.IMPush;
import com.alibaba.android.dingtalk.userbase.idl.FriendModel;
import com.alibaba.android.dingtalk.userbase.idl.FriendRequestModel;
import com.alibaba.android.dingtalk.userbase.model.FriendObject;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.alibaba.android.user.api.impl.UserProfileImpl;
import com.alibaba.android.user.datasource.UserDataSourceFactory;
import com.alibaba.android.user.idl.models.PhonebookModel;
import com.alibaba.android.user.model.PhonebookObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.Converter;
import com.selrovel.idl.MessageReader;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.idl.msgpacklite.unpacker.StreamInput;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FriendHandler extends ReceiverMessageHandler<NoticeListModel> {
    private transient static IpChange $ipChange;
    /**
     * Topic string for callers; the constructor takes its topic as an argument and does not read
     * this constant.
     */
    public static final String FRIEND_TOPIC = "biz/friend";

    /**
     * Decodes payload bytes into class k with MessageReader and Converter.castByType, printing any
     * exception and returning null. input must be non-null, since the stream is created outside
     * the try.
     */
    private Object decodeContent(Class<?> k,byte[] input)
    {
        // If the runtime supports this method key, execution is handed to $ipChange and the body
        // is skipped; every method here starts with such a guard.
        if(AndroidInstantRuntime.support($ipChange,"74562")) {
            return $ipChange.ipc$dispatch("74562",new Object[] {this,k,input});
        }

        Object obj = null;
        ByteArrayInputStream stream = new ByteArrayInputStream(input);
        try{
            MessageReader reader = new MessageReader(new StreamInput(stream, input.length));
            obj = Converter.castByType(k, reader.getNextValue());

        }catch(IOException e){
            e.printStackTrace();
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            try {
                stream.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }

        return obj;
    }

    public FriendHandler(String s) {
        super(s);
    }

    /**
     * Matches the decoded entry to a stored local contact by mobile number and rewrites that
     * contact's link; when no contact has that number, the notice changes nothing.
     */
    private void updatePhonebook(NoticeModel noticeModel){
        if(AndroidInstantRuntime.support($ipChange,"74573")) {
            $ipChange.ipc$dispatch("74573",new Object[] {this,noticeModel});
            return;
        }

        Object obj;
        obj = decodeContent(PhonebookModel.class, noticeModel.content);
        if(obj != null){
            PhonebookObject phonebookObject = PhonebookObject.fromIdl((PhonebookModel)obj);
            LocalContactObject localContactObject = UserDataSourceFactory.getInstance().getLocalContactDataSource().queryByPhoneNumber(phonebookObject.mobile);
            if(localContactObject != null) {
                // A delete unlinks the contact by zeroing uid and tag and setting relation to
                // none. Otherwise uid and tag are copied, and the user profile version is updated
                // with the same two values.
                if(phonebookObject.isDelete){
                    localContactObject.uid = 0L;
                    localContactObject.tag = 0;
                    localContactObject.relation = "none";
                } else {
                    localContactObject.uid = phonebookObject.uid;
                    localContactObject.tag = phonebookObject.tag;
                    UserProfileImpl.getInstance().updateUserProfileVersion(phonebookObject.uid, phonebookObject.tag);
                }
                // The data source merges lists, so the single contact is wrapped in a one-element
                // list.
                List<LocalContactObject> list = new ArrayList<>();
                list.add(localContactObject);
                UserDataSourceFactory.getInstance().getLocalContactDataSource().bulkMerge(list);
            }
        }
    }

    private void updateFriend(NoticeModel noticeModel){
        if(AndroidInstantRuntime.support($ipChange,"74576")) {
            $ipChange.ipc$dispatch("74576",new Object[] {this,noticeModel});
            return;
        }

        Object obj;
        obj = decodeContent(FriendModel.class, noticeModel.content);
        if(obj != null){
            FriendObject friendObject = FriendObject.fromIdl((FriendModel)obj);
            // Only REMOVE takes the delete branch; every other status is merged and broadcast as
            // ACCEPTED.
            if(friendObject.status.equals(FriendObject.FriendStatus.REMOVE)){
                //删除好友
                UserDataSourceFactory.getInstance().getFriendConnectionDataSource().deleteByUid(friendObject.uid);
                // Event 1001 is sent through IMPush only when the record marks the user as
                // initiator, after the connection row is already deleted.
                if(friendObject.initiator){
                    IMPush.getInstance().sendMessageEvent(1001,friendObject,0,null);
                }
                // Both branches broadcast the same action with the friend's uid and differ only in
                // the status extra: INTRODUCE after removal, ACCEPTED after a merge.
                Intent intent = new Intent("action_friend_request_status_changed");
                intent.putExtra("user_id", friendObject.uid);
                intent.putExtra("friend_request_status", FriendRequestObject.FriendRequestStatus.INTRODUCE.getValue());
                LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
            } else {
                //更新或插入connection表
                UserDataSourceFactory.getInstance().getFriendConnectionDataSource().merge(friendObject.userProfileObject, friendObject.showMobile);
                Intent intent = new Intent("action_friend_request_status_changed");
                intent.putExtra("user_id", friendObject.uid);
                intent.putExtra("friend_request_status", FriendRequestObject.FriendRequestStatus.ACCEPTED.getValue());
                LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
            }
        }
    }

    private void updateFriendRequest(NoticeModel noticeModel){
        if(AndroidInstantRuntime.support($ipChange,"74582")) {
            $ipChange.ipc$dispatch("74582",new Object[] {this,noticeModel});
            return;
        }

        Object obj;
        obj = decodeContent(FriendRequestModel.class, noticeModel.content);
        if(obj != null){
            FriendRequestObject friendRequestObject = FriendRequestObject.fromIdl((FriendRequestModel)obj);
            // Stored as a one-element list in the temporary friend request source; no broadcast is
            // sent for requests.
            ArrayList<FriendRequestObject> list = new ArrayList<>();
            list.add(friendRequestObject);
            UserDataSourceFactory.getInstance().getTmpFriendRequestDataSource().bulkMerge(list);
        }
    }

    @Override
    public void onReceived(final NoticeListModel noticeListModel, AckCallback callback) {
        if(AndroidInstantRuntime.support($ipChange,"74585")) {
            $ipChange.ipc$dispatch("74585",new Object[] {this,noticeListModel,callback});
            return;
        }

        // Unlike the employee handler, a missing batch is acknowledged as a success rather than a
        // failure.
        if (noticeListModel == null || noticeListModel.noticeModels == null) {
            callback.success();
            return;
        }

        for (NoticeModel k : noticeListModel.noticeModels) {

            if (null == k)
                continue;

            Integer type = k.type;
            // Notices lacking a type or payload are skipped before dispatch, which keeps null
            // content away from decodeContent.
            if (type == null || k.content == null)
                continue;

            switch (type.intValue()) {
                case 1001:
                    updateFriendRequest(k);
                    break;
                case 1002:
                    updateFriend(k);
                    break;
                case 1003:
                    updatePhonebook(k);
                    break;
            }

        }
        // Success is reported after every notice has been handled synchronously, even if some
        // payloads failed to decode.
        callback.success();
    }
}

/*
 * Handles push batches on the biz/employee topic, where each notice carries a numeric type and a
 * byte payload decoded according to that type. onReceived only checks the batch and hands the work
 * to the Aether thread pool, so decoding, cache updates and the acknowledgement all happen off the
 * calling thread. Type 1 payloads become org user name entries stored in OrgUserNameCache. Type 2
 * payloads become organization change events posted to OrgMessageCenter, and other types are
 * skipped.
 */
package com.alibaba.android.user.push;

import com.alibaba.aether.api.Aether;
import com.alibaba.aether.event.OrgMessageCenter;
import com.alibaba.android.dingtalk.userbase.idl.OrgAdminChangeModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeBaseModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeBaseModelList;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeBaseObject;
import com.alibaba.android.dingtalk.userbase.model.OrganizationChangeObject;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeListModel;
import com.alibaba.android.dingtalkbase.models.dos.idl.NoticeModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.user.cache.OrgUserNameCache;
import com.alibaba.android.user.model.OrgUserNameObject;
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

public class EmployeeHandler extends ReceiverMessageHandler<NoticeListModel> {

    private transient static IpChange $ipChange;
    /**
     * Turns one payload into an instance of class k by reading a single value with MessageReader
     * and converting it with Converter.castByType. Any exception is printed and yields null, so
     * callers must test the result. input must not be null, because the stream is built before the
     * try block.
     */
    private Object decodeContent(Class<?> k,byte[] input)
    {
        // When the runtime reports support for this method key, the call goes to $ipChange and its
        // result is returned without running the body; each method here starts with this guard.
        if(AndroidInstantRuntime.support($ipChange,"74538")) {
            return $ipChange.ipc$dispatch("74538",new Object[] {this,k,input});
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

    public EmployeeHandler() {
        // Binds this handler to the fixed biz/employee topic, unlike FriendHandler, which takes
        // its topic as an argument.
        super("biz/employee");
    }

    /**
     * 新的协议的结构是{type=>***,content=>byte[]}
     * 其中会有多整合协议都在这个topic上
     * 此处是解决方案是,需要按照type先解析,然后再解析
     */
    @Override
    public void onReceived(final NoticeListModel onlineMessageModel, AckCallback ackCallback) {

        if(AndroidInstantRuntime.support($ipChange,"74547")) {
            $ipChange.ipc$dispatch("74547",new Object[] {this,onlineMessageModel,ackCallback});
            return;
        }

        // A missing batch or notice list is reported through ackCallback.failed and nothing is
        // scheduled.
        if (onlineMessageModel == null || onlineMessageModel.noticeModels == null) {
            ackCallback.failed("");
            return;
        }

        // onReceived returns before any notice is processed, and the acknowledgement later comes
        // from the pool thread.
        Aether.getInstance().getThreadPool().start(new Runnable() {
            private transient static IpChange $ipChange;

            @Override
            public void run() {
                if(AndroidInstantRuntime.support($ipChange,"74533")) {
                    $ipChange.ipc$dispatch("74533",new Object[] {this});
                    return;
                }

                // Created once per batch, so entries from every type 1 notice accumulate here, and
                // each later cache add also includes those gathered earlier in the same batch.
                List<OrgUserNameObject> list = new ArrayList<>();
                for (NoticeModel k : onlineMessageModel.noticeModels) {
                    if (k == null)
                        continue;

                    Integer type = k.type;
                    // Notices without a type or payload are skipped silently, which also keeps
                    // null input away from decodeContent.
                    if (type == null || k.content == null)
                        continue;

                    Object obj =null;
                    switch (type) {
                        case 1:
                            obj = decodeContent(OrgEmployeeBaseModelList.class, k.content);
                            if (obj != null && obj instanceof OrgEmployeeBaseModelList) {
                                OrgEmployeeBaseModelList ret = (OrgEmployeeBaseModelList) obj;

                                if (ret.orgEmployeeBaseModel != null) {
                                    for (OrgEmployeeBaseModel orgEmployeeBaseModel : ret.orgEmployeeBaseModel) {
                                        if (orgEmployeeBaseModel == null)
                                            continue;
                                        OrgEmployeeBaseObject item = OrgEmployeeBaseObject.fromIDLModel(orgEmployeeBaseModel);
                                        // Only the name, pinyin, nick and version fields of the
                                        // converted employee are kept, keyed by orgId and uid.
                                        OrgUserNameObject userNameObj = new OrgUserNameObject(item.orgId, item.uid, item.name, item.namePinyin,
                                                item.nick, item.nickPinyin, item.ver);
                                        list.add(userNameObj);
                                    }
                                }
                            }

                            // The cache is touched only when the list is non-empty; a type 1
                            // notice whose list is null or empty adds nothing unless an earlier
                            // notice in the batch filled the list.
                            if (list.size() > 0) {
                                OrgUserNameCache.add(list);
                            }

                            break;
                        case 2:
                            obj = decodeContent(OrgAdminChangeModel.class, k.content);
                            if (obj != null && obj instanceof OrgAdminChangeModel) {
                                OrgAdminChangeModel adminChange = (OrgAdminChangeModel) obj;
                                OrganizationChangeObject changeObject = new OrganizationChangeObject();
                                // The boxed time and orgId are converted with
                                // ConvertVoUtil.convertLong before the change is posted with event
                                // code 1001.
                                changeObject.time = ConvertVoUtil.convertLong(adminChange.time);
                                changeObject.orgId = ConvertVoUtil.convertLong(adminChange.orgId);
                                OrgMessageCenter.getInstance().sendMessageEvent(1001,changeObject,0,null);
                            }
                            break;
                    }
                }

                // Reached after the loop no matter how many notices decoded, so a decoding failure
                // never turns the acknowledgement into a failure.
                ackCallback.success();
            }
        });
    }

}

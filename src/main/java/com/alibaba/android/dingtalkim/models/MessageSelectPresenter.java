/*
 * Filters which chat messages may be picked and reports the final pick to listeners. canSelected
 * chains four checks in a fixed order: sent status, display type, age and selection count; each
 * failure except the count check shows a toast. setMsgSelectCount, setMsgValidDays and
 * enableSpaceMessageSelect store the limits that later checks read, so they take effect only for
 * checks made after they are called. onPickDoneForForward sorts the selection oldest first,
 * broadcasts the conversation id and message ids as JSON on the local "message_receivers" action,
 * and finishes the activity. As in the other presenter, each method defers to ipc$dispatch when
 * AndroidInstantRuntime supports its key.
 */
package com.alibaba.android.dingtalkim.models;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.views.MessageSelectedView;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class MessageSelectPresenter implements MessageSelectedView.Presenter{
    private static transient IpChange $ipChange;

    /**
     * Non-null from the constructor on; it provides the selection, the selected count, the
     * conversation and the activity.
     */
    private MessagesSelectManager selectManager;
    /**
     * Cutoff in milliseconds set by setMsgValidDays; it stays 0 until then, so any message with a
     * non-negative createdAt passes the age check.
     */
    private long validAfterTime;

    /**
     * 最大可选消息数
     */
    private int maxSelectCount = 100;
    
    /**
     * Used only to fill in the expiry toast text; the actual comparison uses validAfterTime.
     */
    private int validDays;

    /**
     * 是否启用钉盘消息多选
     */
    private boolean spaceMessageSelectEnabled = false;

    public MessageSelectPresenter(MessagesSelectManager manager, MessageSelectMenuContract.View<MessageSelectMenuContract.Presenter> view) {
        this.selectManager = Objects.requireNonNull(manager, "manager can not be NULL");
        Objects.requireNonNull(view, "view can not be NULL").setPresenter(this);
    }

    /**
     * Plain text, common video, video, picture and link types are accepted in both directions.
     * Space types are considered only when space selection is enabled and the third-party object
     * is a SpaceDo; everything else is logged and rejected with a toast.
     */
    private boolean isMessageTypeSelectable(Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77301")) {
            return ((Boolean) ipChange.ipc$dispatch("77301", new Object[]{this, message})).booleanValue();
        }
        MsgDisplayType displayType = DingtalkMessageUtils.getDisplayType(message);
        if (displayType == MsgDisplayType.FromText || displayType == MsgDisplayType.ToText ||
                displayType == MsgDisplayType.FromCommonVideo || displayType == MsgDisplayType.ToCommonVideo ||
                displayType == MsgDisplayType.FromVideo || displayType == MsgDisplayType.ToVideo ||
                displayType == MsgDisplayType.FromPicture || displayType == MsgDisplayType.ToPicture ||
                displayType == MsgDisplayType.FromLink || displayType == MsgDisplayType.ToLink) {
            return true;
        }
        // FromSpace, ToSpace and both space-link types pass this test but match neither inner
        // branch, so they always end up rejected.
        if (isSpaceType(displayType) || isSpaceVideo(displayType)) {
            if (spaceMessageSelectEnabled) {
                Object thirdPartyObj = DingtalkMessageUtils.getThirdPartyDo(message);
                if (thirdPartyObj instanceof SpaceDo) {
                    SpaceDo spaceDo = (SpaceDo) thirdPartyObj;
                    // The extension is resolved from the stored file name and type and is logged
                    // before either check uses it.
                    String fileExtension = SpaceInterface.getInterfaceImpl().getFileExtension(spaceDo.fileName, spaceDo.fileType);
                    TraceUtilsV2.imInfo("selectMsg", TOCTrackerMsgBean.builder().setMsg("fileExtension:"+fileExtension).build());
                    // A space picture is accepted only if its extension is an image type, and a
                    // space video only if online preview supports it.
                    if (isSpacePicture(displayType) && SpaceInterface.getInterfaceImpl().isImageFile(fileExtension)) {
                        return true;
                    }
                    if (isSpaceVideo(displayType) && SpaceInterface.getInterfaceImpl().isSupportOnlinePreviewVideo(spaceDo)){
                        return true;
                    }
                }

            }
        }
        // The log records the display type's value and direction, for example "can't select,
        // msgDisplayType:" followed by the value, a comma and true or false.
        TraceUtilsV2.imInfo("selectMsg", TOCTrackerMsgBean.builder().setMsg(StringUtils.getAppendString("can't select, msgDisplayType:",String.valueOf(displayType.typeValue()),",",String.valueOf(displayType.isTo()))).build());
        AndTools.showToast(R.string.st_im_report_msg_not_support);
        return false;
    }

    private boolean isMessageSent(Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77313")) {
            return ((Boolean) ipChange.ipc$dispatch("77313", new Object[]{this, message})).booleanValue();
        }
        // Any status other than SENT is rejected with the same toast used for unsupported types.
        if (message.status() != Message.MessageStatus.SENT) {
            AndTools.showToast(R.string.st_im_report_msg_not_support);
            return false;
        }
        return true;
    }

    private boolean isSpacePicture(MsgDisplayType displayType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77314")) {
            return ((Boolean) ipChange.ipc$dispatch("77314", new Object[]{this, displayType})).booleanValue();
        }
        return displayType == MsgDisplayType.FromSpacePicture || displayType == MsgDisplayType.ToSpacePicture;
    }

    private boolean isSpaceType(MsgDisplayType displayType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77316")) {
            return ((Boolean) ipChange.ipc$dispatch("77316", new Object[]{this, displayType})).booleanValue();
        }
        return displayType == MsgDisplayType.FromSpace || displayType == MsgDisplayType.ToSpace ||
                displayType == MsgDisplayType.FromSpaceLink || displayType == MsgDisplayType.ToSpaceLink ||
                displayType == MsgDisplayType.FromSpacePicture || displayType == MsgDisplayType.ToSpacePicture ||
                displayType == MsgDisplayType.FromSpaceVideo || displayType == MsgDisplayType.ToSpaceVideo;
    }

    private boolean isSpaceVideo(MsgDisplayType displayType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77318")) {
            return ((Boolean) ipChange.ipc$dispatch("77318", new Object[]{this, displayType})).booleanValue();
        }
        return displayType == MsgDisplayType.FromSpaceVideo || displayType == MsgDisplayType.ToSpaceVideo;
    }

    /**
     * 检查当前选择条数，已选择{getSelectedMessagesCount}最大{maxSelectCount}
     */
    private boolean isWithinSelectLimit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77320")) {
            return ((Boolean) ipChange.ipc$dispatch("77320", new Object[]{this})).booleanValue();
        }
        // The stored limit is capped at 100 here. For example, setMsgSelectCount(200) gives
        // min(200, 100) = 100, while setMsgSelectCount(30) makes a count of 31 return false. This
        // is the only check that fails without a toast.
        return selectManager.getSelectedMessagesCount() <= Math.min(maxSelectCount, 100);// setMsgSelectCount可能会大于100
    }

    /**
     * 校验消息是否在有效期内
     */
    private boolean isNotExpired(Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77322")) {
            return ((Boolean) ipChange.ipc$dispatch("77322", new Object[]{this, message})).booleanValue();
        }
        // Messages created before the cutoff are rejected, and the tip is formatted with
        // validDays.
        if (message.createdAt() < validAfterTime) {
            String tip = DingtalkBase.getInstance().getApplication().getString(R.string.st_im_report_msg_expired_time_tip, String.valueOf(validDays));
            AndTools.showToast(tip);
            return false;
        }
        return true;
    }

    /**
     * 某条message是否可以被选中
     */
    @Override
    public boolean canSelected(Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77303")) {
            return ((Boolean) ipChange.ipc$dispatch("77303", new Object[]{this, message})).booleanValue();
        }
        // The && chain short-circuits, so only the first failing check shows its toast. For
        // example, an unsent picture gets one toast and never reaches the type check or its
        // logging.
        return isMessageSent(message) && isMessageTypeSelectable(message) && isNotExpired(message) && isWithinSelectLimit();
    }

    public void enableSpaceMessageSelect(boolean enable){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77310")) {
            ipChange.ipc$dispatch("77310", new Object[]{this, Boolean.valueOf(enable)});
        } else {
            // Defaults to false; the new value only affects later calls to
            // isMessageTypeSelectable.
            this.spaceMessageSelectEnabled = enable;
        }

    }

    @Override
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77306")) {
            ipChange.ipc$dispatch("77306", new Object[]{this});
        }
    }

    /**
     * Sorts in place by ascending createdAt; a null or empty list is left alone. Equal timestamps
     * compare as 0, and because Collections.sort is stable they keep their incoming order.
     */
    private void sortByCreatedAt(List<Message> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77343")) {
            ipChange.ipc$dispatch("77343", new Object[]{this, list});
        } else if (list != null && list.size() > 0) {
            Collections.sort(list, new Comparator<Message>() {
                private static transient IpChange $ipChange;

                public int compare(Message o1, Message o2) {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "77295")) {
                        return ((Integer) ipChange2.ipc$dispatch("77295", new Object[]{this, o1, o2})).intValue();
                    } else if (o1.createdAt() > o2.createdAt()) {
                        return 1;
                    } else {
                        return o1.createdAt() < o2.createdAt() ? -1 : 0;
                    }
                }
            });
        }
    }

    @Override
    public void onPickDoneForForward() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77326")) {
            ipChange.ipc$dispatch("77326", new Object[]{this});
            return;
        }
        Collection<Message> messages = selectManager.selectMesasges();

        // Sorting a copy leaves the manager's collection untouched; selectMesasges must not return
        // null here, because addAll would throw.
        List<Message> list = new ArrayList<>();
        list.addAll(messages);
        sortByCreatedAt(list);

        List messageIds = new ArrayList();
        for (Message message : list) {
            // Ids are sent as strings, so messageId 12345 becomes "12345", in oldest-first order.
            messageIds.add(String.valueOf(message.messageId()));
        }

        JSONObject jSONObject = new JSONObject();
        // Payload shape: {"cid": conversation id, "messages": [id strings]}.
        jSONObject.put("cid", selectManager.conversation().conversationId());
        jSONObject.put("messages", messageIds);
        Intent intent = new Intent("message_receivers");
        intent.putExtra("result", jSONObject.toJSONString());
        // Delivered only to receivers registered for "message_receivers" with
        // LocalBroadcastManager, and sent before the activity is finished.
        LocalBroadcastManager.getInstance(selectManager.activity()).sendBroadcast(intent);

        if (selectManager != null) {
            // The activity is finished only if AndTools reports it as still active.
            if (AndTools.isActivityActive(selectManager.activity())) {
                selectManager.activity().finish();
            }
        }
    }

    @Override
    public void pause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77330")) {
            ipChange.ipc$dispatch("77330", new Object[]{this});
        }
    }

    @Override
    public void resume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77333")) {
            ipChange.ipc$dispatch("77333", new Object[]{this});
        }
    }

    @Override
    public void setMsgSelectCount(int msgSelectCount) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77336")) {
            ipChange.ipc$dispatch("77336", new Object[]{this, Integer.valueOf(msgSelectCount)});
        } else {
            // Stored as given; the 100 cap is applied later in isWithinSelectLimit.
            this.maxSelectCount = msgSelectCount;
        }
    }

    @Override
    public void setMsgValidDays(int days) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77339")) {
            ipChange.ipc$dispatch("77339", new Object[]{this, Integer.valueOf(days)});
            return;
        }
        validDays = days;
        // The cutoff is fixed at call time from the server clock. days = 7 gives 604,800,000 ms.
        // The 24L keeps the math in long, because days = 30 yields 2,592,000,000, which is above
        // the int maximum of 2,147,483,647.
        validAfterTime = LWP.currentServerTime() - days * 24L * 3600L * 1000L;
    }

    @Override
    public boolean tryInit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77346")) {
            return ((Boolean) ipChange.ipc$dispatch("77346", new Object[]{this})).booleanValue();
        }
        return false;
    }
}

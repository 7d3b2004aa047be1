/*
 * Forwards a web file, given by URL and file name, to a single conversation by first saving it
 * into space and then sending the saved item. share2SingleConversationImpl shows a confirmation
 * dialog; its positive button calls sendWebFile, which asks SpaceInterface to save the URL for
 * that conversation. On success the returned SpaceDo goes to a new SpaceForwardHandler, which
 * sends it with the appended text. On failure a toast is shown. Each method first checks
 * AndroidInstantRuntime for a registered replacement under its key and, if one exists, returns
 * whatever $ipChange dispatches instead of running its own body.
 */
package com.alibaba.android.dingtalkim.forward;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class WebFileForwardHandler extends BaseForwardHandler {
    private static transient IpChange $ipChange;
    /**
     * Error code compared in onException; when it matches, the second argument is shown as the
     * toast text itself instead of going through showErrorToast.
     */
    private static final String SPACE_CAPACITY_FULL = "13026000";

    /**
     * Kept only to pass on to the SpaceForwardHandler built after a successful save, as are
     * mFilePrivateTag, mSrcMessage and mDingTextContent.
     */
    private int mChoosePictureOrientation;
    private int mFilePrivateTag;
    private String mFileUrl;
    private String mFileName;
    private String mDingTextContent;
    private Message mSrcMessage;
    /**
     * Null until saveUrl2Space reports a SpaceDo, and replaced on each later success;
     * onBackPressed forwards to it only when set.
     */
    private SpaceForwardHandler mSpaceForwardHandler;

    /**
     * Arguments are stored without checks; an empty name or URL is caught later by
     * paramInvalidate.
     */
    public WebFileForwardHandler(String fileName, String fileUrl, Message message, String dingtalkText, int filePrivateTag, int choosePictureOrientation) {
        mFileName = fileName;
        mFileUrl = fileUrl;
        mSrcMessage = message;
        mDingTextContent = dingtalkText;
        mFilePrivateTag = filePrivateTag;
        mChoosePictureOrientation = choosePictureOrientation;
    }


    @Override
    protected String getForwardTipInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67027")) {
            return (String) ipChange.ipc$dispatch("67027", new Object[]{this});
        }
        return DingtalkBase.getInstance().getApplication().getString(R.string.dt_im_trans_to_multiple_file_tip);
    }

    @Override
    public void onBackPressed(DingtalkBaseActivity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67033")) {
            ipChange.ipc$dispatch("67033", new Object[]{this, activity});
            return;
        }
        // The base handling runs first, then the space handler from the last successful save, if
        // any, gets the same back press.
        super.onBackPressed(activity);
        if (null != mSpaceForwardHandler) {
            mSpaceForwardHandler.onBackPressed(activity);
        }
    }

    @Override
    protected boolean paramInvalidate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67036")) {
            return (Boolean) ipChange.ipc$dispatch("67036", new Object[]{this});
        }
        // For example, an empty file name returns true (invalid) at once, without consulting the
        // base class.
        if (TextUtils.isEmpty(mFileName) || TextUtils.isEmpty(mFileUrl))
            return true;

        return super.paramInvalidate();
    }

    @Override
    protected void share2SingleConversationImpl(final DingtalkBaseActivity activity, final DingtalkConversation conversation, final String appendText) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67040")) {
            ipChange.ipc$dispatch("67040", new Object[]{this, activity, conversation, appendText});
            return;
        }
        // With no activity there is nothing to show a dialog on, so failure code 1001 is reported
        // instead.
        if (null == activity) {
            onFail(1001, null);
            return;
        }

        // The single conversation is the only recipient listed; nothing is sent unless the
        // positive button is pressed.
        ForwardUtils.showForwardDialog(activity, ForwardUtils.convert2MessageRecipientDataList(conversation), new ForwardUtils.OnDialogListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onFillTipInfo(TextView forwardTips) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66993")) {
                    ipChange.ipc$dispatch("66993", new Object[]{this, forwardTips});
                    return;
                }
                fillForwardTip(forwardTips);
            }

            @Override
            public void onResetAppendHint(EditText editText) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67004")) {
                    ipChange.ipc$dispatch("67004", new Object[]{this, editText});
                    return;
                }
                resetAppendHint(editText);
            }

            @Override
            public void onPositiveClick(String appendTxt) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "66999")) {
                    ipChange.ipc$dispatch("66999", new Object[]{this, appendTxt});
                    return;
                }
                // Statistics are recorded before the save starts, so a forward is counted even if
                // the save later fails.
                if (null != mMsgForwardStatistics) {
                    mMsgForwardStatistics.forwardMsgStatistics();
                }
                // Sends with the text typed into the dialog and the conversation's underlying
                // mConversation.
                sendWebFile(activity, conversation.mConversation, appendTxt);
            }

            @Override
            public void onNegativeClick() {
                IpChange ipChange = $ipChange;
                // Cancelling sends nothing and reports nothing.
                if (AndroidInstantRuntime.support(ipChange, "66998")) {
                    ipChange.ipc$dispatch("66998", new Object[]{this});
                }
            }
        });
    }

    @Override
    public boolean isSupportMultiple() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67032")) {
            return (Boolean) ipChange.ipc$dispatch("67032", new Object[]{this});
        }
        // Multiple selection is off, so forwarding goes through the single-conversation path only.
        return false;
    }

    /**
     * 发送网络文件消息
     */
    private void sendWebFile(final DingtalkBaseActivity activity, final Conversation conversation, final String appendInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67039")) {
            ipChange.ipc$dispatch("67039", new Object[]{this, activity, conversation, appendInfo});
            return;
        }
        // Returns silently here, unlike share2SingleConversationImpl, which reports onFail for a
        // null activity.
        if (null == activity) {
            return;
        }
        // The loading dialog is dismissed in both onDataReceived and onException, but only while
        // the activity is not destroyed.
        activity.showLoadingDialog();
        final ApiEventListener listener = new ApiEventListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(Object o) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67013")) {
                    ipChange.ipc$dispatch("67013", new Object[]{this, o});
                    return;
                }
                if (!activity.isDestroyed()) {
                    activity.dismissLoadingDialog();
                }

                // A result that is not a SpaceDo leaves the dialog dismissed and sends nothing.
                if(o instanceof SpaceDo) {
                   SpaceDo spaceDo = (SpaceDo) o;
                    // The shared statistics object is handed over next, so the space handler
                    // records against the same counter.
                    mSpaceForwardHandler = new SpaceForwardHandler(false, mSrcMessage, mDingTextContent, false, spaceDo, mFilePrivateTag, mChoosePictureOrientation);
                    mSpaceForwardHandler.setMsgForwardStatistics(mMsgForwardStatistics);
                    mSpaceForwardHandler.share2SingleConversationWithAppend(activity, conversation, appendInfo);
                }
            }

            @Override
            public void onProgress(Object o, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67023")) {
                    ipChange.ipc$dispatch("67023", new Object[]{this, o, i});
                }
            }

            @Override
            public void onException(String s, String s1) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67020")) {
                    ipChange.ipc$dispatch("67020", new Object[]{this, s, s1});
                    return;
                }
                if (!activity.isDestroyed()) {
                    activity.dismissLoadingDialog();
                }

                // Three cases: an empty code shows the generic send_fail string, the capacity code
                // shows s1 verbatim, and any other code goes to showErrorToast with both values.
                if(TextUtils.isEmpty(s)) {
                    AndTools.showToast(R.string.send_fail);
                } else if(s.equals(SPACE_CAPACITY_FULL)) {
                    AndTools.showToast(s1);
                } else {
                    AndTools.showErrorToast(s, s1);
                }
            }
        };

        // The listener is wrapped through the EVENTBUTLER artifact together with the activity, and
        // the wrapper, not the raw listener, is given to the save call.
        ApiEventListener callback = ((EventButler)(Doraemon.getArtifact("EVENTBUTLER"))).newCallback(listener, ApiEventListener.class, activity);
        // Asks space to save mFileUrl under mFileName for this conversation; the outcome comes
        // back only through the wrapped callback.
        SpaceInterface.getInterfaceImpl().saveUrl2Space(activity, conversation, mFileUrl, mFileName, callback);
    }
}

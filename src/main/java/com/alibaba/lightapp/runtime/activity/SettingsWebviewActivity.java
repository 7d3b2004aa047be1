/*
 * Opens a one-to-one chat with a fixed user id when the right menu of this web view screen is
 * tapped. onRightMenuClick reads the current user's id, buildRangeKey turns the two ids into an
 * order-independent key, and the IM interface opens the conversation page for that key.
 */
package com.alibaba.lightapp.runtime.activity;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SettingsWebviewActivity extends CommonWebViewActivity {
    private static transient IpChange $ipChange;

    // Builds a single-chat conversation id as "smallerUid:largerUid"
    private String buildRangeKey(long myUserId, long fromUserId) {
        // When the runtime supports an override for this method id, the arguments go to
        // ipc$dispatch and its result is returned in place of the body below.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51458")) {
            return (String) change.ipc$dispatch("51458", new Object[]{this, myUserId, fromUserId});
        }
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        // Example: ids 500 and 300 give "300:500" in either argument order, so both users produce
        // the same key. Equal ids take the else branch and give "300:300".
        if (myUserId > fromUserId) {
            sb.append(fromUserId).append(":").append(myUserId);
        }else{
            sb.append(myUserId).append(":").append(fromUserId);
        }
        return sb.toString();
    }

    @Override protected void onRightMenuClick() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51473")) {
            change.ipc$dispatch("51473", new Object[]{this});
            return;
        }
        long myUserId = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        // The peer id is a constant, so every tap opens the same conversation.
        long fromUserId = 237050;
        String rangeKey=buildRangeKey(myUserId,fromUserId);
        IMInterface.getInterfaceImpl().navToConversationPage(this, rangeKey, false);
    }
}

/*
 * Receives the share service's answer for one URL: a non-null share is cached under shareKey and
 * shown as a link card, while a null share or an exception shows the error panel.
 */
package com.alibaba.android.dingtalkim.imtools;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.sharebase.idl.ShareModel;

public class InputSmartTipDataListener implements ApiEventListener<ShareModel> {

    InputSmartTipViewManager manager;

    String shareKey;

    @Override
    public void onException(String s, String s1) {
        manager.showErrorPanel();
        // Message 2 makes the manager's handler fade out and hide the tip three seconds later,
        // unless cancelPending removes it first.
        manager.handler.sendEmptyMessageDelayed(2, 3000);
    }

    @Override
    public void onDataReceived(ShareModel share) {
        if(share != null){
            manager.shareCache.put(shareKey, share);
            manager.showLinkCard(share);
        } else {
            onException(null, null);
        }
    }

    @Override
    public void onProgress(Object o, int i) {

    }
}

/*
 * Finishes the second stage started by AbsentParentCallback: the fetched parent conversations are
 * merged into the conversation cache, then the outer callback receives the result list filled
 * earlier. The fetched parents go only into the cache, not into that list. Both success and
 * failure end in onSuccess on the outer callback.
 */
package com.alibaba.wukong.im.conversation;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class AbsentParentFetchCallback implements Callback<List<ConversationImpl>> {
    
    /*
     * 拉取丢失的父会话后合并到缓存
     */
    private static transient IpChange $ipChange;
	/**
	 * Source of the outer callback and of the result list built in AbsentParentCallback.onSuccess.
	 */
	final AbsentParentCallback parent;
    
    AbsentParentFetchCallback(AbsentParentCallback parent) {
        this.parent = parent;
    }

	@Override
	public void onException(String code, String info) { 
        if (AndroidInstantRuntime.support($ipChange, "27597")) {
            $ipChange.ipc$dispatch("27597", new Object[]{this, code, info});
            return;
        }
	    
        // 不处理异常
        if (parent.callback != null) {
            // Fetch failure still delivers the children already collected.
            parent.callback.onSuccess(parent.result);
        }
	}

	@Override
	public void onSuccess(List<ConversationImpl> data) { 
        if (AndroidInstantRuntime.support($ipChange, "27612")) {
            $ipChange.ipc$dispatch("27612", new Object[]{this, data});
            return;
        }
		
        // 忽略返回值，不处理插入错误
		ModuleCenterV1.getInstance().getConversationCache().bulkMerge(data);
		
        if (parent.callback != null) {
            // Reported only after the merge returns, so the cache holds the parents by the time
            // the caller is notified.
            parent.callback.onSuccess(parent.result);
        }
	}

	@Override
	public void onProgress(List<ConversationImpl> data, int progress) { 
        if (AndroidInstantRuntime.support($ipChange, "27602")) {
            $ipChange.ipc$dispatch("27602", new Object[]{this, data, progress});
        }
	}
}

/*
 * Receives a list of conversations, merges it into the conversation cache, and collects the child
 * conversations whose parent is not cached. The merged snapshots that are not parents are appended
 * to the shared result list. If parent ids are missing, they are fetched over the conversation RPC
 * with an AbsentParentFetchCallback holding this object, and the outer callback gets the result
 * only after that fetch ends. Errors at either stage are swallowed: the outer callback still
 * receives onSuccess with whatever result holds.
 */
package com.alibaba.wukong.im.conversation;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class AbsentParentCallback implements Callback<List<ConversationImpl>> {
    
    /*
     * 对每一个子会话，父会话不存在，则获取父会话
     */
    private static transient IpChange $ipChange;
	final ConversationServiceImpl service;
    /**
     * Caller-supplied list that onSuccess appends to; AbsentParentFetchCallback also reads it, so
     * it must be mutable.
     */
    final List result;
    final Callback callback;
    
    AbsentParentCallback(ConversationServiceImpl service,
            List result, Callback callback) {
        this.service = service;
        this.result = result;
        this.callback = callback;
    }    
    
	@Override
	public void onException(String code, String info) { 
        // When the runtime reports a registered replacement for this method key, the call is
        // forwarded with its arguments and the body below does not run; most methods in these
        // classes open with the same guard.
        if (AndroidInstantRuntime.support($ipChange, "27689")) {
            $ipChange.ipc$dispatch("27689", new Object[]{this, code, info});
            return;
        }
	    
	    // 不处理异常
        if (callback != null) {
            // A failed load is reported as success with result unchanged, so the caller never sees
            // the error code.
            callback.onSuccess(result);
        }
	}

	@Override
	public void onSuccess(List<ConversationImpl> data) { 
        if (AndroidInstantRuntime.support($ipChange, "27757")) {
            $ipChange.ipc$dispatch("27757", new Object[]{this, data});
            return;
        }
        
        // What gets reported is the list of snapshots that bulkMerge returns, not the raw data; if
        // that is null, nothing is added and no parents are fetched.
        List<ConversationImpl> snapshots = 
            ModuleCenterV1.getInstance().getConversationCache().bulkMerge(data);
    	List<String> parents = new ArrayList<String>();
		if(snapshots != null) {
			// 使用快照
			for (ConversationImpl snapshot : snapshots) {
			    // 过滤父会话
			    if(snapshot != null && !snapshot.isParent()) {
		            // 统计父会话不存在的子会话
		            if (ModuleCenterV1.getInstance().getConversationCache()
		                    .queryByCid(snapshot.mParentId) == null && 
		                    // 并且是子会话
		                    ConversationImpl.isChildConversation(snapshot)) {
		                // The id is queued once per child, so two children of the same missing
		                // parent add that parent id twice.
		                parents.add(snapshot.mParentId);
		            }
		            
		            // Every non-null, non-parent snapshot is reported, whether or not its parent
		            // was found.
		            result.add(snapshot);
				}
			}
		}

        // 没有需要拉取的父会话
        if (parents.isEmpty()) {
            if (callback != null) {
                callback.onSuccess(result);
            }
            
            return;
        }
        
        TraceUtil.infoOnce("[TAG] ConvServ", "[API] absent parent sz="+parents.size());
        
        // 调用远程接口，拉取所有丢失的父会话
        ModuleCenterV1.getInstance().getConversationRpc().getByIds(parents, 
                new AbsentParentFetchCallback(this));
	}

	@Override
	public void onProgress(List<ConversationImpl> data, int progress) { 
        if (AndroidInstantRuntime.support($ipChange, "27698")) {
            $ipChange.ipc$dispatch("27698", new Object[]{this, data, progress});
            return;
        }
	}
}

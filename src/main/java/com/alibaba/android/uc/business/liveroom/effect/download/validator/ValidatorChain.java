/*
 * Holds the validation interceptors in priority order and runs them as one linked chain over a
 * downloaded resource and its file. Each addInterceptor call appends, re-sorts the whole list by
 * getPriority ascending and rewires the setNext links, so interceptors may be added in any order
 * before proceed is called. proceed only starts the first interceptor. Moving on to later ones is
 * left to each interceptor's validate, and whatever result comes back is the chain's result.
 */
package com.alibaba.android.uc.business.liveroom.effect.download.validator;

import com.alibaba.android.uc.business.liveroom.effect.download.model.DownloadResource;
import com.alibaba.android.uc.business.liveroom.effect.download.util.DownloadTrackerUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 校验器链
 *
 */
public class ValidatorChain {
    private static transient IpChange $ipChange;
    
    /** 拦截器列表 */
    private List<ValidationInterceptor> interceptors = new ArrayList<>();
    
    /**
     * Add interceptor to the chain of responsibility
     * 
     * @param interceptor Interceptor
     * @return ValidatorChain self reference for chain calls
     */
    public ValidatorChain addInterceptor(ValidationInterceptor interceptor) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87574")) {
            return (ValidatorChain) change.ipc$dispatch("87574", new Object[]{this, interceptor});
        } else {
            // The list is re-sorted on every add; Collections.sort is stable, so interceptors with
            // equal priority keep the order in which they were added.
            interceptors.add(interceptor);
            
            // Sort according to priority: smaller value means higher priority
            Collections.sort(interceptors, new Comparator<ValidationInterceptor>() {
                private static transient IpChange $ipChange;

                @Override
                public int compare(ValidationInterceptor o1, ValidationInterceptor o2) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "87573")) {
                        return (Integer) change.ipc$dispatch("87573", new Object[]{this, o1, o2});
                    } else {
                        return Integer.compare(o1.getPriority(), o2.getPriority());
                    }
                }
            });
            
            // Build interceptor chain
            for (int i = 0; i < interceptors.size() - 1; i++) {
                // Each element is linked to the one after it and the loop stops one short of the
                // end, so with priorities 100 and 50 added in that order the list becomes [50,
                // 100] and only the 50 link gets a next.
                interceptors.get(i).setNext(interceptors.get(i + 1));
            }
            
            // Returning this lets calls be written as chain.addInterceptor(a).addInterceptor(b).
            return this;
        }
    }
    
    /**
     * Execute validation chain
     * 
     * @param emojiResource Emoji resource
     * @param file File
     * @return Validation result
     */
    public ValidationResult proceed(DownloadResource emojiResource, File file) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87575")) {
            return (ValidationResult) change.ipc$dispatch("87575", new Object[]{this, emojiResource, file});
        } else {
            // 检查emojiResource是否为空
            if (emojiResource == null) {
                // A null resource is rejected here with code 1005 before any interceptor runs; a
                // null file is not checked here and is passed on to the interceptors as is.
                DownloadTrackerUtil.reportDownloadManagerErrorLogs("EmojiResource is null, validation failed");
                return new ValidationResult(false, 1005, "EmojiResource cannot be null");
            }
            
            // 记录校验开始
            DownloadTrackerUtil.reportDownloadManagerLogs("Starting validation chain for resource: " + emojiResource.packageId);
            
            if (interceptors.isEmpty()) {
                DownloadTrackerUtil.reportDownloadManagerLogs("No interceptors, validation success by default");
                // With no interceptors the result is a success whose proceed flag is true.
                return new ValidationResult(true);
            }
            
            // Execute from the first interceptor
            ValidationResult result = interceptors.get(0).validate(emojiResource, file);
            
            // 记录校验结果
            DownloadTrackerUtil.reportDownloadManagerLogs("Validation chain finished for resource: " + emojiResource.packageId + 
                    ", result: " + (result.isSuccess() ? "success" : "fail"));
            
            // The returned result comes from whichever interceptor stopped the chain, or from the
            // last one if all passed.
            return result;
        }
    }
}

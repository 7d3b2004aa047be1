package com.alibaba.android.uc.business.liveroom.effect.download.validator;

import com.alibaba.android.uc.business.liveroom.effect.download.model.DownloadResource;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;

/**
 * Base validation interceptor class, providing basic chain operations
 *
 */
public abstract class BaseValidationInterceptor implements ValidationInterceptor {
    /**
     * When the instant runtime holds a replacement for a method id, each method forwards its call
     * through this hook and skips its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Next interceptor in the chain
     */
    protected ValidationInterceptor next;
    
    /**
     * Get next interceptor in the chain
     */
    @Override
    public ValidationInterceptor getNext() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87560")) {
            return (ValidationInterceptor) change.ipc$dispatch("87560", new Object[]{this});
        } else {
            return next;
        }
    }
    
    /**
     * Set next interceptor in the chain
     */
    @Override
    public void setNext(ValidationInterceptor next) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87561")) {
            change.ipc$dispatch("87561", new Object[]{this, next});
        } else {
            this.next = next;
        }
    }
    
    /**
     * Validation method to be implemented by subclasses
     * 
     * @param emojiResource Emoji resource
     * @param file The file to be validated
     * @return Validation result
     */
    protected abstract ValidationResult doValidate(DownloadResource emojiResource, File file);
    
    /**
     * Template method, this method will be called by the chain to execute validation
     * This method implements the basic validation flow, the subclass's doValidate will be called first,
     * then, if the validation is successful and needs to proceed to the next interceptor, continue calling the next interceptor
     */
    @Override
    public ValidationResult validate(DownloadResource emojiResource, File file) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87562")) {
            return (ValidationResult) change.ipc$dispatch("87562", new Object[]{this, emojiResource, file});
        } else {
            // Subclasses must return a non-null result, because it is dereferenced right away.
            ValidationResult result = doValidate(emojiResource, file);
            
            // If the validation is successful and not marked as not proceeding to the next interceptor, continue to call the next interceptor
            if (result.isSuccess() && result.isProceed() && next != null) {
                // The next link's result replaces this one, so the chain returns the last result
                // it reached.
                return next.validate(emojiResource, file);
            }
            
            // Returned as is when validation failed, proceed is false, or this is the last link.
            return result;
        }
    }
}

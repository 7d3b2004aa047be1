package com.alibaba.android.uc.business.liveroom.effect.download.validator;

import com.alibaba.android.uc.business.liveroom.effect.download.model.DownloadResource;

import java.io.File;

/**
 * Validation interceptor interface, defining basic methods of the chain of responsibility
 *
 */
public interface ValidationInterceptor {
    /**
     * Process validation
     * 
     * @param emojiResource Emoji resource
     * @param file The file to be validated
     * @return 验证结果
     */
    ValidationResult validate(DownloadResource emojiResource, File file);
    
    /**
     * Get the next interceptor in the chain
     * 
     * @return 下一个拦截器
     */
    ValidationInterceptor getNext();
    
    /**
     * Set the next interceptor in the chain
     * 
     * @param next Next interceptor
     */
    void setNext(ValidationInterceptor next);
    
    /**
     * Get the priority of the interceptor, smaller value means higher priority
     * 
     * @return Interceptor priority
     */
    int getPriority();
}

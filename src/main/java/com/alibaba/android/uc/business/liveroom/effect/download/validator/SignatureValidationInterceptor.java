/*
 * Checks a downloaded file against the expected signature carried on its DownloadResource, as one
 * link of the validator chain. doValidate runs its checks in a fixed order: file given, file
 * exists, signature present, MD5 computed, MD5 equals signature. It returns at the first failure
 * with that check's own error code, 1000 to 1004. Each failure result is built with the
 * three-argument constructor, whose proceed flag is false, so BaseValidationInterceptor.validate
 * returns it without calling the next link. getPriority fixes where this link sits in the chain
 * order.
 */
package com.alibaba.android.uc.business.liveroom.effect.download.validator;

import com.alibaba.android.uc.business.liveroom.effect.download.model.DownloadResource;
import com.alibaba.android.uc.business.liveroom.effect.download.util.DownloadTrackerUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.io.Md5Utils;

import java.io.File;

/**
 * Signature validation interceptor, responsible for validating the file signature
 *
 */
public class SignatureValidationInterceptor extends BaseValidationInterceptor {
    private static transient IpChange $ipChange;
    
    /**
     * Perform signature validation
     */
    @Override
    protected ValidationResult doValidate(DownloadResource emojiResource, File file) {
        IpChange change = $ipChange;
        // When AndroidInstantRuntime reports support for this id, the call goes to the dispatcher
        // and the body below is skipped; the same guard opens every method in these files.
        if (AndroidInstantRuntime.support(change, "87563")) {
            return (ValidationResult) change.ipc$dispatch("87563", new Object[]{this, emojiResource, file});
        } else {
            DownloadTrackerUtil.reportDownloadManagerLogs("Start signature validation for resource: " + emojiResource.packageId);
            
            // 检查参数是否为空
            if (file == null) {
                DownloadTrackerUtil.reportDownloadManagerLogs("params is empty");
                return new ValidationResult(false, 1000, "参数为空");
            }
            
            // 检查文件是否存在
            if (!file.exists()) {
                DownloadTrackerUtil.reportDownloadManagerLogs("File not exist for resource: " + emojiResource.packageId);
                return new ValidationResult(false, 1001, "文件不存在");
            }
            
            // 检查签名是否为空
            if (emojiResource.sign == null || emojiResource.sign.isEmpty()) {
                DownloadTrackerUtil.reportDownloadManagerLogs("Signature info is empty for resource: " + emojiResource.packageId);
                return new ValidationResult(false, 1002, "签名信息为空");
            }
            
            // 计算文件MD5并验证签名
            DownloadTrackerUtil.reportDownloadManagerLogs("Calculating MD5 for file: " + file.getAbsolutePath());
            // A null MD5 is treated as a failed computation and reported with code 1003 instead of
            // being compared.
            String md5 = Md5Utils.getMD5(file);
            if (md5 == null) {
                DownloadTrackerUtil.reportDownloadManagerErrorLogs("Failed to calculate MD5 for resource: " + emojiResource.packageId);
                return new ValidationResult(false, 1003, "计算文件MD5失败");
            }
            
            // The comparison further down lower-cases both sides, so a signature written in
            // upper-case hex still matches the MD5 of the same bytes.
            DownloadTrackerUtil.reportDownloadManagerLogs("Comparing signature for resource: " + emojiResource.packageId + 
                    ", expected: " + emojiResource.sign + ", actual: " + md5);
            
            // 验证签名
            if (!emojiResource.sign.toLowerCase().equals(md5.toLowerCase())) {
                DownloadTrackerUtil.reportDownloadManagerLogs("Signature mismatch for resource: " + emojiResource.packageId);
                return new ValidationResult(false, 1004, "文件签名不匹配");
            }
            
            DownloadTrackerUtil.reportDownloadManagerLogs("Signature validation success for resource: " + emojiResource.packageId);
            // The one-argument constructor sets proceed to true, so a match hands the same
            // resource and file on to the next interceptor, if one is linked.
            return new ValidationResult(true);
        }
    }
    
    
    /**
     * Get priority
     */
    @Override
    public int getPriority() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87564")) {
            return (Integer) change.ipc$dispatch("87564", new Object[]{this});
        } else {
            // ValidatorChain sorts ascending by this value, so an interceptor reporting 50 would
            // run before this one and one reporting 200 would run after it.
            return 100;
        }
    }
}

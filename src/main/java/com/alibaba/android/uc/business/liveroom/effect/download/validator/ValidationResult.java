package com.alibaba.android.uc.business.liveroom.effect.download.validator;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Validation result class, containing validation status, error code and error message
 */
public class ValidationResult {
    /**
     * Only a result with both success and proceed true lets BaseValidationInterceptor.validate
     * call the next link. The one-argument constructor proceeds even when success is false, but
     * the chain still stops on the failure.
     */
    private static transient IpChange $ipChange;

    /** Validation success status */
    private boolean success;
    
    /** Error code */
    private int errorCode;
    
    /** Error message */
    private String errorMessage;
    
    /** Whether to continue to the next validation, true means continue to next, false means abort current chain */
    private boolean proceed;
    
    /**
     * Create validation result
     * 
     * @param success Whether validation passed
     * @param errorCode Error code
     * @param errorMessage Error message
     */
    public ValidationResult(boolean success, int errorCode, String errorMessage) {
        this.success = success;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        // This constructor makes a result that stops the chain even if success is true.
        this.proceed = false; // Default to not proceeding to next validation
    }
    
    /**
     * Create validation result that proceeds to next interceptor
     * 
     * @param success Whether validation passed
     */
    public ValidationResult(boolean success) {
        // errorCode stays 0 and errorMessage stays null with this constructor.
        this.success = success;
        this.proceed = true; // Default to proceeding to next validation
    }
    
    /**
     * Create validation result
     * 
     * @param success Whether validation passed
     * @param proceed Whether to continue to next validation
     */
    public ValidationResult(boolean success, boolean proceed) {
        // errorCode stays 0 and errorMessage stays null here as well.
        this.success = success;
        this.proceed = proceed;
    }
    
    /**
     * Get error code
     * 
     * @return Error code
     */
    public int getErrorCode() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87565")) {
            return (Integer) change.ipc$dispatch("87565", new Object[]{this});
        } else {
            return errorCode;
        }
    }
    
    /**
     * Get error message
     * 
     * @return Error message
     */
    public String getErrorMessage() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87566")) {
            return (String) change.ipc$dispatch("87566", new Object[]{this});
        } else {
            return errorMessage;
        }
    }
    
    /**
     * Whether to continue to next validation
     * 
     * @return true to continue to next, false to abort current chain
     */
    public boolean isProceed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87567")) {
            return (Boolean) change.ipc$dispatch("87567", new Object[]{this});
        } else {
            return proceed;
        }
    }
    
    /**
     * Whether validation passed
     * 
     * @return true if validation passed, false if validation failed
     */
    public boolean isSuccess() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87568")) {
            return (Boolean) change.ipc$dispatch("87568", new Object[]{this});
        } else {
            return success;
        }
    }
    
    /**
     * Set error code
     * 
     * @param errorCode Error code
     */
    public void setErrorCode(int errorCode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87569")) {
            change.ipc$dispatch("87569", new Object[]{this, errorCode});
        } else {
            this.errorCode = errorCode;
        }
    }
    
    /**
     * Set error message
     * 
     * @param errorMessage Error message
     */
    public void setErrorMessage(String errorMessage) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87570")) {
            change.ipc$dispatch("87570", new Object[]{this, errorMessage});
        } else {
            this.errorMessage = errorMessage;
        }
    }
    
    /**
     * Set whether to continue to next validation
     * 
     * @param proceed true to continue to next, false to abort current chain
     */
    public void setProceed(boolean proceed) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87571")) {
            change.ipc$dispatch("87571", new Object[]{this, proceed});
        } else {
            // This only affects the chain if it is called before
            // BaseValidationInterceptor.validate reads isProceed, which means inside doValidate.
            this.proceed = proceed;
        }
    }
    
    /**
     * Set validation result
     * 
     * @param success Whether validation passed
     */
    public void setSuccess(boolean success) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87572")) {
            change.ipc$dispatch("87572", new Object[]{this, success});
        } else {
            // Setting success to true on a result from the three-argument constructor still leaves
            // proceed false.
            this.success = success;
        }
    }
}

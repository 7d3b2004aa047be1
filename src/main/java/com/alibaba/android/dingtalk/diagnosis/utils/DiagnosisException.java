package com.alibaba.android.dingtalk.diagnosis.utils;

/**
 * Thrown when Diagnosis is used wrongly (unsupported system, missing context or process name).
 */
public class DiagnosisException extends RuntimeException {

    public DiagnosisException(String message) {
        super(message);
    }
}

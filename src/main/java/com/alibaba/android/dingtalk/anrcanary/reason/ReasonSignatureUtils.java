package com.alibaba.android.dingtalk.anrcanary.reason;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.anrcanary.data.PendingTaskInfo;

/**
 * Builds the signatures ANR reasons are grouped by. Instance-specific parts of a looper message
 * (object hashes, addresses) are dropped so the same kind of message always gives the same
 * signature.
 */
public final class ReasonSignatureUtils {

    private static final String DISPATCH_PREFIX = ">>>>> Dispatching to ";
    private static final String FINISH_PREFIX = "<<<<< Finished to ";

    private ReasonSignatureUtils() {
    }

    /**
     * ">>>>> Dispatching to Handler (a.B) {3f2a1c} a.C$1@8e2b0: 12" gives "Handler (a.B) a.C$1: 12".
     */
    public static String getMessageSignature(String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        String s = message;
        if (s.startsWith(DISPATCH_PREFIX)) {
            s = s.substring(DISPATCH_PREFIX.length());
        } else if (s.startsWith(FINISH_PREFIX)) {
            s = s.substring(FINISH_PREFIX.length());
        }
        s = s.replaceAll("\\{[0-9a-fA-F]+\\}", "");
        s = s.replaceAll("@[0-9a-fA-F]+", "");
        s = s.replaceAll("\\s+", " ").trim();
        return s;
    }

    public static String getPendingTaskInfoSignature(PendingTaskInfo info) {
        if (info == null) {
            return "";
        }
        if (info.isBarrier()) {
            return "barrier";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(info.getTarget());
        if (!TextUtils.isEmpty(info.getCallback())) {
            sb.append(' ').append(info.getCallback());
        }
        sb.append(": ").append(info.getWhat());
        return sb.toString();
    }

    /**
     * Message signature, the component it ran for and the key method of its stacks.
     */
    public static String getTaskSignature(String message, String componentName, StackTraceElement keyElement) {
        StringBuilder sb = new StringBuilder(getMessageSignature(message));
        if (!TextUtils.isEmpty(componentName)) {
            sb.append('|').append(componentName);
        }
        if (keyElement != null) {
            sb.append('|').append(keyElement.getClassName()).append('.').append(keyElement.getMethodName());
        }
        return sb.toString();
    }
}

/*
 * Carries the outcome of a lookup as a status code plus an optional IP list, and only code 200
 * means success. successResponse builds 200 responses, DEFAULT stands for an error with code -1,
 * and isValid requires both the success code and a non-empty list. Each method first hands off to
 * the $ipChange hook when AndroidInstantRuntime.support accepts its key.
 */
package com.calteno.httpdns.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class DnsLocalResponse {
    private static transient IpChange $ipChange;
    private int code;
    private List<String> ips;

    /**
     * This is one shared static instance with code -1, so isError is true and isValid is false for
     * it.
     */
    public static DnsLocalResponse DEFAULT = new DnsLocalResponse(-1);

    public DnsLocalResponse(int code) {
        this.code = code;
    }

    public static DnsLocalResponse successResponse() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9377")) {
            return (DnsLocalResponse) change.ipc$dispatch("9377", new Object[0]);
        }
        // Gives a 200 response with null ips: isError is false, but isValid is false too.
        return successResponse(null);
    }

    public static DnsLocalResponse successResponse(List<String> ips) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9333")) {
            return (DnsLocalResponse) change.ipc$dispatch("9333", new Object[]{ips});
        }
        DnsLocalResponse response = new DnsLocalResponse(200);
        response.setIps(ips);
        return response;
    }

    public int getCode() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9151")) {
            return (Integer) change.ipc$dispatch("9151", new Object[]{this});
        }
        return code;
    }

    public List<String> getIps() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9201")) {
            return (List<String>) change.ipc$dispatch("9201", new Object[]{this});
        }
        return ips;
    }

    public boolean isError() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9217")) {
            return (Boolean) change.ipc$dispatch("9217", new Object[]{this});
        }
        // Any code other than 200 counts as an error, including DEFAULT's -1.
        return code != 200;
    }

    public boolean isValid() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9258")) {
            return (Boolean) change.ipc$dispatch("9258", new Object[]{this});
        }
        // All three conditions must hold: code 200, a non-null list and at least one entry.
        // successResponse with an empty list is therefore not valid.
        return !isError() && ips != null && !ips.isEmpty();
    }

    public void setIps(List<String> ips) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9271")) {
            change.ipc$dispatch("9271", new Object[]{this, ips});
            return;
        }
        this.ips = ips;
    }
}

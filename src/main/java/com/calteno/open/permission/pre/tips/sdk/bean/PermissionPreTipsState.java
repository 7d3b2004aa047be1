/*
 * Carries one status report from the pre-tip flow: a numeric code, a message and, optionally, the
 * request code and permission array of the request it belongs to. The four-argument constructor
 * fills every field. The two-argument constructor leaves requestCode at -1 and permissions null.
 * toString uses that -1 to decide whether to print the request part. Each method other than the
 * constructors can first be diverted through the static IpChange hook.
 */
package com.calteno.open.permission.pre.tips.sdk.bean;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Arrays;

@Keep
public class PermissionPreTipsState {
    private static transient IpChange $ipChange;
    /**
     * 默认的 requestCode
     */
    private static final int defaultRequestCode = -1;

    /**
     * 状态码
     */
    private int code;
    /**
     * 状态码描述
     */
    private String message;

    /**
     * 申请权限所用的 requestCode
     */
    private int requestCode = defaultRequestCode;

    /**
     * 申请的权限
     */
    private String[] permissions;

    /**
     * Stores the permissions array reference as it is passed. Passing -1 as requestCode makes
     * toString treat the state as having no request part.
     */
    public PermissionPreTipsState(int code, String message,
                                  int requestCode, String[] permissions) {
        this.code = code;
        this.message = message;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    /**
     * Used for informational reports with no request attached. requestCode keeps its field default
     * of -1 and permissions stays null.
     */
    public PermissionPreTipsState(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        if (AndroidInstantRuntime.support($ipChange, "2382")) {
            IpChange ipc = $ipChange;
            return ((Integer) ipc.ipc$dispatch("2382", new Object[]{this})).intValue();
        }
        return this.code;
    }

    public String getMessage() {
        if (AndroidInstantRuntime.support($ipChange, "2429")) {
            IpChange ipc = $ipChange;
            return (String) ipc.ipc$dispatch("2429", new Object[]{this});
        }
        return this.message;
    }

    /**
     * Returns the stored array itself, so the caller shares it with this state.
     */
    public String[] getPermissions() {
        if (AndroidInstantRuntime.support($ipChange, "2450")) {
            IpChange ipc = $ipChange;
            return (String[]) ipc.ipc$dispatch("2450", new Object[]{this});
        }
        return this.permissions;
    }

    public int getRequestCode() {
        if (AndroidInstantRuntime.support($ipChange, "2526")) {
            IpChange ipc = $ipChange;
            return ((Integer) ipc.ipc$dispatch("2526", new Object[]{this})).intValue();
        }
        return this.requestCode;
    }

    public void setCode(int code) {
        if (AndroidInstantRuntime.support($ipChange, "2599")) {
            IpChange ipc = $ipChange;
            ipc.ipc$dispatch("2599", new Object[]{this, Integer.valueOf(code)});
            return;
        }
        this.code = code;
    }

    public void setMessage(String message) {
        if (AndroidInstantRuntime.support($ipChange, "2671")) {
            IpChange ipc = $ipChange;
            ipc.ipc$dispatch("2671", new Object[]{this, message});
            return;
        }
        this.message = message;
    }

    public void setPermissions(String[] permissions) {
        if (AndroidInstantRuntime.support($ipChange, "2726")) {
            IpChange ipc = $ipChange;
            ipc.ipc$dispatch("2726", new Object[]{this, permissions});
            return;
        }
        this.permissions = permissions;
    }

    public void setRequestCode(int requestCode) {
        if (AndroidInstantRuntime.support($ipChange, "2878")) {
            IpChange ipc = $ipChange;
            ipc.ipc$dispatch("2878", new Object[]{this, Integer.valueOf(requestCode)});
            return;
        }
        this.requestCode = requestCode;
    }

    /**
     * Example: new PermissionPreTipsState(100, "x") prints PermissionPreTipsState{code=100,
     * message='x' }. With (10000, "s", 5, {"p"}) it prints PermissionPreTipsState{code=10000,
     * message='s', requestCode=5, permissions=[p] }.
     */
    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "2943")) {
            IpChange ipc = $ipChange;
            return (String) ipc.ipc$dispatch("2943", new Object[]{this});
        }
        StringBuilder sb = new StringBuilder();
        sb.append("PermissionPreTipsState{code=");
        sb.append(this.code);
        sb.append(", message='");
        sb.append(this.message);
        sb.append('\'');
        // Compares against the same value as defaultRequestCode. Any other request code, including
        // 0, prints the request fields.
        if (this.requestCode != -1) {
            sb.append(", requestCode=");
            sb.append(this.requestCode);
            sb.append(", permissions=");
            sb.append(Arrays.toString(this.permissions));
            sb.append(" }");
        } else {
            sb.append(" }");
        }
        return sb.toString();
    }
}

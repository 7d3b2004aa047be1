/*
 * Holds one micro app's safe-tunnel settings: an agent id, app id, corp id, name and url, three
 * flags and three path lists. These are exposed as public mutable fields with a getter/setter pair
 * for each, plus a toString dump. Every method begins with the same guard. When
 * AndroidInstantRuntime.support reports that $ipChange handles the method's key, the call goes to
 * $ipChange.ipc$dispatch, and the field is neither read nor written by the body. No method checks
 * its input: nulls, empty lists and duplicate entries are stored exactly as given.
 */
package com.alibaba.lightapp.runtime.safeTunnel;

import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class SafeTunnelMicroAppInfo {
    /**
     * Static hook read by every method's guard; as long as support returns false for a key, the
     * plain field access below that guard runs.
     */
    private static transient IpChange $ipChange;
    /**
     * The fields are public, so code that assigns them directly skips both the setters and the
     * $ipChange guard.
     */
    public String agentId;
    public String appId;
    public String appName;
    public String corpId;
    public boolean isIntercept;
    public boolean isOnlyHpm;
    public boolean isSafeTunnel;
    /**
     * The list setters store the caller's own List and the getters hand that same object back, so
     * edits made through either reference change this object's state.
     */
    public List<String> safeOpenLinkPaths;
    public List<String> safePaths;
    public List<String> safeThirdPaths;
    public String url;

    public String getAgentId() {
        if (AndroidInstantRuntime.support($ipChange, "75367")) {
            // When the guard holds, the arguments go to the dispatch with this first, and its
            // result is returned in place of the field.
            return (String) $ipChange.ipc$dispatch("75367", new Object[]{this});
        }
        return this.agentId;
    }

    public String getAppId() {
        if (AndroidInstantRuntime.support($ipChange, "75370")) {
            return (String) $ipChange.ipc$dispatch("75370", new Object[]{this});
        }
        return this.appId;
    }

    public String getAppName() {
        if (AndroidInstantRuntime.support($ipChange, "75372")) {
            return (String) $ipChange.ipc$dispatch("75372", new Object[]{this});
        }
        return this.appName;
    }

    public String getCorpId() {
        if (AndroidInstantRuntime.support($ipChange, "75374")) {
            return (String) $ipChange.ipc$dispatch("75374", new Object[]{this});
        }
        return this.corpId;
    }

    public List<String> getSafeOpenLinkPaths() {
        if (AndroidInstantRuntime.support($ipChange, "75376")) {
            return (List<String>) $ipChange.ipc$dispatch("75376", new Object[]{this});
        }
        return this.safeOpenLinkPaths;
    }

    public List<String> getSafePaths() {
        if (AndroidInstantRuntime.support($ipChange, "75378")) {
            return (List<String>) $ipChange.ipc$dispatch("75378", new Object[]{this});
        }
        return this.safePaths;
    }

    public List<String> getSafeThirdPaths() {
        if (AndroidInstantRuntime.support($ipChange, "75381")) {
            return (List<String>) $ipChange.ipc$dispatch("75381", new Object[]{this});
        }
        return this.safeThirdPaths;
    }

    public String getUrl() {
        if (AndroidInstantRuntime.support($ipChange, "75384")) {
            return (String) $ipChange.ipc$dispatch("75384", new Object[]{this});
        }
        return this.url;
    }

    public boolean isIntercept() {
        if (AndroidInstantRuntime.support($ipChange, "75385")) {
            // The dispatched result is cast to Boolean and unboxed to match the primitive return
            // type, so the handler must return a Boolean.
            return (Boolean) $ipChange.ipc$dispatch("75385", new Object[]{this});
        }
        return this.isIntercept;
    }

    public boolean isOnlyHpm() {
        if (AndroidInstantRuntime.support($ipChange, "75387")) {
            return (Boolean) $ipChange.ipc$dispatch("75387", new Object[]{this});
        }
        return this.isOnlyHpm;
    }

    public boolean isSafeTunnel() {
        if (AndroidInstantRuntime.support($ipChange, "75389")) {
            return (Boolean) $ipChange.ipc$dispatch("75389", new Object[]{this});
        }
        return this.isSafeTunnel;
    }

    public void setAgentId(String str) {
        if (AndroidInstantRuntime.support($ipChange, "75391")) {
            $ipChange.ipc$dispatch("75391", new Object[]{this, str});
        } else {
            this.agentId = str;
        }
    }

    public void setAppId(String str) {
        if (AndroidInstantRuntime.support($ipChange, "75392")) {
            $ipChange.ipc$dispatch("75392", new Object[]{this, str});
        } else {
            this.appId = str;
        }
    }

    public void setAppName(String str) {
        if (AndroidInstantRuntime.support($ipChange, "75394")) {
            $ipChange.ipc$dispatch("75394", new Object[]{this, str});
        } else {
            this.appName = str;
        }
    }

    public void setCorpId(String str) {
        if (AndroidInstantRuntime.support($ipChange, "75398")) {
            $ipChange.ipc$dispatch("75398", new Object[]{this, str});
        } else {
            this.corpId = str;
        }
    }

    public void setIntercept(boolean isIntercept) {
        if (AndroidInstantRuntime.support($ipChange, "75405")) {
            // The flag is boxed with Boolean.valueOf because the dispatch arguments travel in an
            // Object array.
            $ipChange.ipc$dispatch("75405", new Object[]{this, Boolean.valueOf(isIntercept)});
        } else {
            this.isIntercept = isIntercept;
        }
    }

    public void setOnlyHpm(boolean isOnlyHpm) {
        if (AndroidInstantRuntime.support($ipChange, "75407")) {
            $ipChange.ipc$dispatch("75407", new Object[]{this, Boolean.valueOf(isOnlyHpm)});
        } else {
            this.isOnlyHpm = isOnlyHpm;
        }
    }

    public void setSafeOpenLinkPaths(List<String> list) {
        if (AndroidInstantRuntime.support($ipChange, "75408")) {
            $ipChange.ipc$dispatch("75408", new Object[]{this, list});
        } else {
            this.safeOpenLinkPaths = list;
        }
    }

    public void setSafePaths(List<String> list) {
        if (AndroidInstantRuntime.support($ipChange, "75409")) {
            $ipChange.ipc$dispatch("75409", new Object[]{this, list});
        } else {
            this.safePaths = list;
        }
    }

    public void setSafeThirdPaths(List<String> list) {
        if (AndroidInstantRuntime.support($ipChange, "75411")) {
            $ipChange.ipc$dispatch("75411", new Object[]{this, list});
        } else {
            this.safeThirdPaths = list;
        }
    }

    public void setSafeTunnel(boolean isSafeTunnel) {
        if (AndroidInstantRuntime.support($ipChange, "75412")) {
            $ipChange.ipc$dispatch("75412", new Object[]{this, Boolean.valueOf(isSafeTunnel)});
        } else {
            this.isSafeTunnel = isSafeTunnel;
        }
    }

    public void setUrl(String str) {
        if (AndroidInstantRuntime.support($ipChange, "75415")) {
            $ipChange.ipc$dispatch("75415", new Object[]{this, str});
        } else {
            this.url = str;
        }
    }

    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "75418")) {
            return (String) $ipChange.ipc$dispatch("75418", new Object[]{this});
        }
        // Joins labelled fields in a fixed order with "====" between them, and leaves out agentId
        // and corpId. Null values print as null and lists use their own toString. For example,
        // appId a1 with appName null gives a string starting "addId:a1====appName:null".
        return DDStringBuilderProxy.getDDStringBuilder().append("addId:" + this.appId).append("====appName:" + this.appName).append("====url:" + this.url).append("====isSafeTunnel:" + this.isSafeTunnel).append("====safePaths:" + this.safePaths).append("====safeThirdPaths" + this.safeThirdPaths).append("====isIntercept:" + this.isIntercept).append("====isOnlyHpm:" + this.isOnlyHpm).append("====safeOpenLinkPaths" + this.safeOpenLinkPaths).toString();
    }
}

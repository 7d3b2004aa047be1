/*
 * Holds the switches, limits and host lists that configure DNS handling. Values are set through
 * chained setters that each return this, and read back through accessors. Instances come from
 * init(), which gives a fresh object with the field defaults, or from defaultOption(), which
 * returns the one shared DEFAULT_OPTION whose isEnable is fixed at false. Some accessors derive
 * their result: isEnable also checks supportHosts, preLoadLength clamps to 1..20, preLoadHost cuts
 * supportHosts to that length, and supportHosts() replaces null with an empty list. Every method
 * first hands the call to the $ipChange hook when AndroidInstantRuntime.support accepts its key.
 */
package com.calteno.httpdns.option;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.httpdns.utils.CommonUtils;
import com.calteno.httpdns.utils.DnsLog;
import com.calteno.httpdns.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class DnsOption {
    private static transient IpChange $ipChange;

    /**
     * This is one shared mutable instance. Its setters still change fields, including enable, but
     * its isEnable override ignores them and always reports false.
     */
    public static DnsOption DEFAULT_OPTION = new DnsOption() {
        private static transient IpChange $ipChange;

        @Override
        public boolean isEnable() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "9492")) {
                return (Boolean) change.ipc$dispatch("9492", new Object[]{this});
            }
            return false;
        }
    };

    /**
     * True here is not enough on its own: isEnable also needs supportHosts to pass
     * ListUtils.isListValid.
     */
    private boolean enable = false;

    private boolean preloadEnable = false;

    private boolean webViewEnable = false;

    private boolean hookEnable = false;

    //预加载本地缓存优先
    private boolean openLocalPriorityPreLoad = false;

    private boolean retryHttpDns = false;

    /**
     * Has no initializer, so it starts false.
     */
    private boolean autoDegradeOpen;
    //触发降级的dns错误次数
    private int degradeErrorCount = 5;
    //单个域名访问错误次数上限
    private int badHostErrorLimit = 3;

    //预加载的长度
    private int preLoadLength = 20;

    /**
     * Defaults to 300. The accessor and setter pass the value through unchanged, and no unit is
     * applied here.
     */
    private long retryClearBadCache = 60 * 5;

    /**
     * Starts at 0 until setTtl is called.
     */
    private long ttl;

    /**
     * This list is shared with callers: the setter keeps the given reference and the getters
     * return it, not a copy.
     */
    private List<String> supportHosts = new ArrayList<>();

    private List<String> probeHost = new ArrayList<>();

    /**
     * The sampling value defaults to 0.1 and is stored and returned as given, with no range check.
     */
    private double monitorSample = 0.1;

    private boolean enableTrace = false;

    /**
     * Starts at 0 until setAutoOpenLimitCount is called.
     */
    private int autoOpenLimitCount;

    private boolean debug = false;

    /**
     * The constructor is package-private, so code outside this package cannot call it directly and
     * uses init() or defaultOption() instead.
     */
    DnsOption() {
    }

    public static DnsOption defaultOption() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9647")) {
            return (DnsOption) change.ipc$dispatch("9647", new Object[0]);
        }
        // Returns the shared instance itself, so a setter called on the result changes it for
        // every other caller of defaultOption.
        return DEFAULT_OPTION;
    }

    public static DnsOption init() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9818")) {
            return (DnsOption) change.ipc$dispatch("9818", new Object[0]);
        }
        // Returns a fresh instance with the field defaults, for example degradeErrorCount 5,
        // badHostErrorLimit 3, preLoadLength 20 and enable false.
        return new DnsOption();
    }

    public int badHostErrorLimit() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9607")) {
            return (Integer) change.ipc$dispatch("9607", new Object[]{this});
        }
        return badHostErrorLimit;
    }

    public DnsOption cloneByJson() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9630")) {
            return (DnsOption) change.ipc$dispatch("9630", new Object[]{this});
        }
        // Copies by writing this object to JSON with CommonUtils.toJson and parsing it back as
        // DnsOption. The result is a separate object whose contents are whatever that JSON round
        // trip keeps.
        return CommonUtils.parse(CommonUtils.toJson(this), DnsOption.class);
    }

    public int degradeErrorCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9714")) {
            return (Integer) change.ipc$dispatch("9714", new Object[]{this});
        }
        return degradeErrorCount;
    }

    public int getAutoOpenLimitCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9722")) {
            return (Integer) change.ipc$dispatch("9722", new Object[]{this});
        }
        return autoOpenLimitCount;
    }

    public double getMonitorSample() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9764")) {
            return (Double) change.ipc$dispatch("9764", new Object[]{this});
        }
        return monitorSample;
    }

    public List<String> getProbeHost() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9812")) {
            return (List<String>) change.ipc$dispatch("9812", new Object[]{this});
        }
        return probeHost;
    }

    public boolean isAutoDegradeOpen() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9860")) {
            return (Boolean) change.ipc$dispatch("9860", new Object[]{this});
        }
        return autoDegradeOpen;
    }

    public boolean isDebug() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9956")) {
            return (Boolean) change.ipc$dispatch("9956", new Object[]{this});
        }
        return debug;
    }

    public boolean isEnable() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10111")) {
            return (Boolean) change.ipc$dispatch("10111", new Object[]{this});
        }
        // Even with enable true, the result depends on ListUtils.isListValid accepting
        // supportHosts, which is read from the field directly rather than through supportHosts().
        return enable && ListUtils.isListValid(supportHosts);
    }

    public boolean isEnableTrace() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10189")) {
            return (Boolean) change.ipc$dispatch("10189", new Object[]{this});
        }
        return enableTrace;
    }

    public boolean isHookEnable() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10246")) {
            return (Boolean) change.ipc$dispatch("10246", new Object[]{this});
        }
        return hookEnable;
    }

    public boolean isOpenLocalPriorityPreLoad() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10255")) {
            return (Boolean) change.ipc$dispatch("10255", new Object[]{this});
        }
        return openLocalPriorityPreLoad;
    }

    public boolean isPreloadEnable() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10263")) {
            return (Boolean) change.ipc$dispatch("10263", new Object[]{this});
        }
        return preloadEnable;
    }

    public boolean isWebViewEnable() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10315")) {
            return (Boolean) change.ipc$dispatch("10315", new Object[]{this});
        }
        return webViewEnable;
    }

    @NonNull
    public List<String> preLoadHost() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10526")) {
            return (List<String>) change.ipc$dispatch("10526", new Object[]{this});
        }
        // Example with preLoadLength() at 20: 30 hosts give a subList of the first 20, 5 hosts
        // give the stored list itself, and a list that ListUtils.isListValid rejects gives a new
        // empty list.
        if (ListUtils.isListValid(supportHosts)) {
            if (supportHosts.size() > preLoadLength()) {
                // The result is a view backed by supportHosts, not a copy. Edits through it reach
                // the stored list, and changing the stored list's size afterwards leaves the
                // view's behaviour undefined.
                return supportHosts.subList(0, preLoadLength());
            } else {
                return supportHosts;
            }
        }
        return new ArrayList<>();
    }

    /**
     * 范围 1 - 20
     */
    @IntRange(from = 1, to = 20)
    public int preLoadLength() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10586")) {
            return (Integer) change.ipc$dispatch("10586", new Object[]{this});
        }
        // Clamps the stored value into 1..20 whatever the setter received: 0 or -5 give 1, 50
        // gives 20, and 7 stays 7.
        return Math.max(Math.min(preLoadLength, 20), 1);
    }

    public long retryClearBadCache() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10595")) {
            return (Long) change.ipc$dispatch("10595", new Object[]{this});
        }
        return retryClearBadCache;
    }

    public boolean retryHttpDns() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10647")) {
            return (Boolean) change.ipc$dispatch("10647", new Object[]{this});
        }
        return retryHttpDns;
    }

    public DnsOption setAutoDegradeOpen(boolean autoDegradeOpen) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10654")) {
            return (DnsOption) change.ipc$dispatch("10654", new Object[]{this, autoDegradeOpen});
        }
        // Logs each new value through DnsLog.e before storing it; the other setters only store.
        DnsLog.e("setAutoDegradeOpen:" + autoDegradeOpen);
        this.autoDegradeOpen = autoDegradeOpen;
        return this;
    }

    public DnsOption setAutoOpenLimitCount(int autoOpenLimitCount) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10720")) {
            return (DnsOption) change.ipc$dispatch("10720", new Object[]{this, autoOpenLimitCount});
        }
        this.autoOpenLimitCount = autoOpenLimitCount;
        return this;
    }

    /**
     * Sets the value read back by badHostErrorLimit(), with no range check.
     */
    public DnsOption setBadHostLimit(int badHostErrorLimit) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10846")) {
            return (DnsOption) change.ipc$dispatch("10846", new Object[]{this, badHostErrorLimit});
        }
        this.badHostErrorLimit = badHostErrorLimit;
        return this;
    }

    public DnsOption setDebug(boolean debug) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10942")) {
            return (DnsOption) change.ipc$dispatch("10942", new Object[]{this, debug});
        }
        this.debug = debug;
        return this;
    }

    public DnsOption setDegradeErrorCount(int degradeErrorCount) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11016")) {
            return (DnsOption) change.ipc$dispatch("11016", new Object[]{this, degradeErrorCount});
        }
        this.degradeErrorCount = degradeErrorCount;
        return this;
    }

    public DnsOption setEnable(boolean enable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11089")) {
            return (DnsOption) change.ipc$dispatch("11089", new Object[]{this, enable});
        }
        this.enable = enable;
        return this;
    }

    public DnsOption setEnableTrace(boolean enableTrace) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11116")) {
            return (DnsOption) change.ipc$dispatch("11116", new Object[]{this, enableTrace});
        }
        this.enableTrace = enableTrace;
        return this;
    }

    public DnsOption setHookEnable(boolean hookEnable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11125")) {
            return (DnsOption) change.ipc$dispatch("11125", new Object[]{this, hookEnable});
        }
        this.hookEnable = hookEnable;
        return this;
    }

    public DnsOption setMonitorSample(double monitorSample) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11181")) {
            return (DnsOption) change.ipc$dispatch("11181", new Object[]{this, monitorSample});
        }
        this.monitorSample = monitorSample;
        return this;
    }

    public DnsOption setOpenLocalPriorityPreLoad(boolean openLocalPriorityPreLoad) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11193")) {
            return (DnsOption) change.ipc$dispatch("11193", new Object[]{this, openLocalPriorityPreLoad});
        }
        this.openLocalPriorityPreLoad = openLocalPriorityPreLoad;
        return this;
    }

    /**
     * Stores the raw value; the 1..20 clamp is applied only when preLoadLength() reads it. For
     * example, setPreLoadLength(50) keeps 50 in the field but reads back as 20.
     */
    public DnsOption setPreLoadLength(int preLoadLength) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11226")) {
            return (DnsOption) change.ipc$dispatch("11226", new Object[]{this, preLoadLength});
        }
        this.preLoadLength = preLoadLength;
        return this;
    }

    public DnsOption setPreloadEnable(boolean preloadEnable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11260")) {
            return (DnsOption) change.ipc$dispatch("11260", new Object[]{this, preloadEnable});
        }
        this.preloadEnable = preloadEnable;
        return this;
    }

    /**
     * Keeps the given reference and stores null as is; getProbeHost does not replace null the way
     * supportHosts() does.
     */
    public DnsOption setProbeHost(List<String> probeHost) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11405")) {
            return (DnsOption) change.ipc$dispatch("11405", new Object[]{this, probeHost});
        }
        this.probeHost = probeHost;
        return this;
    }

    public DnsOption setRetryClearBadCache(long retryClearBadCache) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11410")) {
            return (DnsOption) change.ipc$dispatch("11410", new Object[]{this, retryClearBadCache});
        }
        this.retryClearBadCache = retryClearBadCache;
        return this;
    }

    public DnsOption setRetryHttpDns(boolean retryHttpDns) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11451")) {
            return (DnsOption) change.ipc$dispatch("11451", new Object[]{this, retryHttpDns});
        }
        this.retryHttpDns = retryHttpDns;
        return this;
    }

    /**
     * Keeps the given reference. Null is accepted here and replaced with an empty list only on the
     * next supportHosts() call, while isEnable and preLoadHost read the field as stored.
     */
    public DnsOption setSupportHosts(List<String> supportHosts) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11479")) {
            return (DnsOption) change.ipc$dispatch("11479", new Object[]{this, supportHosts});
        }
        this.supportHosts = supportHosts;
        return this;
    }

    public DnsOption setTtl(long ttl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11559")) {
            return (DnsOption) change.ipc$dispatch("11559", new Object[]{this, ttl});
        }
        this.ttl = ttl;
        return this;
    }

    public DnsOption setWebViewEnable(boolean webViewEnable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11644")) {
            return (DnsOption) change.ipc$dispatch("11644", new Object[]{this, webViewEnable});
        }
        this.webViewEnable = webViewEnable;
        return this;
    }

    @NonNull
    public List<String> supportHosts() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11693")) {
            return (List<String>) change.ipc$dispatch("11693", new Object[]{this});
        }
        // Swaps a null field for a new empty list on first read and stores it, so the @NonNull
        // promise holds and later callers get that same list.
        if (supportHosts == null) {
            supportHosts = new ArrayList<>();
        }
        return supportHosts;
    }

    public long ttl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11738")) {
            return (Long) change.ipc$dispatch("11738", new Object[]{this});
        }
        return ttl;
    }
}

/*
 * Throttles decryption-key requests per key URL. Each URL maps to a RequestRecord holding a count
 * that starts at 1 and the elapsedRealtime of its last record. HlsKeyHelper calls addRecord on
 * attempts or failures and removeRecord when a key arrives, and consults canRequest,
 * isNormalRequest and isOverInterval before sending. Limits come from PlayerAguaConfig when its
 * values are non-negative, otherwise from the defaults of 3 records and 1000 ms.
 */
package com.alibaba.android.uc.service.hlskey;

import android.os.SystemClock;

import com.alibaba.android.uc.service.video.config.PlayerAguaConfig;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class YpsLimitHelper {
    private static transient IpChange $ipChange;

    /**
     * 连续请求错误次数限制
     */
    private int maxErrorCount = 3;
    /**
     * 请求时间间隔，单位毫秒
     */
    private long defaultInterval = 1000;

    /**
     * RequestRecord请求记录
     */
    public class RequestRecord {
        private static transient IpChange $ipChange;
        /**
         * Atomic so concurrent addRecord calls on one record don't lose increments; requestTime is
         * a plain field, so the last writer wins.
         */
        AtomicInteger errorCounter;
        long requestTime;

        public RequestRecord() {
            //第一次请求为基数
            errorCounter = new AtomicInteger();
            errorCounter.incrementAndGet();

            // elapsedRealtime is monotonic and includes deep sleep, so interval checks are
            // unaffected by wall-clock changes.
            requestTime = SystemClock.elapsedRealtime();
        }

        public int getErrorCount() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "96400")) {
                return (Integer) change.ipc$dispatch("96400", new Object[]{this});
            }
            return errorCounter.get();
        }

        public long getRequestTime() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "96401")) {
                return (Long) change.ipc$dispatch("96401", new Object[]{this});
            }
            return requestTime;
        }

        public void incrementError() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "96402")) {
                change.ipc$dispatch("96402", new Object[]{this});
                return;
            }
            errorCounter.incrementAndGet();
        }

        public void updateRequestTime() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "96403")) {
                change.ipc$dispatch("96403", new Object[]{this});
                return;
            }
            requestTime = SystemClock.elapsedRealtime();
        }
    }

    private ConcurrentHashMap<String, RequestRecord> records = new ConcurrentHashMap<>();

    private final PlayerAguaConfig config;

    public YpsLimitHelper() {
        config = PlayerAguaConfig.instance();
    }

    /**
     * 记录一个请求错误
     */
    public void addRecord(String keyGenUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96404")) {
            change.ipc$dispatch("96404", new Object[]{this, keyGenUrl});
            return;
        }
        // get then putIfAbsent: if two threads create a record at once, the loser bumps the
        // winner's record instead, so both calls count; e.g. two simultaneous first calls leave
        // count 2.
        RequestRecord record = records.get(keyGenUrl);
        if (record == null) {
            record = new RequestRecord();
            RequestRecord existing = records.putIfAbsent(keyGenUrl, record);
            if (existing != null) {
                existing.updateRequestTime();
                existing.incrementError();
            }
        } else {
            record.updateRequestTime();
            record.incrementError();
        }
    }

    /**
     * 当前请求是否可以进行请求
     */
    public boolean canRequest(String keyGenUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96405")) {
            return (Boolean) change.ipc$dispatch("96405", new Object[]{this, keyGenUrl});
        }
        RequestRecord record = records.get(keyGenUrl);
        if (record == null) {
            return true;
        }
        // Inclusive: with limit 3, counts 1 to 3 pass and 4 is refused; a config limit of 0
        // refuses any URL that has a record.
        return record.getErrorCount() <= getErrorCount();
    }

    public void clear() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96406")) {
            change.ipc$dispatch("96406", new Object[]{this});
            return;
        }
        if (records != null) {
            records.clear();
        }
    }

    public int getErrorCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96407")) {
            return (Integer) change.ipc$dispatch("96407", new Object[]{this});
        }
        // A negative config value selects the default of 3.
        return config.getKeyErrorCount() >= 0 ? config.getKeyErrorCount() : maxErrorCount;
    }

    /**
     * 获取每次请求间隔时长
     */
    public long getErrorRetryInterval() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96409")) {
            return (Long) change.ipc$dispatch("96409", new Object[]{this});
        }
        // Always the fixed default, unlike getIntervalLimit, which prefers the config value.
        return this.defaultInterval;
    }

    public boolean isNormalRequest(String keyGenUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96410")) {
            return (Boolean) change.ipc$dispatch("96410", new Object[]{this, keyGenUrl});
        }
        RequestRecord record = records.get(keyGenUrl);
        if (record == null) {
            return true;
        }
        // Counts start at 1 and only grow, so this is false for every existing record; only an
        // absent record counts as normal.
        return record.getErrorCount() < 1;
    }

    public boolean isOverInterval(String keyGenUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96411")) {
            return (Boolean) change.ipc$dispatch("96411", new Object[]{this, keyGenUrl});
        }
        RequestRecord record = records.get(keyGenUrl);
        if (record == null) {
            return true;
        }
        // Strictly greater: with a 1000 ms limit, a record stamped at 5000 ms is still inside the
        // interval at 6000 and over it at 6001.
        return SystemClock.elapsedRealtime() - record.getRequestTime() > getIntervalLimit();
    }

    private long getIntervalLimit() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96408")) {
            return (Long) change.ipc$dispatch("96408", new Object[]{this});
        }
        return config.getKeyErrorInterval() >= 0 ? config.getKeyErrorInterval() : defaultInterval;
    }

    public boolean needFixRequestDecryptKeyNoLimit() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96412")) {
            return (Boolean) change.ipc$dispatch("96412", new Object[]{this});
        }
        return config.needFixRequestDecryptKeyNoLimit();
    }

    public void release() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96413")) {
            change.ipc$dispatch("96413", new Object[]{this});
            return;
        }
        // Forwards to the config only; records remain until clear or removeRecord.
        config.release();
    }

    public void removeRecord(String keyGenUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96414")) {
            change.ipc$dispatch("96414", new Object[]{this, keyGenUrl});
            return;
        }
        // The next addRecord for this URL starts again at 1.
        records.remove(keyGenUrl);
    }
}

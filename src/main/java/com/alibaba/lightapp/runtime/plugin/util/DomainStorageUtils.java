/*
 * Stores string values per domain in the contact JSON store, under a key built from domain and
 * key, and keeps a running character total per domain in preferences. setItem checks the
 * single-value and domain limits on the caller's thread. It then uses a thread-pool task to
 * replace the value and adjust the total by the difference. removeItem subtracts the old length
 * before deleting, and getItem only reads. Results come back through Callback from the pool task;
 * when a callback is present, an empty domain or key is rejected with onException(null, null)
 * before any work.
 */
package com.alibaba.lightapp.runtime.plugin.util;

import android.text.TextUtils;

import com.alibaba.aether.api.Aether;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.wukong.Callback;

public class DomainStorageUtils {
    /**
     * Limit on the stored character total of one domain. setItem compares it against the total
     * before the new value is added, so a domain can end up past it by up to one value.
     */
    public final static int ONE_DOMAIN_MAX_SIZE = 17500000;
    /**
     * Limit on value.length() for one setItem call, counted in chars rather than bytes.
     */
    private final static int ONE_KEY_MAX_SIZE = 350 * 1000;
    private final static String TAG = DomainStorage.TAG;

    public static void getItem(final String domain, final String key, final Callback<String> callback) {
        if ((TextUtils.isEmpty(domain) || TextUtils.isEmpty(key)) && callback != null) {
            callback.onException(null, null);
            return;
        }

        // The combined key is built the same way in all three methods, and it is the key the JSON
        // store is indexed by.
        final String domainKey = StringUtils.getAppendString(domain, key);
        Aether.getThreadPool().start(TAG, new Runnable() {
            @Override
            public void run() {
                // onSuccess receives whatever the store returns for a missing key; this path has
                // no error branch.
                String value = ContactInterface.getInterfaceImpl().getJsonContentByKey(domainKey);
                if (callback != null) {
                    callback.onSuccess(value);
                }
            }
        });
    }


    public static void removeItem(final String domain, final String key, final Callback<Void> callback) {
        if ((TextUtils.isEmpty(domain) || TextUtils.isEmpty(key)) && callback != null) {
            callback.onException(null, null);
            return;
        }

        final String domainKey = StringUtils.getAppendString(domain, key);
        Aether.getThreadPool().start(TAG, new Runnable() {
            @Override
            public void run() {
                // 如果删除的数据存在，需要对 domainSize 进行减法
                String value = ContactInterface.getInterfaceImpl().getJsonContentByKey(domainKey);
                // Example: a domain total of 1100 with a stored value of 300 chars becomes 800. An
                // empty or missing value leaves the total unchanged.
                if (!TextUtils.isEmpty(value)) {
                    int size = value.length();
                    int domainSize = PreferenceUtils.getInt(DingtalkBase.getInstance().getApplication(), domain);
                    domainSize -= size;
                    PreferenceUtils.setInt(DingtalkBase.getInstance().getApplication(), domain, domainSize);
                }
                // 删除数据
                ContactInterface.getInterfaceImpl().deleteJsonContentByKey(domainKey);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public static void setItem(final String domain, final String key, final String value, final boolean ignoreLimit, final Callback<Void> callback) {
        if ((TextUtils.isEmpty(domain) || TextUtils.isEmpty(key)) && callback != null) {
            callback.onException(null, null);
            return;
        }
        // value must be non-null here; its char count drives both limit checks and the domain
        // total.
        int size = value.length();
        if (size > ONE_KEY_MAX_SIZE && !ignoreLimit) {
            if (callback != null) {
                callback.onException(String.valueOf(2), "once can only store up to 1M value");
            }
            TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("DomainStorage one key size :", String.valueOf(size)));
            return;
        }

        // A one-element array lets the anonymous Runnable overwrite a captured final local. This
        // first read only feeds the limit check; the task re-reads the total under the lock.
        final int domainSize[] = {PreferenceUtils.getInt(DingtalkBase.getInstance().getApplication(), domain)};
        if (domainSize[0] > ONE_DOMAIN_MAX_SIZE && !ignoreLimit) {
            if (callback != null) {
                callback.onException(String.valueOf(2), "single domain name can only store up to 50M value");
            }
            TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("DomainStorage domainSize:", String.valueOf(domainSize[0])));
            return;
        }

        Aether.getThreadPool().start(TAG, new Runnable() {
            @Override
            public void run() {
                // Locking the class makes each setItem read-modify-write of the domain total run
                // one at a time, so two writes to one domain do not lose an update.
                synchronized (DomainStorageUtils.class) {
                domainSize[0] = PreferenceUtils.getInt(DingtalkBase.getInstance().getApplication(), domain);
                final String appendString = StringUtils.getAppendString(domain, key);
                String needReplaceValue = ContactInterface.getInterfaceImpl().getJsonContentByKey(appendString);
                if (!TextUtils.isEmpty(needReplaceValue)) {
                    // Subtract the length being replaced and clamp at 0 so the total never goes
                    // negative. Example: total 1000, old value 200, new value 300 gives 1100;
                    // total 100, old value 150, new value 300 gives 0, then 300.
                    domainSize[0] -= needReplaceValue.length();
                    domainSize[0] = domainSize[0] > 0 ? domainSize[0] : 0;
                }
                domainSize[0] += value.length();

                // The new total is saved only when the insert reports a positive row id, so a
                // failed write leaves the stored total as it was.
                long rowId = ContactInterface.getInterfaceImpl().insertOrReplaceJson(appendString, value);
                if (rowId > 0) {
                    PreferenceUtils.setInt(DingtalkBase.getInstance().getApplication(), domain, domainSize[0]);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }

                } else {
                    if (callback != null) {
                        callback.onException(String.valueOf(2), "setItem fail");
                    }
                    TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("DomainStorage setItem fail:", appendString));
                }
                }
            }
        });
    }
}

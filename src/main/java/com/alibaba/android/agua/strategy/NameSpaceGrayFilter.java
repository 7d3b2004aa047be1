/*
 * Narrows a collection of RemoteNamespace items in place, judging each item's gray filter
 * expressions against the current environment and user info. filter builds one IFilterDataSupport
 * that hands the looked-up IEnvironmentGetter and IUserInfoGetter to every strategy. For each
 * item, the shared FilterStrategyFactory turns each expression into IFilterStrategy objects, and
 * their results are combined. A matching item gets its grayFiltered content copied into filtered,
 * and a filtered item whose filtered list ends up empty is removed through the iterator; items
 * without grayFilters are left untouched.
 */
package com.alibaba.android.agua.strategy;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.agua.export.base.adapter.IEnvironmentGetter;
import com.alibaba.android.agua.export.base.adapter.IUserInfoGetter;
import com.alibaba.android.agua.model.bean.remote.RemoteNamespace;
import com.alibaba.android.agua.service.ServiceManager;
import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.agua.util.Log;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class NameSpaceGrayFilter {
    private static transient IpChange $ipChange;
    private FilterStrategyFactory strategyFactory = new FilterStrategyFactory();

    public NameSpaceGrayFilter() {
    }

    /**
     * Mutates the passed collection, so it must support Iterator.remove; an empty collection
     * returns at once without looking up any service.
     */
    public void filter(Collection<RemoteNamespace> namespaces) {
        // When $ipChange reports support for this method, the call is forwarded to it and the body
        // below does not run; the same guard opens every method in these classes.
        if (AndroidInstantRuntime.support($ipChange, "27952")) {
            $ipChange.ipc$dispatch("27952", new Object[]{this, namespaces});
            return;
        }
        if (CollectionUtil.isEmpty(namespaces)) {
            return;
        }
        final IEnvironmentGetter environmentGetter = ServiceManager.getService(IEnvironmentGetter.class);
        final IUserInfoGetter userInfoGetter = ServiceManager.getService(IUserInfoGetter.class);
        // Captures the two services once so every strategy evaluated below reads the same
        // instances.
        final IFilterDataSupport filterDataSupport = new IFilterDataSupport() {
            private static transient IpChange $ipChange;

            @Override
            public IEnvironmentGetter environmentGetter() {
                if (AndroidInstantRuntime.support($ipChange, "27898")) {
                    return (IEnvironmentGetter) $ipChange.ipc$dispatch("27898", new Object[]{this});
                }
                return environmentGetter;
            }

            @Override
            public IUserInfoGetter userInfoGetter() {
                if (AndroidInstantRuntime.support($ipChange, "27920")) {
                    return (IUserInfoGetter) $ipChange.ipc$dispatch("27920", new Object[]{this});
                }
                return userInfoGetter;
            }
        };
        Log.i("NameSpaceGrayFilter", "\nuid:" + userInfoGetter.userId() + "\ndeviceId:" + userInfoGetter.deviceId() + " hash:" + Math.abs(userInfoGetter.deviceId().hashCode()) + "\nappVer:" + environmentGetter.getVersion() + "\nosVer:" + Build.VERSION.RELEASE + "\norgId:" + GsonUtil.toJson(userInfoGetter.groupIds()));
        Iterator iterator = namespaces.iterator();

        while(iterator.hasNext()) {
            RemoteNamespace item = (RemoteNamespace)iterator.next();
            // Only items that carry gray filters are evaluated or can be removed; the rest pass
            // through unchanged.
            boolean needFilter = !CollectionUtil.isEmpty(item.grayFilters);
            if (needFilter) {
                // A grayFiltersStrategy of exactly "or" lets one matching expression suffice; any
                // other value, null included, requires every expression to match.
                boolean isOrStrategy = TextUtils.equals(item.grayFiltersStrategy, "or");
                int matchedSize = 0;
                Iterator iterator2 = item.grayFilters.iterator();

                while(iterator2.hasNext()) {
                    String filterExpression = ((String)iterator2.next()).trim();
                    // Blank expressions are skipped without counting as a match, so in
                    // all-must-match mode a single blank entry leaves matchedSize short of
                    // grayFilters.size() and the item fails.
                    if (!TextUtils.isEmpty(filterExpression))
                    {boolean strategyOR = false;
                        // "||" joins sub-filters with OR, otherwise all of them must match
                        strategyOR = filterExpression.contains("||");
                        List<IFilterStrategy> strategyList = this.strategyFactory.generateStrategy(filterExpression, 0L, 0L);
                        if (!CollectionUtil.isEmpty(strategyList)) {
                            boolean strategyResult = false;

                            // With "||" the first matching sub-strategy ends the loop with true;
                            // otherwise the first miss ends it with false. Example: if only the
                            // second of two sub-strategies matches, the result is true with "||"
                            // and false without it.
                            for(Iterator iterator3 = strategyList.iterator(); iterator3.hasNext(); ) {
                                IFilterStrategy subStrategy = (IFilterStrategy)iterator3.next();
                                if (subStrategy.filter(filterDataSupport)) {
                                    Log.i("NameSpaceGrayFilter", "Match Item:id " + item.id + " filter:" + filterExpression);
                                    strategyResult = true;
                                    if (strategyOR) {
                                        break;
                                    }
                                } else {
                                    Log.i("NameSpaceGrayFilter", "Not Match Item:id " + item.id + " filter:" + filterExpression);
                                    if (!strategyOR) {
                                        strategyResult = false;
                                        break;
                                    }
                                }
                            }

                            // Short-circuits across expressions: in "or" mode the first match
                            // settles the item, otherwise the first failure already does.
                            if (strategyResult) {
                                ++matchedSize;
                                if (isOrStrategy) {
                                    break;
                                }
                            } else if (!isOrStrategy) {
                                break;
                            }
                        }}
                }

                // "or" needs one matching filter, otherwise every filter has to match
                boolean orMatchedResult = isOrStrategy ? matchedSize > 0 : matchedSize == item.grayFilters.size();
                // A match switches content only when grayFiltered is non-empty; otherwise filtered
                // keeps what it held.
                if (orMatchedResult && !CollectionUtil.isEmpty(item.grayFiltered)) {
                    Log.i("NameSpaceGrayFilter", "[Final]Gray NameSpace:id " + item.id);
                    item.filtered = item.grayFiltered;
                } else {
                    Log.i("NameSpaceGrayFilter", "[Final]All NameSpace:id " + item.id);
                }

                // Removal goes through the iterator so the ongoing traversal of namespaces stays
                // valid.
                if (CollectionUtil.isEmpty(item.filtered)) {
                    iterator.remove();
                }
            }
        }

    }
}

/*
 * Decides a host's DNS result by running a fixed chain of check strategies in order (enable,
 * degrade, host pool, bad host, cache) and stopping at the first one that answers with an error or
 * a valid response. After the chain it records the host if the global DnsManager option lists it
 * as supported. It then reports success or failure along with the number of distinct recorded
 * hosts and the preload length. findDns is synchronized, so lookups on one instance run one at a
 * time.
 */
package com.calteno.httpdns.dns;

import com.calteno.httpdns.DnsManager;
import com.calteno.httpdns.model.DnsLocalResponse;
import com.calteno.httpdns.option.DnsOption;
import com.calteno.httpdns.strategy.BadHosCheckStrategy;
import com.calteno.httpdns.strategy.CacheCheckStrategy;
import com.calteno.httpdns.strategy.DegradeCheckStrategy;
import com.calteno.httpdns.strategy.EnableCheckStrategy;
import com.calteno.httpdns.strategy.HostPoolCheckStrategy;
import com.calteno.httpdns.strategy.IDnsCheckStrategy;
import com.calteno.httpdns.trace.HttpDnsTraceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 依次通过各检查策略查找host对应的DNS结果.
 */
public class HttpDnsFinder implements IDnsFinder {

    private DnsOption option;

    /**
     * Order matters: an earlier strategy that answers decides the result, and the later ones never
     * run.
     */
    private List<IDnsCheckStrategy> strategies = new ArrayList<>();

    private Set<String> pooledHosts = new CopyOnWriteArraySet<>();

    public HttpDnsFinder(DnsOption option) {
        this.option = option;
        strategies.add(new EnableCheckStrategy());
        strategies.add(new DegradeCheckStrategy(option.degradeErrorCount()));
        strategies.add(new HostPoolCheckStrategy(option.supportHosts()));
        strategies.add(new BadHosCheckStrategy(option.badHostErrorLimit()));
        strategies.add(new CacheCheckStrategy());
    }

    @Override
    public synchronized DnsLocalResponse findDns(String host) {
        DnsLocalResponse result = DnsLocalResponse.DEFAULT;

        for (IDnsCheckStrategy strategy : strategies) {
            if (strategy == null) {
                continue;
            }
            result = strategy.checkHost(host);

            // A response that is neither an error nor valid passes on to the next strategy; if
            // none decides, the last strategy's response is kept.
            if (result != null && (result.isError() || result.isValid())) {
                break;
            }
        }
        // A null from the last strategy is replaced with DEFAULT, so the reporting below always
        // has a response to read.
        if (result == null) {
            result = DnsLocalResponse.DEFAULT;
        }
        //统计需要解析的host的结果以及数量
        if (DnsManager.getInstance().dnsOption().supportHosts().contains(host)) {
            pooledHosts.add(host);
        }
        //上报解析结果
        if (result.isValid()) {
            HttpDnsTraceUtils.commitDnsSuccess(host, pooledHosts.size(), option.preLoadLength());
        } else {
            HttpDnsTraceUtils.commitDnsFail(host, result.getCode(), pooledHosts.size(), option.preLoadLength());
        }

        return result;
    }
}

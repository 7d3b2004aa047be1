/*
 * Probes one domain's DNS and TCP reachability over IPv4 and IPv6 and reports the result as one
 * DetectionResultMonitorProxy record through Seer. detect() resolves the name, splits the
 * addresses by family and checks them against the task's configured IP list. It then connects to
 * one random address of each family using the configured timeout and port. The monitor builder
 * collects each measurement as it is taken, and every path past the parameter check ends in
 * exactly one monitor call.
 */
package com.alibaba.android.rimet.ipv6detect;

import com.alibaba.android.rimet.ipv6detect.monitor.DetectionResultMonitorProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.c_api.Ipv6Utils;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class IPv6DetectExecutor {
    private static transient IpChange $ipChange;
    private String domain;
    private DetectTaskInfo detectInfo;

    /**
     * Stores the arguments without checking them; detect() validates them later.
     */
    public IPv6DetectExecutor(String domain, DetectTaskInfo info) {
        this.domain = domain;
        this.detectInfo = info;
    }

    /**
     * 尝试与指定 ip 和端口建立 TCP 连接
     */
    private boolean tryConnect(String ip, int port, int timeOut) {
        IpChange $ipChange = IPv6DetectExecutor.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "45824")) {
            return (boolean) $ipChange.ipc$dispatch("45824", new Object[]{this, ip, port, timeOut});
        } else {
            // Try-with-resources closes the socket whether or not connect succeeds. A connect that
            // takes longer than timeOut milliseconds throws SocketTimeoutException, an
            // IOException, and so returns false.
            try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress(ip, port), timeOut);
				return true;

            } catch (IOException e) {
                IPv6DetectLogUtil.traceError(ip + " connect error:" + e.getMessage());
                return false;
            }
        }
    }

    private InetAddress[] dnsResolve(String domain) {
        IpChange $ipChange = IPv6DetectExecutor.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "45887")) {
            return (InetAddress[]) $ipChange.ipc$dispatch("45887", new Object[]{this, domain});
        } else {
            // Starts as an empty array, so a resolution failure yields length 0 rather than null,
            // which detect() treats as a DNS failure.
            InetAddress[] addressList = new InetAddress[0];
            try {
                addressList = InetAddress.getAllByName(domain);
            } catch (UnknownHostException e) {
                IPv6DetectLogUtil.traceError(domain + " dnsResolve error:" + e.getMessage());
            }
            return addressList;
        }
    }

    /**
     * 解析结果类型
     *
     * @return 3 同时有v4和v6, 1 仅v4, 2 仅v6, 0 都没有
     */
    private String getDnsResultType(List<String> v4Array, List<String> v6Array) {
        IpChange $ipChange = IPv6DetectExecutor.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "45906")) {
            return (String) $ipChange.ipc$dispatch("45906", new Object[]{this, v4Array, v6Array});
        } else {
            if (v4Array.size() > 0 && v6Array.size() > 0) {
                return "3";
            } else if (v4Array.size() > 0) {
                return "1";
            } else if (v6Array.size() > 0) {
                return "2";
            } else {
                return "0";
            }
        }
    }

    private String pickRandomIp(List<String> ponitList) {
        IpChange $ipChange = IPv6DetectExecutor.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "45915")) {
            return (String) $ipChange.ipc$dispatch("45915", new Object[]{this, ponitList});
        } else {
            if (ponitList == null || ponitList.size() == 0) {
                return null;
            } else {
                int ipNum = ponitList.size();
                // nextInt(ipNum) is uniform over 0..ipNum-1, e.g. a list of 3 addresses gives
                // index 0, 1 or 2; a new Random is made on each call.
                int randomIndex = new Random().nextInt(ipNum);
                return ponitList.get(randomIndex);
            }
        }
    }

    public void detect() {
        IpChange $ipChange = IPv6DetectExecutor.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "45872")) {
            $ipChange.ipc$dispatch("45872", new Object[]{this});
            return;
        }
        // An empty domain or missing task info stops here with only a log line and no monitor
        // record.
        if (StringUtil.isEmpty(domain) || detectInfo == null) {
            IPv6DetectLogUtil.traceInfo("parameter validation failed，hostName or detectInfo is empty ");
            return;
        }
        DetectionResultMonitorProxy.Builder monitorBuilder = DetectionResultMonitorProxy.Builder.create();
        // Recorded before resolution so the local IPv6 type also appears in DNS-failure reports.
        monitorBuilder.setLocalIpv6Type(String.valueOf(Ipv6Utils.getLocalIpv6Type()));
        monitorBuilder.setDomain(domain);
        // DNS cost is wall-clock milliseconds around dnsResolve, including the time spent on a
        // failed lookup.
        long dnsBegin = System.currentTimeMillis();
        InetAddress[] addressList = dnsResolve(domain);
        long dnsCost = System.currentTimeMillis() - dnsBegin;
        monitorBuilder.setDnsCost(dnsCost);
        IPv6DetectLogUtil.traceInfo(domain + "，dns解析耗时 = " + dnsCost);
        // The null test also covers a null result from dispatch; the local dnsResolve returns an
        // empty array on failure.
        if (addressList == null || addressList.length == 0) {
            IPv6DetectLogUtil.traceError(domain + "，dns解析失败 ");
            monitorBuilder.setDnsCorrect("0");
            monitorBuilder.setDnsResultType("0");
            Seer.getMonitorTracker().monitor(monitorBuilder.build());
        } else {
            List<String> v4AddressList = new ArrayList<>();
            List<String> v6AddressList = new ArrayList<>();
            for (InetAddress address : addressList) {
                if (address instanceof Inet4Address) {
                    v4AddressList.add(address.getHostAddress());
                } else if (address instanceof Inet6Address) {
                    v6AddressList.add(address.getHostAddress());
                }
            }

            List<String> configIpList = detectInfo.iplist;
            String dnsCorrect = "1";
            if (!CollectionUtil.isEmpty(configIpList) && (!configIpList.containsAll(v4AddressList) || !configIpList.containsAll(v6AddressList))) {
                dnsCorrect = "0";
            }
            monitorBuilder.setDnsCorrect(dnsCorrect);
            String dnsResultType = getDnsResultType(v4AddressList, v6AddressList);
            monitorBuilder.setDnsResultType(dnsResultType);
            if (!"1".equals(dnsCorrect)) {//dns不正确返回，拿不到正确IP
                Seer.getMonitorTracker().monitor(monitorBuilder.build());
                return;
            }

            // Converts configured seconds to the milliseconds Socket.connect expects, e.g. 60
            // becomes 60000.
            int timeOut = IPv6DetectConfig.getConnectTimeOut() * 1000;
            // A port of 0, which is also what Gson leaves when the task JSON omits port, falls
            // back to 443.
            int port = detectInfo.port == 0 ? 443 : detectInfo.port;

            // Each family is tested on its own with one random address, so a v4 failure does not
            // stop the v6 attempt; a family with no addresses leaves its connection fields unset.
            if (!CollectionUtil.isEmpty(v4AddressList)) {
                String ip = pickRandomIp(v4AddressList);
                if (!StringUtil.isEmpty(ip)) {
                    long connBegin = System.currentTimeMillis();
                    boolean connSucc = tryConnect(ip, port, timeOut);
                    // When the attempt fails, the cost includes the whole wait up to the timeout.
                    long connCost = System.currentTimeMillis() - connBegin;
                    monitorBuilder.setConnV4Ip(ip);
                    monitorBuilder.setConnV4Succ(connSucc ? "1" : "0");
                    monitorBuilder.setConnV4Cost(connCost);
                    IPv6DetectLogUtil.traceInfo(ip + ",端口 :" + port + ",建连状态=" + connSucc + ",耗时= " + connCost);
                }
            }

            if (!CollectionUtil.isEmpty(v6AddressList)) {
                String ip = pickRandomIp(v6AddressList);
                if (!StringUtil.isEmpty(ip)) {
                    long connBegin = System.currentTimeMillis();
                    boolean connSucc = tryConnect(ip, port, timeOut);
                    long connCost = System.currentTimeMillis() - connBegin;
                    monitorBuilder.setConnV6Ip(ip);
                    monitorBuilder.setConnV6Succ(connSucc ? "1" : "0");
                    monitorBuilder.setConnV6Cost(connCost);
                    IPv6DetectLogUtil.traceInfo(ip + ",端口 :" + port + ",建连状态=" + connSucc + ",耗时= " + connCost);
                }

            }
            // Single report for the path where DNS was judged correct, carrying whichever
            // connection results were gathered.
            Seer.getMonitorTracker().monitor(monitorBuilder.build());
        }
    }
}

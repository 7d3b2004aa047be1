package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

@Deprecated
public class HttpDnsHelper {

    /**
     * Resolves params[0] with the system resolver off the main thread, then hands the host/ip pair
     * to the owning helper on the UI thread in onPostExecute.
     */
    public class ResolveDNS extends AsyncTask<String, Integer, ResolveResult> {

        HttpDnsHelper helper;

        @Override
        protected ResolveResult doInBackground(String... params) {
            String ip = null;
            try {
                // Blocking lookup; on UnknownHostException ip stays null, so the result still
                // carries the host with a null ip.
                ip = InetAddress.getByName(params[0]).getHostAddress();
            } catch (UnknownHostException e1) {
                e1.printStackTrace();
            }
            return helper.new ResolveResult(params[0], ip);
        }

        @Override
        protected void onPostExecute(ResolveResult result) {
            super.onPostExecute(result);
            helper.resolvedIp = result.ip;
            helper.resolvedHost = result.host;
        }
    }


    /**
     * Plain host/ip pair passed from doInBackground to onPostExecute.
     */
    class ResolveResult {
        public String host;
        public String ip;

        public ResolveResult(String host, String ip) {
            this.host = host;
            this.ip = ip;
        }
    }

    private String resolvedIp;
    private String resolvedHost;
    private HttpDnsService client = null;
    private static String accountId = "YOUR_HTTPDNS_ACCOUNT_ID";
    /**
     * Only these exact strings go through HttpDns; isHttpDnsHost compares with equals, so a
     * subdomain or a differently cased host does not match.
     */
    private String[] httpDnsHosts = new String[]{"api.example", "images.example", "links.example"};
    private static HttpDnsHelper instance;
    /**
     * Static and shared by every instance, so setEnable affects lookups on the existing singleton
     * as well.
     */
    private static boolean enabled = true;

    public HttpDnsHelper(Context context){
        initService(context);
    }

    /**
     * Leaves client null if creation throws, which is why every public method checks client before
     * use.
     */
    private void initService(Context context){
        try {
            if(enabled){
                client = HttpDns.getService(context, accountId);
                client.setExpiredIPEnabled(true);
            }else{
                // 未启用时使用空实现，不做任何解析
                client = new HttpDnsService() {

                    @Override
                    public String getIpByHostAsync(String s) {
                        return null;
                    }

                    @Override
                    public String[] getIpsByHostAsync(String s) {
                        return new String[0];
                    }

                    @Override
                    public void setAuthCurrentTime(long l) {
                    }

                    @Override
                    public void setCachedIPEnabled(boolean b) {
                    }

                    @Override
                    public void setDegradationFilter(DegradationFilter degradationFilter) {
                    }

                    @Override
                    public void setExpiredIPEnabled(boolean b) {
                    }

                    @Override
                    public void setHTTPSRequestEnabled(boolean b) {
                    }

                    @Override
                    public void setLogEnabled(boolean b) {
                    }

                    @Override
                    public void setPreResolveAfterNetworkChanged(boolean b) {
                    }

                    @Override
                    public void setPreResolveHosts(ArrayList<String> arrayList) {
                    }

                    @Override
                    public void setTimeoutInterval(int i) {
                    }
                };
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Outside release mode the failure is rethrown on the UI thread so it surfaces as a
            // crash; in release mode it is only printed.
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                CallbackUtils.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        throw new RuntimeException(e);
                    }});
            }
        }
    }

    private boolean isHttpDnsHost(String host){
        if(httpDnsHosts != null && httpDnsHosts.length > 0){
            for(String h : httpDnsHosts){
                if(h.equals(host)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Synchronized so concurrent first calls create one instance; the application context is
     * passed so the singleton does not hold the caller's context.
     */
    public static synchronized HttpDnsHelper getInstance(Context context){
        if(instance == null){
            instance = new HttpDnsHelper(context.getApplicationContext());
        }
        return instance;
    }
    
    /**
     * Stores the argument directly as the enabled flag, so true enables resolution.
     */
    public static void setEnable(boolean disable){
        HttpDnsHelper.enabled = disable;
    }

    @Deprecated
    public HttpDnsService getClient(){
        return client;
    }

    public synchronized String getIpByHttpDns(String host){
        if(!enabled || client == null){
            return "";
        }
        String ip = null;
        if(isHttpDnsHost(host)){
            ip = client.getIpByHostAsync(host);
        }
        if (TextUtils.isEmpty(ip)) {
            try {
                InetAddress addr = InetAddress.getByName(host);
                if (addr != null) {
                    ip = addr.getHostAddress();
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        host = "https://" + (!TextUtils.isEmpty(ip) ? ip : host);
        return host;
    }

    public String getIpByHttpDnsNotLocal(String host) {
        if (!enabled || client == null) {
            return "";
        }
        String ip = null;
        if (isHttpDnsHost(host)) {
            ip = client.getIpByHostAsync(host);
        }
        host = "https://" + (!TextUtils.isEmpty(ip) ? ip : host);
        return host;
    }

    /**
     * Same lookup order as getIpByHttpDns but returns the bare IP or the unchanged host; when
     * disabled it returns the host rather than "".
     */
    public synchronized String hostToIp(String host) {
        if (!enabled || client == null) {
            return host;
        }
        String ip = null;
        if (isHttpDnsHost(host)) {
            ip = client.getIpByHostAsync(host);
        }
        if (TextUtils.isEmpty(ip)) {
            try {
                InetAddress addr = InetAddress.getByName(host);
                if(addr != null){
                    ip = addr.getHostAddress();
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }

        return !TextUtils.isEmpty(ip) ? ip : host;
    }
    
    // 将 URL 中的主机名替换为 HttpDns 解析出的 IP
    public String rewriteUrl(String originUrl){
        // URLs starting with https, traffic through a proxy, a disabled helper or a missing client
        // keep the original URL.
        if(!enabled || DingtalkBase.getInstance().getBaseDDContext().hasProxy() || (originUrl != null && originUrl.startsWith("https")) || client == null){
            return originUrl;
        }
        Uri originUri = Uri.parse(originUrl);
        String host = originUri.getHost();
        if (!isHttpDnsHost(host)) {
            return originUrl;
        }
        String newUrl = client.getIpByHostAsync(originUri.getHost());
        if(TextUtils.isEmpty(newUrl)){
            return originUrl;
        }
        String scheme = originUri.getScheme();
        int port = originUri.getPort();
        String path = originUri.getPath();
        String query = originUri.getQuery();
        String fragment = originUri.getFragment();
        DDStringBuilder urlBuilder =  DDStringBuilderProxy.getDDStringBuilder();
        if (scheme != null) {
            urlBuilder.append(scheme).append("://");
        }
        urlBuilder.append(newUrl);
        // Uri.getPort returns -1 when the URL has no explicit port, so none is appended.
        if (port != -1) {
            urlBuilder.append(":").append(port);
        }
        if (path != null) {
            urlBuilder.append(path);
        }
        if (query != null) {
            urlBuilder.append("?").append(query);
        }
        if (fragment != null) {
            urlBuilder.append("#").append(fragment);
        }
        newUrl = urlBuilder.toString();
        RimetLog.d("HttpDnsHelper", " originUrl=" + originUrl + " newUrl=" + newUrl);
        return newUrl;
    }
    
    /**
     * Forwards to the service only when enabled and a client exists; otherwise the call is
     * ignored.
     */
    public void setLogEnabled(boolean enable){
        if(!enabled || client == null){
            return;
        }
        client.setLogEnabled(enable);
    }
}

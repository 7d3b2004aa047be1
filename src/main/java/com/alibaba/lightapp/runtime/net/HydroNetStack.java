/*
 * Singleton that answers web resource requests with a WebResourceResponse whose body is a
 * HydroInputStream filled by a background loader. buildResponse picks a loader by URL (LWP,
 * persistent cache, base64 data image, or default static-resource loader). It stores the loader in
 * loaderMap keyed by URL, so repeat requests share one response, and starts it on the "hydro-net"
 * thread group. Loaders call back through ILoaderContext: finish() drops their entry, and report,
 * requestStart and requestEnd reach the registered listeners. The stack starts paused and returns
 * null until resume() is called.
 */
package com.alibaba.lightapp.runtime.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.uc.webview.export.WebResourceResponse;

import java.io.BufferedInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ConcurrentSkipListSet;

@Deprecated
public class HydroNetStack implements ILoaderContext{

    public interface ReportListener{
        void reportTrafficLength(String url, long contentLength);

    }

    public interface TrafficListener{

        void startStats(String url);

        void endStats(String url);

    }

    private Set<String> pendingUrls = new ConcurrentSkipListSet<>();
    /**
     * Starts true, so every request returns null until resume() is called. pause() sets it back.
     */
    private boolean paused = true;
    /**
     * Entries are added in buildResponse and removed only by finish(), keyed by the loader's URL.
     */
    private Map<String,LoaderEntry> loaderMap = new ConcurrentSkipListMap<>();
    private HydroCache cache;
    private HydroCache persistCache;
    private HydroPolicy policy;
    private Context context;
    private ReportListener reportListener;
    private TrafficListener trafficListener;

    private static boolean isLwpEnabled() {
        //debug mode
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return true;
        }
        // LWP counts as enabled when the dictionary value, requested with 1 as the fallback
        // argument, is above 0. Debug mode skips this lookup and always enables it.
        Integer enableValue = AguaEntry.getInstance().getDictValue("st_lightapp_lwp", "lightapp_rocket_lwp_enable", 1);
        return enableValue.intValue() > 0;
    }

    /**
     * Like the other factories, this returns null when there is no policy, the policy blocks the
     * URL, or the loader constructor throws. A null loader makes buildResponse return no response.
     */
    private ResourceLoader createBase64Loader(String url, Map<String,String> headers, HydroInputStream inputStream){
        if(policy == null){
            return null;
        }
        if(policy.isBlocked(url)){
            return null;
        }
        try {
            return new Base64ResourceLoader(this,url,headers,inputStream);
        } catch (ResourceLoader.ResourceLoaderException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * forceCache is accepted but not consulted for LWP loads.
     */
    private ResourceLoader createLwpLoader(String url, Map<String,String> headers, HydroInputStream inputStream, boolean forceCache){
        if(policy == null){
            return null;
        }
        if(policy.isBlocked(url)){
            return null;
        }
        try {
            return new LWPResourceLoader(this,url,headers,inputStream);
        } catch (ResourceLoader.ResourceLoaderException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * check switch for persisten cache
     */
    public static boolean checkPersistenCloudSetting() {
        //debug 模式下关闭缓存
        if(Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return false;
        }
        // Outside debug mode, caching stays off unless the cloud setting exists and its value is
        // exactly "enable". A missing setting or any other value leaves it off.
        boolean cacheEnabled = false;
        CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).getSetting("dt_function", "v433_persisten_enable");
        if (setting != null) {
            String value = setting.getValue();
            if (TextUtils.equals(value, "enable")) {
                cacheEnabled = true;
                RuntimeTrace.trace("WebConfig", null, "checkPersistenCloudSetting", "value =", value);
            }
        }
        return cacheEnabled;
    }


    private ResourceLoader createDefaultLoader(String url, Map<String,String> headers, HydroInputStream inputStream,boolean forceCache){
        if(policy == null){
            return null;
        }
        if(policy.isBlocked(url)){
            return null;
        }
        // The non-short-circuit | still evaluates shouldCache when forceCache is true. Either
        // being true yields a loader, so with forceCache false only URLs the policy marks as
        // cacheable get one.
        if(forceCache | policy.shouldCache(url)){
            try {
                return new DefaultResourceLoader(this,url,headers,inputStream);
            } catch (ResourceLoader.ResourceLoaderException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Unlike the other factories, this one checks neither policy.isBlocked nor forceCache.
     */
    private ResourceLoader createPersistLoader(String url, Map<String,String> headers, HydroInputStream inputStream,boolean forceCache){
        if(policy == null){
            return null;
        }
        try {
            return new PersistResourceLoader(this,url,headers,inputStream);
        } catch (ResourceLoader.ResourceLoaderException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty or null URL gets LOW, a "js" or "css" suffix from Utils.getSuffix gets HIGH, and
     * everything else gets NORMAL.
     */
    private Priority getPriority(String url){
        if( TextUtils.isEmpty(url)){
            return Priority.LOW;
        }
        String suffix = Utils.getSuffix(url);
        if("js".equals(suffix) || "css".equals(suffix)){
            return Priority.HIGH;
        }
        return Priority.NORMAL;
    }

    /**
     * Synchronized so two requests for the same URL cannot both miss loaderMap and start two
     * loaders.
     */
    private synchronized WebResourceResponse buildResponse(String url, Map<String,String> headers,boolean forceCache,NetCallback netCallback){

        if(paused){
            return null;
        }

        // A repeat request for a URL still loading gets the same response object, and so the same
        // stream. Its callback is added to the existing loader.
        LoaderEntry existing = (url != null && loaderMap != null) ? loaderMap.get(url) : null;
        if(existing != null){
            // reuse the pending loader and register the new callback on it
            if (existing.loader != null){
                existing.loader.addNetCallback(netCallback);
            }
            return existing.response;
        }

        HydroInputStream inputStream = new HydroInputStream(url);

        // The loader receives the raw HydroInputStream, while the response holds it inside a
        // BufferedInputStream, so the consumer's reads go through the bulk read path.
        WebResourceResponse response = new WebResourceResponse(null,null,new BufferedInputStream(inputStream));
        response.setMimeType(Utils.getMimeTypeByUrl(url));

        ResourceLoader loader;
        // Order decides the loader. An LWP URL that also carries dd_cache=true still goes to LWP.
        // A data:image URL reaches the base64 loader only because it fails the earlier tests, and
        // everything else falls to the default loader.
        if(isRequestViaLwp(url)){
            loader = createLwpLoader(url,headers,inputStream,forceCache);
        } else if(isCacheableUrl(url)){

            if(needsCorsHeader(url,headers)){
                Map<String, String> mResponseHeader = response.getResponseHeaders();
                // A fresh response may have no header map, so one is created before the CORS
                // header is added.
                if (mResponseHeader == null){
                    mResponseHeader = new HashMap<>();
                }
                mResponseHeader.put("Access-Control-Allow-Origin", "*");
                response.setResponseHeaders(mResponseHeader);
            }
            loader = createPersistLoader(url, headers, inputStream, forceCache);
        } else if(isDataImage (url) ) {
            loader = createBase64Loader(url, headers, inputStream);
        } else{
            loader = createDefaultLoader(url,headers,inputStream,forceCache);
        }
        // Only a created loader is registered and started. Otherwise the prepared response is
        // dropped and null is returned.
        if(loader != null){
            loader.addNetCallback(netCallback);
            LoaderEntry entry = new LoaderEntry();
            entry.loader = loader;
            entry.response = response;
            loaderMap.put(url,entry);
            startLoader(loader);
        }else{
            response = null;
        }
        return response;
    }

    public static HydroNetStack getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and class
     * initialisation runs that creation once.
     */
    private static class InstanceHolder{
        static HydroNetStack instance = new HydroNetStack();
    }

    private HydroNetStack(){
        context = DingtalkBase.getInstance().getApplication();
        cache = new HydroCache(context);
        // Two separate caches: cache serves getCache() and persistCache, named "PERSISTCACHE",
        // serves getPersistCache().
        persistCache = new HydroCache(context,"PERSISTCACHE");
        policy = new HydroPolicy(context);
    }

    private void startLoader(final ResourceLoader loader){
        Utils.logEvent("loader",loader.getUrl());
        final com.alibaba.doraemon.threadpool.Thread thread = obtainThread(loader.getUrl());
        thread.start(new Runnable() {
            @Override
            public void run() {
                loader.execute();
            }
        });
    }

    /**
     * Each call fetches a thread artifact, adds it to the "hydro-net" group capped at 10
     * concurrent tasks, and sets priority from the URL. cancel() calls it with null, which gets
     * LOW priority, only to cancel the group.
     */
    private com.alibaba.doraemon.threadpool.Thread obtainThread(String url){
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group("hydro-net");
        thread.setGroupConcurrents(10);
        thread.setPriority(getPriority(url));
        return thread;
    }


    /**
     * 是否通过 LWP 请求：rocket 请求，或 url 带有 dd_func_rt=true
     */
    public static boolean isRequestViaLwp(String url) {
        if(TextUtils.isEmpty(url)){
            return  false;
        }
        if(!isLwpEnabled()){
            return false;
        }
        if(RocketUtil.isRequestViaRocket(url)){
            return true;
        }

        Uri uri = Uri.parse(url);
        if (uri == null || uri.isOpaque()) {
            return false;
        }
        String queryParameter = uri.getQueryParameter("dd_func_rt");
        return TextUtils.equals(queryParameter,"true");
    }


    /**
     * Access-Control-Allow-Origin: * 必加的条件
     * 1、debug 模式
     * 2、满足referer host 等于url 中的host
     */
    private boolean needsCorsHeader(String url, Map<String,String> headers) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = null;
        try {
            Uri urlUri = Uri.parse(url);
            host = urlUri.getHost();
        }catch (Exception e){
            e.printStackTrace();
        }
        if (headers != null) {
            String referer = headers.get("Referer");
            if (!TextUtils.isEmpty(referer)) {
                try {
                    Uri refererUri = Uri.parse(referer);
                    if (TextUtils.equals(refererUri.getHost(), host)) {
                        return true;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
        return false;
    }

    private boolean isDataImage(String url){
        return !TextUtils.isEmpty(url) && url.startsWith("data:image/");
    }


    private boolean isCacheableUrl(String url) {
        if(TextUtils.isEmpty(url)){
            return  false;
        }
        // Any URL starting with "http" passes, which includes https. Other schemes such as data:
        // are rejected.
        if(!url.startsWith("http") && !url.startsWith("https")) {
            return false;
        }
        if (!checkPersistenCloudSetting()) {
            return false;
        }
        // dd_cache=true is matched anywhere in the string, not only as a query parameter.
        return url.contains("dd_cache=true");
    }

    /**
     * cancel the task
     */
    public void cancel(){
        Utils.logEvent("loader thread","cancel");
        // Entries are not removed here. loaderMap only shrinks through finish().
        for (LoaderEntry entry: loaderMap.values()){
            if(entry != null && entry.loader != null){
                Utils.logMessage("stream test locked","  cancel   "+entry.loader.getUrl());
                entry.loader.cancel();
            }
        }
        obtainThread(null).cancelGroupThread(false);
    }

    @Override
    public void finish(ResourceLoader loader) {
        if(loader == null){
            return;
        }

        Utils.logMessage("loader cnt", "before:" + loaderMap.size());
        // Removal is by URL, so it drops whichever entry currently holds that URL.
        loaderMap.remove(loader.getUrl());
        Utils.logMessage("loader cnt", "after:" + loaderMap.size());
    }

    @Override
    public HydroCache getCache() {
        return cache;
    }

    @Override
    public HydroCache getPersistCache() {
        return persistCache;
    }

    /**
     * Only new requests are refused. Loaders already started keep running.
     */
    public void pause(){
        Utils.logEvent("loader thread","pause");
        paused = true;
    }

    /**
     * Registering replaces the previous listener rather than adding another. With none registered,
     * report() drops the call.
     */
    public void registerReportListener(ReportListener reportListener){
        this.reportListener = reportListener;
    }

    public void registerTrafficListener(TrafficListener trafficListener){
        this.trafficListener = trafficListener;
    }

    @Override
    public void report(String url, long length) {
        if(reportListener != null){
            reportListener.reportTrafficLength(url,length);
        }
    }

    public WebResourceResponse request(String url, Map<String,String> headers, boolean forceCache){

        return buildResponse(url,headers,forceCache,null);
    }

    public WebResourceResponse request(String url,Map<String,String> headers,boolean forceCache,NetCallback callback){
        return buildResponse(url,headers,forceCache,callback);
    }

    @Override
    public void requestEnd(String url) {
        if(trafficListener != null){
            trafficListener.endStats(url);
        }
    }

    @Override
    public void requestStart(String url) {
        if(trafficListener != null){
            trafficListener.startStats(url);
        }
    }

    public void resume(){
        Utils.logEvent("loader thread","resume");
        paused = false;
    }

    /**
     * Clears only when the same instance is passed, so unregistering a stale listener cannot drop
     * a newer one.
     */
    public void unregisterReportListener(ReportListener reportListener){
        if(this.reportListener == reportListener){
            this.reportListener = null;
        }
    }

    public void unregisterTrafficListener(TrafficListener trafficListener){
        if(this.trafficListener == trafficListener){
            this.trafficListener = null;
        }
    }

    /**
     * Pairs a running loader with the response it feeds, so a repeat request can be handed that
     * same response.
     */
    class LoaderEntry{
        ResourceLoader loader;
        WebResourceResponse response;
    }

}

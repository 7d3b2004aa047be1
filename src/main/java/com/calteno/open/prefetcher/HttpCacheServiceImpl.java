/*
 * Serves WebView requests from a local HTTP cache and keeps that cache filled and refreshed in the
 * background. Once configuration arrives through onConfigUpdated, the strategy is applied and the
 * cache model reports root HTML entities to entitiesListener, which sends them to
 * fetchRootEntities. Each fetched page is parsed for sub-resource URLs, which are prefetched in
 * turn, and every successful response is stored in memory and persisted through saveFetchedEntity.
 * On an intercepted request with a valid entry and a live network, the cached copy is returned and
 * a refresh is queued, with the entity's reload flag deciding whether a new fetch is posted. init
 * waits two seconds, and then for the app to reach the foreground, before it registers the config
 * fetcher and the network listener.
 */
package com.calteno.open.prefetcher;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.net.mime.MimeUtil;
import com.calteno.open.prefetcher.config.CacheConfigFetcher;
import com.calteno.open.prefetcher.config.CacheConfigFetcherListener;
import com.calteno.open.prefetcher.config.H5DocumentParser;
import com.calteno.open.prefetcher.config.HttpCacheConfigItem;
import com.calteno.open.prefetcher.config.ICacheConfigFetcher;
import com.calteno.open.prefetcher.config.IH5DocumentParser;
import com.calteno.open.prefetcher.model.HttpCacheModel;
import com.calteno.open.prefetcher.model.HttpCacheStrategy;
import com.calteno.open.prefetcher.resource.AbstractHttpResourceCallback;
import com.calteno.open.prefetcher.resource.HttpResourceFetcher;
import com.calteno.open.prefetcher.resource.IHttpResourceFetcher;
import com.calteno.open.prefetcher.util.NetworkConnectionListener;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 该Service实现了CacheConfigFetcherListener，用于监听缓存配置的更新
 */
public class HttpCacheServiceImpl implements IHttpCacheService, CacheConfigFetcherListener {

    /**
     * 这个接口主要目的是用来解析H5的HtmlDocument。完成的功能是提取HtmlDocument所有的CSS、JS、IMG、MEDIA等link。
     */
    private final IH5DocumentParser documentParser;
    /**
     * 缓存条目回调，拿到条目后拉取根资源
     */
    private final HttpCacheModel.ICacheEntitiesListener entitiesListener = new HttpCacheModel.ICacheEntitiesListener() {
        @Override
        public void cacheEntities(List<HttpCacheEntity> httpCacheEntities) {
            // Every list the cache model reports goes here, whether it came from cacheNotFetched,
            // onConfigUpdated or updateCacheConfig, so all three paths start the same
            // root-then-children fetch.
            fetchRootEntities(httpCacheEntities);
        }
    };
    /**
     * 用来记录HTML的Blank的次数
     */
    private final AtomicInteger blankPageCount = new AtomicInteger();
    /**
     * cacheModel: 缓存条目的数据管理
     * configFetcher: 用来拉取网络配置文件
     * resourceFetcher: 顾名思义，请求资源文件，例如CSS、JS、IMG、MEDIA(比较大的缓存)
     */
    private final ICacheConfigFetcher configFetcher;
    private final IHttpResourceFetcher resourceFetcher;
    private final HttpCacheModel cacheModel;
    /**
     * 缓存策略，其实就是是否生效以及最大重试次数
     */
    private final HttpCacheStrategy strategy;
    private final Handler mainHandler;

    /**
     * Uses the holder-class idiom: the instance is built on the first call, and JVM class
     * initialisation makes that construction happen once, even across threads.
     */
    public static IHttpCacheService getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Entity is the sub resource of a HttpCacheEntity request, like CSS, JS, IMG
     */
    private void saveEntityUris(String rootUri, List<String> metaUrls) {
        // The root URI goes first, followed by its sub-resources. When both are absent, an empty
        // list is still handed to saveEntities.
        List<String> data = new ArrayList<>();
        if (!TextUtils.isEmpty(rootUri)) {
            data.add(rootUri);
        }
        if (!CollectionUtil.isEmpty(metaUrls)) {
            data.addAll(metaUrls);
        }
        cacheModel.saveEntities(data);
    }

    /**
     * Fetch sub entity of a root resource, like CSS, JS, IMG
     * The fetched web resources will be cached
     */
    private void prefetchMetaUrls(List<String> metaUrls) {
        // Each URL gets its own new HttpCacheEntity and fetch task. Sub-resources are not parsed
        // again, so prefetching stops at one level below the root HTML.
        if (CollectionUtil.isEmpty(metaUrls)) {
            return;
        }
        for (String uri : metaUrls) {
            final HttpCacheEntity entity = new HttpCacheEntity(uri);
            resourceFetcher.postTask(entity, new AbstractHttpResourceCallback() {
                @Override
                public void onHttpOk() {
                    super.onHttpOk();
                    // A fetch that reports HTTP OK but has no body is neither cached nor
                    // persisted.
                    if (entity.getResponse() != null) {
                        cacheModel.addLocalCacheEntity(uri, entity);
                        saveFetchedEntity(entity);
                    }
                }
            });
        }
    }

    private void cacheNotFetched() {
        // With the strategy disabled, network reconnects do not trigger any background caching.
        if (!strategy.isEnable()) {
            return;
        }
        cacheModel.cacheNotFetchedEntities(entitiesListener);
    }

    /**
     * Fetch all sub-HTTP resources, including CSS、JS、IMG... of root entities.
     *
     * @param entities All fetching HTML urls
     */
    private void fetchRootEntities(List<HttpCacheEntity> entities) {
        if (CollectionUtil.isEmpty(entities)) {
            return;
        }

        // For a page linking one CSS and one JS file, the callback queues two child fetches,
        // stores the HTML, and saves three URIs in the order HTML, CSS, JS.
        for (final HttpCacheEntity entity : entities) {
            HttpCacheUtils.trace("prefetcher", "fetchRootEntities url:" + entity.getUri());
            resourceFetcher.postTask(entity, new AbstractHttpResourceCallback() {
                @Override
                public void onHttpOk() {
                    super.onHttpOk();
                    //请求完成后缓存已经拉取到的数据
                    if (entity.getResponse() != null) {
                        // The body is decoded with the platform default charset, only so the
                        // parser can scan it for links.
                        String html = new String(entity.getResponse());
                        //通过IH5DocumentParser 检出HTML中的CSS、JS、IMG等文件
                        List<String> metaUrls = documentParser.parserMetaUrl(html);
                        //拉取并缓存根HTML的子资源
                        prefetchMetaUrls(metaUrls); //other entities
                        // The HTML is stored under the entity's own URI, which is the same key
                        // getValidEntity looks up after stripping the query.
                        cacheModel.addLocalCacheEntity(entity.getUri(), entity); //HTML
                        saveEntityUris(entity.getUri(), metaUrls); //HTML + other entities
                        //将缓存的内容进行持久化
                        saveFetchedEntity(entity);
                    }
                }
            });
        }
    }

    /**
     * 只是普通地转化成InputStream
     */
    private InputStream toInputStream(byte[] data) {
        // A failure is reported through AssertUtil, and null is returned in place of a stream.
        ByteArrayInputStream bis = null;
        try {
            bis = new ByteArrayInputStream(data);
        } catch (Throwable t) {
            AssertUtil.fail(t);
        }

        return bis;
    }

    /**
     * When read is true and the entry is not in memory, its data is loaded synchronously before
     * validation. When read is false, HttpCacheEntity.valid runs on whatever the entry already
     * holds, so a non-memory entry may fail that check.
     */
    private HttpCacheEntity getValidEntity(String uri, boolean read) {
        // remove query
        uri = HttpCacheUtils.getUriWithoutQuery(uri);

        // check if this uri existed in local memory
        // 检测该HTML地址是否在我们的缓存中
        HttpCacheEntity entity = TextUtils.isEmpty(uri) ? null : cacheModel.getEntitySync(uri);

        // The lookup uses the URI returned by getUriWithoutQuery, so requests that differ only in
        // their query share one entry.
        if (entity == null) {
            return null;
        }

        // 看HttpCacheEntity存储的有效时间是否过期
        if (!HttpCacheUtils.isTimeValid(entity)) {
            return null;
        }

        // 不在内存中时同步读取已缓存的内容
        if (!entity.isCacheMemory()) {
            if (read) {
                cacheModel.readCacheDataSync(entity);
            }
        }

        if (!HttpCacheEntity.valid(entity)) {
            return null;
        }

        return entity;
    }

    /**
     * The MIME type is derived from the URI alone. The encoding is passed as an empty string, and
     * the stored response headers are attached as they are.
     */
    private WebResourceResponse buildWebResourceResponse(HttpCacheEntity entity) {
        //获取Entity的response（注意，这里是byte[]），然后转化成InputStream
        InputStream is = toInputStream(entity.getResponse());
        //获取MimeType，例如“text/html”，“image/gif”等
        String mimeType = MimeUtil.getInstance().getMimeTypeFromUrl(entity.getUri());
        //将WebResourceResponse进行response的设置
        WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, "", is);
        webResourceResponse.setResponseHeaders(entity.getResponseHeaders());

        return webResourceResponse;
    }

    private void registerNetworkListener() {
        // Passes this service as the CacheConfigFetcherListener, which makes onConfigUpdated the
        // entry point for fresh configuration.
        configFetcher.init(this);
        //当网络连接上的时候开始缓存没有缓存到的内容。
        new NetworkConnectionListener().registerNetworkStateChangedReceiver(new NetworkConnectionListener.NetworkStateChangedListener() {
            @Override
            public void onNetworkStateChanged(boolean connected) {
                if (connected) {
                    cacheNotFetched();
                }
            }
        });
    }

    /**
     * 注意这里调用 reloadEntity(null, entity.getUri(), entity); 时第一个参数是null
     */
    private void refreshBootEntities(List bootHttpCacheItems) {
        // The list is raw, so each element is cast to HttpCacheEntity. Null elements are reported
        // and skipped rather than stopping the loop.
        for (Object obj : bootHttpCacheItems) {
            HttpCacheEntity entity = (HttpCacheEntity) obj;
            if (entity == null) {
                AssertUtil.fail();
                continue;
            }

            HttpCacheUtils.trace("prefetcher", "boot refresh:" + entity);
            // No WebView exists at boot time, so null is passed as the view.
            reloadEntity(null, entity.getUri(), entity);
        }
    }

    private void reloadEntity(WebView view, String uri, HttpCacheEntity entity) {
        resourceFetcher.postTask(entity, new AbstractHttpResourceCallback() {
            private void notifyReload() {
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        HttpCacheUtils.logD("HttpCache trigger reload");
                    }
                });
            }

            @Override
            public void onHttpOk() {
                // Only the first successful refresh after a reset persists the entity and sets its
                // reload flag. Later completions are ignored until undoReload clears the flag.
                if (!entity.isReloaded()) {
                    saveFetchedEntity(entity);
                    entity.doReload();
                    HttpCacheUtils.trace("post_request", uri);
                    notifyReload();
                }
            }
        });
    }

    private void saveFetchedEntity(HttpCacheEntity entity) {
        cacheModel.saveFetchedEntity(entity);
    }

    /**
     * 如果出现三次白屏，就不再使用缓存.
     */
    @Nullable
    private WebResourceResponse handleInterceptRequest(WebView view, String uri) {
        // The checks run in order: strategy enabled, blank-page limit, a valid entry read from
        // disk if needed, then network state. The first check that fails returns null, and the
        // WebView then loads normally.
        long start = SystemClock.uptimeMillis();

        // check if cache is enable
        if (!strategy.isEnable()) {
            return null;
        }

        // After three reported blank pages, interception stays off for the life of this instance,
        // since nothing in the shown code lowers the count.
        if (blankPageCount.get() >= 3) {
            return null;
        }

        // 拿到本地缓存
        HttpCacheEntity entity = getValidEntity(uri, true);

        // check if entity is valid
        if (entity == null) {
            return null;
        }

        // 有网络时返回本地缓存，同时从网络上刷新该缓存
        WebResourceResponse response = null;
        // Offline, a valid entry is still not served, and the method returns null.
        if (NetworkUtil.isNetworkConnected()) {
            response = buildWebResourceResponse(entity);
            cacheModel.refreshEntity(entity);

            // 如果已经刷新过了，那么就撤销刷新标记
            if (entity.isReloaded()) {
                entity.undoReload();
            } else {
                //开始刷新资源
                reloadEntity(view, uri, entity);
            }
        }

        if (HttpCacheUtils.isDebug()) {
            long time = SystemClock.uptimeMillis() - start;
            // In debug builds, running under a monkey test with more than 10 ms spent in the
            // lookup raises an assertion.
            if (time > 10 && Foundation.isMonkey()) {
                AssertUtil.fail(new RuntimeException("HttpCacheService#shouldInterceptRequest takes too long: " + time + " url: " + entity.getUri()));
            }
            HttpCacheUtils.logE("shouldInterceptRequest takes time:" + time);
        }

        return response;
    }

    private void unregisterListenerLater(final AppStateListener listener) {
        // The removal runs as a later main-thread message, so the listener is not unregistered
        // from inside its own onEnterForeground callback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AppLifeCycleMonitor.unregisterAppStateListener(listener);
            }
        });
    }

    private void applyConfig(@NonNull HttpCacheConfigItem config) {
        // The config's enable flag and retry limit replace the current strategy values.
        strategy.setEnable(config.enable);
        strategy.setMaxRetryCount(config.maxRetryCount);
    }

    private HttpCacheServiceImpl() {
        documentParser = new H5DocumentParser();
        configFetcher = new CacheConfigFetcher();
        resourceFetcher = new HttpResourceFetcher();
        cacheModel = new HttpCacheModel();
        strategy = new HttpCacheStrategy();
        mainHandler = new Handler(Looper.getMainLooper());

        //本地数据准备好后刷新启动时的缓存条目
        cacheModel.prepareLocalData(new HttpCacheModel.ICacheEntitiesRefreshListener() {
            @Override
            public void refreshEntities(List list) {
                refreshBootEntities(list);
            }
        });
    }

    @Override
    public void clearCache() {
        if (cacheModel != null) {
            cacheModel.clearCache();
        }
    }

    @Override
    public void init(@NonNull CacheConfig cacheConfig) {
        // The child-resource pattern is set right away, so the parser is configured before any
        // delayed fetching begins.
        documentParser.setPatternContentMeta(cacheConfig.getChildCachePattern());

        // 延迟2秒后再进行初始化
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the app is in the background, registration waits for the first foreground
                // event. That listener then removes itself, so registration happens only once.
                if (AppLifeCycleMonitor.isBackground()) {
                    AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {
                        @Override
                        public void onEnterForeground() {
                            unregisterListenerLater(this); // unregister this listener
                            registerNetworkListener();
                            HttpCacheUtils.logD("HttpCacheServiceImpl.init() invoke when app enter foreground");
                        }

                        @Override
                        public void onEnterBackground() {
                            // do nothing.
                        }
                    });
                } else {
                    registerNetworkListener();
                    HttpCacheUtils.logD("HttpCacheServiceImpl.init() invoke directly");
                }
            }
        }, 2000);
    }

    @Override
    public void onBlankPage() {
        // Atomic, so blank-page reports from any thread are counted without races.
        blankPageCount.incrementAndGet();
    }

    @Override
    public void onConfigUpdated(@NonNull HttpCacheConfigItem config) {
        //将拉取到的配置表进行strategy的更新
        applyConfig(config);
        //开始缓存配置表中的内容
        cacheModel.cacheRemoteEntity(config, entitiesListener);
    }

    @Override
    public void onWebViewDestroyed(WebView view, String uri) {
        // Uses a memory-only lookup. Clearing the flag means the next intercepted hit for this URI
        // posts a fresh refresh.
        HttpCacheEntity entity = getValidEntity(uri, false);
        if (entity != null) {
            entity.undoReload();
        }
    }

    @Override
    public CacheType queryCacheType(String url) {
        // Does not read from disk, so an entry that is valid but not yet in memory can still
        // report NO_CACHE.
        HttpCacheEntity entity = getValidEntity(url, false);
        if (entity != null) {
            return CacheType.WEB_CACHE;
        } else {
            return CacheType.NO_CACHE;
        }
    }

    /**
     * 拦截H5的请求，命中缓存时返回本地内容。
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Any throwable is reported and turned into a null response, so the WebView falls back to
        // loading from the network.
        try {
            return handleInterceptRequest(view, url);
        } catch (Throwable t) {
            AssertUtil.fail(t);
        }

        return null;
    }

    @Override
    public void updateCacheConfig(@NonNull HttpCacheConfigItem httpCacheConfig) {
        // Unlike onConfigUpdated, this leaves the strategy unchanged and only starts caching the
        // config's entries.
        cacheModel.cacheRemoteEntity(httpCacheConfig, entitiesListener);
    }

    private static class SingletonHolder {
        static final HttpCacheServiceImpl instance = new HttpCacheServiceImpl();
    }
}

/*
 * Builds and serves pull-to-refresh resources from a downloaded resource package. The background
 * build parses the config file into items. For each item it resolves the background image path
 * against the package directory, loads the two Lottie animations from disk or takes them from a
 * shared cache under this namespace, and keeps the entity only if it is valid. getResource reads
 * the base class memory cache and falls back from the exact tab and channel to tab only, then to
 * the default filter.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh.lottiefetch;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.resourcefetch.fetcher.BaseResourceFetcher;
import com.alibaba.android.agua.resourcefetch.fetcher.FetcherCacheManager;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * PullToRefresh lottie 资源 Fetcher 实现
 */
public class PtrLottieFetcher extends BaseResourceFetcher<PtrLottieFilter, PtrLottieEntity> {

    public static final String NAME_SPACE = "channel_operation_resource";
    public static final String OP_ID = "pullRefreshConfig.json";

    /**
     * Returns null when the file is missing or when reading or parsing throws; the stream is
     * closed in every case.
     */
    private LottieComposition loadComposition(String srcDir, String fileName) {
        FileInputStream is = null;
        try {
            File lottieFile = new File(srcDir, fileName);
            if (lottieFile.exists()) {
                is = new FileInputStream(lottieFile);
                // getValue is null when Lottie fails to parse the JSON.
                return LottieCompositionFactory.fromJsonInputStreamSync(is, null).getValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.safeClose(is);
        }
        return null;
    }

    @Override
    protected Map<PtrLottieFilter, PtrLottieEntity> doBuildResourceInBackground(AguaInfo aguaInfo) {
        Map<PtrLottieFilter, PtrLottieEntity> result = new HashMap<>(2);

        PtrLottieConfig config = (PtrLottieConfig) mParser.parse(getResourcePath(aguaInfo), PtrLottieConfig.class);
        if (config == null || CollectionUtil.isEmpty(config.items)) {
            return result;
        }
        // The package data is used as the parent directory for every relative path in the config.
        String resourcePath = aguaInfo.getData();
        for (PtrLottieItem item : config.items) {
            if (item == null || item.filter == null || item.resource == null) {
                continue;
            }
            PtrLottieResource configResource = item.resource;
            PtrLottieEntity entity = new PtrLottieEntity();
            // An empty image path leaves bgImg null.
            entity.bgImg = StringUtil.isEmpty(configResource.bgImgPath) ? null : new File(resourcePath, configResource.bgImgPath).getAbsolutePath();
            FetcherCacheManager cacheManager = FetcherCacheManager.getInstance();
            String name = getNameSpace();
            // Compositions are shared through a cache keyed by namespace and relative path, so
            // items naming the same file reuse the parsed result once it has loaded.
            LottieComposition composition = (LottieComposition) cacheManager.get(name, configResource.pullDownPath);
            if (composition == null) {
                composition = loadComposition(resourcePath, configResource.pullDownPath);
                cacheManager.put(name, configResource.pullDownPath, composition);
            }
            entity.pullDownComposition = composition;
            composition = (LottieComposition) cacheManager.get(name, configResource.refreshingPath);
            if (composition == null) {
                composition = loadComposition(resourcePath, configResource.refreshingPath);
                cacheManager.put(name, configResource.refreshingPath, composition);
            }
            entity.refreshingComposition = composition;
            // Items whose animations did not load and whose image is absent are dropped; a later
            // item with an equal filter replaces an earlier one in the map.
            if (entity.isValid()) {
                result.put(item.filter, entity);
            }
        }
        return result;
    }

    @Override
    public PtrLottieEntity getResource(PtrLottieFilter filter) {
        // Nothing has been built, or nothing valid was kept, so there is no resource.
        if (CollectionUtil.isEmpty(mMemCache)) {
            return null;
        }

        if (filter == null) {
            return mMemCache.get(PtrLottieFilter.createDefault());
        }

        PtrLottieEntity entity = mMemCache.get(filter);
        // Example: tab "a" with channel "b" and no exact entry tries tab "a" with channel "*"
        // next, and then "*" with "*" below.
        if (entity == null && filter.isFully()) {
            entity = mMemCache.get(PtrLottieFilter.createOnlyTab(filter.tabId));
        }

        // Skipped when the request already was the default, since that lookup just failed; a
        // tab-only request like "a" with "*" is not fully specified, so it comes straight here.
        if (entity == null && !filter.isDefault()) {
            entity = mMemCache.get(PtrLottieFilter.createDefault());
        }

        return entity;
    }

    @Override
    protected String getNameSpace() {
        return NAME_SPACE;
    }

    @Override
    protected String getOpId() {
        return OP_ID;
    }
}

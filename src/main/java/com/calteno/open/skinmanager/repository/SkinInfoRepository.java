/*
 * Tracks the remote skin picked from config and the skin currently applied, and drives applying
 * the remote one. prepareResourceByGroup registers a fetcher and a ready listener for the skin's
 * data.json. On cache readiness, analysisResourceConfig copies filters, multi, interceptUri and
 * the cache path from the fetched resource into the remote skin. loadTheme then applies the supply
 * resources and reports the remote skin, or null, to the IDataSource. A successful load reports
 * remoteSkinInfo but leaves currentSkinInfo unchanged; only updateCurrentSkinInfo sets it to a
 * skin.
 */
package com.calteno.open.skinmanager.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.resourcefetch.OnResourceReadyListener;
import com.calteno.open.skinmanager.SkinFetcher;
import com.calteno.open.skinmanager.model.SkinInfo;
import com.calteno.open.skinmanager.supply.ISupplyResourceLoadCallBack;
import com.calteno.open.skinmanager.supply.SupplyResourceRepository;
import com.calteno.open.skinmanager.utils.AppThemeLoaderHelper;
import com.calteno.open.skinmanager.utils.SkinLoggerTracer;

import java.util.Objects;

public class SkinInfoRepository {

    public interface IDataSource {
        void onDataUpdate(@Nullable SkinInfo skinInfo);
    }

    /**
     * The skin selected from config, not necessarily applied yet; it is replaced by
     * prepareResourceByGroup or setRemoteSkinInfo.
     */
    private SkinInfo remoteSkinInfo;
    @Nullable
    private SkinInfo currentSkinInfo;
    private boolean resourceReady = false;
    private final IDataSource dataSource;

    public SkinInfoRepository(IDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Returns false when there is no remote skin or when no data.json resource is available for
     * its id. On success it changes remoteSkinInfo in place, and the fetched resource is cast to
     * SkinInfo.
     */
    public boolean analysisResourceConfig() {
        if (remoteSkinInfo == null) {
            return false;
        }

        SkinInfo skinInfo = (SkinInfo) AguaEntry.getInstance().getResourceFetchService()
                        .getResource(remoteSkinInfo.id, "data.json", "skin");
        if (skinInfo != null) {
            remoteSkinInfo.filters = skinInfo.filters;
            remoteSkinInfo.multi = skinInfo.multi;
            remoteSkinInfo.interceptUri = skinInfo.interceptUri;
            remoteSkinInfo.setDataSkinPath(skinInfo.localCachePath);
        } else {
            SkinLoggerTracer.traceLog("本地资源未加载成功");
        }
        return skinInfo != null;
    }

    @Nullable
    public SkinInfo getCurrentSkinInfo() {
        return currentSkinInfo;
    }

    public boolean isResourceReady() {
        return resourceReady;
    }

    public void loadTheme() {
        if (!AppThemeLoaderHelper.instance().isEnableThemeLoader()) {
            currentSkinInfo = null;
            // 通知换肤已关闭
            dataSource.onDataUpdate(null);
            return;
        }
        // Objects.equals also returns early when both are null; past this point remoteSkinInfo
        // must be non-null because its id is read.
        if (Objects.equals(remoteSkinInfo, currentSkinInfo)) {
            return;
        }

        // The outcome arrives through SupplyResourceLoadListener, which reports the remote skin or
        // null to the data source.
        SupplyResourceRepository.applySupplyResource(remoteSkinInfo.id, new SupplyResourceLoadListener());
    }

    /**
     * The old skin's fetcher and listener are removed first, so ready events for a stale id can no
     * longer run analysisResourceConfig against the newly assigned remoteSkinInfo.
     */
    public void prepareResourceByGroup(@NonNull SkinInfo skinInfo) {
        if (remoteSkinInfo != null) {
            AguaEntry.getInstance().getResourceFetchService()
                            .unRegisterResourceFetcher(remoteSkinInfo.id, "data.json");
            AguaEntry.getInstance().getResourceFetchService()
                            .unRegisterOnResourceReadyListener(remoteSkinInfo.id, "data.json",
                                            resourceReadyListener);
        }

        AguaEntry.getInstance().getResourceFetchService()
                        .registerResourceFetcher(skinInfo.id, "data.json", new SkinFetcher());

        AguaEntry.getInstance().getResourceFetchService()
                        .registerOnResourceReadyListener(skinInfo.id, "data.json",
                                        resourceReadyListener);

        remoteSkinInfo = skinInfo;
    }

    /**
     * Compares by id only, so a changed config that keeps the same id counts as already present.
     */
    public boolean remoteSkinInfoExist(@NonNull SkinInfo skinInfo) {
        return remoteSkinInfo != null && remoteSkinInfo.id.equals(skinInfo.id);
    }

    public void restoreCurrentSkinInfo() {
        updateCurrentSkinInfo(null);
    }

    public void setRemoteSkinInfo(SkinInfo skinInfo) {
        remoteSkinInfo = skinInfo;
    }

    public void updateCurrentSkinInfo(SkinInfo skinInfo) {
        this.currentSkinInfo = skinInfo;
    }

    private final OnResourceReadyListener resourceReadyListener = new OnResourceReadyListener() {

        @Override
        public void onCacheResourceReady() {
            SkinLoggerTracer.traceLog("onCacheResourceReady");
            // Set before parsing, so it reads true even if analysisResourceConfig fails below.
            resourceReady = true;
            boolean result = analysisResourceConfig();
            if (!result) {
                return;
            }
            // Only cache readiness triggers a theme load; remote readiness just refreshes the
            // fields of remoteSkinInfo for a later loadTheme.
            loadTheme();
        }

        @Override
        public void onRemoteResourceReady() {
            SkinLoggerTracer.traceLog("onRemoteResourceReady");
            analysisResourceConfig();
        }
    };

    public class SupplyResourceLoadListener implements ISupplyResourceLoadCallBack {

        /**
         * Private, so only this repository creates listeners, in loadTheme.
         */
        private SupplyResourceLoadListener() {
        }

        @Override
        public void onFunctionDisable() {
            SkinLoggerTracer.traceLog("supply resource function disable");
            // A disabled supply function still reports the remote skin, the same as a successful
            // load.
            notifyDataUpdate();
        }

        @Override
        public void onLoadFailed() {
            SkinLoggerTracer.traceLog("supply resource load failed");
            // A failure clears the applied skin and reports null, the same way a disabled loader
            // does in loadTheme.
            currentSkinInfo = null;
            dataSource.onDataUpdate(null);
        }

        @Override
        public void onLoadSuccess() {
            SkinLoggerTracer.traceLog("supply resource load success");
            notifyDataUpdate();
        }

        private void notifyDataUpdate() {
            dataSource.onDataUpdate(remoteSkinInfo);
        }
    }

}

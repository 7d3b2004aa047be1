/*
 * Acts as the bundle behind IDlnaApi. On bundle creation it builds the DLNA business-layer
 * singletons in a fixed order, and on destruction it frees them in the opposite order. Each
 * accessor returns the current singleton through getInst, which asserts that the singleton exists.
 * The accessors are therefore usable only between onBundleCreate and onBundleDestroy.
 */
package com.yunos.tvhelper.youku.dlna.biz;

import com.youku.multiscreen.DlnaOpenPlatform;
import com.yunos.lego.LegoBundle;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.api.IDlnaApi;
import com.yunos.tvhelper.youku.dlna.biz.branding.DlnaBranding;
import com.yunos.tvhelper.youku.dlna.biz.devs.DlnaDetectDevs;
import com.yunos.tvhelper.youku.dlna.biz.devs.DlnaDevs;
import com.yunos.tvhelper.youku.dlna.biz.devs.DlnaRecentDevs;
import com.yunos.tvhelper.youku.dlna.biz.entry.DlnaEntry;
import com.yunos.tvhelper.youku.dlna.biz.metadata.DlnaMetadata;
import com.yunos.tvhelper.youku.dlna.biz.proj.DlnaProjMgr;
import com.yunos.tvhelper.youku.dlna.biz.tracking.DlnaTracking;

class DlnaBizBu extends LegoBundle implements IDlnaApi {

    @Override
    public boolean isRemoteSoReady() {
        // Reports readiness unconditionally; no loading check is made here.
        return true;
    }

    @Override
    protected void onBundleCreate() {
        // Each createInst asserts that no instance exists yet, so this hook must not run a second
        // time without onBundleDestroy in between.
        DlnaEntry.createInst();

        DlnaOpenPlatform.createInst();

        DlnaBranding.createInst();
        DlnaProjMgr.createInst();

        DlnaDevs.createInst();
        DlnaRecentDevs.createInst();
        DlnaDetectDevs.createInst();

        DlnaMetadata.createInst();

        DlnaTracking.createInst();
    }

    /**
     * freeInstIf does nothing for a singleton that was never created, so a creation sequence that
     * stopped partway can still be torn down by this method.
     */
    @Override
    protected void onBundleDestroy() {
        // instances are freed in reverse order of creation
        DlnaTracking.freeInstIf();

        DlnaMetadata.freeInstIf();

        DlnaDetectDevs.freeInstIf();
        DlnaRecentDevs.freeInstIf();
        DlnaDevs.freeInstIf();

        DlnaProjMgr.freeInstIf();
        DlnaBranding.freeInstIf();

        DlnaOpenPlatform.freeInstIf();

        DlnaEntry.freeInstIf();
    }

    @Override
    public DlnaPublic.IDlnaBranding branding() {
        return DlnaBranding.getInst();
    }

    @Override
    public DlnaPublic.IDlnaDevs devs() {
        return DlnaDevs.getInst();
    }

    @Override
    public DlnaPublic.IDlnaProj proj() {
        return DlnaProjMgr.getInst();
    }

    @Override
    public DlnaPublic.IDlnaRecentDevs recentDevs() {
        return DlnaRecentDevs.getInst();
    }

    @Override
    public DlnaPublic.IDlnaMetadata metadata() {
        return DlnaMetadata.getInst();
    }

    @Override
    public DlnaPublic.IDlnaTracking tracking() {
        return DlnaTracking.getInst();
    }
}

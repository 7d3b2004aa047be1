/*
 * Groups the DLNA sub-APIs returned through DlnaApiBu.api(); branding_util is an implicitly static
 * final constant shared by every caller.
 */
package com.yunos.tvhelper.youku.dlna.api;

public interface IDlnaApi {
    DlnaPublic.IDlnaDevs devs();
    DlnaPublic.IDlnaProj proj();
    DlnaPublic.IDlnaBranding branding();
    DlnaPublic.IDlnaMetadata metadata();
    DlnaPublic.IDlnaRecentDevs recentDevs();
    DlnaPublic.IDlnaTracking tracking();
    boolean isRemoteSoReady();

    DlnaBrandingUtil branding_util = new DlnaBrandingUtil();
}

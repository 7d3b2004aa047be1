/*
 * Chooses the IDownloadManager. getDownloadManager passes BUSINESS_XUEXI, and makeDownloadManager
 * returns `STDownloadManager.getInstance()` for every business value.
 */
package com.calteno.open.support.plugin.download;

public class DownloadManagerFactory {
    public static final String BUSINESS_XUEXI = "business_xuexi";
    public static final String BUSINESS_C = "business_c";

    public static IDownloadManager getDownloadManager() {
        return makeDownloadManager(BUSINESS_XUEXI);
    }



    public static IDownloadManager makeDownloadManager(String business) {

        return STDownloadManager.getInstance();
    }
}

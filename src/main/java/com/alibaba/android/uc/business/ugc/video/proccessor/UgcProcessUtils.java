/*
 * Reads the support_downgrade switch from the ugc_process_config dictionary on the first call,
 * defaulting to true, and caches it in a static field, so later calls skip the lookup and don't
 * see changes made after it.
 */
package com.alibaba.android.uc.business.ugc.video.proccessor;

import com.alibaba.android.agua.export.AguaEntry;

public class UgcProcessUtils {
    private static Boolean downgradeSupported;

    UgcProcessUtils () {

    }

    static boolean isDowngradeSupported() {
        if (downgradeSupported == null) {
            downgradeSupported = AguaEntry.getInstance().getDictValue("ugc_process_config", "support_downgrade", true);
        }
        return downgradeSupported;
    }
}

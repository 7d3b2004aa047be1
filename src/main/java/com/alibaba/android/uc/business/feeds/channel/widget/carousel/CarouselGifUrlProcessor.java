/*
 * Adds a current-time "salt_ext" parameter to carousel GIF URLs when the
 * "carousel_gif"/"process_url" switch is on, so repeated loads get distinct URLs; every other URL,
 * and null, is returned unchanged.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.carousel;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.net.URLUtil;

public class CarouselGifUrlProcessor {
    private static transient /* synthetic */ IpChange $ipChange;

    public static String process(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85527")) {
            return (String) ipChange.ipc$dispatch("85527", new Object[]{url});
        }

        // endsWith is case-sensitive and needs ".gif" as the last characters, so ".GIF" or a URL
        // with a query after the extension is not processed.
        if (url != null && url.endsWith(".gif")) {
            boolean doProcess = AguaEntry.getInstance().getDictValue("carousel_gif",
                    "process_url", Boolean.FALSE);

            if (doProcess) {
                STFeedsTraceUtils.info("CarouselGifUrlProcessor", "hit process url: " + url);
                url = URLUtil.addParamsToUrl(url, "salt_ext", String.valueOf(System.currentTimeMillis()));
            }
        }

        return url;
    }
}

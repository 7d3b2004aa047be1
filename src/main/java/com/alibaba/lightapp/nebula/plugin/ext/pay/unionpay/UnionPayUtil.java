/*
 * Substring matching of a URL against a list of fragments, used by the payment flow and its
 * fallback page.
 */
package com.alibaba.lightapp.nebula.plugin.ext.pay.unionpay;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;

public class UnionPayUtil {
    public static boolean checkUrlHostIsInList(String url, List<String> closeWebHosts) {
        if (!StringUtil.isEmpty(url) && !CollectionUtil.isEmpty(closeWebHosts)
        ) {
            for (String closeWebHost : closeWebHosts) {
                // Plain contains, not host parsing: mobile/callback.action matches anywhere in the
                // URL, path or query. Blank entries are skipped.
                if (!StringUtil.isEmpty(closeWebHost) && url.contains(closeWebHost)) {
                    return true;
                }
            }
        }
        return false;
    }
}

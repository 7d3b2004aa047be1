/*
 * Holds a list of blocked tab ids and a toast text; createDefault fills them from a fixed id array
 * and a string resource, and isInBlackList reports whether a tab id equals any listed entry.
 */
package com.alibaba.android.uc.business.feeds.config;

import com.alibaba.android.eason.JsonField;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class SingleChannelConfig {
    @JsonField(name = "black_list")
    public String[] blackList;
    @JsonField(name = "toast")
    public String toast;

    final static String DEFAULT_BLACK_LIST[] = {"308"};

    static SingleChannelConfig createDefault() {
        SingleChannelConfig c = new SingleChannelConfig();
        // Every default instance shares this one array rather than a copy of it.
        c.blackList = DEFAULT_BLACK_LIST;
        c.toast = ResHelper.getString(R.string.st_current_channel_not_exist_tips);
        return c;
    }

    public boolean isInBlackList(String tabId) {
        for (int i = 0, n = blackList.length; i < n; ++i) {
            if (StringUtil.equals(blackList[i], tabId)) {
                return true;
            }
        }
        return false;
    }
}

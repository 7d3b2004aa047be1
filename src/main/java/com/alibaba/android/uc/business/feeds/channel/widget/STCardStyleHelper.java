/*
 * Supplies common card padding and margin sizes from dimension resources. It also supplies the
 * maximum title line count for each card view type, taken from a remote JSON config that is parsed
 * once and cached until resetConfig clears it.
 */
package com.alibaba.android.uc.business.feeds.channel.widget;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.ucfeeds.R;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 卡片通用样式
 */
public class STCardStyleHelper {

    private static Map<String, Integer> titleMaxLineCache;

    public static int getGeneralCardLeftRightPadding() {
        return ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
    }

    public static int getGeneralCardTopBottomPadding() {
        return ResHelper.getDimenInt(R.dimen.infoflow_item_top_bottom_padding);
    }

    public static int getItemLineLeftMargin() {
        return ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56);
    }

    /**
     * The config is read on first use. If parsing yields null, an empty map is cached so the
     * config is not reread. Keys are view types as strings: with {"12":2}, type 12 gives 2, while
     * a missing, zero or negative entry gives 3.
     */
    public static int getTitleMaxLine(int viewType) {
        if (titleMaxLineCache == null) {
            String config = AguaEntry.getInstance().getValue("card_title_max_line_config");
            titleMaxLineCache = (Map<String, Integer>) GsonUtil.parse(config, new TypeToken<Map<String, Integer>>() {}.getType());
            if (titleMaxLineCache == null) {
                titleMaxLineCache = new HashMap<>();
            }
        }

        Integer maxLine = titleMaxLineCache.get(String.valueOf(viewType));
        return maxLine != null && maxLine > 0 ? maxLine : 3;
    }

    public static void resetConfig() {
        // The next getTitleMaxLine call reads and parses the config again.
        titleMaxLineCache = null;
    }

}

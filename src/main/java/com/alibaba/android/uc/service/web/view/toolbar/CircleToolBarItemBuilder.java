/*
 * Builds the item views of the circle tool bar. A fixed default list of item ids decides which
 * items exist and their order. Server-supplied configs are indexed by id and passed with that list
 * to DefaultToolBarItemBuilder. The resulting views then get circle-specific left margins.
 */
package com.alibaba.android.uc.service.web.view.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.web.view.ViewIdUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.hybrid.style.model.config.BarItemConfig;
import com.calteno.open.hybrid.style.model.config.BizParamConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleToolBarItemBuilder {
    /**
     * Built lazily on first use and shared by all callers. In order, its five ids are add comment,
     * share, favourite, read comment and like.
     */
    private static List<BarItemConfig> defaultItemConfigs;

    private static List<BarItemConfig> getDefaultItemConfigs() {
        if (defaultItemConfigs == null) {
            defaultItemConfigs = new ArrayList<>();

            BarItemConfig config0 = new BarItemConfig();
            config0.setId("add_comment_item");
            defaultItemConfigs.add(config0);

            BarItemConfig config1 = new BarItemConfig();
            config1.setId("share_item");
            defaultItemConfigs.add(config1);

            BarItemConfig config2 = new BarItemConfig();
            config2.setId("fav_item");
            defaultItemConfigs.add(config2);

            BarItemConfig config3 = new BarItemConfig();
            config3.setId("read_comment_item");
            defaultItemConfigs.add(config3);

            BarItemConfig config4 = new BarItemConfig();
            config4.setId("like_item");
            defaultItemConfigs.add(config4);

        }
        return defaultItemConfigs;
    }

    public static List<View> createAllToolItems(Context context, @NonNull BizParamConfig config, List<BarItemConfig> itemConfigFromServer, IObserver receiver) {
        // Server configs keyed by id; null entries are skipped, and a later entry with the same id
        // replaces an earlier one. A null or empty list gives an empty map.
        Map<String, BarItemConfig> itemConfigMap = new HashMap<>();
        if (itemConfigFromServer != null && itemConfigFromServer.size() > 0) {
            for (BarItemConfig itemConfig : itemConfigFromServer) {
                if (itemConfig != null) {
                    itemConfigMap.put(itemConfig.getId(), itemConfig);
                }
            }
        }
        List<View> result = DefaultToolBarItemBuilder.buildItemViews(context, config, getDefaultItemConfigs(), itemConfigMap, receiver);

        if (!CollectionUtil.isEmpty(result)) {
            int defaultMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_28);
            int normalItemMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
            int shareItemMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
            for (View childView : result) {
                ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
                // Only views whose left margin equals the infoflow_common_dimen_28 value are
                // changed. The share item gets the dimen_16 value and every other item the
                // dimen_20 value; views with any other margin or with non-margin params keep
                // theirs.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams
                        && ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin == defaultMargin) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin =
                            childView.getId() == ViewIdUtils.TOOL_BAR_SHARE ? shareItemMargin : normalItemMargin;
                }
            }
        }
        return result;
    }
}

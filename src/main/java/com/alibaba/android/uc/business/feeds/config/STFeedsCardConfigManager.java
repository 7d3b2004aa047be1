/*
 * Holds one shared copy of the feed card settings. The constructor reads them under
 * "feeds_card_settings" and registers a listener that replaces them on each update for that key.
 * The getters fall back to an empty string or false whenever no settings are held.
 */
package com.alibaba.android.uc.business.feeds.config;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;

public class STFeedsCardConfigManager {

    private static final String TAG = "STFeedsCardConfigManager";

    private FeedsCardSettingConfig feedsCardSettingConfig;

    /**
     * Interface fields are static and final, so INSTANCE is created once, when instance() first
     * reaches this holder.
     */
    private interface InstanceHolder {
        STFeedsCardConfigManager INSTANCE = new STFeedsCardConfigManager();
    }

    public static STFeedsCardConfigManager instance() {
        return InstanceHolder.INSTANCE;
    }

    public String getGeneralMoreText() {
        return feedsCardSettingConfig != null ?
                feedsCardSettingConfig.generalMoreText : "";
    }

    /**
     * 配置了是否显示卡片评论数
     *
     */
    public boolean shouldShowCommentCount() {
        return feedsCardSettingConfig != null &&
                feedsCardSettingConfig.showCommentCount == FeedsCardSettingConfig.SHOW_COMMENT_COUNT_VALUE_Y;
    }

    private STFeedsCardConfigManager() {
        feedsCardSettingConfig = AguaEntry.getInstance().
                getValue("feeds_card_settings", FeedsCardSettingConfig.class);

        // 注册获取配置项数据回调
        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo data) {
                // A null payload clears the settings, so the getters return their defaults until
                // new data arrives.
                feedsCardSettingConfig = data == null ? null : data.getData(FeedsCardSettingConfig.class);
            }
        }, "feeds_card_settings");
    }
}

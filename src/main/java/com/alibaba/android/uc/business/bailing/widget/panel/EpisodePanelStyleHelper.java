package com.alibaba.android.uc.business.bailing.widget.panel;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.controller.view.panel.PanelBean;

/**
 * Shared default values of {@link EpisodePanelView.PanelStyleFactory}: the dark immersive panel
 * style. Factories that keep a value of the default style hand themselves to the matching method
 * here. Colors, drawables and the title height are resource ids; paddings are pixels.
 */
public final class EpisodePanelStyleHelper {

    private EpisodePanelStyleHelper() {
    }

    /** A new default factory; each call gets its own adapter config. */
    public static <T extends PanelBean> EpisodePanelView.PanelStyleFactory<T> createDefaultFactory() {
        return new EpisodePanelView.EpisodePanelDefaultFactory<>();
    }

    /** Same default factory, for the episode list used outside the panel view. */
    public static <T extends PanelBean> EpisodePanelView.PanelStyleFactory<T> createDefaultPanelStyleFactory() {
        return createDefaultFactory();
    }

    public static int getEpisodeTitleColor(EpisodePanelView.PanelStyleFactory<?> factory) {
        return R.color.constant_white;
    }

    public static int getEpisodeSubTitleColor(EpisodePanelView.PanelStyleFactory<?> factory) {
        return R.color.constant_white60;
    }

    public static int getEpisodeGroupRadioBgDrawable(EpisodePanelView.PanelStyleFactory<?> factory) {
        return R.drawable.episode_group_radio_bg_common;
    }

    public static int getEpisodeGroupRadioButtonColorStateList(EpisodePanelView.PanelStyleFactory<?> factory) {
        return R.color.constant_white80;
    }

    /** Grid cells get a top gap; list rows start at the top edge. */
    public static int getListPaddingTop(EpisodePanelView.PanelStyleFactory<?> factory, boolean useGridStyle, boolean isSubPanel) {
        return useGridStyle ? ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8) : 0;
    }

    /** A compact (sub) panel keeps a smaller bottom gap than the full panel. */
    public static int getListPaddingBottom(EpisodePanelView.PanelStyleFactory<?> factory, boolean useGridStyle, boolean isSubPanel) {
        return ResHelper.getDimenInt(isSubPanel ? R.dimen.infoflow_common_dimen_8 : R.dimen.infoflow_common_dimen_16);
    }

    /** Grid cells are inset from the panel edges; list rows carry their own margins. */
    public static int getListPaddingLeft(EpisodePanelView.PanelStyleFactory<?> factory, boolean useGridStyle, boolean isSubPanel) {
        if (!useGridStyle) {
            return 0;
        }
        return ResHelper.getDimenInt(isSubPanel ? R.dimen.infoflow_common_dimen_12 : R.dimen.infoflow_common_dimen_18);
    }

    public static int getListPaddingRight(EpisodePanelView.PanelStyleFactory<?> factory, boolean useGridStyle, boolean isSubPanel) {
        return getListPaddingLeft(factory, useGridStyle, isSubPanel);
    }

    /** Dimension resource id of the title bar height. */
    public static int getTitleHeight(EpisodePanelView.PanelStyleFactory<?> factory) {
        return R.dimen.infoflow_common_dimen_52;
    }

    public static boolean showEpisodeContentDivider(EpisodePanelView.PanelStyleFactory<?> factory) {
        return false;
    }

    public static int getEpisodeContentPaddingBottomValue(EpisodePanelView.PanelStyleFactory<?> factory) {
        return 0;
    }

    /** By default a panel does not follow the media service's playing item. */
    public static boolean focusMediaDataChange(EpisodePanelView.PanelStyleFactory<?> factory) {
        return false;
    }

    /**
     * Default anchor refresh: a panel that does not follow media changes has nothing to refresh,
     * and the default style keeps no anchor of its own; factories that show a floating current
     * item override this.
     */
    public static void refreshAttachAnchorItem(EpisodePanelView.PanelStyleFactory<?> factory, String articleId, String sourceId) {
        if (factory == null || !factory.focusMediaDataChange()) {
            return;
        }
    }
}

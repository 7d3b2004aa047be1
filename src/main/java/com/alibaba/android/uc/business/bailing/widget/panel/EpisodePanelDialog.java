/*
 * Shows an episode-picking panel in a bottom-sheet dialog for an Article handed over through a
 * navigation bridge in the dialog's arguments. When the dialog is created it reads the Article
 * from the bridge. When the view is created it builds the panel, wires the close, selection and
 * dismiss callbacks, and loads episodes from the article's extension. Picking an episode dismisses
 * the dialog and passes the chosen item to the observer given at construction. The nested style
 * config supplies the panel's colours, paddings and a lazily built adapter config.
 */
package com.alibaba.android.uc.business.bailing.widget.panel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.business.bailing.listener.IEpisodeParentDataChangeListener;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.bailing.widget.BottomSheetDialog;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.bean.VideoEpisode;

public class EpisodePanelDialog extends BottomSheetDialog {
    /**
     * Null when the no-argument constructor is used; a selection then only dismisses the dialog.
     */
    private IObserver observer;
    private Article article;
    private EpisodePanelView episodePanelView;
    /**
     * Copied into the panel only when the panel is built, so setDataChangeListener must be called
     * before the view is created to take effect.
     */
    private IEpisodeParentDataChangeListener dataChangeListener;

    public EpisodePanelDialog() {
    }

    public EpisodePanelDialog(IObserver observer) {
        this.observer = observer;
    }

    @Override
    public int getBottomSheetDialogHeight() {
        // The article may still be null here if the bridge carried no Article; it is passed to
        // VideoUtil unchanged.
        return VideoUtil.getBottomSheetDialogHeight(article);
    }

    @Override
    public void initDataOnDialogCreated() {
        Bundle arguments = getArguments();
        NavigationBridge bridge = STSchemaBridgeHelper.getBridge(arguments);
        // The bridge is removed only after an Article was read from it. With any other payload the
        // bridge stays in place and article stays null.
        if (bridge != null && bridge.data() instanceof Article) {
            article = (Article) bridge.data();
            STSchemaBridgeHelper.removeBridge(arguments);
        }
    }

    @Override
    public int initLayoutId() {
        return R.layout.immersive_episode_pannel_empty;
    }

    @Override
    public void initViewOnViewCreated() {
        // Both ids are looked up in the root view inflated from initLayoutId, so the layout must
        // contain the container and the close button.
        FrameLayout contentLayoutView = getView().findViewById(R.id.empty_episode_panel_layout);
        getView().findViewById(R.id.immersive_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        episodePanelView = createPanelView();
        // The panel fills the container in both directions.
        contentLayoutView.addView(episodePanelView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Runs after the panel is attached, because loadEpisodeData calls methods on
        // episodePanelView.
        loadEpisodeData();
    }

    private EpisodePanelView createPanelView() {
        EpisodePanelView panelView = new EpisodePanelView(getContext(), true);
        panelView.setPanelStyleFactory(new CommonEpisodePanelStyleConfig());
        panelView.setOnEpisodeChangeListener(new IEpisodeChangeListener() {
            @Override
            public void onEpisodeChange(ArticleItem newEpisodeItem) {
                handleEpisodeSelected(newEpisodeItem);
            }
        });

        panelView.setOnPanelDismissListener(new IEpisodePanelDismissListener() {
            @Override
            public void onPanelDissmiss() {
                dismiss();
            }
        });
        // Passes whatever listener is set at this moment, which may be null.
        panelView.setDataChangeListener(dataChangeListener);
        return panelView;
    }

    private void handleEpisodeSelected(ArticleItem newEpisodeItem) {
        // The dialog is dismissed before the observer is notified, and this happens even when
        // there is no observer.
        dismiss();
        // Paired with recycle below. The params are recycled once handleEvent returns, so an
        // observer must not keep the instance.
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.TRANSFER_ARTICLE, newEpisodeItem);
        // notify the observer of the chosen episode
        if (observer != null) {
            observer.handleEvent(30031, eventParams, null);
        }
        eventParams.recycle();
    }

    private void loadEpisodeData() {
        // Every link down to a non-empty partId must be present. For example, an extension whose
        // partId is "" returns here, and the panel stays attached but is never filled or shown.
        if (article == null || article.getBean() == null || article.getBean().extension == null || TextUtils.isEmpty(article.getBean().extension.partId)) {
            return;
        }

        int subsetIndex = article.getBean().extension.subsetIndex;
        // The article id, partId and subsetIndex are passed as read, with no range check on
        // subsetIndex.
        episodePanelView.setEpisodeData(article.getId(), article.getBean().extension.partId, subsetIndex);
        episodePanelView.show();
    }

    @Override
    public boolean extendMoveUpCondition() {
        // Always true, whatever the article or panel state.
        return true;
    }

    public void setDataChangeListener(IEpisodeParentDataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    /**
     * 选集面板样式配置
     */
    public static class CommonEpisodePanelStyleConfig implements EpisodePanelView.PanelStyleFactory<VideoEpisode> {

        /**
         * Built on the first call to getEpisodePanelAdapterStyleFactory and reused after that.
         */
        private EpisodePanelAdapterAbsConfig<VideoEpisode> adapterConfig;

        @Override
        public int getEpisodeGroupRadioBgDrawable() {
            return R.drawable.episode_group_radio_bg_recommend_list;
        }

        @Override
        public int getEpisodeGroupRadioButtonColorStateList() {
            return R.color.episode_group_text_color_recommend_list;
        }

        @NonNull
        @Override
        public EpisodePanelAdapterAbsConfig<VideoEpisode> getEpisodePanelAdapterStyleFactory() {
            if (adapterConfig == null) {
                // Anonymous subclass that only changes the item decoration space, setting it to 0.
                adapterConfig = new EpisodePanelAdapterConfig() {
                    @Override
                    public int getCommonPanelItemDecorationSpace() {
                        return 0;
                    }
                };
            }
            return adapterConfig;
        }

        @Override
        public int getEpisodeSubTitleColor() {
            return R.color.common_default_gray75_color;
        }

        @Override
        public int getEpisodeTitleColor() {
            return R.color.common_default_light_black_color;
        }

        @Override
        public int getListPaddingLeft(boolean isHorizontal, boolean isVerticalCustom) {
            // For non-custom layouts the helper is called with isVerticalCustom forced to false.
            // Custom layouts use 18 when horizontal and 12 otherwise.
            if (!isVerticalCustom) {
                return EpisodePanelStyleHelper.getListPaddingLeft(this, isHorizontal, false);
            }
            return ResHelper.getDimenInt(isHorizontal ? R.dimen.infoflow_common_dimen_18 : R.dimen.infoflow_common_dimen_12);
        }

        @Override
        public int getListPaddingRight(boolean isHorizontal, boolean isVerticalCustom) {
            if (!isVerticalCustom) {
                return EpisodePanelStyleHelper.getListPaddingRight(this, isHorizontal, false);
            }
            // Custom layouts get the same right padding in both orientations.
            return ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        }

        @Override
        public int getListPaddingTop(boolean isHorizontal, boolean isVerticalCustom) {
            if (!isVerticalCustom) {
                return EpisodePanelStyleHelper.getListPaddingTop(this, isHorizontal, false);
            }
            return 0;
        }

        @Override
        public int getTitleHeight() {
            // Returns the dimension resource id itself, not a pixel value, unlike the paddings,
            // which are resolved through ResHelper.
            return R.dimen.infoflow_common_dimen_52;
        }

        @Override
        public boolean focusMediaDataChange() {
            return EpisodePanelStyleHelper.focusMediaDataChange(this);
        }

        @Override
        public int getEpisodeContentPaddingBottomValue() {
            return 0;
        }

        @Override
        public int getListPaddingBottom(boolean isHorizontal, boolean isVerticalCustom) {
            // Unlike left, right and top, bottom padding passes isVerticalCustom to the helper
            // unchanged, including for custom layouts.
            return EpisodePanelStyleHelper.getListPaddingBottom(this, isHorizontal, isVerticalCustom);
        }

        @Override
        public void refreshAttachAnchorItem(String contentId, String logicId) {
            EpisodePanelStyleHelper.refreshAttachAnchorItem(this, contentId, logicId);
        }

        @Override
        public boolean showEpisodeContentDivider() {
            return true;
        }
    }
}

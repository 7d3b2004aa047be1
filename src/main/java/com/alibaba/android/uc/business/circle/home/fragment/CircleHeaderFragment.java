/*
 * Binds circle header data to the header view and then sizes its image. The height comes from the
 * view model's background image when a remote switch asks for it, or otherwise from the brand
 * component's title image height. Sizing runs after each data bind and only for brand component
 * info.
 */
package com.alibaba.android.uc.business.circle.home.fragment;

import android.view.View;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.circle.home.viewmodel.STFeedsSchoolCircleViewModel;
import com.alibaba.android.uc.business.circle.home.widget.CircleHeaderView;
import com.alibaba.android.uc.business.template.fragment.STFeedsBaseComponentFragment;
import com.alibaba.android.uc.business.template.model.STFeedsBrandComponentInfo;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.ImageBean;
import com.calteno.open.feeds.model.innermodel.circle.CircleHeadInfo;

public class CircleHeaderFragment extends STFeedsBaseComponentFragment<CircleHeadInfo> {

    private CircleHeaderView headerView;

    @Override
    protected int getContentId() {
        return R.layout.fragment_circle_hread;
    }

    @Override
    protected void onViewInit(View view) {
        // The layout root is cast directly, so the root of fragment_circle_hread must be a
        // CircleHeaderView.
        headerView = (CircleHeaderView) view;
    }

    @Override
    protected void onDataInit(CircleHeadInfo circleHeadInfo) {
        this.headerView.bindData(circleHeadInfo);
        applyHeaderHeight();
    }

    private boolean shouldFixHeaderBgHeight() {
        // The dictionary default is true, so with no entry the background-image path is taken.
        return AguaEntry.getInstance().getDictValue("circle_config", "need_fix_header_view_bg_height", Boolean.TRUE)
                .booleanValue();
    }

    private void applyHeaderHeight() {
        // For non-brand component info the header keeps whatever height bindData left.
        if (!(getComponentInfo() instanceof STFeedsBrandComponentInfo)) {
            return;
        }

        if (shouldFixHeaderBgHeight()) {
            resetBackgroundHeight();
        } else {
            STFeedsBrandComponentInfo feedsBrandComponentInfo = (STFeedsBrandComponentInfo) getComponentInfo();
            headerView.resetImageHeight(feedsBrandComponentInfo.getTitleImageViewHeight());
        }
    }

    private void resetBackgroundHeight() {
        if(getViewModel() instanceof STFeedsSchoolCircleViewModel){
            ImageBean bgImageBean = ((STFeedsSchoolCircleViewModel)getViewModel()).getImageBean();
            // Both dimensions must be positive before the view model derives a height; otherwise
            // the image height stays as it was.
            if (bgImageBean != null
                && bgImageBean.getHeight() > 0
                && bgImageBean.getWidth() > 0) {
                int height = ((STFeedsSchoolCircleViewModel)getViewModel()).resetBgViewHeight(bgImageBean);
                if(headerView != null){
                    headerView.resetImageHeight(height);
                }
            }
        }
    }

}

/*
 * Loads a circle's detail for the page id taken from the launch intent and turns it into an
 * STFeedsTemplatePageInfo that is posted through the page LiveData. initModel resolves the id and
 * registers for data-sync events, and loadPageData asks the circle service for the detail. The
 * callback builds an error page when the auth status is 4 or 5. Otherwise it builds a full page:
 * brand header, hover title bar, an optional floating publish button, and then a tabbed feed, an
 * empty placeholder or visitor tips. A sync event for the same id reloads the page, and onCleared
 * unregisters the listener. The last tabs and background image are cached for the getters.
 */
package com.alibaba.android.uc.business.circle.home.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;

import androidx.annotation.Keep;

import com.alibaba.android.uc.business.circle.home.fragment.CircleComponentFragmentFactory;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.template.factory.ISTFeedsComponentFactory;
import com.alibaba.android.uc.business.template.model.STFeedsBrandComponentInfo;
import com.alibaba.android.uc.business.template.model.STFeedsHoverTopStyleModel;
import com.alibaba.android.uc.business.template.model.STFeedsTemplateComponentInfo;
import com.alibaba.android.uc.business.template.model.STFeedsTemplateFloatingBtnInfo;
import com.alibaba.android.uc.business.template.model.STFeedsTemplatePageInfo;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsBaseTemplateViewModel;
import com.alibaba.android.uc.business.ugc.UgcDynamicActivity;
import com.alibaba.android.uc.business.ugc.statistic.UgcTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.circle.CircleServiceImpl;
import com.alibaba.android.uc.service.circle.ICircleDetailCallback;
import com.alibaba.android.uc.service.circle.ICircleService;
import com.alibaba.android.uc.service.dataservice.feeds.ISTDataSyncService;
import com.alibaba.android.uc.service.dataservice.feeds.SyncDataListener;
import com.alibaba.android.ucfeeds.R;
import com.google.android.material.appbar.AppBarLayout;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ImageBean;
import com.calteno.open.feeds.model.innermodel.circle.CircleAuthInfo;
import com.calteno.open.feeds.model.innermodel.circle.CircleHeadInfo;
import com.calteno.open.feeds.model.innermodel.circle.CircleTab;
import com.calteno.open.feeds.model.innermodel.circle.RelatedControl;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Keep
public class STFeedsSchoolCircleViewModel extends STFeedsBaseTemplateViewModel implements SyncDataListener<String> {

    private final ICircleService mService = new CircleServiceImpl();
    private List<CircleTab> mCircleTabs;
    private ImageBean mImageBean;

    /**
     * Gives null when a tab is passed but its name is empty, and buildTabContentInfo drops such
     * items. A null tab gives a tab-less item with an empty name, is_default false and tab_id "0",
     * which is what the visitor tips use.
     */
    private ChannelItem buildChannelItem(CircleTab tab, CircleHeadInfo headInfo) {
        if (tab != null && StringUtil.isEmpty(tab.tabName)) {
            return null;
        }
        ChannelItem channelItem = new ChannelItem();
        // headInfo.circle is read without a null check, so callers must supply it. The ACL params
        // are added only when headInfo.circleACLInfo is present.
        channelItem.id = headInfo.circle.circle_id;
        channelItem.name = tab != null ? tab.tabName : "";
        channelItem.is_default = tab != null && tab.isDefault;
        channelItem.localInfo.channelType = STFeedsChannelType.CIRCLE_CHANNEL;
        channelItem.paramMap = new HashMap<>();
        channelItem.paramMap.put("auth_url", headInfo.circle.url);
        // For example, a tab with tabId 3 stores "3", and a null tab stores "0".
        channelItem.paramMap.put("tab_id", String.valueOf(tab != null ? tab.tabId : 0));
        if (headInfo.circleACLInfo != null) {
            channelItem.paramMap.put("internal", String.valueOf(headInfo.circleACLInfo.internal));
            channelItem.paramMap.put("auth_role", headInfo.circleACLInfo.authRole);
        }
        return channelItem;
    }

    /**
     * Posts nothing, after AssertUtil.fail, when circle or auth info is missing, so observers see
     * no update in that case. The app bar is fixed, because the no-scroll flag is used.
     */
    private void buildCircleErrorPage(CircleHeadInfo headInfo) {
        if (headInfo == null || headInfo.circle == null || headInfo.circle.circle_auth_info == null) {
            AssertUtil.fail();
            return;
        }
        STFeedsTemplatePageInfo pageInfo = new STFeedsTemplatePageInfo();
        pageInfo.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        CircleAuthInfo circleAuthInfo = headInfo.circle.circle_auth_info;
        // Overwrites the url on the received auth info object, so the exception component gets
        // addExperienceUrl.
        circleAuthInfo.url = headInfo.addExperienceUrl;
        pageInfo.addComponent(createExceptionInfo(circleAuthInfo));
        getPageInfoLiveData().postValue(pageInfo);
    }

    private void buildCirclePage(CircleHeadInfo headInfo) {
        STFeedsTemplatePageInfo pageInfo = new STFeedsTemplatePageInfo();
        // Lets the header scroll away and collapse until only the pinned part stays.
        pageInfo.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        // The publish button is added only when ugcEnterEnable is set. It is 66 by 77 dp, placed
        // at the bottom right with a 10 dp right margin and a 36 dp bottom margin.
        if (headInfo.ugcEnterEnable) {
            pageInfo.setFloatingBtnInfo(new STFeedsTemplateFloatingBtnInfo.Builder()
                    .setSize(new Point(ResHelper.dpToPxI(66.0F), ResHelper.dpToPxI(77.0F)))
                    .setGravity(Gravity.BOTTOM | Gravity.RIGHT)
                    .setMargin(new Rect(0, 0, ResHelper.dpToPxI(10.0F), ResHelper.dpToPxI(36.0F)))
                    .setDrawableId(R.drawable.ugc_publish_floating_btn)
                    .setAction(new STFeedsTemplateFloatingBtnInfo.Action() {
                        @Override
                        public void doAction(Context context) {
                            // The action captures this load's headInfo, so a click sends the
                            // values from the time the page was built. It does nothing if circle
                            // is null.
                            if (headInfo.circle != null) {
                                UgcTracker.ugcBtnClick("ugc_entrance_btn", 2, 3,
                                        String.valueOf(headInfo.circle.circle_id), null);
                                Intent intent = new Intent(context, UgcDynamicActivity.class);
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addCategory("com.alibaba.android.category.XUEXI");
                                intent.putExtra("platform", 3);
                                intent.putExtra("pub_channel", 2);
                                intent.putExtra("platform_id", String.valueOf(headInfo.circle.circle_id));
                                intent.putExtra("user_content_enable", headInfo.userContentEnable ? 1 : 0);
                                // Without ACL info, publishing video defaults to false.
                                intent.putExtra("allow_publish_ugc_video", headInfo.circleACLInfo == null ? false : headInfo.circleACLInfo.allowPubUgcVideo);
                                RelatedControl relatedControl = headInfo.circleACLInfo == null ? null : headInfo.circleACLInfo.relatedControl;
                                // Topic tags need related control, its channel info, type 2 and
                                // allowShow all at once; channel_info and ext_param are added only
                                // in that case.
                                boolean hasRefTopicTag = relatedControl != null && relatedControl.channelInfo != null
                                        && relatedControl.type == 2 && relatedControl.allowShow;
                                intent.putExtra("support_ref_topic_tag", hasRefTopicTag);
                                if (hasRefTopicTag) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("cid", String.valueOf(relatedControl.channelInfo.id));
                                    map.put("reco_channel", String.valueOf(relatedControl.channelInfo.recoChannel));
                                    intent.putExtra("channel_info", map);
                                    intent.putExtra("ext_param", relatedControl.extParam);
                                }
                                context.startActivity(intent);
                            }
                        }
                    }).build());
        }
        // The background image must be present: resetBgViewHeight asserts it is not null before
        // reading its size.
        mImageBean = headInfo.circle.background_image;
        int topHeight = resetBgViewHeight(mImageBean);

        pageInfo.addComponent(new STFeedsBrandComponentInfo<>(6, headInfo, R.id.top_content, topHeight));
        // The hover title shows after scrolling half the header; a topHeight of 300 gives an
        // offset of -150.
        pageInfo.addComponent(createHoverInfo(headInfo, -(topHeight / 2)));

        mCircleTabs = headInfo.tabs;
        // Internal members and any auth status other than 100 see the feed; otherwise the visitor tips are shown
        if ((headInfo.circleACLInfo != null && headInfo.circleACLInfo.internal)
                || headInfo.circle.circle_auth_info.circle_auth_status != 100) {
            // The tab feed needs at least one tab and ACL info with either feed flag. Missing ACL
            // info or empty tabs fall back to the empty component.
            if (!CollectionUtil.isEmpty(mCircleTabs) && headInfo.circleACLInfo != null
                    && (headInfo.circleACLInfo.showExternalFeed || headInfo.circleACLInfo.showInternalFeed)) {
                pageInfo.addComponent(buildTabContentInfo(headInfo));
            } else {
                pageInfo.addComponent(buildEmptyInfo());
            }
        } else {
            pageInfo.addComponent(buildVisitorTipsInfo(headInfo));
        }

        getPageInfoLiveData().postValue(pageInfo);
    }

    /**
     * Component type 0 with no data, placed in the bottom container.
     */
    private STFeedsTemplateComponentInfo<Void> buildEmptyInfo() {
        return new STFeedsTemplateComponentInfo<>(0,
                null,
                R.id.bottom_content);
    }

    /**
     * The capacity of 2 is only a hint, and any number of tabs is accepted. The pair's first
     * element is fixed at 4.
     */
    private STFeedsTemplateComponentInfo<Pair<Integer, List<ChannelItem>>> buildTabContentInfo(CircleHeadInfo headInfo) {
        List<ChannelItem> channelCollection = new ArrayList<>(2);
        for (CircleTab circleTab : headInfo.tabs) {
            ChannelItem item = buildChannelItem(circleTab, headInfo);
            if (item != null) {
                channelCollection.add(item);
            }
        }
        Pair<Integer, List<ChannelItem>> data = new Pair<>(4, channelCollection);
        return new STFeedsTemplateComponentInfo<>(5, data, R.id.bottom_content);
    }

    private STFeedsTemplateComponentInfo<Pair<Integer, ChannelItem>> buildVisitorTipsInfo(CircleHeadInfo headInfo) {
        // Uses a null tab, so the tip item carries only circle-level params with tab_id "0".
        Pair<Integer, ChannelItem> data = new Pair<>(4, buildChannelItem(null, headInfo));
        return new STFeedsTemplateComponentInfo<>(9, data, R.id.bottom_content);
    }


    private STFeedsTemplateComponentInfo<CircleAuthInfo> createExceptionInfo(CircleAuthInfo data) {
        return new STFeedsTemplateComponentInfo<>(8, data, R.id.layout_exception);
    }

    private STFeedsTemplateComponentInfo<STFeedsHoverTopStyleModel<CircleHeadInfo>> createHoverInfo(CircleHeadInfo data, int showTitleOffset) {

        // White title and background, and white content buttons that turn to the common gray once
        // pinned on top.
        String name = data.circle.circle_name;
        STFeedsHoverTopStyleModel<CircleHeadInfo> feedsHoverTopStyleModel = new STFeedsHoverTopStyleModel<>(true, name, Color.WHITE);
        feedsHoverTopStyleModel.backgroundColor = Color.WHITE;
        feedsHoverTopStyleModel.isOnTopShowContent = true;
        feedsHoverTopStyleModel.contentButtonColor = Color.WHITE;
        feedsHoverTopStyleModel.contentButtonOnTopColor = ResHelper.getColor(R.color.common_default_gray_color);
        feedsHoverTopStyleModel.showTitleOffset = showTitleOffset;
        feedsHoverTopStyleModel.setData(data);

        return new STFeedsTemplateComponentInfo<>(7,
                feedsHoverTopStyleModel, R.id.hover_top_content);
    }

    @Override
    public ISTFeedsComponentFactory createComponentFactory() {
        return new CircleComponentFragmentFactory();
    }

    public List<CircleTab> getCircleTabs() {
        return mCircleTabs;
    }

    public ImageBean getImageBean() {
        return mImageBean;
    }

    @Override
    public void initModel(Intent intent) {
        // With no intent, the page id is left unset and no sync listener is registered.
        if (intent == null) {
            return;
        }
        // The circle_id query parameter of the data URI wins. Only without a URI is "circle_id"
        // read from the "extras_bundle" bundle; if neither is found, the page id stays unchanged.
        Uri uri = intent.getData();
        if (uri != null) {
            setPageId(uri.getQueryParameter("circle_id"));
        } else {
            Bundle mBundle = intent.getBundleExtra("extras_bundle");
            if (mBundle != null) {
                setPageId(mBundle.getString("circle_id"));
            }
        }

        // onCleared unregisters with getPageId(), so the page id must not change between these
        // calls or the listener would stay registered.
        Services.get(ISTDataSyncService.class).registerSyncDataListener(getPageId(), this);
    }

    @Override
    public void loadPageData() {
        // On error, null is posted, so page observers must handle a null page info.
        mService.getCircleDetail(getPageId(), null, new ICircleDetailCallback() {
            @Override
            public void onError() {
                getPageInfoLiveData().postValue(null);
            }

            @Override
            public void onGetDetailSuccess(CircleHeadInfo headInfo) {
                // circle and circle_auth_info are read here without null checks. Only statuses 4
                // and 5 give the error page; every other value, including 100, builds the full
                // page.
                if (checkAuthStatus(headInfo.circle.circle_auth_info.circle_auth_status)) {
                    buildCirclePage(headInfo);
                } else {
                    buildCircleErrorPage(headInfo);
                }
            }

            private boolean checkAuthStatus(int status) {
                return !(status == 4 || status == 5);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        // Removes this listener under the same page id it was registered with in initModel.
        Services.get(ISTDataSyncService.class).unRegisterSyncDataListener(getPageId(), this);

        // Only the image reference is dropped; mCircleTabs keeps its last value.
        mImageBean = null;
    }

    public int resetBgViewHeight(ImageBean imageBean) {
        AssertUtil.mustNotNull(imageBean);
        // Height comes from imageResetHeight using the image's stored width and height.
        return imageResetHeight(imageBean.width, imageBean.height);
    }

    @Override
    public void syncData(String identifyId) {
        // Only events for this page's id trigger a full reload through loadPageData.
        if (StringUtil.equals(getPageId(), identifyId)) {
            loadPageData();
        }
    }

    /**
     * Sync calls without an id are ignored; only the id-specific variant reloads.
     */
    @Override
    public void syncData() {
        // no-op
    }
}

/*
 * Backs a video page of subscribed authors. initModel reads the launch Intent into a router bean
 * and a page id, and loadPageData passes that bean to the repository, whose callback can fire many
 * times: the cache answer, a remote fallback, and later subscription changes. Each answer is cut
 * to the page size, and the selected author index is either worked out once or carried over by the
 * author's unique key. postPageInfo then turns the list into a top component holding all authors,
 * plus a bottom component for the selected author's sub channel when the index is valid. initModel
 * must run before loadPageData, because the callback reads pageRouterBean.
 */
package com.alibaba.android.uc.business.subscribe.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.uc.business.subscribe.bean.SubscribeVideoPageRouterBean;
import com.alibaba.android.uc.business.subscribe.component.SubscribeVideoComponentFragmentFactory;
import com.alibaba.android.uc.business.subscribe.utils.SubscribeAguaHelper;
import com.alibaba.android.uc.business.template.factory.ISTFeedsComponentFactory;
import com.alibaba.android.uc.business.template.model.STFeedsTemplateComponentInfo;
import com.alibaba.android.uc.business.template.model.STFeedsTemplatePageInfo;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsBaseTemplateViewModel;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsTemplateEvent;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class STSubscribeVideoListViewModel extends STFeedsBaseTemplateViewModel {
    /**
     * Stays registered for subscription changes from loadPageData until
     * unregisterSubscriptionListener runs, and each change leads to another onSubChanged call
     * here.
     */
    private SubscribeVideoRepository repository = new SubscribeVideoRepository();
    private final MutableLiveData<STFeedsTemplateEvent> eventData = new MutableLiveData<>();

    /**
     * 选中的自媒机构的index
     */
    private int selectedMediaIndex = -1;

    /**
     * Holds the last list passed to onSubChanged, after it was cut to the page size; the next
     * answer reads it to find the previously selected author before replacing it.
     */
    private List<WeMediaAuthor> weMediaAuthors;
    private SubscribeVideoPageRouterBean pageRouterBean;
    /**
     * Holds the sub channels built from the last non-empty list; null authors are skipped when
     * these are built.
     */
    private List<ChannelItem> subChannels;

    /**
     * 首次进入页面时，标记是否的自媒体是否有选中
     */
    private boolean initialLoadPending = false;

    /**
     * Gives a bottom-container placeholder with no data, added when there are no authors.
     */
    private STFeedsTemplateComponentInfo<Void> buildEmptyInfo() {
        return new STFeedsTemplateComponentInfo<>(0, null, R.id.bottom_content);
    }

    @Override
    public ISTFeedsComponentFactory createComponentFactory() {
        return new SubscribeVideoComponentFragmentFactory();
    }
    public WeMediaAuthor findTargetWeMediaAuthor(String wmUniqueKey) {
        return repository.findTargetWeMediaAuthor(wmUniqueKey, weMediaAuthors);
    }

    public WeMediaAuthor findTargetWeMediaAuthor(String wmUniqueKey, List<WeMediaAuthor> weMediaAuthors) {
        return repository.findTargetWeMediaAuthor(wmUniqueKey, weMediaAuthors);
    }

    public ChannelItem getChannelItem(List<WeMediaAuthor> weMediaAuthors) {
        return repository.buildChannelItem(weMediaAuthors);
    }

    public MutableLiveData<STFeedsTemplateEvent> getEventData() {
        return eventData;
    }

    public int getSelectedMediaIndex() {
        return selectedMediaIndex;
    }

    public List<ChannelItem> getSubChannels() {
        return subChannels;
    }

    @Override
    public void initModel(Intent intent) {
        if (intent == null) return;
        // getParameter returns "" when the Intent has neither a data Uri nor the extras bundle,
        // and null when a Uri exists but lacks cid. cid is then copied into the bean, where
        // buildChannelItem uses it as the channel id.
        setPageId(getParameter(intent, "cid"));
        pageRouterBean = parseRouterBean(intent);
        pageRouterBean.cid = getPageId();
    }

    @Override
    public void loadPageData() {
        // Set before the request so that the first non-empty answer, and not a later change
        // notification, picks the selected author from the router's wmId and wmType.
        initialLoadPending = true;
        repository.getListMedias(pageRouterBean, new SubscribeVideoRepository.OnSubChangedListener() {
            @Override
            public void onSubChanged(List<WeMediaAuthor> weMediaAuthors) {
                // The parameter shadows the field: from here weMediaAuthors is the new truncated
                // list, while the field still holds the previous one until the assignment below.
                weMediaAuthors = STWeMediaDataUtils.getSubListBySize(weMediaAuthors, SubscribeAguaHelper.getPageSize());
                if (initialLoadPending) {
                    // Yields -1 when the router named no author or the author is not in the list,
                    // and that later leaves the bottom component out.
                    selectedMediaIndex = repository.findTargetWeMediaAuthorIndex(STWeMediaDataUtils.getWeMediaUniqueKey(pageRouterBean.wmId, pageRouterBean.wmType), weMediaAuthors);
                    // An empty answer (the local cache on a first visit) leaves the pick to the server's answer.
                    initialLoadPending = CollectionUtil.isEmpty(weMediaAuthors);
                } else if (selectedMediaIndex != -1 && !CollectionUtil.isEmpty(STSubscribeVideoListViewModel.this.weMediaAuthors)) {
                    //找到当前选中的自媒体在订阅中里的位置
                    int position = repository.findTargetWeMediaAuthorIndex(STWeMediaDataUtils.getWeMediaUniqueKey(STSubscribeVideoListViewModel.this.weMediaAuthors.get(selectedMediaIndex)), weMediaAuthors);
                    // Carries the selection across a refresh by key. With the old list [A, B, C]
                    // and index 1, a new list [B, C] gives index 0; if B is gone, the index falls
                    // back to 0.
                    selectedMediaIndex = position >= 0 ? position : 0;
                }
                // Stored only after the index work above, because the carry-over branch reads the
                // old list through this field.
                STSubscribeVideoListViewModel.this.weMediaAuthors = weMediaAuthors;
                postPageInfo(weMediaAuthors);
            }
        });
    }

    // 根据自媒体列表构建页面组件，并向页面传递新的组件列表
    private void postPageInfo(List<WeMediaAuthor> weMediaAuthors) {
        // Clears the page before the rebuilt one is posted. LiveData.postValue keeps only the
        // latest pending value, so observers may see just the final page when both posts land
        // before the main thread dispatches.
        getPageInfoLiveData().postValue(null);
        // set top container
        STFeedsTemplatePageInfo pageInfo = new STFeedsTemplatePageInfo();
        // The top container always gets the whole author list, even when it is empty.
        STFeedsTemplateComponentInfo<List<WeMediaAuthor>> info2 = new STFeedsTemplateComponentInfo<>(17, weMediaAuthors, R.id.top_content);
        pageInfo.addComponent(info2);
        if (CollectionUtil.isEmpty(weMediaAuthors)) {
            //添加空白页面
            pageInfo.addComponent(buildEmptyInfo());
            getPageInfoLiveData().postValue(pageInfo);
            return;
        }

        // set bottom container
        ChannelItem channelItem = repository.buildChannelItem(weMediaAuthors);
        // Sub channels can be empty here only when every author entry is null, since
        // buildChannelItem skips nulls; in that case this returns without posting a page.
        if (CollectionUtil.isEmpty(channelItem.sub_channels)) return;

        subChannels = channelItem.sub_channels;
        // An index of -1, an index past the end, or a null slot posts the page with the top
        // component only.
        if (selectedMediaIndex < 0 || selectedMediaIndex > subChannels.size() - 1 || subChannels.get(selectedMediaIndex) == null) {
            getPageInfoLiveData().postValue(pageInfo);
            return;
        }
        ChannelItem item = subChannels.get(selectedMediaIndex);
        Pair<Integer, ChannelItem> pair = new Pair<>(7, item);

        STFeedsTemplateComponentInfo<Pair<Integer, ChannelItem>> info3 = new STFeedsTemplateComponentInfo<>(3, pair, R.id.bottom_content);
        pageInfo.addComponent(info3);

        getPageInfoLiveData().postValue(pageInfo);
    }

    private static String getParameter(@NonNull Intent intent, @NonNull String name) {
        // A data Uri takes precedence: its query parameter is returned, possibly null, and the
        // extras bundle is not read even when the Uri lacks the name.
        Uri data = intent.getData();
        if (data != null) {
            return data.getQueryParameter(name);
        }

        Bundle bundleExtras = intent.getBundleExtra("extras_bundle");
        if (bundleExtras != null) {
            return bundleExtras.getString(name);
        }

        return "";
    }

    private static Bundle getExtraBundle(@NonNull Intent intent, @NonNull String name) {
        // Looks up a Bundle stored under name inside the "extras_bundle" extra; the result is null
        // when either level is absent.
        Bundle bundleExtras = intent.getBundleExtra("extras_bundle");
        return bundleExtras == null ? null : bundleExtras.getBundle(name);
    }

    /**
     * The next refresh maps this index to the same author in the new list.
     */
    public void setSelectedMediaIndex(int index) {
        selectedMediaIndex = index;
    }

    public void unregisterSubscriptionListener() {
        repository.unregisterSubscriptionListener();
    }


    private SubscribeVideoPageRouterBean parseRouterBean(Intent intent) {
        SubscribeVideoPageRouterBean params = new SubscribeVideoPageRouterBean();
        // Reached with null only by direct calls, since initModel already returns early for a null
        // Intent.
        if (intent == null) return null;
        Map<String, String> result = new HashMap<>();
        String transferInfo = getParameter(intent, "wmreco_transfer_info");
        if (!TextUtils.isEmpty(transferInfo)) {
            params.wmRecoTransferInfo = transferInfo;

            // Wraps the value as a one-key JSON object, so abc becomes
            // {"wmreco_transfer_info":"abc"}. That string is stored under iflow_transfer_info_map
            // and copied into each sub channel's params.
            result.put("wmreco_transfer_info", transferInfo);
            JSONObject jsonObject = new JSONObject(result);
            if (params.transInfoMap == null) {
                params.transInfoMap = new HashMap<>();
            }
            params.transInfoMap.put("iflow_transfer_info_map", jsonObject.toString());
        }

        String mediaTypes = getParameter(intent, "media_types");
        if (!TextUtils.isEmpty(mediaTypes)) {
            params.mediaTypes = mediaTypes;
        }

        String pageStyleType = getParameter(intent, "page_style_type");
        if (!TextUtils.isEmpty(pageStyleType)) {
            params.pageStyleType = pageStyleType;
        }

        String sceneType = getParameter(intent, "scene_type");
        if (!TextUtils.isEmpty(sceneType)) {
            params.sceneType = sceneType;
        }

        // wm_id and wm_type come from a bundle nested inside the extras bundle, not from the Uri;
        // Bundle.getInt gives 0 for a missing wm_type.
        Bundle bundle = getExtraBundle(intent, "extras_bundle");
        if (bundle != null) {
            String wemediaId = bundle.getString("wm_id");
            int wemediaType = bundle.getInt("wm_type");
            params.wmId = wemediaId;
            params.wmType = wemediaType;
        }
        return params;
    }
}

/*
 * Shows a bottom sheet with a media author's header and, below it, an embedded article list for
 * that author. The Article arrives through a navigation bridge in the fragment arguments during
 * initDataOnDialogCreated. initViewOnViewCreated then dismisses the sheet if there is no article;
 * otherwise it wires the close and author clicks and registers page-view stats. It then builds a
 * ChannelItem from the query parameters of the author's urlDomain and hands it, serialized, to a
 * child TopicListFragment. The channelItem field is shared state: stored article data for its id
 * is cleared before the list is created, on resume and on destroy.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveSheetDialogStatHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.topic.fagment.TopicListFragment;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImmersiveBottomSheetDialog extends BottomSheetDialog implements View.OnClickListener {

    private ImageView closeButton;
    private ImmersiveAuthorView authorView;
    /**
     * Set only from an Article bridge payload; while it is null, initViewOnViewCreated dismisses
     * the sheet and no author data is loaded.
     */
    private Article article;

    /**
     * Stays null until setImmersiveBottomInfo finds author info, so until then the cache clearing
     * in onResume and clearChannelCache does nothing.
     */
    private ChannelItem channelItem;
    /**
     * Kept so onDestroy unregisters the same view that initViewOnViewCreated registered.
     */
    private View rootView;

    @Override
    public boolean extendMoveUpCondition() {
        // VR-type articles turn off the base sheet's extended move-up behaviour; the sheet height
        // also comes from the article.
        return !VideoUtil.isVrType(article);
    }

    @Override
    public int getBottomSheetDialogHeight() {
        return VideoUtil.getBottomSheetDialogHeight(article);
    }

    public ImmersiveBottomSheetDialog() {
    }

    @Override
    public void initDataOnDialogCreated() {
        Bundle args = getArguments();
        // Only an Article payload is taken, and the bridge entry is removed from the arguments
        // once read. Any other payload leaves article null.
        NavigationBridge navigationBridge = STSchemaBridgeHelper.getBridge(args);
        if (navigationBridge != null) {
            if (navigationBridge.data() instanceof Article) {
                article = (Article) navigationBridge.data();
                STSchemaBridgeHelper.removeBridge(args);
            }
        }
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_immersive_bottom_sheet_layout;
    }

    @Override
    public void initViewOnViewCreated() {
        // The check must come before any view lookup, because everything below reads article or
        // its author.
        if (article == null) {
            dismiss();
            return;
        }
        closeButton = (ImageView) getView().findViewById(R.id.immersive_dialog_close);
        closeButton.setOnClickListener(this);
        authorView = getView().findViewById(R.id.immersive_channel_layout);
        authorView.setIsImmersiveScene(false);
        // Listeners are bound before setImmersiveBottomInfo fills the author view; each listener
        // reads article again at click time.
        bindAuthorClickListeners();
        rootView = getView();
        ImmersiveSheetDialogStatHelper.registerPageView(rootView, "media_pop_list");
        setImmersiveBottomInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.immersive_dialog_close) {
            // The state-loss variant lets the close button work even after the host has saved its
            // instance state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters stats first, then clears the cached article data so the channel's stored
        // list does not outlive the sheet.
        ImmersiveSheetDialogStatHelper.unregisterPageView(rootView);
        clearChannelCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        ImmersiveTraceUtils.dialogTraceInfo("dialog onResume");
        if (article != null) {
            WeMediaAuthor authorInfo = VideoUtil.getAuthor(article);
            if (authorInfo != null) {
                final String authorId = authorInfo.wmId;
                ImmersiveSheetDialogStatHelper.notifyPageChanged(getView(), authorId);
            }
        }

        // Clears only the immersive channel type, and only when that type keeps a database cache;
        // the sheet-dialog type is cleared in clearChannelCache.
        if (channelItem != null && STFeedsChannelType.BAILING_IMMERSIVE.needDbCache) {
            Services.get(IFeedsDataService.class).clearChannelArticleData(STFeedsChannelType.BAILING_IMMERSIVE, true, channelItem.getId());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        ImmersiveTraceUtils.dialogTraceInfo("dialog onStop");
    }

    public void setImmersiveBottomInfo() {
        if (article == null) {
            ImmersiveTraceUtils.dialogTraceInfo("dialog article is null");
            return;
        }
        WeMediaAuthor authorInfo = VideoUtil.getAuthor(article);
        if (authorInfo == null) {
            ImmersiveTraceUtils.dialogTraceInfo("author info is null");
            return;
        }
        authorView.setMediaAuthorInfo(authorInfo);

        ImmersiveTraceUtils.dialogTraceInfo("articleId =" + article.getId() + " channelId ="
                + article.getChannelId() + " authorId =" + authorInfo.wmId);

        // The channel id comes from the author's URL "cid" when present, with the article's
        // channel id as the fallback.
        channelItem = createChannelItem(article.getChannelId(), authorInfo);
        // Clearing before the fragment is created keeps the new list from starting with articles
        // stored under the same channel id.
        clearChannelCache();
        Fragment topicFragment = new TopicListFragment();
        topicFragment.setArguments(createFragmentArguments(channelItem));

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.immersive_content_layout, topicFragment);
        // commit schedules the add, so the list fragment attaches after this method returns.
        transaction.commit();
    }

    private ChannelItem createChannelItem(long mChannelId, WeMediaAuthor authorInfo) {
        ChannelItem channelItem = new ChannelItem();
        // Without an author the item keeps its default fields, including its id.
        if (authorInfo == null) {
            return channelItem;
        }

        ChannelType channelType = STFeedsChannelType.BAILING_IMMERSIVE_SHEET_DIALOG;
        channelItem.localInfo.channelType = channelType;
        channelItem.style_type = String.valueOf(40002);
        // The id is resolved from paramMap, so paramMap must be built first.
        channelItem.paramMap = buildUrlParams(authorInfo.urlDomain);
        channelItem.id = resolveChannelId(channelItem.paramMap, mChannelId);
        channelItem.channelType = channelType.type;
        // These flags go into paramMap and travel with the serialized channel info passed to the
        // list fragment.
        channelItem.paramMap.put("list_pull_to_refresh_enabled", Boolean.FALSE.toString());
        channelItem.paramMap.put("is_secondary_lists_entry", Boolean.TRUE.toString());

        return channelItem;
    }

    /**
     * Clears the immersive type (when it uses a database cache) and the sheet-dialog type for the
     * same channel id.
     */
    private void clearChannelCache() {
        if (channelItem == null) {
            return;
        }
        ImmersiveTraceUtils.dialogTraceInfo("clearCacheData");
        if (STFeedsChannelType.BAILING_IMMERSIVE.needDbCache) {
            Services.get(IFeedsDataService.class).clearChannelArticleData(STFeedsChannelType.BAILING_IMMERSIVE, true, channelItem.getId());
        }
        Services.get(IFeedsDataService.class).clearChannelArticleData(STFeedsChannelType.BAILING_IMMERSIVE_SHEET_DIALOG, true, channelItem.getId());
    }

    private Bundle createFragmentArguments(ChannelItem channelItem) {
        Bundle args = new Bundle();
        // The fragment gets the channel as a JSON string plus the channel type as a Parcelable.
        args.putString("channel_info", channelItem.serializeTo().toString());
        args.putParcelable("channel_type", channelItem.localInfo.channelType);
        args.putBoolean("is_tab_content", true);
        args.putBoolean("is_from_immersive", true);
        return args;
    }

    /**
     * With params {cid: "123"} and channelId 5 the result is 123; with no cid, or an empty one, it
     * is 5. Parse handling is left to NumberUtil.toLong, which gets channelId as its default.
     */
    private Long resolveChannelId(Map<String, String> queryParams, long channelId) {
        if (queryParams != null && queryParams.containsKey("cid") && !TextUtils.isEmpty(queryParams.get("cid"))) {
            return NumberUtil.toLong(queryParams.get("cid"), channelId);
        }
        return channelId;
    }

    // Opens the author's home page.
    private void openAuthorHome() {
        if (article == null) {
            return;
        }
        WeMediaAuthor authorInfo = VideoUtil.getAuthor(article);
        // Navigation needs a non-empty homeUrl; otherwise the click does nothing.
        if (authorInfo == null || TextUtils.isEmpty(authorInfo.homeUrl)) {
            return;
        }
        Bundle bundle = new Bundle();
        // The author is passed serialized under "wm_author", and the click is recorded after
        // navigation is started.
        bundle.putString("wm_author", authorInfo.serializeTo().toString());
        STPageNavigation.navigate(authorInfo.homeUrl, getActivity(), bundle);
        ImmersiveSheetDialogStatHelper.dialogMediaInfoClick(authorInfo, false);
    }

    /**
     * The avatar, name and show-more views all lead to openAuthorHome; each is checked for null
     * separately, so any one of them may be absent.
     */
    private void bindAuthorClickListeners() {
        if (authorView == null) {
            return;
        }
        if (authorView.getAuthorAvatarView() != null) {
            authorView.getAuthorAvatarView().setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    openAuthorHome();
                }
            });
        }
        if (authorView.getAuthorNameView() != null) {
            authorView.getAuthorNameView().setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    openAuthorHome();
                }
            });
        }
        if (authorView.getShowMoreBtn() != null) {
            authorView.getShowMoreBtn().setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    openAuthorHome();
                }
            });
        }

    }

    /**
     * For a URL with query "a=1&wmreco_transfer_info=T", the result is {a: 1,
     * wmreco_transfer_info: T, iflow_transfer_info_map: {"wmreco_transfer_info":"T"}}. Without
     * that key the map entry is "{}". An empty URL gives an empty map with no transfer entry.
     */
    private Map<String, String> buildUrlParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return new HashMap<>();
        }
        Uri parsedUri = Uri.parse(url);
        String query = parsedUri.getQuery();
        Map<String, String> params = URLUtil.getQueryParams(query);

        // iflow_transfer_info_map = {"wmreco_transfer_info":xxx}
        Map<String, String> infoMap = new HashMap<>();
        if (params.containsKey("wmreco_transfer_info")) {
            infoMap.put("wmreco_transfer_info", params.get("wmreco_transfer_info"));
        }
        params.put("iflow_transfer_info_map", new JSONObject(infoMap).toString());

        if (CollectionUtil.isEmpty(params)) {
            return new HashMap<>();
        }
        return params;
    }
}

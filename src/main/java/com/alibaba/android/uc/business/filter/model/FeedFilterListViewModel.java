/*
 * Drives a filter feed page. initModel takes the page id from the launching intent's filter_id
 * parameter. loadPageData then fetches the template through FeedFilterRepository and, on success,
 * normalises its date groups, records the default rule selection, and assembles header, filter
 * panel and channel list components into page info posted to the base class's LiveData. A null
 * template or an error posts null, and an offline reply posts a one-component offline page. The
 * current selection and the UI events live in LiveData fields that views reach through getters.
 */
package com.alibaba.android.uc.business.filter.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.uc.business.template.factory.ISTFeedsComponentFactory;
import com.alibaba.android.uc.business.template.model.STFeedsTemplateComponentInfo;
import com.alibaba.android.uc.business.template.model.STFeedsTemplatePageInfo;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsBaseTemplateViewModel;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsTemplateEvent;
import com.alibaba.android.uc.service.template.ITemplateInfoCallback;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.SelectorInfo;
import com.calteno.open.feeds.model.api.bean.template.TemplateInfo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.List;

@Keep
public class FeedFilterListViewModel extends STFeedsBaseTemplateViewModel {
    private static transient IpChange $ipChange;
    /**
     * True after each successful template load, otherwise whatever setIsDefaultStatus last stored;
     * false before any load.
     */
    private boolean mIsDefaultStatus;
    /**
     * Selection built from each rule's defaultSelected flag when a template loads; null until one
     * arrives.
     */
    private List<SelectedRuleModel> mOriginRuleModel;
    /**
     * These event channels are only handed out through getters and this class never sets their
     * values itself, so the holders of the getters both post and observe them.
     */
    private final MutableLiveData<Boolean> mResetEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mCloseEvent = new MutableLiveData<>();
    private final MutableLiveData<Void> mConfirmEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mPanelHideEvent = new MutableLiveData<>();
    private final MutableLiveData<STFeedsTemplateEvent> mEventData = new MutableLiveData<>();
    private final MutableLiveData<Void> mFilterPanelVisibleEvent = new MutableLiveData<>();
    private final FeedFilterRepository mRepository = new FeedFilterRepository();
    private final MutableLiveData<List<SelectedRuleModel>> mSelectedRuleLiveData = new MutableLiveData<>();
    /**
     * Sub-channels of the last template whose first sub-channel was non-null; null before that.
     */
    private List<ChannelItem> mSubChannels;
    /**
     * Last list passed to setSelectedRule, returned as is by generateReqSelectedRuleMode; null
     * until the first call.
     */
    private List<SelectedRuleModel> mSelectedRuleModel;

    private void buildOfflinePage(String offlineMsg) {
        if (!AndroidInstantRuntime.support($ipChange, "86969")) {
            STFeedsTemplatePageInfo feedsTemplatePageInfo = new STFeedsTemplatePageInfo();
            feedsTemplatePageInfo.setScrollFlags(0);
            // Type 16 is mapped by FeedFilterComponentFragmentFactory to TemplateOfflineFragment,
            // with the message as its data and layout_exception as its container.
            feedsTemplatePageInfo.addComponent(new STFeedsTemplateComponentInfo<>(16, offlineMsg, R.id.layout_exception));
            // postValue lets this run on any thread, since it is reached from the repository's
            // offline callback.
            getPageInfoLiveData().postValue(feedsTemplatePageInfo);
            return;
        }
        $ipChange.ipc$dispatch("86969", new Object[]{this, offlineMsg});
    }

    /**
     * Reads a launch parameter from the intent's data URI query when a URI is present, otherwise
     * from the String extras of the "extras_bundle" bundle.
     */
    private static String getParameter(@NonNull Intent intent, @NonNull String name) {
        if (AndroidInstantRuntime.support($ipChange, "86983")) {
            return (String) $ipChange.ipc$dispatch("86983", new Object[]{intent, name});
        }
        Uri uri = intent.getData();
        if (uri != null) {
            return uri.getQueryParameter(name);
        }
        Bundle bundle = intent.getBundleExtra("extras_bundle");
        // Without that bundle the result is an empty string; a key missing from the URI or the
        // bundle gives null instead.
        return bundle != null ? bundle.getString(name) : "";
    }

    /**
     * The repository mutates templateInfo in place and returns the same object.
     */
    private TemplateInfo processDateData(TemplateInfo templateInfo) {
        if (AndroidInstantRuntime.support($ipChange, "86989")) {
            return (TemplateInfo) $ipChange.ipc$dispatch("86989", new Object[]{this, templateInfo});
        }
        return this.mRepository.processDateData(templateInfo);
    }

    /**
     * Adds the channel list component only when the template yields a non-empty sub-channel list
     * whose first entry is non-null. Otherwise the page gets no channel list and mSubChannels
     * keeps its previous value.
     */
    public void buildChannelTabInfo(@NonNull TemplateInfo templateInfo, @NonNull STFeedsTemplatePageInfo templatePageInfo) {
        if (!AndroidInstantRuntime.support($ipChange, "86967")) {
            ChannelItem channelItem = this.mRepository.buildChannelByTemplate(templateInfo);
            if (!CollectionUtil.isEmpty(channelItem.sub_channels) && channelItem.sub_channels.get(0) != null) {
                this.mSubChannels = channelItem.sub_channels;
                // The component data pairs the template type with the first sub-channel; type 3
                // maps to STFeedsFilterChannelListComponentFragment and is placed in
                // bottom_content.
                Pair pair = new Pair(templateInfo.template_type, this.mSubChannels.get(0));
                templatePageInfo.addComponent(new STFeedsTemplateComponentInfo<>(3, pair, R.id.bottom_content));
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("86967", new Object[]{this, templateInfo, templatePageInfo});
    }

    public void buildHeaderInfo(@NonNull TemplateInfo templateInfo, @NonNull STFeedsTemplatePageInfo templatePageInfo) {
        if (!AndroidInstantRuntime.support($ipChange, "86968")) {
            // Type 14 maps to the filter title fragment, which gets the whole template, in
            // top_content.
            templatePageInfo.addComponent(new STFeedsTemplateComponentInfo<>(14, templateInfo, R.id.top_content));
        } else {
            $ipChange.ipc$dispatch("86968", new Object[]{this, templateInfo, templatePageInfo});
        }
    }

    public void buildPanelInfo(@NonNull TemplateInfo templateInfo, @NonNull STFeedsTemplatePageInfo templatePageInfo) {
        if (!AndroidInstantRuntime.support($ipChange, "86970")) {
            // Type 15 maps to the filter panel fragment; only selectorInfo is passed, so its data
            // is null when the template has none.
            templatePageInfo.addComponent(new STFeedsTemplateComponentInfo<>(15, templateInfo.selectorInfo, R.id.hover_full_content));
        } else {
            $ipChange.ipc$dispatch("86970", new Object[]{this, templateInfo, templatePageInfo});
        }
    }

    /**
     * isDefault true builds the selection from each rule's defaultSelected flag, false from its
     * current selected flag.
     */
    public List<SelectedRuleModel> buildSelectorMode(SelectorInfo selectorInfo, boolean isDefault) {
        if (AndroidInstantRuntime.support($ipChange, "86971")) {
            return (List) $ipChange.ipc$dispatch("86971", new Object[]{this, selectorInfo, Boolean.valueOf(isDefault)});
        }
        return this.mRepository.buildSelectedRuleModel(selectorInfo, isDefault);
    }

    /**
     * Returns true when the two selections differ and false when they match. Null, size and JSON
     * rules are applied in the repository.
     */
    public boolean compareSelectRuleModel(@NonNull List<SelectedRuleModel> listA, @NonNull List<SelectedRuleModel> listB) {
        if (AndroidInstantRuntime.support($ipChange, "86972")) {
            return ((Boolean) $ipChange.ipc$dispatch("86972", new Object[]{this, listA, listB})).booleanValue();
        }
        return this.mRepository.compareSelectRuleModel(listA, listB);
    }

    @Override // com.alibaba.android.uc.business.template.viewmodel.STFeedsBaseTemplateViewModel
    public ISTFeedsComponentFactory createComponentFactory() {
        if (AndroidInstantRuntime.support($ipChange, "86973")) {
            return (ISTFeedsComponentFactory) $ipChange.ipc$dispatch("86973", new Object[]{this});
        }
        return new FeedFilterComponentFragmentFactory();
    }

    public List<SelectedRuleModel> generateReqSelectedRuleMode() {
        if (AndroidInstantRuntime.support($ipChange, "86974")) {
            return (List) $ipChange.ipc$dispatch("86974", new Object[]{this});
        }
        return this.mSelectedRuleModel;
    }

    /**
     * Builds a new ChannelItem on each call and leaves mSubChannels untouched.
     */
    public ChannelItem getChannelItem(TemplateInfo templateInfo) {
        if (AndroidInstantRuntime.support($ipChange, "86975")) {
            return (ChannelItem) $ipChange.ipc$dispatch("86975", new Object[]{this, templateInfo});
        }
        return this.mRepository.buildChannelByTemplate(templateInfo);
    }

    public MutableLiveData<Boolean> getCloseEvent() {
        if (AndroidInstantRuntime.support($ipChange, "86976")) {
            return (MutableLiveData) $ipChange.ipc$dispatch("86976", new Object[]{this});
        }
        return this.mCloseEvent;
    }

    public MutableLiveData<Void> getConfirmEvent() {
        if (AndroidInstantRuntime.support($ipChange, "86977")) {
            return (MutableLiveData) $ipChange.ipc$dispatch("86977", new Object[]{this});
        }
        return this.mConfirmEvent;
    }

    public MutableLiveData<STFeedsTemplateEvent> getEventData() {
        if (AndroidInstantRuntime.support($ipChange, "86978")) {
            return (MutableLiveData) $ipChange.ipc$dispatch("86978", new Object[]{this});
        }
        return this.mEventData;
    }

    public MutableLiveData<Void> getFilterPanelVisibleEvent() {
        if (AndroidInstantRuntime.support($ipChange, "86979")) {
            return (MutableLiveData) $ipChange.ipc$dispatch("86979", new Object[]{this});
        }
        return this.mFilterPanelVisibleEvent;
    }

    public boolean getIsDefaultStatus() {
        if (AndroidInstantRuntime.support($ipChange, "86980")) {
            return ((Boolean) $ipChange.ipc$dispatch("86980", new Object[]{this})).booleanValue();
        }
        return this.mIsDefaultStatus;
    }

    public List<SelectedRuleModel> getOriginRuleModel() {
        if (AndroidInstantRuntime.support($ipChange, "86981")) {
            return (List) $ipChange.ipc$dispatch("86981", new Object[]{this});
        }
        return this.mOriginRuleModel;
    }

    public MutableLiveData<Boolean> getPanelHideEvent() {
        if (AndroidInstantRuntime.support($ipChange, "86982")) {
            return (MutableLiveData) $ipChange.ipc$dispatch("86982", new Object[]{this});
        }
        return this.mPanelHideEvent;
    }

    public MutableLiveData<Boolean> getResetEvent() {
        if (AndroidInstantRuntime.support($ipChange, "86984")) {
            return (MutableLiveData) $ipChange.ipc$dispatch("86984", new Object[]{this});
        }
        return this.mResetEvent;
    }

    public MutableLiveData<List<SelectedRuleModel>> getSelectedRuleLiveData() {
        if (AndroidInstantRuntime.support($ipChange, "86985")) {
            return (MutableLiveData) $ipChange.ipc$dispatch("86985", new Object[]{this});
        }
        return this.mSelectedRuleLiveData;
    }

    public List<ChannelItem> getSubChannels() {
        if (AndroidInstantRuntime.support($ipChange, "86986")) {
            return (List) $ipChange.ipc$dispatch("86986", new Object[]{this});
        }
        return this.mSubChannels;
    }

    @Override // com.alibaba.android.uc.business.template.viewmodel.STFeedsBaseTemplateViewModel
    public void initModel(Intent intent) {
        if (!AndroidInstantRuntime.support($ipChange, "86987")) {
            // The page id is null or empty when filter_id is absent, and loadPageData passes it on
            // to the repository as it is.
            setPageId(getParameter(intent, "filter_id"));
        } else {
            $ipChange.ipc$dispatch("86987", new Object[]{this, intent});
        }
    }

    @Override // com.alibaba.android.uc.business.template.viewmodel.STFeedsBaseTemplateViewModel
    public void loadPageData() {
        if (!AndroidInstantRuntime.support($ipChange, "86988")) {
            this.mRepository.getTemplateFrame(getPageId(), new ITemplateInfoCallback<TemplateInfo>() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.android.uc.service.template.ITemplateInfoCallback
                public void onCallback(TemplateInfo templateInfo) {
                    if (!AndroidInstantRuntime.support($ipChange, "86964")) {
                        // A null template is handled like onError: null page info is posted.
                        if (templateInfo == null) {
                            FeedFilterListViewModel.this.getPageInfoLiveData().postValue(null);
                            return;
                        }
                        // Date groups are normalised before the default selection is built, so the
                        // origin rules carry the adjusted start and end times as strings.
                        TemplateInfo templateInfo2 = FeedFilterListViewModel.this.processDateData(templateInfo);
                        // A freshly loaded page starts in the default state, with its defaults
                        // recorded as the origin selection.
                        FeedFilterListViewModel.this.mIsDefaultStatus = true;
                        FeedFilterListViewModel feedFilterListViewModel = FeedFilterListViewModel.this;
                        feedFilterListViewModel.mOriginRuleModel = feedFilterListViewModel.buildSelectorMode(templateInfo2.selectorInfo, true);
                        STFeedsTemplatePageInfo templatePageInfo = new STFeedsTemplatePageInfo();
                        // Components are added as header, then panel, then channel list;
                        // buildChannelTabInfo may skip the last.
                        FeedFilterListViewModel.this.buildHeaderInfo(templateInfo2, templatePageInfo);
                        FeedFilterListViewModel.this.buildPanelInfo(templateInfo2, templatePageInfo);
                        FeedFilterListViewModel.this.buildChannelTabInfo(templateInfo2, templatePageInfo);
                        FeedFilterListViewModel.this.getPageInfoLiveData().postValue(templatePageInfo);
                        return;
                    }
                    $ipChange.ipc$dispatch("86964", new Object[]{this, templateInfo});
                }

                @Override // com.alibaba.android.uc.service.template.ITemplateInfoCallback
                public void onError() {
                    if (!AndroidInstantRuntime.support($ipChange, "86965")) {
                        // Null page info is the signal observers get for a failed load.
                        FeedFilterListViewModel.this.getPageInfoLiveData().postValue(null);
                    } else {
                        $ipChange.ipc$dispatch("86965", new Object[]{this});
                    }
                }

                @Override // com.alibaba.android.uc.service.template.ITemplateInfoCallback
                public void onOffline(String offlineMsg) {
                    if (!AndroidInstantRuntime.support($ipChange, "86966")) {
                        FeedFilterListViewModel.this.buildOfflinePage(offlineMsg);
                    } else {
                        $ipChange.ipc$dispatch("86966", new Object[]{this, offlineMsg});
                    }
                }
            });
        } else {
            $ipChange.ipc$dispatch("86988", new Object[]{this});
        }
    }

    public void setIsDefaultStatus(boolean isDefault) {
        if (!AndroidInstantRuntime.support($ipChange, "86990")) {
            this.mIsDefaultStatus = isDefault;
        } else {
            $ipChange.ipc$dispatch("86990", new Object[]{this, Boolean.valueOf(isDefault)});
        }
    }

    public void setSelectedRule(List<SelectedRuleModel> selectedRuleModel) {
        if (!AndroidInstantRuntime.support($ipChange, "86991")) {
            // setValue must be called on the main thread, unlike the postValue calls in
            // loadPageData. Observers receive this same list object.
            this.mSelectedRuleModel = selectedRuleModel;
            this.mSelectedRuleLiveData.setValue(selectedRuleModel);
            return;
        }
        $ipChange.ipc$dispatch("86991", new Object[]{this, selectedRuleModel});
    }
}

/*
 * Wraps the template service and turns a TemplateInfo into what the filter page needs. That means
 * a parent ChannelItem whose sub-channels come from the template's tabs, lists of
 * SelectedRuleModel drawn from its rule groups, and date groups with filled-in, normalised time
 * bounds. compareSelectRuleModel decides whether two selections differ by comparing their JSON.
 * processDateData mutates the template it receives, so callers see the change on that same object.
 */
package com.alibaba.android.uc.business.filter.model;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.business.comment.util.TimeUtil;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.service.template.ITemplateInfoCallback;
import com.alibaba.android.uc.service.template.ITemplateInfoService;
import com.alibaba.android.uc.service.template.TemplateInfoServiceImpl;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Item;
import com.calteno.open.feeds.model.api.bean.dataitem.RuleGroupInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.RuleInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.SelectorInfo;
import com.calteno.open.feeds.model.api.bean.template.PageTab;
import com.calteno.open.feeds.model.api.bean.template.TabRequestParam;
import com.calteno.open.feeds.model.api.bean.template.TemplateInfo;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedFilterRepository {
    private static transient IpChange $ipChange;
    /**
     * getTemplateFrame delegates to this service; each repository makes its own instance.
     */
    private final ITemplateInfoService templateInfoService = new TemplateInfoServiceImpl();

    /**
     * Builds a parent channel from the template id and, for each item with a matching tab, a
     * sub-channel from that tab. The parent comes back with an empty sub-channel list when items
     * is null or tabs is empty.
     */
    public ChannelItem buildChannelByTemplate(TemplateInfo templateInfo) {
        if (AndroidInstantRuntime.support($ipChange, "86992")) {
            return (ChannelItem) $ipChange.ipc$dispatch("86992", new Object[]{this, templateInfo});
        }
        ChannelItem channelInfo = new ChannelItem();
        channelInfo.id = StringUtil.parseLong(templateInfo.id);
        channelInfo.sub_channels = new ArrayList();
        channelInfo.localInfo.channelType = STFeedsChannelType.TEMPLATE_CHANNEL;
        // A negative item_type leaves paramMap as ChannelItem's default; zero or more is sent as
        // the content_type parameter.
        if (templateInfo.item_type >= 0) {
            channelInfo.paramMap = new HashMap();
            channelInfo.paramMap.put("content_type", String.valueOf(templateInfo.item_type));
        }
        if (templateInfo.items == null || CollectionUtil.isEmpty(templateInfo.tabs)) {
            return channelInfo;
        }
        for (Item item : templateInfo.items) {
            PageTab pageTab = templateInfo.tabs.get(item.getId());
            if (pageTab != null) {
                ChannelItem subChannel = new ChannelItem();
                subChannel.localInfo.channelType = STFeedsChannelType.TEMPLATE_CHANNEL;
                subChannel.name = pageTab.title;
                subChannel.channelDataType = pageTab.tab_type;
                TabRequestParam tabRequestParam = pageTab.tab_request_param;
                // The tab's request params become the sub-channel's params only when non-empty;
                // the map is assigned by reference, so the put below also writes into the tab's
                // map.
                if (!(tabRequestParam == null || CollectionUtil.isEmpty(tabRequestParam.paramMap))) {
                    subChannel.paramMap = pageTab.tab_request_param.paramMap;
                }
                if (subChannel.paramMap == null) {
                    subChannel.paramMap = new HashMap();
                }
                // Pull-to-refresh is disabled on each sub-channel with the string "false".
                subChannel.paramMap.put("list_pull_to_refresh_enabled", Boolean.FALSE.toString());
                // Only two tab types are added. Type 2 with request params takes its id from the
                // params' channelId, and type 3 from the tab's own id. For example, tabs of type 2
                // (channelId "42"), 5 and 3 (id 7) give sub-channel ids [42, 7].
                if (pageTab.tab_type != 2 || pageTab.tab_request_param == null) {
                    if (pageTab.tab_type == 3) {
                        subChannel.id = pageTab.id;
                        channelInfo.sub_channels.add(subChannel);
                    }
                } else {
                    subChannel.id = StringUtil.parseLong(pageTab.tab_request_param.channelId);
                    channelInfo.sub_channels.add(subChannel);
                }
                // The parent's current channel id is set from a sub-channel only while it still
                // reads -1.
                if (channelInfo.localInfo.currentChannelId == -1) {
                    channelInfo.setCurrentChannelId(subChannel.id);
                }
            }
        }
        return channelInfo;
    }

    /**
     * canSelect picks the flag that counts as chosen: defaultSelected when true, selected when
     * false. A date group (9) yields a model holding its start and end times as strings, a single
     * group (6) a model listing its chosen rule ids, and other group types add nothing. For
     * example, a date group 100..200 and a single group with rule a default-selected and b not
     * give [{start "100", end "200"}, {rule [a]}].
     */
    public List<SelectedRuleModel> buildSelectedRuleModel(SelectorInfo selectorInfo, boolean canSelect) {
        if (AndroidInstantRuntime.support($ipChange, "86993")) {
            return (List) $ipChange.ipc$dispatch("86993", new Object[]{this, selectorInfo, Boolean.valueOf(canSelect)});
        }
        ArrayList<SelectedRuleModel> ruleInfos = new ArrayList<>();
        if (selectorInfo != null && !CollectionUtil.isEmpty(selectorInfo.ruleGroupInfos)) {
            for (RuleGroupInfo ruleGroupInfo : selectorInfo.ruleGroupInfos) {
                SelectedRuleModel ruleModel = new SelectedRuleModel();
                int i = ruleGroupInfo.groupType;
                if (i == 9) {
                    ruleModel.selector_start_time = String.valueOf(ruleGroupInfo.selectorStartTime);
                    ruleModel.selector_end_time = String.valueOf(ruleGroupInfo.selectorEndTime);
                    ruleInfos.add(ruleModel);
                } else if (i == 6) {
                    for (RuleInfo ruleInfo : ruleGroupInfo.rules) {
                        if (canSelect ? ruleInfo.defaultSelected : ruleInfo.selected) {
                            SelectedRuleModel.SelectRuleInfo selectRuleInfo = new SelectedRuleModel.SelectRuleInfo();
                            selectRuleInfo.rule_id = ruleInfo.ruleId;
                            // rule stays null when no rule in the group is chosen, yet the model
                            // is still added, so each date or single group contributes one entry.
                            if (ruleModel.rule == null) {
                                ruleModel.rule = new ArrayList();
                            }
                            ruleModel.rule.add(selectRuleInfo);
                        }
                    }
                    ruleInfos.add(ruleModel);
                }
            }
        }
        return ruleInfos;
    }

    /**
     * Returns true when the selections differ: one list null, different sizes, or different
     * non-empty JSON. Both null, equal JSON or an empty JSON string count as unchanged. JSON
     * follows list order, so [{rule [a]},{rule [b]}] against the same two models swapped returns
     * true.
     */
    public boolean compareSelectRuleModel(@NonNull List<SelectedRuleModel> listA, @NonNull List<SelectedRuleModel> listB) {
        if (AndroidInstantRuntime.support($ipChange, "86994")) {
            return ((Boolean) $ipChange.ipc$dispatch("86994", new Object[]{this, listA, listB})).booleanValue();
        } else if (listB == null && listA == null) {
            return false;
        } else {
            if (listB == null || listA == null) {
                return true;
            }
            if (listA.size() != listB.size()) {
                return true;
            }
            String stringA = GsonUtil.toJson(listA);
            String stringB = GsonUtil.toJson(listB);
            if (!StringUtil.isNotEmpty(stringA) || !StringUtil.isNotEmpty(stringB) || stringA.equals(stringB)) {
                return false;
            }
            return true;
        }
    }

    public void getTemplateFrame(String pageId, @NonNull ITemplateInfoCallback<TemplateInfo> templateInfoCallback) {
        if (AndroidInstantRuntime.support($ipChange, "86995")) {
            $ipChange.ipc$dispatch("86995", new Object[]{this, pageId, templateInfoCallback});
        } else {
            this.templateInfoService.getTemplateFrame(pageId, templateInfoCallback);
        }
    }

    /**
     * For each non-null date group (type 9), an end time of 0 is first replaced with
     * AndTools.getLwpOrSystemTime. The end then goes through TimeUtil.getLastTime and the start
     * through TimeUtil.getEarliestTime; other groups are left as they are.
     */
    public TemplateInfo processDateData(@NonNull TemplateInfo templateInfo) {
        if (AndroidInstantRuntime.support($ipChange, "86996")) {
            return (TemplateInfo) $ipChange.ipc$dispatch("86996", new Object[]{this, templateInfo});
        }
        SelectorInfo selectorInfo = templateInfo.selectorInfo;
        if (!(selectorInfo == null || CollectionUtil.isEmpty(selectorInfo.ruleGroupInfos))) {
            int i = 0;
            while (i < templateInfo.selectorInfo.ruleGroupInfos.size()) {
                if (!(templateInfo.selectorInfo.ruleGroupInfos.get(i) == null || templateInfo.selectorInfo.ruleGroupInfos.get(i).groupType != 9)) {
                    // Filling 0 before normalising makes an open-ended range end at the current
                    // time; a start of 0 is passed to getEarliestTime unchanged.
                    if (templateInfo.selectorInfo.ruleGroupInfos.get(i).selectorEndTime == 0) {
                        templateInfo.selectorInfo.ruleGroupInfos.get(i).selectorEndTime = AndTools.getLwpOrSystemTime();
                    }
                    long end = TimeUtil.getLastTime(templateInfo.selectorInfo.ruleGroupInfos.get(i).selectorEndTime);
                    templateInfo.selectorInfo.ruleGroupInfos.get(i).selectorEndTime = end;
                    templateInfo.selectorInfo.ruleGroupInfos.get(i).selectorStartTime = TimeUtil.getEarliestTime(templateInfo.selectorInfo.ruleGroupInfos.get(i).selectorStartTime);
                }
                i++;
            }
        }
        return templateInfo;
    }
}

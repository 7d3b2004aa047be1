/*
 * Supplies one pager page per channel item. setData stores the template type and channel list. For
 * each page, the injected factory builds a fragment from a component info chosen by channel type,
 * and the fragment is then given arguments describing the channel. Each setData bumps a version
 * that goes into the item ids, and getItemPosition reports every page as gone. After a data change
 * the pager therefore drops old pages and asks getItem for new fragments rather than reusing those
 * tagged with old ids.
 */
package com.alibaba.android.uc.business.template;

import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.template.factory.ISTFeedsComponentFactory;
import com.alibaba.android.uc.business.template.model.STFeedsTemplateComponentInfo;
import com.alibaba.android.uc.business.template.model.TemplateType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;

public class TemplatePagerAdapter extends FragmentPagerAdapter {
    private static transient IpChange $ipChange;
    /**
     * Null until the first non-null setData. getCount treats that as zero pages, while getItem and
     * getPageTitle index the list directly.
     */
    private List<ChannelItem> channelItems;
    private ISTFeedsComponentFactory componentFactory;
    @TemplateType
    private int templateType;
    /**
     * Incremented on each accepted setData and used as the high 32 bits of every item id.
     */
    private int dataVersion;

    public TemplatePagerAdapter(FragmentManager fm, @NonNull ISTFeedsComponentFactory componentFactory) {
        // Behavior 1 is FragmentPagerAdapter's resume-only-current-fragment mode, so only the
        // selected page reaches the resumed state.
        super(fm, 1);
        this.componentFactory = componentFactory;
    }

    @NonNull
    private STFeedsTemplateComponentInfo<?> createComponentInfo(ChannelItem channel) {
        ChannelType chtype;
        STFeedsTemplateComponentInfo<?> info;
        STFeedsTemplateComponentInfo<?> tabInfo;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90184")) {
            return (STFeedsTemplateComponentInfo) ipChange.ipc$dispatch("90184", new Object[]{this, channel});
        }
        // A missing channel type is treated as a template channel, which falls through to the
        // plain type 3 info below.
        if (channel.localInfo.channelType == null) {
            chtype = STFeedsChannelType.TEMPLATE_CHANNEL;
        } else {
            chtype = channel.localInfo.channelType;
        }
        if (STFeedsChannelType.CIRCLE_CHANNEL == chtype) {
            // Example: tab_id "1" with no "internal" entry gives type 9. The same tab with
            // internal "true", or any other tab_id, gives type 3.
            boolean isHot = String.valueOf(1).equals(channel.paramMap.get("tab_id"));
            boolean isTab = !"true".equals(channel.paramMap.get("internal"));
            Pair pair = new Pair(Integer.valueOf(this.templateType), channel);
            if (isHot && isTab) {
                tabInfo = new STFeedsTemplateComponentInfo<>(9, pair);
            } else {
                tabInfo = new STFeedsTemplateComponentInfo<>(3, pair);
            }
        } else {
            if (STFeedsChannelType.TOPIC_CHANNEL == chtype) {
                Pair pair2 = new Pair(Integer.valueOf(this.templateType), channel);
                // Only a style_type equal to "40002" selects type 12; any other value falls back
                // to type 3.
                if (StringUtil.equals(channel.style_type, String.valueOf(40002))) {
                    info = new STFeedsTemplateComponentInfo<>(12, pair2);
                } else {
                    info = new STFeedsTemplateComponentInfo<>(3, pair2);
                }
            } else {
                info = new STFeedsTemplateComponentInfo<>(3, new Pair(Integer.valueOf(this.templateType), channel));
            }
            tabInfo = info;
        }
        return tabInfo;
    }

    @Override
    public int getCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90185")) {
            return ((Integer) ipChange.ipc$dispatch("90185", new Object[]{this})).intValue();
        } else if (this.channelItems != null) {
            return this.channelItems.size();
        } else {
            return 0;
        }
    }

    @Override
    public Fragment getItem(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90186")) {
            return (Fragment) ipChange.ipc$dispatch("90186", new Object[]{this, Integer.valueOf(position)});
        }
        // Each call builds a new fragment. The component info pairs the current templateType with
        // the channel, so setData must have run first.
        Fragment fragment = this.componentFactory.createComponent(createComponentInfo(this.channelItems.get(position)));
        // This Bundle replaces any arguments the factory attached. channel_type carries the raw,
        // possibly null, type rather than the template-channel default used above.
        Bundle args = new Bundle();
        args.putInt("template_type", this.templateType);
        args.putString("channel_info", this.channelItems.get(position).serializeTo().toString());
        args.putParcelable("channel_type", this.channelItems.get(position).localInfo.channelType);
        args.putBoolean("is_tab_content", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public CharSequence getPageTitle(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90187")) {
            return (CharSequence) ipChange.ipc$dispatch("90187", new Object[]{this, Integer.valueOf(position)});
        }
        return this.channelItems.get(position).name;
    }

    @Override
    public long getItemId(int position) {
        // Example: dataVersion 2 and position 3 give (2 << 32) | 3 = 8589934595, so the same
        // position gets a new id after every setData.
        return (((long) this.dataVersion) << 32) | position;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes the pager destroy and recreate all pages on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    public void setData(Pair<Integer, List<ChannelItem>> data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90188")) {
            ipChange.ipc$dispatch("90188", new Object[]{this, data});
        } else if (data != null) {
            // The list is stored as passed, not copied. The version is bumped before notifying so
            // the rebuilt pages get new ids. Null data is ignored.
            this.templateType = data.first.intValue();
            this.channelItems = data.second;
            this.dataVersion++;
            notifyDataSetChanged();
        }
    }
}

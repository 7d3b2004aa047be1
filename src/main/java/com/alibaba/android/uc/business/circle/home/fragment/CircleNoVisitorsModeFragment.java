/*
 * Shows a notice that visitors are not supported, with a red "add to circle" button. The button
 * navigates to an auth_url taken from the channel's parameter map. Data arrives through onDataInit
 * from the base class. When the arguments flag the fragment as tab content, onViewInit instead
 * rebuilds the channel from its arguments and calls onDataInit itself.
 */
package com.alibaba.android.uc.business.circle.home.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.circle.util.TrackerUtils;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.template.fragment.STFeedsBaseComponentFragment;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleNoVisitorsModeFragment extends STFeedsBaseComponentFragment<Pair<Integer, ChannelItem>> {

    /**
     * Stays null until onDataInit runs, and the button click does nothing while it is empty.
     */
    private String authUrl;

    @Override
    protected int getContentId() {
        return R.layout.fragment_visitor_not_supoort_layout;
    }

    @Override
    protected void onViewInit(View rootView) {
        TextView text = rootView.findViewById(R.id.visitor_not_support_text);
        text.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        TextView btn = rootView.findViewById(R.id.add_to_circle_btn);
        Drawable backGround = DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3.0F), ResHelper.getColor(R.color.common_default_red_color));
        btn.setBackground(backGround);
        btn.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        btn.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // An empty auth URL makes the click a no-op, and the click is tracked only when
                // navigation happens.
                if (!StringUtil.isEmpty(authUrl)) {
                    STPageNavigation.navigate(authUrl, v.getContext());
                    TrackerUtils.trackClick("card_default_mdl", "circle_add_school_btn");
                }
            }
        });

        // Tab content receives no model from the base class, so the pair is rebuilt from the
        // fragment arguments. A null pair, meaning parsing failed, leaves authUrl unset.
        if (isTabContent()) {
            Pair<Integer, ChannelItem> pair = getChannelPair();
            if (pair != null) {
                onDataInit(pair);
            }
        }
    }

    @Override
    protected void onDataInit(Pair<Integer, ChannelItem> model) {
        // Reads auth_url from the second element's paramMap. The Integer first element (the
        // template type) is not used here.
        authUrl = model.second.paramMap.get("auth_url");
    }

    private boolean isTabContent() {
        return getArguments().getBoolean("is_tab_content", false);
    }

    /**
     * Rebuilds the channel from the arguments: a JSON string under channel_info, an optional
     * parcelable channel_type, and an int template_type. The channel type defaults to
     * TEMPLATE_CHANNEL when absent. If the JSONObject constructor throws, channelItem is never
     * assigned, the assertion reports the exception, and the method returns null.
     */
    private Pair<Integer, ChannelItem> getChannelPair() {
        Bundle bundle = getArguments();

        ChannelItem channelItem = null;
        try {
            JSONObject jsonObject = new JSONObject(bundle.getString("channel_info"));
            channelItem = new ChannelItem();
            channelItem.parseFrom(jsonObject);
            channelItem.localInfo.channelType = (ChannelType) bundle.getParcelable("channel_type");
            if (channelItem.localInfo.channelType == null) {
                channelItem.localInfo.channelType = STFeedsChannelType.TEMPLATE_CHANNEL;
            }

        } catch (JSONException ex) {
            AssertUtil.fail(ex);
        }

        return channelItem != null ? new Pair<>(bundle.getInt("template_type"), channelItem) : null;
    }
}

/*
 * Renders one ad card from a style object: an icon, a large image, a title, a description, a
 * subtitle and a close label, plus a red dot whose visibility AdsManager decides per ad type. All
 * binding happens in setAdsStyle, which also installs the click handlers, so each handler captures
 * the type and style passed to the latest call. Tapping the card clears the stored red-dot flag,
 * records the click, opens the ad's link when it can and logs a detail event. Tapping the close
 * area hides the card, records the close and logs a close event.
 */
package com.alibaba.android.ding.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.IDingAdsView;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppResources;
import unnamed.AdsManager;
import unnamed.TrackingUtil;
import unnamed.MediaUrlResolver;
import unnamed.DingAdsStyle;
import unnamed.Preferences;

public class DingAdsView extends IDingAdsView {
    /**
     * Inflating with this as parent attaches the layout and returns this view itself, so hiding
     * container hides the whole card.
     */
    private View container;
    private ImageView iconView;
    private View redDotView;
    private ImageView adsImageView;
    private TextView titleView;
    private TextView descView;
    private TextView subtitleView;
    private LinearLayout closeLayout;
    private TextView closeView;

    public DingAdsView(Context context) {
        super(context);
        initViews();
    }

    public DingAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DingAdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called from each constructor, so the child views are found before setAdsStyle uses them.
     */
    private void initViews() {
        container = LayoutInflater.from(getContext()).inflate(AppResources.layout.ding_layout_ding_ads, this);
        iconView = (ImageView) findViewById(AppResources.id.iv_icon);
        redDotView = findViewById(AppResources.id.v_red_dot);
        adsImageView = (ImageView) findViewById(AppResources.id.iv_ads);
        titleView = (TextView) findViewById(AppResources.id.tv_title);
        descView = (TextView) findViewById(AppResources.id.tv_desc);
        subtitleView = (TextView) findViewById(AppResources.id.tv_subtitle);
        closeLayout = (LinearLayout) findViewById(AppResources.id.ll_close);
        closeView = (TextView) findViewById(AppResources.id.tv_close);
    }

    @Override
    public final void setAdsStyle(final int type, final DingAdsStyle dingAdsStyleObject) {
        // A null style only hides the card; the child views and any handlers set by an earlier
        // call stay as they were.
        if (dingAdsStyleObject == null) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            // The image loader is fetched from the Doraemon artifact registry under the key
            // "IMAGE" on every call, and it loads both the icon and the main image.
            ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            magician.setImageDrawable(iconView, MediaUrlResolver.resolveUrl(dingAdsStyleObject.icon), null);
            // The red dot depends only on the type and AdsManager's answer, not on the style
            // object.
            redDotView.setVisibility(AdsManager.getInstance().shouldShowRedDot(type) ? View.VISIBLE : View.GONE);
            // MediaUrlResolver's check of the raw image value picks which loader overload is used;
            // both load the same resolved URL into the same view.
            if (MediaUrlResolver.useExtendedOptions(dingAdsStyleObject.image)) {
                magician.setImageDrawable(adsImageView, MediaUrlResolver.resolveUrl(dingAdsStyleObject.image), null, 2, false, false, null);
            } else {
                magician.setImageDrawable(adsImageView, MediaUrlResolver.resolveUrl(dingAdsStyleObject.image), null);
            }
            // Each text falls back to an empty string rather than being left alone, so text from
            // an earlier style never stays on a reused card.
            if (!TextUtils.isEmpty(dingAdsStyleObject.title)) {
                titleView.setText(dingAdsStyleObject.title);
            } else {
                titleView.setText("");
            }

            if (!TextUtils.isEmpty(dingAdsStyleObject.desc)) {
                descView.setText(dingAdsStyleObject.desc);
            } else {
                descView.setText("");
            }

            if (!TextUtils.isEmpty(dingAdsStyleObject.subtitle)) {
                subtitleView.setText(dingAdsStyleObject.subtitle);
            } else {
                subtitleView.setText("");
            }

            if (!TextUtils.isEmpty(dingAdsStyleObject.closeText)) {
                closeView.setText(dingAdsStyleObject.closeText);
            } else {
                closeView.setText("");
            }

            // The new listener replaces any earlier one, so a click always reports the type and
            // link of the latest call.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    AdsManager adsManager = AdsManager.getInstance();
                    // Clear the stored red dot flag for this ads type
                    Preferences.putBoolean(AdsManager.getRedDotKey(type), false);
                    adsManager.markAdsClicked(type);

                    // Navigation needs a non-empty link and an Activity context; without either,
                    // the click is still recorded and tracked but nothing opens.
                    if (!TextUtils.isEmpty(dingAdsStyleObject.link) && (getContext() instanceof Activity)) {
                        MainModuleInterface.getInstance()
                                .navigateFromUrlInternally((Activity) getContext(), Uri.parse(dingAdsStyleObject.link), (Bundle) null);

                    }

                    // The dot is hidden at once here; the next setAdsStyle asks AdsManager again
                    // whether to show it.
                    redDotView.setVisibility(View.GONE);
                    // Types 1 to 4 each log the detail event with their own number as "menu", so
                    // type 3 sends "3"; any other type logs nothing.
                    switch (type) {
                        case 1: {
                            Map<String, String> map = new HashMap<>();
                            map.put("menu", "1");
                            TrackingUtil.trackEvent("ding_advertise_detail", map);
                            break;
                        }
                        case 2: {
                            Map<String, String> map = new HashMap<>();
                            map.put("menu", "2");
                            TrackingUtil.trackEvent("ding_advertise_detail", map);
                            break;
                        }
                        case 3: {
                            Map<String, String> map = new HashMap<>();
                            map.put("menu", "3");
                            TrackingUtil.trackEvent("ding_advertise_detail", map);
                            break;
                        }
                        case 4: {
                            Map<String, String> map = new HashMap<>();
                            map.put("menu", "4");
                            TrackingUtil.trackEvent("ding_advertise_detail", map);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });

            closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The card hides before the close is recorded, and only a later setAdsStyle
                    // with a non-null style makes it visible again.
                    container.setVisibility(View.GONE);
                    AdsManager.getInstance();
                    AdsManager.markAdsClosed(type);

                    // This is the same type-to-menu mapping as the card click but with the close
                    // event, so type 2 sends "2" and types outside 1 to 4 send nothing.
                    switch (type) {
                        case 1: {
                            Map<String, String> map = new HashMap<>();
                            map.put("menu", "1");
                            TrackingUtil.trackEvent("ding_advertise_close", map);
                            break;
                        }
                        case 2: {
                            Map<String, String> map = new HashMap<>();
                            map.put("menu", "2");
                            TrackingUtil.trackEvent("ding_advertise_close", map);
                            break;
                        }
                        case 3: {
                            Map<String, String> map = new HashMap<>();
                            map.put("menu", "3");
                            TrackingUtil.trackEvent("ding_advertise_close", map);
                            break;
                        }
                        case 4: {
                            Map<String, String> map = new HashMap<>();
                            map.put("menu", "4");
                            TrackingUtil.trackEvent("ding_advertise_close", map);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        }
    }
}

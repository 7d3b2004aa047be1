/*
 * Builds the ordered list of views for a web title bar from a caller's item configs.
 * createAllTitleItems indexes the caller's configs by id, and buildItemViews then walks a fixed
 * default order (back, we-media, title, audio, more). A view is built only for ids the caller
 * listed, so the caller decides which items appear but not their order. createItemView maps each
 * id to a factory method. The back, more and voice factories attach click listeners that forward
 * events 4001, 4002 and 4021 to the same IObserver passed to createAllTitleItems.
 */
package com.alibaba.android.uc.service.web.view.titlebar;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.web.view.ViewIdUtils;
import com.alibaba.android.uc.service.web.view.titlebar.voice.TitleVoiceView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.hybrid.style.model.config.BarItemConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebTitleBaritemBuilder {
    /**
     * Every method here first checks this field: when AndroidInstantRuntime.support returns true
     * for that method's id, the call goes to ipc$dispatch and the body below it is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Holds the default item order, built on first use by getDefaultItemConfigs. The same list
     * instance is returned on every later call, so any change to it would affect all later builds.
     */
    private static List<BarItemConfig> cachedItems;

    /**
     * Creates the back icon, tinted with the default black colour and given the TITLE_BAR_BACK id.
     * A click sends event 4001 with no parameters to the observer.
     */
    private static ImageView createBackButton(Context context, final IObserver iObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99860")) {
            return (ImageView) ipChange.ipc$dispatch("99860", new Object[]{context, iObserver});
        }
        ImageView imageView = new ImageView(context);
        imageView.setId(ViewIdUtils.TITLE_BAR_BACK);
        imageView.setImageDrawable(DrawableUtils.getDyeDrawable(R.drawable.st_web_container_back,
                ResHelper.getColor(R.color.common_default_black_color)));
        // Top and bottom padding are equal so the icon sits vertically centred
        // in the bar.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int dimenInt = ResHelper.getDimenInt(R.dimen.web_container_titlebar_top_padding);
        // Left padding comes from the back-specific dimension and right padding from dimen_16,
        // which separates the icon from the item after it.
        imageView.setPadding(ResHelper.getDimenInt(R.dimen.web_container_titlebar_back_left_padding), dimenInt, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16), dimenInt);
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "99858")) {
                    ipChange.ipc$dispatch("99858", new Object[]{this, view});
                    return;
                }
                // The observer is captured when the view is created. If it was null, clicks do
                // nothing.
                IObserver observer = iObserver;
                if (observer != null) {
                    observer.handleEvent(4001, null, null);
                }
            }
        });
        return imageView;
    }

    /**
     * Creates an empty view with weight 1 and wrap-content width. In a horizontal LinearLayout,
     * the weight makes it take the leftover width and push the items after it to the far end.
     */
    private static View createSpacer(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99861")) {
            return (View) ipChange.ipc$dispatch("99861", new Object[]{context});
        }
        View view = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05));
        layoutParams.weight = 1.0f;
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Creates the "more" button the same way as the back button, with its own icon and id. It has
     * left padding dimen_8 and a more-specific right padding, and a click sends event 4002.
     */
    private static ImageView createMoreButton(Context context, final IObserver iObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99862")) {
            return (ImageView) ipChange.ipc$dispatch("99862", new Object[]{context, iObserver});
        }
        ImageView imageView = new ImageView(context);
        imageView.setId(ViewIdUtils.TITLE_BAR_MORE);
        imageView.setImageDrawable(DrawableUtils.getDyeDrawable(R.drawable.st_web_container_more,
                ResHelper.getColor(R.color.common_default_black_color)));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int dimenInt = ResHelper.getDimenInt(R.dimen.web_container_titlebar_top_padding);
        int dimenInt2 = ResHelper.getDimenInt(R.dimen.web_container_titlebar_more_right_padding);
        imageView.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8), dimenInt, dimenInt2, dimenInt);
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "99857")) {
                    ipChange.ipc$dispatch("99857", new Object[]{this, view});
                    return;
                }
                IObserver observer = iObserver;
                if (observer != null) {
                    observer.handleEvent(4002, null, null);
                }
            }
        });
        return imageView;
    }

    /**
     * The caller's list only selects items; their order always comes from getDefaultItemConfigs.
     * Null entries are skipped, and for a repeated id the last entry replaces the earlier ones,
     * though only the presence of a key is checked later. A null or empty list gives an empty map,
     * and so an empty result. Example: configs [more_item, back_item] produce [back, spacer,
     * more].
     */
    public static List<View> createAllTitleItems(Context context, List<BarItemConfig> list, IObserver iObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99859")) {
            return (List) ipChange.ipc$dispatch("99859", new Object[]{context, list, iObserver});
        }
        HashMap<String, BarItemConfig> hashMap = new HashMap<>();
        if (list != null && list.size() > 0) {
            for (BarItemConfig barItemConfig : list) {
                if (barItemConfig != null) {
                    hashMap.put(barItemConfig.getId(), barItemConfig);
                }
            }
        }
        return buildItemViews(context, getDefaultItemConfigs(), hashMap, iObserver);
    }

    /**
     * Creates the title text: a single bold grey line, ellipsized at the end and centred in its
     * slot. Its weight 1 is the reason no extra spacer is needed when a title is configured.
     */
    private static TextView createTitleText(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99863")) {
            return (TextView) ipChange.ipc$dispatch("99863", new Object[]{context});
        }
        // Weight 1 lets the title stretch between
        // its neighbours.
        TitleTextView titleTextView = new TitleTextView(context);
        titleTextView.setId(ViewIdUtils.TITLE_BAR_TITLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        layoutParams.gravity = Gravity.CENTER;
        // The unit matches the pixel value returned by getDimen.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.infoflow_common_dimen_16));
        titleTextView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        titleTextView.setLayoutParams(layoutParams);
        titleTextView.setSingleLine();
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        return titleTextView;
    }

    /**
     * Creates the voice item. On click it puts the view's current VoiceState under key 1021 in an
     * EventParams from obtain and sends event 4021. The params are recycled right after
     * handleEvent returns, so the observer has them only for the length of that call.
     */
    private static TitleVoiceView createVoiceItem(Context context, final IObserver iObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99864")) {
            return (TitleVoiceView) ipChange.ipc$dispatch("99864", new Object[]{context, iObserver});
        }
        final TitleVoiceView titleVoiceView = new TitleVoiceView(context);
        titleVoiceView.setId(ViewIdUtils.TITLE_BAR_VOICE);
        titleVoiceView.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "99856")) {
                    ipChange.ipc$dispatch("99856", new Object[]{this, view});
                    return;
                }
                if (iObserver != null) {
                    EventParams obtain = EventParams.obtain();
                    obtain.put(1021, titleVoiceView.getVoiceState());
                    iObserver.handleEvent(4021, obtain, null);
                    obtain.recycle();
                }
            }
        });
        return titleVoiceView;
    }

    /**
     * Creates the we-media item at full width with a fixed dimen_50 height and a dimen_8 right
     * margin.
     */
    private static TitleBarWeMediaItemView createWeMediaItem(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99865")) {
            return (TitleBarWeMediaItemView) ipChange.ipc$dispatch("99865", new Object[]{context});
        }
        TitleBarWeMediaItemView titleBarWeMediaItemView = new TitleBarWeMediaItemView(context);
        // Together with weight 1 this item fills the space the title would
        // otherwise use.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50));
        layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        layoutParams.weight = 1.0f;
        titleBarWeMediaItemView.setId(ViewIdUtils.TITLE_BAR_WE_MEDIA);
        titleBarWeMediaItemView.setLayoutParams(layoutParams);
        return titleBarWeMediaItemView;
    }

    /**
     * Maps an item id to its factory. Any id not listed, including an empty string, yields null,
     * which buildItemViews drops. "blank_item" is not in the default order, so it is reached only
     * through the spacer insertion in buildItemViews.
     */
    private static View createItemView(Context context, String str, IObserver iObserver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99866")) {
            return (View) ipChange.ipc$dispatch("99866", new Object[]{context, str, iObserver});
        }
        View view;
        switch (str) {
            case "title_item":
                view = createTitleText(context);
                break;
            case "wemedia_item":
                view = createWeMediaItem(context);
                break;
            case "blank_item":
                view = createSpacer(context);
                break;
            case "back_item":
                view = createBackButton(context, iObserver);
                break;
            case "audio_item":
                view = createVoiceItem(context, iObserver);
                break;
            case "more_item":
                view = createMoreButton(context, iObserver);
                break;
            default:
                view = null;
                break;
        }
        return view;
    }

    /**
     * Walks the given order and keeps an item only if its id passes isValidItem, createItemView
     * knows the id, and the caller's map contains it. A null context or an empty order returns an
     * empty list.
     */
    private static List<View> buildItemViews(Context context, List<BarItemConfig> list, Map<String, BarItemConfig> map, IObserver iObserver) {
        View createItemView;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99867")) {
            return (List) ipChange.ipc$dispatch("99867", new Object[]{context, list, map, iObserver});
        }
        ArrayList<View> arrayList = new ArrayList<>();
        if (!(context == null || list == null || list.size() <= 0)) {
            for (BarItemConfig barItemConfig : list) {
                // The view is created before the map check, so default items the caller did not
                // list are still built and then discarded. The check is on the map key only; the
                // caller's BarItemConfig values are never read here.
                if (isValidItem(barItemConfig) && (createItemView = createItemView(context, barItemConfig.getId(), iObserver)) != null && map.containsKey(barItemConfig.getId())) {
                    // The title is left out when a we-media item is configured
                    if (!map.containsKey("wemedia_item") || !"title_item".equals(barItemConfig.getId())) {
                        if ("wemedia_item".equals(barItemConfig.getId())) {
                            // The we-media item keeps its stretched space but
                            // starts hidden.
                            createItemView.setVisibility(View.INVISIBLE);
                        } else {
                            // Every kept item except we-media is set visible explicitly.
                            createItemView.setVisibility(View.VISIBLE);
                        }
                        arrayList.add(createItemView);
                    }
                }
            }
            // Without a stretching item, insert a spacer after the first item
            if (!arrayList.isEmpty() && !map.containsKey("title_item") && !map.containsKey("blank_item") && !map.containsKey("wemedia_item")) {
                // Index 1 is valid because the list is non-empty. Example: with only back and
                // audio configured, the views become [back, spacer, audio], putting audio at the
                // far end. A "blank_item" entry in the caller's list adds no view in the loop but
                // still prevents this spacer.
                arrayList.add(1, createItemView(context, "blank_item", iObserver));
            }
        }
        return arrayList;
    }

    /**
     * Builds five configs that hold only ids. Their order here is the order of the views returned
     * to createAllTitleItems.
     */
    private static List<BarItemConfig> getDefaultItemConfigs() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99868")) {
            return (List) ipChange.ipc$dispatch("99868", new Object[0]);
        }
        if (cachedItems == null) {
            cachedItems = new ArrayList<>();
            BarItemConfig barItemConfig = new BarItemConfig();
            barItemConfig.setId("back_item");
            cachedItems.add(barItemConfig);
            BarItemConfig barItemConfig2 = new BarItemConfig();
            barItemConfig2.setId("wemedia_item");
            cachedItems.add(barItemConfig2);
            BarItemConfig barItemConfig3 = new BarItemConfig();
            barItemConfig3.setId("title_item");
            cachedItems.add(barItemConfig3);
            BarItemConfig barItemConfig4 = new BarItemConfig();
            barItemConfig4.setId("audio_item");
            cachedItems.add(barItemConfig4);
            BarItemConfig barItemConfig5 = new BarItemConfig();
            barItemConfig5.setId("more_item");
            cachedItems.add(barItemConfig5);
        }
        return cachedItems;
    }

    /**
     * Rejects null configs and configs whose id StringUtil.isNotEmpty does not accept. Rejected
     * configs are skipped before any view is created.
     */
    private static boolean isValidItem(BarItemConfig barItemConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "99869")) {
            return ((Boolean) ipChange.ipc$dispatch("99869", new Object[]{barItemConfig})).booleanValue();
        }
        if (barItemConfig == null || !StringUtil.isNotEmpty(barItemConfig.getId())) {
            return false;
        }
        return true;
    }
}

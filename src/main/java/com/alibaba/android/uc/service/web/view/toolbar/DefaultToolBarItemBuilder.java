/*
 * Builds the views of a horizontal bottom toolbar: a comment input box, a comment button, a like
 * icon, a favourite (or mooc study) button and a share button. Callers either take the whole fixed
 * default list through cerateToolItemsByDefault or pass their own BarItemConfig list to
 * createAllToolItems, which uses it only to filter that default list. Both paths validate each
 * config and dispatch by id through createItemView to one factory per item. Each factory sets a
 * ViewIdUtils id and LinearLayout params, and most attach a click listener that reports a numeric
 * event to the shared IObserver.
 */
package com.alibaba.android.uc.service.web.view.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.theme.LiveRoomBottomThemeConfig;
import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.alibaba.android.uc.service.web.view.ViewIdUtils;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.uc.utils.CommonFunSwitch;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.hybrid.style.model.config.BarItemConfig;
import com.calteno.open.hybrid.style.model.config.BizParamConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultToolBarItemBuilder {

    /**
     * Checked at the top of every method and listener: when AndroidInstantRuntime.support accepts
     * it for that method's key, the call and its arguments are forwarded through ipc$dispatch and
     * the body below is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Filled once by getDefaultItemConfigs and then shared by every caller. Its order (add
     * comment, read comment, like, fav, share) fixes the left-to-right order of the built items
     * whichever public entry point is used.
     */
    static List<BarItemConfig> defaultItemConfigs;

    /**
     * Maps an item id to its factory; an id outside the six handled here yields null, which both
     * callers silently drop. fav_item and mooc_item share createFavouriteView, which reads the id
     * to choose the icon.
     */
    private static View createItemView(Context context, String id, IObserver observer) {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99949")) {
            return (View) change.ipc$dispatch("99949", new Object[]{context, id, observer});
        }

        View itemView = null;
        if (StringUtil.equals("add_comment_item", id)) {
            itemView = getInputView(context, id, observer);
        } else if (StringUtil.equals("read_comment_item", id)) {
            itemView = createCommentView(context, id, observer);
        } else if (StringUtil.equals("like_item", id)) {
            itemView = createLikeView(context, id, observer);
        } else if (StringUtil.equals("fav_item", id)) {
            itemView = createFavouriteView(context, id, observer);
        } else if (StringUtil.equals("share_item", id)) {
            itemView = getShareView(context, id, observer);
        } else if (StringUtil.equals("mooc_item", id)) {
            itemView = createFavouriteView(context, id, observer);
        }
        return itemView;
    }

    /**
     * Walks the default configs, not the caller's, and keeps only ids present in itemConfigMap, so
     * the caller's list decides which items appear but never their order. itemConfigMap must be
     * non-null, since containsKey is called on it for every valid config.
     */
    static List<View> buildItemViews(Context context,
                                     @NonNull BizParamConfig bizParamConfig,
                                     List<BarItemConfig> itemConfigs,
                                     Map<String, BarItemConfig> itemConfigMap,
                                     IObserver observer) {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99950")) {
            return (List<View>) change.ipc$dispatch("99950", new Object[]{context, bizParamConfig, itemConfigs, itemConfigMap, observer});
        }

        List<View> itemViews = new ArrayList<>();
        // An empty result rather than null lets callers add the views without a null check; the
        // same holds for a null context.
        if ((context == null) || (itemConfigs == null) || (itemConfigs.size() <= 0)) {
            return itemViews;
        }

        for (BarItemConfig itemConfig : itemConfigs) {
            if (!validateBarItemConfig(itemConfig)) {
                continue;
            }
            String itemId = itemConfig.getId();
            // Lookup uses the original id, so a caller enables the mooc button by sending
            // fav_item, never mooc_item.
            if (!itemConfigMap.containsKey(itemId)) {
                continue;
            }
            // Business id 1 turns the favourite slot into mooc_item. The view is still built by
            // createFavouriteView, but with the study icon when the mooc switch is on.
            if ("fav_item".equals(itemId) && (bizParamConfig.getExtendBizId() == 1)) {
                itemId = "mooc_item";
            }
            // The renamed id also becomes the view's tag, so listeners can tell the two variants
            // apart.
            View itemView = createItemView(context, itemId, observer);
            if (itemView != null) {
                itemViews.add(itemView);
            }

        }

        return itemViews;
    }

    /**
     * Builds every default item without any caller filtering or fav-to-mooc swap, and forces each
     * view visible.
     */
    public static List<View> cerateToolItemsByDefault(Context context, IObserver observer) {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99947")) {
            return (List<View>) change.ipc$dispatch("99947", new Object[]{context, observer});
        }

        List<View> itemViews = new ArrayList<>();
        List<BarItemConfig> itemConfigs = getDefaultItemConfigs();
        // getDefaultItemConfigs runs before the context check, so the shared default list gets
        // built even when context is null.
        if ((context == null) || (itemConfigs == null) || (itemConfigs.size() <= 0)) {
            return itemViews;
        }

        for (BarItemConfig itemConfig : itemConfigs) {
            if (!validateBarItemConfig(itemConfig)) {
                continue;
            }
            View itemView = createItemView(context, itemConfig.getId(), observer);
            if (itemView != null) {
                itemView.setVisibility(View.VISIBLE);
                itemViews.add(itemView);
            }
        }

        return itemViews;
    }

    /**
     * Indexes the caller's configs by id and hands them to buildItemViews as a filter over the
     * defaults. Example: configs [share_item, fav_item] with extendBizId 1 give the map
     * {share_item, fav_item}. Walking the defaults skips add_comment_item, read_comment_item and
     * like_item, turns fav_item into mooc_item and keeps share_item, so the result is [favourite
     * view tagged mooc_item, share view].
     */
    public static List<View> createAllToolItems(Context context,
                                                @NonNull BizParamConfig bizParamConfig,
                                                List<BarItemConfig> itemConfigs,
                                                IObserver observer) {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99948")) {
            return (List<View>) change.ipc$dispatch("99948", new Object[]{context, bizParamConfig, itemConfigs, observer});
        }

        Map<String, BarItemConfig> itemConfigMap = new HashMap<>();
        if ((itemConfigs != null) && (itemConfigs.size() > 0)) {
            for (BarItemConfig itemConfig : itemConfigs) {
                if (itemConfig != null) {
                    // A duplicate id simply overwrites the earlier entry; only key presence is
                    // read later, so duplicates have no further effect.
                    itemConfigMap.put(itemConfig.getId(), itemConfig);
                }
            }
        }
        return buildItemViews(context, bizParamConfig, getDefaultItemConfigs(), itemConfigMap, observer);
    }

    /**
     * Creates the five default configs on first call and returns the same list from then on. Only
     * the id is set on each entry, which is all validateBarItemConfig and createItemView read.
     */
    private static List<BarItemConfig> getDefaultItemConfigs() {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99951")) {
            return (List<BarItemConfig>) change.ipc$dispatch("99951", new Object[0]);
        }

        if (defaultItemConfigs == null) {
            defaultItemConfigs = new ArrayList<>();
            BarItemConfig barItemConfig = new BarItemConfig();
            barItemConfig.setId("add_comment_item");
            defaultItemConfigs.add(barItemConfig);

            barItemConfig = new BarItemConfig();
            barItemConfig.setId("read_comment_item");
            defaultItemConfigs.add(barItemConfig);

            barItemConfig = new BarItemConfig();
            barItemConfig.setId("like_item");
            defaultItemConfigs.add(barItemConfig);

            barItemConfig = new BarItemConfig();
            barItemConfig.setId("fav_item");
            defaultItemConfigs.add(barItemConfig);

            barItemConfig = new BarItemConfig();
            barItemConfig.setId("share_item");
            defaultItemConfigs.add(barItemConfig);
        }
        return defaultItemConfigs;
    }

    /**
     * Background for the non-text-layout variant of getTransparentBgInputView: a rectangle whose
     * colour runs left to right from common_default_black25_color to common_default_translate.
     */
    private static Drawable createGradientDrawable() {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99952")) {
            return (Drawable) change.ipc$dispatch("99952", new Object[0]);
        }

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two left corners are rounded by dimen_18 and the right edge stays square.
        gradientDrawable
                .setCornerRadii(
                        new float[]{ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18),
                                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18),
                                0, 0, 0, 0,
                                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18),
                                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18)
                        });
        gradientDrawable
                .setColors(new int[]{ResHelper.getColor(R.color.common_default_black25_color),
                                ResHelper.getColor(R.color.common_default_translate)
                        });

        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        return gradientDrawable;
    }

    /**
     * Image button that opens the comment list through the observer; id and observer come from
     * createItemView, and nothing here reads id.
     */
    private static View createCommentView(Context context, String id, IObserver observer) {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99953")) {
            return (View) change.ipc$dispatch("99953", new Object[]{context, id, observer});
        }

        ImageView commentImageView = new ImageView(context);
        commentImageView.setId(ViewIdUtils.TOOL_BAR_COMMENT);
        commentImageView.setImageDrawable(
                DrawableUtils.getDyeDrawable(R.drawable.st_container_comment, ResHelper.getColor(R.color.common_default_gray75_color)));

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        // All icon items share the dimen_28 left margin, which spaces them after the weighted
        // input box.
        params.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_28);

        commentImageView.setLayoutParams(params);
        commentImageView.setOnClickListener(new View.OnClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            public void onClick(View view) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "99942")) {
                    change1.ipc$dispatch("99942", new Object[]{this, view});
                } else if (observer != null) {

                    // Event 4008 carries no params; a null observer makes the click do nothing.
                    observer.handleEvent(4008, null, null);
                }
            }
        });

        return commentImageView;
    }

    /**
     * Builds both the favourite star and the mooc study button. The study icon is chosen only when
     * the mooc switch is on and the id is mooc_item; every other case shows the star.
     */
    private static View createFavouriteView(Context context, String id, IObserver observer) {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99954")) {
            return (View) change.ipc$dispatch("99954", new Object[]{context, id, observer});
        }

        ImageView favourImageView = new ImageView(context);
        favourImageView.setId(ViewIdUtils.TOOL_BAR_FAVOURITE);
        // The tag keeps the item id so code holding the view can tell fav_item from mooc_item.
        favourImageView.setTag(id);

        boolean status = CommonFunSwitch.getMoocFunctionEnable() && ("mooc_item".equals(id));
        Drawable drawable =
                status ? DrawableUtils.getDyeDrawable(R.drawable.st_container_add_study, ResHelper.getColor(R.color.common_default_gray75_color))
                        : DrawableUtils.getDyeDrawable(R.drawable.st_container_star, ResHelper.getColor(R.color.common_default_gray75_color));
        favourImageView.setImageDrawable(drawable);

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        params.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_28);

        favourImageView.setLayoutParams(params);

        // The content description is set only outside release builds.
        if (!STEnvironment.isRelease()) {
            favourImageView.setContentDescription(ResHelper.getString(R.string.study_favorite_cancel));
        }

        favourImageView.setOnClickListener(new ThrottleClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;
            // Per-view flag that holds one favourite request in flight at a time. It stays false
            // until the observer's handler calls back through favouriteObserver, so a handler that
            // never calls back leaves the button dead.
            boolean canClick = true;

            public void onSafeClick(View view) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "99945")) {
                    change1.ipc$dispatch("99945", new Object[]{this, view});
                    return;
                }

                // Network is checked before canClick, so an offline tap shows the no-network toast
                // even while a request is pending.
                if (!checkNetworkConnected()) {
                    return;
                }

                if (!canClick) {
                    return;
                }

                if (observer != null) {

                    // Blocks further clicks until the favourite result comes back
                    canClick = false;
                    IDataObserver favouriteObserver = new IDataObserver() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        public void onDataChanged(Object obj, Object obj2) {

                            IpChange change2 = $ipChange;
                            if (AndroidInstantRuntime.support(change2, "99944")) {
                                change2.ipc$dispatch("99944", new Object[]{this, obj, obj2});
                                return;
                            }
                            // Resetting canClick is asserted to happen on the UI thread, so
                            // handlers must deliver the result there.
                            AssertUtil.mustInUiThread();
                            canClick = true;

                        }
                    };
                    // The callback travels inside pooled EventParams that are recycled as soon as
                    // handleEvent returns, so the handler must read FavouriteObserver during the
                    // call rather than keep the params.
                    EventParams params = EventParams.obtain()
                            .put(EventParamsKey.FavouriteObserver, favouriteObserver);
                    observer.handleEvent(4009, params, null);
                    params.recycle();
                }
            }
        });

        // This runs after setOnClickListener, which on Android marks the view clickable, so with
        // the mooc switch on the view ends up not clickable at all.
        if (CommonFunSwitch.getMoocFunctionEnable()) {
            favourImageView.setClickable(false);
        }

        return favourImageView;
    }

    /**
     * Rounded grey single-line box that shows the comment hint and takes the leftover width.
     * Tapping it fires event 4007.
     */
    public static View getInputView(Context context, String id, IObserver observer) {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99955")) {
            return (View) change.ipc$dispatch("99955", new Object[]{context, id, observer});
        }

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ResHelper.getColor(R.color.common_default_gray10_color));
        gradientDrawable.setCornerRadius(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3));

        TextView inputView = new TextView(context);
        inputView.setId(ViewIdUtils.TOOL_BAR_COMMENT_INPUT);
        inputView.setIncludeFontPadding(false);
        inputView.setMaxLines(1);
        // setSingleLine together with the END ellipsis truncates a long hint with an ellipsis
        // instead of wrapping it onto a second line.
        inputView.setSingleLine();
        inputView.setEllipsize(TextUtils.TruncateAt.END);
        // The hint comes from AguaUtils under the comment_place_holder key, with the string
        // resource as fallback.
        inputView.setText(
                AguaUtils.getCommentHint("comment_place_holder", ResHelper.getString(R.string.st_feeds_comment_show_opinion_new)));
        inputView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.st_feeds_common_text_size_14));

        inputView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        inputView.setBackgroundDrawable(gradientDrawable);
        inputView.setGravity(Gravity.CENTER_VERTICAL);
        inputView.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_7),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_7));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                ResHelper.getDimenInt(R.dimen.st_web_toolbar_input_height));
        params.gravity = Gravity.CENTER_VERTICAL;
        // Width WRAP_CONTENT with weight 1 lets the box stretch over whatever space the fixed-size
        // icons leave in the LinearLayout.
        params.weight = 1;
        inputView.setLayoutParams(params);
        inputView.setOnClickListener(new ThrottleClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            public void onSafeClick(View view) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "99940")) {
                    change1.ipc$dispatch("99940", new Object[]{this, view});
                } else if (view.getVisibility() == View.VISIBLE) {
                    if (observer != null) {

                        observer.handleEvent(4007, null, null);
                    }

                }
            }
        });
        return inputView;
    }

    /**
     * Live-room variant of getInputView with a larger corner radius and the live toolbar height.
     * Its background and text colours come from the theme config when one is given.
     */
    public static View getInputViewByThemeConfig(Context context, String id, IObserver observer, LiveRoomBottomThemeConfig config) {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99956")) {
            return (View) change.ipc$dispatch("99956", new Object[]{context, id, observer, config});
        }

        GradientDrawable gradientDrawable = new GradientDrawable();

        // A null config falls back to resource colours for the background here and for the text
        // below, so callers may omit the theme.
        int backgroundColor = (config != null) ? config.inputBackgroundColor : ResHelper.getColor(R.color.common_default_white7_color);
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18));

        TextView inputView = new TextView(context);
        inputView.setId(ViewIdUtils.TOOL_BAR_COMMENT_INPUT);
        inputView.setIncludeFontPadding(false);
        inputView.setText(
                AguaUtils.getCommentHint("comment_place_holder", ResHelper.getString(R.string.st_feeds_comment_show_opinion_new)));
        inputView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.st_feeds_common_text_size_14));

        int inputTextColor = (config != null) ? config.hintInputTextColor : ResHelper.getColor(R.color.common_default_white50_color);
        inputView.setTextColor(inputTextColor);
        inputView.setBackgroundDrawable(gradientDrawable);
        inputView.setGravity(Gravity.CENTER_VERTICAL);
        inputView.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                ResHelper.getDimenInt(R.dimen.st_live_toolbar_input_height));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.weight = 1;
        inputView.setLayoutParams(params);
        // Same click rule as getInputView: only a visible view with a non-null observer fires
        // 4007.
        inputView.setOnClickListener(new ThrottleClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            public void onSafeClick(View view) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "99941")) {
                    change1.ipc$dispatch("99941", new Object[]{this, view});
                } else if (view.getVisibility() == View.VISIBLE) {
                    if (observer != null) {

                        observer.handleEvent(4007, null, null);
                    }

                }
            }
        });

        return inputView;
    }

    /**
     * Share icon that reports event 4010 to the observer; the id is kept as the view tag like the
     * favourite button.
     */
    public static View getShareView(Context context, String id, IObserver observer) {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99958")) {
            return (View) change.ipc$dispatch("99958", new Object[]{context, id, observer});
        }

        ImageView shareImageView = new ImageView(context);
        shareImageView.setId(ViewIdUtils.TOOL_BAR_SHARE);
        shareImageView.setTag(id);
        // Tinted with deepTintDrawable on a drawable fetched through ResHelper, whereas the
        // comment and favourite icons use getDyeDrawable with a resource id.
        shareImageView.setImageDrawable(
                DrawableUtils.deepTintDrawable(ResHelper.getDrawable(R.drawable.st_container_share),
                        ResHelper.getColor(R.color.common_default_gray75_color)));

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        params.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_28);
        shareImageView.setLayoutParams(params);
        // The fixed content description is set only outside release builds.
        if (!STEnvironment.isRelease()) {
            shareImageView.setContentDescription("分享");
        }
        shareImageView.setOnClickListener(new View.OnClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            public void onClick(View view) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "99946")) {
                    change1.ipc$dispatch("99946", new Object[]{this, view});
                } else if (observer != null) {

                    // Fires event 4010 without params and without a network check, unlike like and
                    // favourite.
                    observer.handleEvent(4010, null, null);
                }
            }
        });
        return shareImageView;
    }

    /**
     * Click-less input box for overlays. isTextLayout picks between the comment hint over a solid
     * rounded black40 background, and the live-room tip text over the half-rounded gradient from
     * createGradientDrawable.
     */
    public static View getTransparentBgInputView(Context context, boolean isTextLayout) {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99959")) {
            return (View) change.ipc$dispatch("99959", new Object[]{context, isTextLayout});
        }

        TextView inputView = new TextView(context);
        inputView.setId(ViewIdUtils.TOOL_BAR_COMMENT_INPUT);
        inputView.setIncludeFontPadding(false);

        // true gives the AguaUtils comment hint with white80 text; false gives LiveRoomConfigMgr's
        // live comment tip with white50 text.
        inputView.setText((isTextLayout) ? AguaUtils.getCommentHint("comment_place_holder",
                ResHelper.getString(R.string.st_feeds_comment_show_opinion_new)) : LiveRoomConfigMgr.getLiveCommentPlaceBtnTips());
        inputView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.st_feeds_common_text_size_14));
        inputView.setSingleLine();
        inputView.setEllipsize(TextUtils.TruncateAt.END);
        inputView
                .setTextColor(ResHelper
                        .getColor(isTextLayout ? R.color.common_default_white80_color : R.color.common_default_white50_color));
        inputView.setBackgroundDrawable((isTextLayout) ? DrawableUtils
                .getGradientDrawable(ResHelper.getColor(R.color.common_default_black40_color),
                        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18)) : createGradientDrawable());
        inputView.setGravity(Gravity.CENTER_VERTICAL);
        inputView.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_9),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8));

        // Height comes from st_web_toolbar_item_width, which makes the box as tall as a toolbar
        // item is wide; weight 1 lets it fill the remaining width.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ResHelper.getDimenInt(R.dimen.st_web_toolbar_item_width));
        params.gravity = Gravity.CENTER_VERTICAL;

        params.weight = 1;
        inputView.setLayoutParams(params);

        return inputView;
    }

    /**
     * The like button is an icon-font glyph in a text view rather than an image; the icon_Y_like
     * string is drawn at 24dp and tinted through its text colour.
     */
    private static View createLikeView(Context context, String id, IObserver observer) {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99957")) {
            return (View) change.ipc$dispatch("99957", new Object[]{context, id, observer});
        }

        android.widget.TextView likeTextView = new IconFontTextView(context);
        likeTextView.setId(ViewIdUtils.TOOL_BAR_LIKE);
        // dpToPxI turns 24dp into pixels, so the size is passed with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        likeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.dpToPxI(24.0F));
        likeTextView.setText(ResHelper.getString(R.string.icon_Y_like));

        likeTextView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_28);
        likeTextView.setLayoutParams(params);
        likeTextView.setOnClickListener(new ThrottleClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            public void onSafeClick(View view) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "99943")) {
                    change1.ipc$dispatch("99943", new Object[]{this, view});
                    return;
                }

                // The observer is checked first, so a tap with no observer returns without the
                // no-network toast; otherwise it is offline that stops event 4026.
                if (observer == null || !checkNetworkConnected()) {
                    return;
                }

                observer.handleEvent(4026, null, null);

            }
        });
        return likeTextView;
    }

    /**
     * Returns the connection state and, when offline, also shows the short no-network toast, so
     * callers only need to return on false.
     */
    private static boolean checkNetworkConnected() {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99960")) {
            return (Boolean) change.ipc$dispatch("99960", new Object[0]);
        }

        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Only a non-null config with a non-empty id passes; both build paths skip the rest without
     * creating a view.
     */
    public static boolean validateBarItemConfig(BarItemConfig itemConfig) {

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99961")) {
            return (Boolean) change.ipc$dispatch("99961", new Object[]{itemConfig});
        }

        return (itemConfig != null) && StringUtil.isNotEmpty(itemConfig.getId());
    }
}

/*
 * Renders the header of a school circle page: background and icon images, the circle name, visit,
 * subscribe and member counts, an optional grid of navigation entries, and follow and join
 * buttons. bindData is the entry point and runs the other binding steps. It needs a CircleHeadInfo
 * with a non-null circle, and the circle's ACL info decides which parts are shown. Grid clicks
 * become events that go through eventObserver to an STChannelClickHandler, which is rebuilt on
 * each bind. Follow clicks go through a CircleFollowSubscribeBtnWrapper that also reacts to
 * subscription changes; that wrapper is detached on rebind and when the view leaves the window.
 */
package com.alibaba.android.uc.business.circle.home.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.uc.base.dialog.BaseDialog;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.circle.home.viewmodel.STFeedsCircleSearchEnableViewModel;
import com.alibaba.android.uc.business.circle.home.widget.headerabacus.CircleHeaderAbacusAdapter;
import com.alibaba.android.uc.business.circle.portal.SchoolCircleTracker;
import com.alibaba.android.uc.business.circle.util.TrackerUtils;
import com.alibaba.android.uc.business.circle.widget.SchoolCircleActionBtn;
import com.alibaba.android.uc.business.circle.widget.SchoolCircleFollowButton;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelClickHandler;
import com.alibaba.android.uc.business.feeds.channel.util.STStarSubscribeDialogHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.circle.CircleFollowSubscribeBtnWrapper;
import com.alibaba.android.uc.business.feeds.channel.widget.wemedia.WeMediaCardDataHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.ui.widget.customview.StrokeCircleImageView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.HyperLink;
import com.calteno.open.feeds.model.api.bean.dataitem.ImageBean;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.innermodel.circle.Circle;
import com.calteno.open.feeds.model.innermodel.circle.CircleACLInfo;
import com.calteno.open.feeds.model.innermodel.circle.CircleHeadInfo;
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
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园圈头部布局
 */
public class CircleHeaderView extends FrameLayout {

    private ImageView backgroundImage;
    private ImageView leftImage, rightImage;
    /**
     * Parent of the navigation grid; it is hidden together with leftImage and rightImage when
     * there is no navigation card to show.
     */
    private FrameLayout abacusListLayout;
    private RecyclerView abacusList;
    private TextView schoolNameView;
    private ImageView starIcon;
    private CountPanelView countPanel;

    /**
     * Stays null until bindData runs, so eventObserver reports every event as unhandled before the
     * first bind.
     */
    private STChannelClickHandler channelClickHandler;

    /**
     * Holds the circle id set in bindData and the user's privacy choice; showPrivacySettingDialog
     * reads it and writes to it.
     */
    private final STFeedsCircleSearchEnableViewModel searchEnableViewModel = new STFeedsCircleSearchEnableViewModel();
    private StrokeCircleImageView schoolIcon;

    private SchoolCircleFollowButton followButton;
    private SchoolCircleActionBtn addButton;

    /**
     * Current follow-button wrapper. It is replaced on every setAddAndSubBtn call, and the
     * previous one is detached first.
     */
    private CircleFollowSubscribeBtnWrapper subscribeWrapper;

    /**
     * Set once the privacy dialog has been shown and never cleared, so each view instance shows
     * the dialog at most once, even across repeated binds.
     */
    private boolean privacyDialogShown = false;

    public CircleHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Field initializers, including eventObserver and searchEnableViewModel, have already run
        // here, so initView and later binds can use them.
        initView(context);
    }

    //没有可见的扩展信息时，去掉校名布局的底部间距
    private void adjustSchoolNameMargin() {
        // Scans the extension container for any child that is not GONE; INVISIBLE children still
        // count as present. This runs last in bindData, after the other steps have set their
        // visibilities.
        ViewGroup container = findViewById(R.id.circle_ext_info_layout);

        final int childCount = container.getChildCount();

        boolean hasExt = false;
        for (int i = 0; i < childCount; i++) {
            View view = container.getChildAt(i);
            if (view.getVisibility() == GONE) {
                continue;
            }

            hasExt = true;
            break;
        }


        // Only the no-extension case changes the layout: the name block's bottom margin is set to
        // zero.
        if (!hasExt) {
            View layout =  findViewById(R.id.circle_school_name_layout);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            layoutParams.bottomMargin = 0;
            layout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Asks the channel click handler to open the link itself. The true or false result tells the
     * caller whether the link was consumed.
     */
    private boolean handleHyperlink(HyperLink link) {
        EventParams eventParams = EventParams.obtain()
                .put(EventParamsKey.Hyperlink, link)
                .put(EventParamsKey.Context, getContext());

        // Event 1047 is forwarded through eventObserver. With no handler bound yet, the result is
        // false.
        boolean result = eventObserver.handleEvent(1047, eventParams, null);

        // EventParams come from a pool through obtain, so the instance is recycled right after use
        // and no reference to it is kept.
        eventParams.recycle();

        return result;
    }

    private void showPrivacySettingDialog(CircleHeadInfo circleHeadInfo) {
        // 非内部圈不弹隐私设置
        CircleACLInfo aclInfo = circleHeadInfo.circleACLInfo;
        // A missing ACL does not block the dialog; only an ACL explicitly marked non-internal
        // does.
        if (aclInfo != null ) {
            if (!aclInfo.internal) {
                return;
            }
        }

        // The dialog appears only when the view model does not already allow setting the dialog
        // and this view has not shown it yet. The flag is set before show so that a re-entrant
        // bind cannot open a second dialog.
        if (!searchEnableViewModel.isAllowSettingDialogShow() && !privacyDialogShown) {
            privacyDialogShown = true;

            PrivacySettingDialog dialog = new PrivacySettingDialog(getContext());
            dialog.setAllowListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Either button records the user's choice in the view model and then closes
                    // the dialog.
                    searchEnableViewModel.allowSetting(true);
                    dialog.dismiss();
                }
            });
            dialog.setNotAllowListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEnableViewModel.allowSetting(false);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Follows and unfollows both use this method: it requests the opposite of the author's current
     * isFollowed state.
     */
    private void subscribeAuthor(@NonNull WeMediaAuthor info) {
        // With no network, a toast is shown and no request is sent, so the local state stays
        // unchanged.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(
                    ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network),
                    Toast.LENGTH_SHORT);
            return;
        }

        List<STSubscriptionInfo> list = new ArrayList<>();

        STSubscriptionInfo sub = STWeMediaDataUtils.convertToSubscriptionInfo(info);
        // Inverting the flag turns the request into a toggle; for example, a followed author
        // (true) produces a request with isFollowed false.
        sub.isFollowed = !info.isFollowed;

        list.add(sub);

        // A one-element batch goes to the data service with a null callback. UI updates arrive
        // through the wrapper's STSubscriptionChangedListener instead.
        Services.get(ISTWeMediaDataService.class)
                .changeSubscription(list, null);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout directly under this FrameLayout, so
        // findViewById on this view also finds the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_school_circle_head, this);
        schoolIcon = view.findViewById(R.id.image_circle_school_icon);
        backgroundImage = view.findViewById(R.id.image_bg);
        leftImage = view.findViewById(R.id.image_circle_left);
        rightImage = view.findViewById(R.id.image_circle_right);
        abacusListLayout = view.findViewById(R.id.abacus_list_layout);
        schoolNameView = view.findViewById(R.id.text_circle_school_name);
        starIcon = view.findViewById(R.id.img_star_icon);
        // The star marker starts hidden; setAddAndSubBtn and the subscription listener show it
        // only for star-enabled, starred authors.
        starIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.st_special_subscribe_start));
        starIcon.setVisibility(View.GONE);

        countPanel = view.findViewById(R.id.text_circle_visit_mem_count);

        followButton = view.findViewById(R.id.btn_circle_sub);
        // A 3dp corner radius shared by both buttons' active (red) backgrounds; the inactive state
        // uses a drawable resource.
        int radius = ResHelper.dpToPxI(3);

        followButton.setBgDrawable(
                DrawableUtils.getRoundRectShapeDrawable(radius, ResHelper.getColor(R.color.common_default_red_color)),
                ResHelper.getDrawable(R.drawable.circle_school_sub_inactive_bg));

        addButton = view.findViewById(R.id.btn_circle_add);
        addButton.setBgDrawable(
                DrawableUtils.getRoundRectShapeDrawable(radius, ResHelper.getColor(R.color.common_default_red_color)),
                ResHelper.getDrawable(R.drawable.circle_school_sub_inactive_bg)
        ).setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // Status 2 is the default; the subscription listener also sets 2 when the author is not
        // followed and 1 when followed.
        addButton.setStatus(2);

        abacusList = view.findViewById(R.id.abacus_list);

        schoolIcon.setStrokeWidth(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2));
        schoolIcon.setStrokeColor(ResHelper.getColor(R.color.text_color_white_alpha_60));

        // The grid sits inside the page's scrolling header, so its own nested scrolling is turned
        // off.
        abacusList.setNestedScrollingEnabled(false);

        // Falls back to the system bold font when the custom typeface cannot be created.
        Typeface typeface = TypeFaceUtil.createFZTEYS(getContext());
        if (typeface != null) {
            schoolNameView.setTypeface(typeface);
        } else {
            schoolNameView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        }


    }

    /**
     * Builds the navigation grid as one row: the column count comes from the card's
     * display_column, and the cell count is capped by the number of sub-items.
     */
    private void bindAbacusList(@NonNull ArticleItem card) {
        int column = card.display_info != null ? card.display_info.display_column : 0;
        // Values outside 1..5, including a missing display_info (which gives 0), fall back to 4.
        // For example, display_column 7 with 3 sub-items gives column 4 and count 3.
        if (column <= 0 || column > 5) {
            column = 4;
        }

        // count must be at least 1 because GridLayoutManager rejects a span count of zero.
        // bindData calls this only when sub_items is non-empty.
        int count = Math.min(card.sub_items.size(), column);

        CircleHeaderAbacusAdapter adapter = new CircleHeaderAbacusAdapter(new Article(card), count);
        adapter.setOnItemClickListener(new CircleHeaderAbacusAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Article parent, Article item, int position) {
                ArticleItem subItem = item.getBean();
                // Entries without a URL are ignored, so tapping them does nothing.
                if (subItem == null || TextUtils.isEmpty(subItem.url)) {
                    return;
                }

                HyperLink hyperLink = new HyperLink();
                hyperLink.setUrl(subItem.url);

                // The link is first offered as a hyperlink event. If that is not handled, a full
                // card click event (47) is sent with the parent card, the tapped item, its
                // position and element "whole".
                if (handleHyperlink(hyperLink)) {
                    return;
                }

                EventParams eventParams = EventParams.obtain()
                        .put(EventParamsKey.Hyperlink, hyperLink)
                        .put(EventParamsKey.Parent, parent)
                        .put(EventParamsKey.CardData, item)
                        .put(EventParamsKey.Position, position)
                        .put(EventParamsKey.Element, "whole")
                        ;
                eventObserver.handleEvent(47, eventParams, null);
                eventParams.recycle();
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), count);

        abacusList.setLayoutManager(layoutManager);
        abacusList.setAdapter(adapter);

    }

    /**
     * Loads the background URL, using a bundled drawable as the error placeholder. With no URL,
     * the layout's default image stays.
     */
    private void loadBackground(final CircleHeadInfo info, Circle circle) {
        ImageBean imageBean = circle.background_image;
        if (imageBean == null || TextUtils.isEmpty(imageBean.url)) {
            return;
        }

        ImageKnife.with(getContext())
                .url(imageBean.url)
                .errorholder(R.drawable.school_circle_head_bg)
                .setImageLoadListener(new ImageLoadListenerAdapter(){

                    @Override
                    public void onLoadFailed(int error_code, String error_msg, String request_url, View imageView) {
                        int radius = ResHelper.dpToPxI(3);
                        followButton.setBgDrawable(
                                DrawableUtils.getRoundRectShapeDrawable(radius, ResHelper.getColor(R.color.common_default_white_color)),
                                ResHelper.getDrawable(R.drawable.circle_school_sub_inactive_bg));
                        followButton.setTextColor(R.color.common_default_red_color, R.color.common_default_white_color);

                        addButton.setBgDrawable(
                                DrawableUtils.getRoundRectShapeDrawable(radius, ResHelper.getColor(R.color.common_default_white_color)),
                                ResHelper.getDrawable(R.drawable.circle_school_sub_inactive_bg)
                        ).setTextColor(R.color.common_default_red_color, R.color.common_default_white_color);
                        setAddAndSubBtn(info);
                    }

                })
                .into(backgroundImage);

    }

    /**
     * Loads the circle icon with transform 1 and a school logo placeholder. With no URL, nothing
     * is requested and the icon keeps its current image.
     */
    private void loadSchoolIcon(Circle circle) {
        ImageBean imageBean = circle.circle_icon;
        if (imageBean == null || TextUtils.isEmpty(imageBean.url)) {
            return;
        }

        ImageKnife.with(getContext())
                .transform(1)
                .errorholder(R.drawable.school_logo)
                .url(imageBean.url)
                .into(schoolIcon);
    }

    /**
     * Binds a whole header. It can be called again with new data: each step resets the visibility
     * and listeners it controls.
     */
    public void bindData(CircleHeadInfo info) {
        AssertUtil.mustOk(info != null && info.circle != null);

        // A new handler is created on every bind and wired back to eventObserver, so handled
        // commands can raise further events through this view.
        channelClickHandler = new STChannelClickHandler(getContext(), null, eventObserver);

        CircleACLInfo circleACLInfo = info.circleACLInfo;
        // The grid is hidden when the ACL disables it, or when there is no navigation card or it
        // has no sub-items. A null ACL does not hide it by itself.
        if ((circleACLInfo != null && !circleACLInfo.showNavigationCard)
                || info.navigation_card == null || CollectionUtil.isEmpty(info.navigation_card.sub_items)) {
            rightImage.setVisibility(View.GONE);
            leftImage.setVisibility(View.GONE);
            abacusListLayout.setVisibility(View.GONE);
        } else {
            rightImage.setVisibility(View.VISIBLE);
            leftImage.setVisibility(View.VISIBLE);
            abacusListLayout.setVisibility(View.VISIBLE);

            bindAbacusList(info.navigation_card);
        }

        Circle circle = info.circle;
        if (circle == null) {
            AssertUtil.fail();
            return;
        }

        schoolNameView.setText(circle.circle_name);
        // The circle id must be set before showPrivacySettingDialog, which queries and updates the
        // same view model.
        searchEnableViewModel.setCircleId(String.valueOf(circle.circle_id));
        loadSchoolIcon(circle);
        loadBackground(info, circle);

        // The order of these steps matters: setAddAndSubBtn decides the add button's visibility,
        // and adjustSchoolNameMargin runs last so it sees the final layout state.
        showPrivacySettingDialog(info);
        setGotoIntroductionListener(info);
        setCountInfo(info);
        setAddAndSubBtn(info);
        adjustSchoolNameMargin();
    }

    /**
     * Confirmation dialog used for unfollowing authors that do not allow starring. Both choices
     * are tracked, and the subscription is toggled only on the confirm path.
     */
    private void showUnsubscribeDialog(String school, @NonNull WeMediaAuthor author) {
        new BaseDialog.Builder(getContext())
                .setCancelable(true)
                .setButtonMode(2)
                .setCancel(ResHelper.getString(R.string.st_common_cancel_text))
                .setCancelColor(ResHelper.getColor(R.color.common_default_gray75_color))
                .setConfirm(ResHelper.getString(R.string.st_common_sure_text))
                .setConfirmColor(ResHelper.getColor(R.color.common_default_red_color))
                .setContent(ResHelper.getString(R.string.st_school_subscribe_cancle_tips, school))
                .setContentColor(ResHelper.getColor(R.color.common_default_gray_color))
                .setContentSize(ResHelper.getDimenInt(R.dimen.common_dimen_16))
                .setOnClickListener(new BaseDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, int button) {
                        dialog.dismiss();
                        // A button value of -1 takes the confirm path. Any other value counts as
                        // cancel and leaves the subscription unchanged.
                        if (button == -1) {
                            subscribeAuthor(author);
                            SchoolCircleTracker.trackSubCancelPopClick(true, author);
                        } else {
                            SchoolCircleTracker.trackSubCancelPopClick(false, author);
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Sets up the follow button from the circle's we-media author and the join button from the
     * ACL. It runs on every bind and again after a background load failure.
     */
    private void setAddAndSubBtn(final CircleHeadInfo circleHeadInfo) {
        Circle circle = circleHeadInfo.circle;
        // Stays null when the circle has no author. The join button then shows status 1 unless the
        // author is known to be unfollowed.
        Boolean isSubscribe = null;
        if (circle != null && circle.wm_info != null) {
            final WeMediaAuthor weMediaAuthor = circle.wm_info;

            // Pushes the author into the service cache before the wrapper is attached, so the
            // service sees the current follow state.
            WeMediaCardDataHelper.syncWeMediasToServiceCache(weMediaAuthor);

            isSubscribe = weMediaAuthor.isFollowed;

            starIcon.setVisibility(weMediaAuthor.allowStar && weMediaAuthor.isStar ? View.VISIBLE : View.GONE);
            followButton.setAllowStar(weMediaAuthor.allowStar);
            followButton.setFollowState(isSubscribe);
            followButton.setVisibility(VISIBLE);

            // Only one wrapper stays attached: the previous one is detached before a new one is
            // bound to the same button.
            if (subscribeWrapper != null) {
                subscribeWrapper.detach();
            }
            subscribeWrapper = new CircleFollowSubscribeBtnWrapper();
            subscribeWrapper.attach(weMediaAuthor, followButton, new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (!NetworkUtil.isNetworkConnected()) {
                        //网络未链接，请检查网络设置
                        ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network),
                                Toast.LENGTH_SHORT);
                        return;
                    }

                    // The tracked button name reflects the state before the click: cancel for a
                    // followed author, confirm for an unfollowed one.
                    SchoolCircleTracker.trackClick(
                            "page_content_topbar_mdl",
                            weMediaAuthor.isFollowed ? "subscribe_cancel_btn" : "subscribe_confirm_btn",
                            weMediaAuthor);

                    // Followed authors that allow starring get the star dialog; other followed
                    // authors get an unfollow confirmation; unfollowed authors are followed right
                    // away.
                    if (weMediaAuthor.isFollowed) {
                        if (weMediaAuthor.allowStar) {
                            STStarSubscribeDialogHelper.showStarSubscribeDialog(weMediaAuthor);
                        } else {
                            showUnsubscribeDialog(circleHeadInfo.circle.circle_name, weMediaAuthor);
                        }
                    } else {
                        subscribeAuthor(weMediaAuthor);
                    }

                }
            }, new STSubscriptionChangedListener() {
                @Override
                public void onChanged(List<STSubscriptionInfo> weMediaAuthors) {
                    // Reads the flags on the captured author object rather than the list passed
                    // in, then refreshes the star icon.
                    starIcon.setVisibility(weMediaAuthor.allowStar && weMediaAuthor.isStar ? View.VISIBLE : View.GONE);

                    // The add button status is updated only while it is visible, since it stays
                    // GONE when joining is disabled.
                    if (addButton.getVisibility() == View.VISIBLE) {
                        addButton.setStatus(weMediaAuthor.isFollowed ? 1 : 2);
                    }
                }

                @Override
                public void onStarChanged(List<STSubscriptionInfo> weMediaAuthors) {
                    starIcon.setVisibility(weMediaAuthor.allowStar && weMediaAuthor.isStar ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            followButton.setVisibility(View.GONE);
        }

        CircleACLInfo circleACLInfo = circleHeadInfo.circleACLInfo;
        // Joining needs an ACL with joinEnabled; a null ACL hides the button.
        if (circleACLInfo == null || !circleACLInfo.joinEnabled) {
            addButton.setVisibility(GONE);
        } else {
            // Status 2 only when the author is known to be unfollowed. Followed or no author gives
            // 1; for example, isSubscribe null gives 1.
            addButton.setStatus(isSubscribe != null && !isSubscribe ? 2 : 1);
            addButton.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The click opens the circle URL and is tracked. Nothing happens when the URL
                    // is empty.
                    if (StringUtil.isEmpty(circleHeadInfo.circle.url)) {
                        return;
                    }

                    STPageNavigation.navigate(circleHeadInfo.circle.url, v.getContext());
                    TrackerUtils.trackClick("card_default_mdl", "circle_add_school_btn");
                }
            });
        }

    }

    /**
     * Each count stays 0 unless the ACL enables it and a counter object is present; a null ACL
     * zeroes all three.
     */
    private void setCountInfo(CircleHeadInfo circleHeadInfo) {
        CircleACLInfo aclInfo = circleHeadInfo.circleACLInfo;

        long view = 0;
        if (aclInfo != null && aclInfo.showVisitCount && circleHeadInfo.circleCounter != null) {
            view = circleHeadInfo.circleCounter.viewCount;
        }

        long mem = 0;
        if (aclInfo != null && aclInfo.showMemberCount && circleHeadInfo.circleCounter != null) {
            mem = circleHeadInfo.circleCounter.memberCount;
        }

        long sub = 0;
        if (aclInfo != null && aclInfo.showSubscribeCount && circleHeadInfo.circleCounter != null) {
            sub = circleHeadInfo.circleCounter.subscribeCount;
        }

        // The panel receives the counts in the order visits, subscriptions, members, each label
        // prefixed with a space.
        final CountPanelView.CountBean[] bean = {
                new CountPanelView.CountBean(view, " " + ResHelper.getString(R.string.st_circle_main_view_counter)),
                new CountPanelView.CountBean(sub, " " + ResHelper.getString(R.string.st_circle_main_subscribe_counter)),
                new CountPanelView.CountBean(mem, " " + ResHelper.getString(R.string.st_circle_main_member_counter))
        };
        countPanel.setText(bean);
    }

    /**
     * Makes the icon and the name block open the introduction page, with an arrow hint, when the
     * ACL allows it and an introduction exists.
     */
    private void setGotoIntroductionListener(final CircleHeadInfo info) {
        ImageView arrow = findViewById(R.id.img_introduction_arrow);
        CircleACLInfo aclInfo = info.circleACLInfo;

        // On the hidden path, listeners from an earlier bind are cleared so stale data cannot be
        // opened.
        if (aclInfo == null || !aclInfo.showIntroduction || info.circle == null ||
                StringUtil.isEmpty(info.circle.introduction)) {
            arrow.setVisibility(View.GONE);
            schoolIcon.setOnClickListener(null);
            findViewById(R.id.circle_school_name_layout).setOnClickListener(null);
            return;
        }

        arrow.setImageDrawable(DrawableUtils
                .deepTintDrawable(R.drawable.st_feeds_arrow_right,
                        ResHelper.getColor(R.color.common_default_white80_color)));

        ThrottleClickListener listener = new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                ImageBean image = info.circle.background_image;
                // A missing background image is sent as an empty URL instead of null.
                String url = image == null ? "" : image.url;

                Bundle bundle = new Bundle();
                bundle.putString("img_url", url);
                bundle.putString("school_name", info.circle.circle_name);
                bundle.putString("school_introduction", info.circle.introduction);
                bundle.putString("circle_id", String.valueOf(info.circle.circle_id));

                STPageNavigation.navigate("dtxuexi://appclient/page/circle_school_introduction",
                        v.getContext(), bundle);

                TrackerUtils.trackClick("circle_top_tools_mdl", "circle_school_info_btn",
                        String.valueOf(info.circle.circle_id));
            }
        };

        schoolIcon.setOnClickListener(listener);
        findViewById(R.id.circle_school_name_layout).setOnClickListener(listener);
    }

    /**
     * Created during field initialization, before the constructor body runs. It returns false
     * until bindData has created channelClickHandler.
     */
    private final IObserver eventObserver = new IObserver() {
        @Override
        public boolean handleEvent(int eventType, EventParams params, @Nullable EventParams returns) {
            return channelClickHandler != null && channelClickHandler.processCommand(eventType, params, returns);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The wrapper is detached when the view leaves the window; a later bind attaches a fresh
        // one.
        if (subscribeWrapper != null) {
            subscribeWrapper.detach();
        }
    }

    /**
     * The background height is set to the given height plus 6dp. The cast requires the image's
     * parent to be a ConstraintLayout, otherwise a ClassCastException is thrown.
     */
    public void resetImageHeight(int height) {
        ViewGroup.LayoutParams lp = backgroundImage.getLayoutParams();
        ((ConstraintLayout.LayoutParams) lp).height = (height + ResHelper.dpToPxI(6));
        backgroundImage.setLayoutParams(lp);
    }
}

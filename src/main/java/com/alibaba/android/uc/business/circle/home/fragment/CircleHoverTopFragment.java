/*
 * Builds the pinned top bar of a circle page: a title area plus a right-hand toolbar with
 * face-invite, share and setting buttons, and a separate join button. onDataInit first copies the
 * circle's ACL flags into fields. It then shows or hides and wires each button from those flags,
 * and finally sizes the title padding from what ended up visible. onScroll reads the same flags
 * and the model's two colour sets. It swaps between the expanded look (title icon, and the join
 * button when joining is allowed) and the collapsed look (toolbar only). The share button opens a
 * poster popup that the fragment keeps so it can dismiss it in onDestroy.
 */
package com.alibaba.android.uc.business.circle.home.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.share.AlumniInvitationPopupWindow;
import com.alibaba.android.uc.base.share.model.PosterInfo;
import com.alibaba.android.uc.base.share.poster.PosterUtil;
import com.alibaba.android.uc.business.circle.util.TrackerUtils;
import com.alibaba.android.uc.business.template.fragment.BaseHoverTopComponentFragment;
import com.alibaba.android.uc.business.template.model.STFeedsHoverTopStyleModel;
import com.alibaba.android.uc.business.tracker.CircleTracker;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.ImageBean;
import com.calteno.open.feeds.model.innermodel.circle.CircleACLInfo;
import com.calteno.open.feeds.model.innermodel.circle.CircleHeadInfo;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class CircleHoverTopFragment extends BaseHoverTopComponentFragment<CircleHeadInfo> {

    /**
     * Container of the toolbar buttons; updateTitlePadding sums its visible children to reserve
     * room beside the title.
     */
    private ViewGroup opButtonBar;
    private ImageView inviteIcon;
    private IconFontTextView shareText;
    private IconFontTextView settingText;
    private TextView addCircleButton;
    private AlumniInvitationPopupWindow invitationPopup;
    /**
     * Copied from the circle's ACL info by readAclInfo and read later by the setup methods,
     * onScroll and updateTitlePadding. They stay false until an ACL object arrives, and a missing
     * ACL leaves the previous values in place.
     */
    private boolean faceInviteEnabled;
    private boolean shareEnabled;
    private boolean searchSettingEnabled;
    private boolean joinEnabled;

    @Override
    protected void onViewInit(View rootView) {
        super.onViewInit(rootView);
        mTitleLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Inflates the right-side buttons straight into the root view, so the base class's title
        // views and these buttons share one parent.
        LayoutInflater.from(rootView.getContext()).inflate(R.layout.circle_hover_top_right, (ViewGroup) rootView);
        opButtonBar = rootView.findViewById(R.id.op_btn_bar);
        inviteIcon = rootView.findViewById(R.id.icon_circle_invite);
        shareText = rootView.findViewById(R.id.text_circle_share);
        settingText = rootView.findViewById(R.id.text_circle_setting);
        addCircleButton = rootView.findViewById(R.id.btn_circle_add);
        // Red background with 3dp rounded corners for the join button, built in code rather than
        // from a layout drawable.
        Drawable dw = DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPx(3), ResHelper.getColor(R.color.common_default_red_color));
        addCircleButton.setBackground(dw);
        addCircleButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    @Override
    protected void onScroll(int scrollY, STFeedsHoverTopStyleModel<CircleHeadInfo> model) {
        super.onScroll(scrollY, model);
        // Past mMaxShowOffset the bar is collapsed: the icon is hidden, buttons use
        // contentButtonColor, and only the toolbar shows. Below it, buttons use
        // contentButtonOnTopColor and joinEnabled picks one of toolbar or join button. For
        // example, with joinEnabled true and scrollY under the offset, the join button shows and
        // the toolbar is hidden.
        if (scrollY >= mMaxShowOffset) {
            mTitleIcon.setVisibility(View.GONE);
            // The invite icon is a drawable rather than text, so it is re-tinted on each scroll
            // call instead of having its text colour set.
            inviteIcon.setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.icon_face_invite, model.contentButtonColor));
            shareText.setTextColor(model.contentButtonColor);
            settingText.setTextColor(model.contentButtonColor);
            addCircleButton.setVisibility(View.GONE);
            opButtonBar.setVisibility(View.VISIBLE);
        } else {
            mTitleIcon.setVisibility(View.VISIBLE);
            opButtonBar.setVisibility(joinEnabled ? View.GONE : View.VISIBLE);
            inviteIcon.setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.icon_face_invite, model.contentButtonOnTopColor));
            shareText.setTextColor(model.contentButtonOnTopColor);
            settingText.setTextColor(model.contentButtonOnTopColor);
            addCircleButton.setVisibility(joinEnabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDataInit(final STFeedsHoverTopStyleModel<CircleHeadInfo> model) {
        super.onDataInit(model);
        CircleHeadInfo imageTxtHeadInfo = model.getData();
        // Hidden by default; onScroll makes it visible later only when joinEnabled is true and the
        // bar is expanded.
        addCircleButton.setVisibility(View.GONE);
        // The instanceof test also rejects a null payload, so none of the setup below runs without
        // data.
        if (imageTxtHeadInfo instanceof CircleHeadInfo) {
            CircleHeadInfo circleHeadInfo = imageTxtHeadInfo;
            loadCircleIcon(circleHeadInfo);
            // Flags must be read before setupToolbarButtons, which branches on them. Padding comes
            // last because it measures the button visibility that the setup just set.
            readAclInfo(circleHeadInfo);
            setupToolbarButtons(circleHeadInfo);
            updateTitlePadding();
        }
    }

    private void updateTitlePadding() {
        // With joining allowed, the right side reserves a fixed 90dp for the join button.
        // Otherwise it reserves 16dp plus the width and horizontal margins of each visible toolbar
        // child. For example, two visible children 24dp wide with 8dp margins on each side give 16
        // + 2 × (24 + 16) = 96dp.
        int paddingLeft = ResHelper.dpToPx(56);
        int paddingRight = ResHelper.dpToPx(90);
        if (!joinEnabled) {
            paddingRight = ResHelper.dpToPx(16);
            int childCount = opButtonBar.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = opButtonBar.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    // Assumes every toolbar child carries MarginLayoutParams, so the layout's
                    // parent type must supply them.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                    paddingRight += params.width + params.leftMargin + params.rightMargin;
                }
            }
        }
        mTitleLayout.setPadding(paddingLeft, 0, paddingRight, 0);
    }

    private void setupAddButton(@NonNull final CircleHeadInfo info) {
        // Only wires the click when joining is allowed. Visibility is otherwise left to onDataInit
        // and onScroll.
        if (joinEnabled) {
            addCircleButton.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // An empty circle URL makes the click a no-op, and the tracker fires only
                    // after navigation starts.
                    if (!StringUtil.isEmpty(info.circle.url)) {
                        STPageNavigation.navigate(info.circle.url, v.getContext());
                        TrackerUtils.trackClick("card_default_mdl", "circle_add_school_btn");
                    }
                }
            });
        } else {
            addCircleButton.setVisibility(View.GONE);
        }
    }

    /**
     * 面对面邀请按钮配置
     */
    private void setupFaceInviteButton(@NonNull final CircleHeadInfo imageTxtHeadInfo) {
        if (faceInviteEnabled) {
            inviteIcon.setVisibility(View.VISIBLE);
            inviteIcon.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    CircleTracker.trackClickEvent("page_top_toolbar_mdl", "circle_face_add_btn",
                            String.valueOf(imageTxtHeadInfo.circle.circle_id));

                    // The invite URL is optional. A missing invite-info object or an empty URL
                    // still records the click event but navigates nowhere.
                    String faceInviteUrl = imageTxtHeadInfo.circleFaceInviteInfo == null ? null : imageTxtHeadInfo.circleFaceInviteInfo.genFaceInviteUrl;
                    if (StringUtil.isNotEmpty(faceInviteUrl)) {
                        STPageNavigation.navigate(faceInviteUrl, v.getContext());
                    }
                }
            });

        } else {
            inviteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 右侧toolbar将用到的按钮显示
     */
    private void setupToolbarButtons(@NonNull CircleHeadInfo imageTxtHeadInfo) {
        // Each button decides its own visibility from its flag, so the order here only matters for
        // updateTitlePadding, which runs after all four.
        setupFaceInviteButton(imageTxtHeadInfo);
        setupShareButton(imageTxtHeadInfo);
        setupSettingButton(imageTxtHeadInfo);
        setupAddButton(imageTxtHeadInfo);
    }

    /**
     * Leaves all four flags untouched when the ACL object is absent.
     */
    private void readAclInfo(@NonNull CircleHeadInfo imageTxtHeadInfo) {
        CircleACLInfo circleACLInfo = imageTxtHeadInfo.circleACLInfo;
        if (circleACLInfo != null) {
            faceInviteEnabled = circleACLInfo.faceInviteEnabled;
            shareEnabled = circleACLInfo.shareEnable;
            searchSettingEnabled = circleACLInfo.searchSettingEnabled;
            joinEnabled = circleACLInfo.joinEnabled;
        }
    }

    private void setupSettingButton(@NonNull final CircleHeadInfo imageTxtHeadInfo) {
        if (searchSettingEnabled) {
            settingText.setVisibility(View.VISIBLE);
            settingText.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // No circle means no circle_id to build the settings deep link, so the click
                    // is ignored and not tracked.
                    if (imageTxtHeadInfo.circle != null) {
                        Intent intent = new Intent();
                        // Opens the settings page through a VIEW intent on a custom-scheme URI
                        // that carries circle_id as a query parameter, restricted to the given
                        // category.
                        intent.setData(Uri.parse("dtxuexi://appclient/page/circle_setting?circle_id=" + imageTxtHeadInfo.circle.circle_id));
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("com.alibaba.android.category.XUEXI");
                        getActivity().startActivity(intent);

                        CircleTracker.trackClickEvent("page_top_toolbar_mdl", "circle_setting_btn",
                                String.valueOf(imageTxtHeadInfo.circle.circle_id));
                    }
                }
            });

        } else {
            settingText.setVisibility(View.GONE);
        }

    }

    private void setupShareButton(@NonNull final CircleHeadInfo imageTxtHeadInfo) {
        if (shareEnabled) {
            shareText.setVisibility(View.VISIBLE);
            shareText.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Opens the popup first, then records the click. The popup method may return
                    // early without showing anything, and the tracking still happens.
                    showInvitationPopup(imageTxtHeadInfo);

                    CircleTracker.trackClickEvent("page_top_toolbar_mdl", "circle_share_entrance_btn",
                            String.valueOf(imageTxtHeadInfo.circle.circle_id));
                }
            });

        } else {
            shareText.setVisibility(View.GONE);
        }

    }

    private void loadCircleIcon(@NonNull CircleHeadInfo imageTxtHeadInfo) {
        if (imageTxtHeadInfo != null && imageTxtHeadInfo.circle != null) {
            ImageBean circleIcon = imageTxtHeadInfo.circle.circle_icon;
            if (circleIcon != null) {
                // Loads the circle icon into the title icon view, falling back to the school logo
                // drawable when loading fails.
                Muses.with(ImageMagicianLoader.class)
                        .strategy(ImageMagicianStrategy.class)
                        .load(circleIcon.url)
                        .into(mTitleIcon)
                        .errorholder(R.drawable.school_logo)
                        .transform(1)
                        .display();
            }
        }
    }

    private void showInvitationPopup(@NonNull CircleHeadInfo headInfo) {
        // The head info is converted to poster data first. A null result triggers an assertion
        // failure and aborts.
        PosterInfo info = PosterUtil.convertToPosterInfo(headInfo);
        if (info == null) {
            AssertUtil.fail("转换的数据为空");
            return;
        }

        // Without a network connection a short toast is shown and no popup is created.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.network_tip_one), Toast.LENGTH_SHORT);
            return;
        }

        // Each share click replaces the stored popup, so only the most recent one is reachable
        // from onDestroy.
        invitationPopup = new AlumniInvitationPopupWindow(getActivity(), info);
        invitationPopup.showAtLocation(shareText, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the last share popup so its window is not left showing after the fragment is
        // destroyed.
        if (invitationPopup != null) {
            invitationPopup.dismiss();
        }
    }
}

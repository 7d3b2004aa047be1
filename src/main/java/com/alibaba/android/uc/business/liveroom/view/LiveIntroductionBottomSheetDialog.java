/*
 * Shows a live room's introduction in a bottom sheet whose height is 70% of the device height. The
 * text comes from the fragment arguments, which initDataOnDialogCreated stores.
 * initViewOnViewCreated then binds the title bar and both layout variants. The ui_style_default
 * flag picks which variant to fill, and the other variant is detached from its parent. The sheet
 * dismisses itself when it has no root view or no stored arguments.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.uc.business.bailing.widget.BottomSheetDialog;
import com.alibaba.android.uc.business.liveroom.portrait.PortraitLiveRoomBriefWidget;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public class LiveIntroductionBottomSheetDialog extends BottomSheetDialog {
    /**
     * Bundle keys read by initViewOnViewCreated: a missing string key reads as "", and a missing
     * style flag reads as true, which selects the default style.
     */
    public static final String BUNDLE_MENU_TITLE = "menu_title";
    public static final String BUNDLE_TITLE = "title";
    public static final String BUNDLE_CONTENT = "content";
    public static final String BUNDLE_LIVE_TITLE = "live_title";
    public static final String BUNDLE_UI_STYLE_DEFAULT = "ui_style_default";
    ImageView closeButton; // title area
    TextView titleView;

    // default UI style area
    PortraitLiveRoomBriefWidget briefWidget;
    // new UI style area
    View briefDetailView;
    TextView briefDetailTitleView;
    TextView briefDetailFlagView;
    TextView briefDetailContentTitleView;
    TextView briefDetailContentView;

    /**
     * Null means there is nothing to show, and initViewOnViewCreated then dismisses the sheet.
     */
    private Bundle arguments;


    /**
     * With no root view it returns early and leaves these fields null; setTextOrHide and the
     * flag's null check tolerate that. Title and flag share one typeface, and content title and
     * content share another.
     */
    private void bindBriefDetailViews() {
        if (getView() == null) {
            return;
        }
        this.briefDetailView = getView().findViewById(R.id.sl_brief_detail_view);
        this.briefDetailTitleView = getView().findViewById(R.id.tv_brief_detail_title);
        this.briefDetailTitleView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));
        this.briefDetailFlagView = getView().findViewById(R.id.tv_brief_detail_flag);
        this.briefDetailFlagView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));
        this.briefDetailContentTitleView = getView().findViewById(R.id.tv_brief_detail_content_title);
        this.briefDetailContentTitleView.setTypeface(TypeFaceUtil.createFZRYS(getContext()));
        this.briefDetailContentView = getView().findViewById(R.id.tv_brief_detail_content);
        this.briefDetailContentView.setTypeface(TypeFaceUtil.createFZRYS(getContext()));
    }

    @Override
    public void initViewOnViewCreated() {
        if (getView() == null) {
            dismissAllowingStateLoss();
            return;
        }

        this.titleView = getView().findViewById(R.id.introduction_dialog_title);
        this.titleView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));
        this.closeButton = getView().findViewById(R.id.introduction_dialog_close);
        this.closeButton.setOnClickListener(this::onCloseClick);

        // default UI style
        this.briefWidget = getView().findViewById(R.id.pre_brief_detail_view);

        // new UI style
        bindBriefDetailViews();
        // Checked only after both variants are looked up, so a sheet dismissed here still has its
        // views bound.
        if (null == this.arguments) {
            dismissAllowingStateLoss();
            return;
        }

        boolean defaultUIStyle = this.arguments.getBoolean(BUNDLE_UI_STYLE_DEFAULT, true);
        String menuTitle = this.arguments.getString(BUNDLE_MENU_TITLE, "");
        String mLiveTitle = this.arguments.getString(BUNDLE_LIVE_TITLE, "");
        String mTitle = this.arguments.getString(BUNDLE_TITLE, "");
        String mContent = this.arguments.getString(BUNDLE_CONTENT, "");

        // CENTER centres the title both ways. CENTER_VERTICAL drops horizontal centring, so in the
        // new style the title sits at the start of its line.
        this.titleView.setGravity(defaultUIStyle ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        this.titleView.setText(menuTitle);
        
        if (defaultUIStyle) {
            // default UI style
            briefWidget.bindData(mTitle, mContent);
            briefWidget.setTitleTextColor(ResHelper.getColor(R.color.common_default_gray_color));
            briefWidget.setContentTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
            // The unused variant is removed from the hierarchy rather than hidden, so it takes no
            // space and receives no later updates.
            ViewUtils.removeViewFromParent(briefDetailView);
        } else {
            setTextOrHide(briefDetailTitleView, mLiveTitle);
            setTextOrHide(briefDetailContentTitleView, mTitle);
            setTextOrHide(briefDetailContentView, mContent);
            if (briefDetailFlagView != null) {
                // The flag is hidden only when both title and content are empty. For example,
                // title "" with content "x" still shows it, while a live title alone does not.
                boolean isEmpty = StringUtil.isEmptyWithNull(mTitle) && StringUtil.isEmptyWithNull(mContent);
                briefDetailFlagView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            }
            ViewUtils.removeViewFromParent(briefWidget);
        }
    }

    @Override
    public boolean extendMoveUpCondition() {
        return true;
    }

    @Override
    public int initLayoutId() {
        return R.layout.live_introduction_bottom_sheet_dialog;
    }

    @Override
    public int getBottomSheetDialogHeight() {
        int deviceHeight = DisplayUtil.getDeviceHeight();
        // The fraction is truncated by the int cast; a 2001 px device gives 1400.7, returned as
        // 1400.
        return (int) (deviceHeight * 0.70f);
    }

    @Override
    public void initDataOnDialogCreated() {
        arguments = getArguments();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Empty or null text hides the view rather than leaving a blank gap. A null view is ignored,
     * which covers fields left unbound when there was no root view.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        if (StringUtil.isEmptyWithNull(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
}

/*
 * Renders a circle's auth status as one of three panels: a certification panel, a welcome panel or
 * an offline panel. onViewInit binds the views, fonts and welcome texts; onDataInit then shows one
 * panel and wires the join and back actions. Every join or back action ends by finishing the host
 * activity.
 */
package com.alibaba.android.uc.business.circle.home.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.circle.config.CircleConfig;
import com.alibaba.android.uc.business.template.fragment.STFeedsBaseComponentFragment;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsBaseTemplateViewModel;
import com.alibaba.android.uc.service.web.model.WebSetting;
import com.alibaba.android.uc.utils.AssetsUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.innermodel.circle.CircleAuthInfo;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

public class CircleExceptionFragment extends STFeedsBaseComponentFragment<CircleAuthInfo> {

    /**
     * These view references are set in onViewInit and read later by onDataInit and the click
     * handlers, so onViewInit must run first.
     */
    private View statusCertificationLayout;
    private TextView offlineTextView;
    private View offlineLayout;
    private TextView statusCertificationTitle;
    private IconFontTextView backButton;
    private View backTextView;
    private TextView addCircleView;
    private TextView certificationTipsView;
    private View welcomeLayout;
    private ImageView welcomeImageView;

    @Override
    protected int getContentId() {
        return R.layout.fragment_circle_exception;
    }

    @Override
    protected void onViewInit(View view) {
        statusCertificationLayout = view.findViewById(R.id.layout_status_certification);
        welcomeLayout = view.findViewById(R.id.layout_welcome);
        View topView = view.findViewById(R.id.top_view);
        offlineLayout = view.findViewById(R.id.layout_circle_offline);
        offlineTextView = (TextView)view.findViewById(R.id.text_offline);
        statusCertificationTitle = (TextView)view.findViewById(R.id.status_certification_title);
        backButton = (IconFontTextView)view.findViewById(R.id.my_back);
        backTextView = view.findViewById(R.id.tv_back);
        addCircleView = (TextView)view.findViewById(R.id.tv_add_circle);
        certificationTipsView = (TextView)view.findViewById(R.id.certification_tips);
        welcomeImageView = (ImageView)view.findViewById(R.id.img_welcome);
        // Runs after backButton is assigned above, because the listener is attached to that field.
        initListener();
        adapterTopPadding(topView);
        statusCertificationTitle.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        certificationTipsView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        addCircleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        TextView welcomeTitle = (TextView)view.findViewById(R.id.welcome_title);
        // Both welcome strings take the circle placeholder from CircleConfig as their format
        // argument.
        welcomeTitle.setText(ResHelper.getString(R.string.st_welcome_to_the_school_circle, CircleConfig.getPlaceHolder()));
        TextView welcomeTips = (TextView)view.findViewById(R.id.welcome_tips);
        welcomeTips.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        welcomeTips.setText(ResHelper.getString(R.string.st_welcome_to_the_school_circle_tips, CircleConfig.getPlaceHolder()));
    }

    private void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the host activity; onDataInit wires the same action to backTextView.
                getActivity().finish();
            }
        });
    }

    @Override
    protected void onDataInit(final CircleAuthInfo authInfo) {
        // Status 0 shows the certification panel with the auth tip and records the audit page
        // view, 3 shows the welcome panel, and any other value shows the offline panel with the
        // auth tip.
        switch (authInfo.circle_auth_status) {
            case 0:
                statusCertificationLayout.setVisibility(View.VISIBLE);
                certificationTipsView.setText(authInfo.auth_tip);
                trackPageView();
                break;
            case 3:
                welcomeLayout.setVisibility(View.VISIBLE);
                // The welcome background is decoded from a bundled asset each time data is bound.
                welcomeImageView.setImageDrawable(new BitmapDrawable(getResources(),
                        AssetsUtils.getBitmap(getActivity().getAssets(), "flutter_assets/packages/circles/images/circles_empty_bg.png")));
                break;
            default:
                offlineLayout.setVisibility(View.VISIBLE);
                offlineTextView.setText(authInfo.auth_tip);
                break;
        }
        // Set for every status, so the join button acts whichever panel is shown; it captures
        // authInfo.url at bind time.
        addCircleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleUrlClick(authInfo.url);
            }
        });

        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    /**
     * A null or empty URL skips navigation but still reaches the finish call below.
     */
    private void handleUrlClick(String url) {
        if (!TextUtils.isEmpty(url)) {
            // URLs with either of these two prefixes go to in-app page navigation; any other URL
            // opens in the info-flow web window.
            if (url.startsWith("dingtalk") || url.startsWith("dtxuexi")) {
                STPageNavigation.navigate(url, getContext());
            } else {
                STWebHandler.WebConfig webConfig = new STWebHandler.WebConfig();
                webConfig.context = getContext();
                webConfig.url = url;
                webConfig.shouldShowAnimation = true;
                webConfig.source = "list";
                // The web window opens with animation, uses the pop-window back type and is tagged
                // with source "list".
                webConfig.webContainerBackType = WebSetting.WebContainerBackType.BACK_TYPE_POP_WINDOW;
                STWebHandler.openInfoFlowWebWindow(webConfig);
            }
        }
        // Finishes in every case, so this page closes as the target opens.
        getActivity().finish();
    }

    private void trackPageView() {
        // Sets the business page name on the host activity, then adds the circle id only when a
        // view model is available.
        Activity activity = getActivity();
        TrackerHelper.putBizPage(activity, "circle_educational_audit_page");
        STFeedsBaseTemplateViewModel viewModel = getViewModel();
        if (viewModel != null) {
            TrackerHelper.putPageArgs(getActivity(), "circle_id", viewModel.getPageId());
        }
    }
}

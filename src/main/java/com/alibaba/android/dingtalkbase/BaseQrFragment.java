/*
 * Builds the card's views in code inside a ScrollView and keeps each part in a protected field.
 * Once the activity is created, it passes those fields to the subclass hooks in a fixed order:
 * icon, name, extra line, description, org tip, the code with its progress view, then the tip
 * under the code. The fields are null until onCreateView has run. The share button asks
 * getQrcodeBitmap for the bitmap at tap time and calls share only when it is not null, so a tap
 * before the code is ready does nothing.
 */
package com.alibaba.android.dingtalkbase;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

/**
 * Page showing a QR code card (a person's or a group's): avatar, name, an extra line, a
 * description, an organization tip, the code itself with a progress view while it loads, a tip
 * under it and a share button. Subclasses fill each part; the share button hands the code bitmap
 * to share(). The card is built in code, so it needs no layout resource.
 */
public abstract class BaseQrFragment extends DingtalkBaseFragment {

    protected AvatarImageView mIconView;
    protected TextView mNameView;
    protected TextView mNameExtraView;
    protected TextView mDesView;
    protected RelativeLayout mOrgTipContainer;
    protected LinearLayout mOrgTipExtra;
    protected TextView mOrgTipView;
    protected ImageView mQrImageView;
    protected ProgressBar mQrProgress;
    protected TextView mQrTipView;

    /**
     * No layout resource is used; onCreateView is overridden and builds the view tree itself.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Converts dp to pixels and truncates: 24 dp at density 2 gives 48 px, and 1.5 dp at density
     * 1.5 gives 2 px. It needs an attached fragment, as getResources does.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.content.Context context = inflater.getContext();
        // The card sits in a ScrollView so the lower parts stay reachable when the screen is
        // shorter than the card.
        ScrollView scroll = new ScrollView(context);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(dp(24), dp(24), dp(24), dp(24));
        scroll.addView(card, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        mIconView = new AvatarImageView(context);
        header.addView(mIconView, new LinearLayout.LayoutParams(dp(48), dp(48)));
        LinearLayout names = new LinearLayout(context);
        names.setOrientation(LinearLayout.VERTICAL);
        names.setPadding(dp(12), 0, 0, 0);
        mNameView = new TextView(context);
        mNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mNameView.setTextColor(0xFF191F25);
        names.addView(mNameView);
        mNameExtraView = new TextView(context);
        mNameExtraView.setTextColor(0xFF666666);
        names.addView(mNameExtraView);
        // Width 0 with weight 1 gives the name column all the row width left beside the 48 dp
        // avatar.
        header.addView(names, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        card.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDesView = new TextView(context);
        mDesView.setTextColor(0xFF999999);
        mDesView.setPadding(0, dp(8), 0, 0);
        card.addView(mDesView);

        mOrgTipContainer = new RelativeLayout(context);
        mOrgTipExtra = new LinearLayout(context);
        mOrgTipExtra.setOrientation(LinearLayout.HORIZONTAL);
        mOrgTipView = new TextView(context);
        mOrgTipExtra.addView(mOrgTipView);
        // The tip text sits in a horizontal row inside a relative container; initOrgTip gets all
        // three, so it can add to the row or hide the whole block.
        mOrgTipContainer.addView(mOrgTipExtra);
        card.addView(mOrgTipContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The code image and the progress bar are both centered in this frame, so the progress
        // view draws over the code area; initQrCode decides which one is visible.
        RelativeLayout qrFrame = new RelativeLayout(context);
        mQrImageView = new ImageView(context);
        mQrImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams qrLp = new RelativeLayout.LayoutParams(dp(240), dp(240));
        qrLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        qrFrame.addView(mQrImageView, qrLp);
        mQrProgress = new ProgressBar(context);
        RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        qrFrame.addView(mQrProgress, progressLp);
        // The frame is 260 dp tall, 20 dp more than the 240 dp image, so the image has room inside
        // it.
        LinearLayout.LayoutParams frameLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(260));
        frameLp.topMargin = dp(16);
        card.addView(qrFrame, frameLp);

        mQrTipView = new TextView(context);
        mQrTipView.setGravity(Gravity.CENTER);
        mQrTipView.setTextColor(0xFF999999);
        card.addView(mQrTipView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button shareButton = new Button(context);
        shareButton.setText("\u5206\u4eab");
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = getQrcodeBitmap();
                if (bitmap != null) {
                    share(bitmap);
                }
            }
        });
        LinearLayout.LayoutParams shareLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareLp.topMargin = dp(16);
        card.addView(shareButton, shareLp);

        // Kept in the inherited mFragmentView so base class code sees the built tree.
        mFragmentView = scroll;
        return scroll;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The hooks run after super and after onCreateView, which the framework calls first, so
        // every field they get is already set.
        super.onActivityCreated(savedInstanceState);
        initIcon(mIconView);
        initName(mNameView);
        initNameExtra(mNameExtraView);
        initDes(mDesView);
        initOrgTip(mOrgTipContainer, mOrgTipExtra, mOrgTipView);
        initQrCode(mQrImageView, mQrProgress);
        initQrTip(mQrTipView);
    }

    protected abstract void initIcon(AvatarImageView iconView);

    protected abstract void initName(TextView nameView);

    protected abstract void initNameExtra(TextView nameExtraView);

    protected abstract void initDes(TextView desView);

    protected abstract void initOrgTip(RelativeLayout container, LinearLayout extra, TextView tipView);

    protected abstract void initQrCode(ImageView qrImageView, View progressView);

    /**
     * By default the tip is hidden; override to show one.
     */
    protected void initQrTip(TextView tipView) {
        tipView.setVisibility(View.GONE);
    }

    public abstract Bitmap getQrcodeBitmap();

    protected abstract void share(Bitmap qrcodeBitmap);
}

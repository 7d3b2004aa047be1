/*
 * A setup dialog with a title, an optional subtitle and image, a spinner, and either one button or
 * two. Its layout is chosen from public fields that are read once in onCreate. Callers must set
 * title, showProgress, hideButtons, singleButtonMode, singleButtonText and confirmListener before
 * the first show, because later changes to them are not applied. The subtitle and image go through
 * setters that also refresh a dialog already showing. Every button click dismisses the dialog
 * before running its listener.
 */
package com.alibaba.android.dingtalk.guard.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.RoundedImageView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;

import unnamed.ResourceIds;

public class CommonDialog extends DDDialog {

    public String title;
    public boolean showProgress;
    public boolean hideButtons;
    public boolean singleButtonMode;
    public String singleButtonText;
    private String subTitle;
    private int imageResId;
    /**
     * Cleared in dismiss, so it is null once the dialog has closed, including inside
     * confirmListener.
     */
    public Context context;
    private RotateIconFontTextView progressIcon;
    private TextView titleView;
    private TextView subTitleView;
    private ImageView imageView;
    private RoundedImageView roundImageView;
    private View operateLayout;
    private TextView singleButtonView;
    private View doubleButtonLayout;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Runs after the single button has dismissed the dialog, and receives the clicked view.
     */
    public View.OnClickListener confirmListener;

    public CommonDialog(Context context) {
        super(context, ResourceIds.style.DeviceTheme_SubTransparent);
        this.context = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        context = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(ResourceIds.layout.dialog_device_common);
        progressIcon = (RotateIconFontTextView) findViewById(ResourceIds.id.progress);
        titleView = (TextView) findViewById(ResourceIds.id.tv_title);
        subTitleView = (TextView) findViewById(ResourceIds.id.tv_sub_title);
        imageView = (ImageView) findViewById(ResourceIds.id.image);
        roundImageView = (RoundedImageView) findViewById(ResourceIds.id.image_round);
        operateLayout = findViewById(ResourceIds.id.layout_operate);
        singleButtonView = (TextView) findViewById(ResourceIds.id.tv_single);
        doubleButtonLayout = findViewById(ResourceIds.id.layout_double);
        leftButton = (TextView) findViewById(ResourceIds.id.tv_left);
        rightButton = (TextView) findViewById(ResourceIds.id.tv_right);
        // hideButtons hides the whole button row whatever singleButtonMode says. singleButtonMode
        // only picks which row is shown inside it.
        operateLayout.setVisibility(hideButtons ? View.GONE : View.VISIBLE);
        if (singleButtonMode) {
            singleButtonView.setVisibility(View.VISIBLE);
            doubleButtonLayout.setVisibility(View.GONE);
        } else {
            singleButtonView.setVisibility(View.GONE);
            doubleButtonLayout.setVisibility(View.VISIBLE);
        }
        progressIcon.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        updateSubTitle();
        // A zero image id, the default, leaves both image views as the layout defines them.
        if (imageResId > 0) {
            updateImage();
        }
        singleButtonView.setText(singleButtonText);
        leftButton.setText((CharSequence) null);
        final View.OnClickListener leftListener = null;
        rightButton.setText((CharSequence) null);
        final View.OnClickListener rightListener = null;
        singleButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // dismiss runs first, so confirmListener already sees context as null.
                CommonDialog.this.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                CommonDialog.this.dismiss();
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                CommonDialog.this.dismiss();
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
            }
        });
    }

    private void updateSubTitle() {
        // A null or empty subtitle collapses the view so that it takes no space.
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
        } else {
            subTitleView.setVisibility(View.GONE);
        }
    }

    private void updateImage() {
        // With the buttons hidden, the rounded image is used instead of the plain one, and only
        // one of the two is visible.
        if (hideButtons) {
            imageView.setVisibility(View.GONE);
            roundImageView.setVisibility(View.VISIBLE);
            roundImageView.setImageResource(imageResId);
        } else {
            imageView.setVisibility(View.VISIBLE);
            roundImageView.setVisibility(View.GONE);
            imageView.setImageResource(imageResId);
        }
    }

    public final void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        // Before the first show the value is only stored, and onCreate applies it.
        if (isShowing()) {
            updateSubTitle();
        }
    }

    public final void setImageResId(int imgId) {
        this.imageResId = imgId;
        // A non-positive id is stored but not drawn. A positive id set before the first show is
        // applied by onCreate.
        if (isShowing() && imageResId > 0) {
            updateImage();
        }
    }

}

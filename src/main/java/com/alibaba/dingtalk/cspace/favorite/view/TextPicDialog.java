/*
 * A centered dialog with a title, an optional icon, optional tips text with emotions, a subtitle
 * and one or two buttons. Callers store values through the setters before the dialog is first
 * shown. onCreate then inflates the layout, looks up the views, and bindData copies the stored
 * values into them once. Setters called after that only change fields and do not reach the views.
 * The icon can come from a resource id, from a URL loaded through the image service with optional
 * auth parameters, or from both.
 */
package com.alibaba.dingtalk.cspace.favorite.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.EmotionConversionUtil;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.FavoriteAuthUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;

import java.util.Map;

public class TextPicDialog extends DDDialog {
    private TextView           titleView, rightButton, leftButton, tipsView, subtitleView;
    private ImageView          imageView;
    private View               startChatView, cancelLayout;
    private View               bottomLine;
    /**
     * If the sure listener is null, bindData makes a tap on startChatView dismiss the dialog
     * instead.
     */
    private View.OnClickListener sureClickListener, cancelClickListener;
    private String             btnText, title, subtitle, tips, cancelText;
    private int                imageResource, titleRightResource;
    private String             imageUrl;
    private Activity           activity;
    private ImageMagician      imageMagician;
    private Map<String, String> imageRequestParams;
    /**
     * The constructor sets iconVisible to true, so the icon shows unless setIconVisible(false) is
     * called.
     */
    private boolean            iconVisible, enabledFlag;

    public TextPicDialog(Context context) {
        super(context);
        enabledFlag = true;
        iconVisible = true;
    }

    private void bindData() {
        // Empty values keep whatever text the layout defines.
        if (!TextUtils.isEmpty(btnText)) {
            rightButton.setText(btnText);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (iconVisible) {
            imageView.setVisibility(View.VISIBLE);
            // Zero means no resource. When both a resource and a URL are set, the resource is
            // applied first and the URL load follows it.
            if (imageResource > 0) {
                imageView.setImageResource(imageResource);
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                loadImage(imageView, imageUrl);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
        if (titleRightResource > 0) {
            Drawable drawable = DingtalkBase.getInstance().getApplication().getResources().getDrawable(titleRightResource);
            // The bounds are 30 by 30 raw pixels, while the padding below is converted from 3 dp.
            drawable.setBounds(0, 0, 30, 30);
            titleView.setCompoundDrawables(null, null, drawable, null);
            titleView.setCompoundDrawablePadding(AndTools.dp2px(DingtalkBase.getInstance().getApplication(), 3.0f));
        }
        if(!TextUtils.isEmpty(tips)){
            // Tips made only of emotions are rendered at size 30 instead of 24.
            boolean b = EmotionConversionUtil.getInstance().isAllEmotion(tips);
            SpannableString spannableString = EmotionConversionUtil.getInstance().handleEmotions(activity, tips, b ? 30.0f : 24.0f);
            tipsView.setText(spannableString);
        }else{
            // Without tips, the divider line is hidden as well.
            tipsView.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        // Without cancel text, the whole cancel area is hidden, not just the button.
        if (TextUtils.isEmpty(cancelText)) {
            leftButton.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
        } else {
            cancelLayout.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(cancelText);
        }
        // This is set even when null, which leaves the left button with no click action.
        leftButton.setOnClickListener(cancelClickListener);
        if (sureClickListener != null) {
            rightButton.setOnClickListener(sureClickListener);
        } else {
            startChatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Does nothing unless an activity was set. The image service is fetched on each call and kept
     * in imageMagician so that unBindImageView can use it.
     */
    private void loadImage(ImageView imageView, String uri) {
        if (imageView == null) {
            return;
        }
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        if (activity != null) {
            ChatMsgImageCalculator.ImageProperty imageProperty = ChatMsgImageCalculator.ImageProperty.build();
            imageProperty.buildOrientation(1).buildFixImage(false)
                    .buildIsBackGround(false).buildImageWidth(48);
            // Auth info is added to the image request only when request params were supplied.
            if (imageRequestParams != null) {
                FavoriteAuthUtil.appendImageDownloadAuthInfo(imageProperty, imageRequestParams);
            }
            ChatMsgImageCalculator.fixImageView(activity, imageView, uri, uri, imageMagician, null, imageProperty);
            // FIT_XY stretches the image to the view bounds and ignores its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    private void initView() {
        startChatView = findViewById(R.id.ll_start_chat);
        rightButton = (TextView) findViewById(R.id.btn_right_text);
        titleView = (TextView) findViewById(R.id.tv_tip_title);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        imageView = (ImageView) findViewById(R.id.img);
        leftButton = (TextView) findViewById(R.id.btn_left_text);
        cancelLayout = findViewById(R.id.ll_cancel);
        subtitleView = (TextView) findViewById(R.id.tv_sub_title);
        bottomLine = findViewById(R.id.bottom_line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_pic_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        // initView must run before bindData, because bindData writes into the views that initView
        // looks up.
        initView();
        bindData();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBtnText(String text) {
        this.btnText = text;
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    /**
     * A non-empty value shows both the cancel button and its layout.
     */
    public void setCanelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
    }

    public void setImageReqeustParams(Map<String, String> imageReqeustParams) {
        this.imageRequestParams = imageReqeustParams;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSureClickListener(View.OnClickListener sureClickListener) {
        this.sureClickListener = sureClickListener;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleRightResource(int titleRightResource) {
        this.titleRightResource = titleRightResource;
    }

    public void unBindImageView() {
        // imageMagician is set only after loadImage has run, so before that this call does
        // nothing.
        if (imageMagician != null) {
            imageMagician.unBindViews(null);
        }
    }

    public interface OnDialogClickListener {
        public void onClick(View view);
    }
}

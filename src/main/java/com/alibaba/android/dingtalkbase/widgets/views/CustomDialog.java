/*
 * A centred DDDialog showing an image, title, subtitle, tips text, two buttons and an optional
 * list of item rows. Callers configure it through setters and public fields before it is first
 * shown. onCreate then runs applyFields to merge the public fields into the private values,
 * initView to look up views and apply visibility flags, and bindData to write texts, images and
 * listeners. Because these values are read only in that pass, most changes made after the first
 * show do not reach the views. setItems is the exception: called early it stores its arguments for
 * onCreate, and called later it builds the rows at once.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

public class CustomDialog extends DDDialog {
    private View.OnClickListener cancelClickListener;
    /**
     * Cancel button text; an empty value hides the cancel button and its container in bindData.
     */
    private String canelText;
    private TextView cancelButton;
    private View cancelLayout;
    private boolean iconVisible;
    private ImageView imageView;
    private ViewGroup.LayoutParams imageViewParams;
    /**
     * Image resource id; zero or less leaves the layout's own image.
     */
    private int imageResource;
    /**
     * Remote image URL; when set, loadImage also resizes the image view.
     */
    private String imageUrl;
    /** Title text; callers may set it directly before show(). */
    public String title;
    /**
     * Fields callers may set directly before show(): the body text (shown in the tips line), the
     * confirm and cancel button texts and listeners, and whether back or an outside touch closes
     * the dialog. Null texts and listeners leave the setter values in place.
     */
    public String message;
    public String positiveText;
    public String negativeText;
    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;
    public boolean cancelable = true;
    public boolean cancelOnTouchOutside = true;
    /** False hides the cancel button even when a cancel text is set. */
    public boolean showNegativeButton = true;
    /** True closes the dialog once the confirm listener has run. */
    public boolean autoDismiss = false;
    /** A banner image and two buttons, the first on the left (the form org creation sets). */
    public int bannerResId;
    public String firstButtonText;
    public View.OnClickListener firstButtonListener;
    public String secondButtonText;
    public View.OnClickListener secondButtonListener;
    /**
     * Subtitle text; an empty value keeps the layout's default subtitle.
     */
    private String subtitle;
    /**
     * Confirm button text; an empty value keeps the layout's default.
     */
    private String btnText;
    private String tips;
    private boolean titleVisible;
    private boolean subtitleVisible;
    private boolean imgCloseVisible;
    private TextView sureButton;
    private TextView titleView;
    private View startChatView;
    private TextView subtitleView;
    private TextView tipsView;
    private ImageView closeImageView;
    private View.OnClickListener imgCloseClickListener;
    private LinearLayout bottomItemsLayout;
    private int titleRightResource;
    /**
     * Kept so onCreate can replay a setItems call made before the views existed.
     */
    private DialogInterface.OnClickListener itemClickListener;
    private int itemsResId;
    /**
     * Confirm click handler; when null, the start-chat view closes the dialog on click instead.
     */
    private View.OnClickListener sureClickListener;

    public CustomDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        // Defaults: title, subtitle and image visible, close icon hidden.
        titleVisible = true;
        subtitleVisible = true;
        imgCloseVisible = false;
        imgCloseClickListener = null;
        iconVisible = true;
    }

    private void bindData() {
        if (!TextUtils.isEmpty(btnText)) {
            sureButton.setText(btnText);
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // Defaults to true, so the image view is shown even when no resource or URL is set.
        if (iconVisible) {
            imageView.setVisibility(View.VISIBLE);
            if (imageResource > 0) {
                imageView.setImageResource(imageResource);
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                loadImage(imageView, imageUrl);
            }

            // Applied after loadImage, so these params replace its 200x200 size; MATCH_PARENT
            // width also stretches the image to fill it.
            if (imageViewParams != null && imageViewParams instanceof LinearLayout.LayoutParams) {
                imageView.setLayoutParams(imageViewParams);
                if (imageViewParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }

        } else {
            imageView.setVisibility(View.GONE);
        }

        if (titleRightResource > 0) {
            // Loaded from the application's resources, with bounds set to intrinsic size because
            // setCompoundDrawables draws nothing without bounds.
            Drawable drawable = DingtalkBase.getInstance().getApplication().getResources().getDrawable(titleRightResource);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            titleView.setCompoundDrawables(null, null, drawable, null);
            titleView.setCompoundDrawablePadding(AndTools.dp2px(DingtalkBase.getInstance().getApplication(), 3f));
        }

        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(subtitle);
        }

        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }

        if (!TextUtils.isEmpty(canelText)) {
            cancelLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(canelText);
        } else {
            cancelButton.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
        }

        // Set even when null, so the cancel button then has no click handler.
        cancelButton.setOnClickListener(cancelClickListener);
        // A confirm listener leaves closing the dialog to that listener, unless autoDismiss
        // wrapped it in applyFields.
        if (sureClickListener != null) {
            sureButton.setOnClickListener(sureClickListener);
        } else {
            startChatView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

    }

    private void loadImage(ImageView imageView, String imageUrl) {
        if (imageView == null) {
            return;
        }

        // Size is 200x200 in pixels, not dp, and centred in the parent LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(200, 200);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(imageView,
                imageUrl, null, 8, true, false, null);
    }

    private void initView() {
        startChatView = findViewById(R.id.ll_start_chat);
        sureButton = (TextView) findViewById(R.id.btn_right_text);

        titleView = (TextView) findViewById(R.id.tv_tip_title);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        subtitleView = (TextView) findViewById(R.id.tv_tip_title_1);
        imageView = (ImageView) findViewById(R.id.img);
        closeImageView = (ImageView) findViewById(R.id.img_close);

        cancelButton = (TextView) findViewById(R.id.btn_left_text);
        cancelLayout = findViewById(R.id.ll_cancel);

        bottomItemsLayout = (LinearLayout) findViewById(R.id.ll_bottom_items);

        TextView subtitleView = (TextView) findViewById(R.id.tv_tip_title_1);
        // The italic span covers the layout's own subtitle text at this point; a subtitle set
        // later by bindData replaces that text.
        SpannableString spanString = new SpannableString(subtitleView.getText());
        spanString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, subtitleView.getText().length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        subtitleView.setText(spanString);

        if (titleVisible) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (subtitleVisible) {
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        // The click listener is cleared when hidden, so a stale handler is not kept.
        if (imgCloseVisible) {
            closeImageView.setVisibility(View.VISIBLE);
            closeImageView.setOnClickListener(imgCloseClickListener);
        } else {
            closeImageView.setVisibility(View.GONE);
            closeImageView.setOnClickListener(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, as window features cannot be requested once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_custom_dialog);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        // applyFields must run first so bindData sees the merged values, and initView must run
        // before bindData because bindData writes into the views it finds.
        applyFields();
        initView();
        bindData();

        // Replays a setItems call made before the views existed.
        if (itemsResId > 0) {
            setItems(itemsResId, itemClickListener);
        }
    }

    /** Copies the directly set fields onto the values bindData reads. */
    private void applyFields() {
        // Later steps win: firstButtonText overrides negativeText, secondButtonText overrides
        // positiveText and positiveListener, showNegativeButton false then hides any cancel text,
        // and negativeListener is applied last. For example, firstButtonText "Later" with
        // negativeListener L gives a "Later" button that calls L.
        if (message != null) {
            tips = message;
        }
        if (positiveText != null) {
            btnText = positiveText;
        }
        if (negativeText != null) {
            canelText = negativeText;
        }
        if (positiveListener != null) {
            // With autoDismiss the listener runs first and the dialog closes afterwards.
            sureClickListener = !autoDismiss ? positiveListener : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveListener.onClick(v);
                    dismiss();
                }
            };
        }
        if (bannerResId > 0) {
            imageResource = bannerResId;
        }
        if (firstButtonText != null) {
            canelText = firstButtonText;
            // Copied even when null, so a first button without a listener has no click handler.
            cancelClickListener = firstButtonListener;
        }
        if (secondButtonText != null) {
            btnText = secondButtonText;
            sureClickListener = secondButtonListener;
        }
        if (!showNegativeButton) {
            canelText = null;
        }
        if (negativeListener != null) {
            cancelClickListener = negativeListener;
        }
        setCancelable(cancelable);
        // Touch-outside cancelling needs cancelable as well; cancelable false with
        // cancelOnTouchOutside true gives false.
        setCanceledOnTouchOutside(cancelable && cancelOnTouchOutside);
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setCanelText(String canelText) {
        this.canelText = canelText;
    }

    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
    }

    public void setImageResource(int resId) {
        imageResource = resId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageViewParams(ViewGroup.LayoutParams imageViewParams) {
        this.imageViewParams = imageViewParams;
    }

    public void setImgCloseVisible(boolean visible, View.OnClickListener onClickListener) {
        imgCloseVisible = visible;
        imgCloseClickListener = onClickListener;
    }

    /**
     * 设置列表项目
     *
     * @param itemsResId 列表内容的资源ID
     * @param listener   监听
     */
    public void setItems(int itemsResId, DialogInterface.OnClickListener listener) {
        // The listener is stored in every case; ItemOnClickListener reads it at click time, so the
        // latest one is used.
        itemClickListener = listener;

        String[] items = null;
        // Before onCreate the views are not looked up yet, so only the id is kept.
        if (bottomItemsLayout == null) {
            this.itemsResId = itemsResId;
            return;
        } else {
            items = getContext().getResources().getStringArray(itemsResId);
        }

        // An empty array changes nothing, and the start-chat view and tips size stay as they are.
        if (items.length == 0) {
            return;
        }

        if (startChatView != null) {
            startChatView.setVisibility(View.GONE);
        }
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        bottomItemsLayout.setVisibility(View.VISIBLE);

        // Rows are added without clearing the layout, so a second call after onCreate appends more
        // rows. Three items give five children: three 48 dp rows with a 1 px divider between each
        // pair.
        for (int index = 0; index < items.length; index++) {
            TextView itemView = new TextView(getContext());
            itemView.setText(items[index]);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
            itemView.setTextColor(this.getContext().getResources().getColor(R.color.dialog_btn_text_color));
            itemView.setGravity(Gravity.CENTER);

            // Only the last row gets the bottom-rounded background, matching the dialog's bottom
            // corners.
            if (index == (items.length - 1)) {
                itemView.setBackgroundResource(R.drawable.label_selector_radius_bottom);
            } else {
                itemView.setBackgroundResource(R.drawable.label_selector_radius_none);
            }

            itemView.setOnClickListener(new ItemOnClickListener(index));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndTools.dp2px(getContext(), 48f));
            bottomItemsLayout.addView(itemView, params);

            if (index != items.length - 1) {
                View lineView = new View(getContext());
                lineView.setBackgroundResource(R.color.divider_line_color);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                bottomItemsLayout.addView(lineView, lineParams);
            }
        }
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSubtitleVisible(boolean visible) {
        subtitleVisible = visible;
    }

    public void setSureClickListener(View.OnClickListener sureClickListener) {
        this.sureClickListener = sureClickListener;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Overloads Dialog's setTitle(CharSequence) for String arguments and only stores the text for
     * bindData; the window title is left alone.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleRightResource(int resId) {
        titleRightResource = resId;
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
    }


    public interface OnDialogClickListener {
        void onClick(View view);
    }

    public class ItemOnClickListener implements View.OnClickListener {
        private int position;

        public ItemOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // Passes null as the DialogInterface along with the row index; the dialog stays
                // open unless the listener closes it.
                itemClickListener.onClick(null, position);
            }
        }
    }
}

/*
 * Builds a centered dialog from the custom_dialog_v2 layout with an optional image, title, italic
 * subtitle, tips text, cancel and confirm buttons, a close icon and an optional list of tappable
 * rows. Callers store settings through the setInitial* methods before the dialog is first shown.
 * onCreate then finds the views in initView and copies the stored settings onto them once, in
 * updateViews, so later setInitial* calls do not change a dialog that already exists. setItems
 * differs: before creation it only keeps the array id and listener for onCreate to replay, and
 * after creation it builds the rows at once.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CustomDialogV2 extends DDDialog {
    /**
     * When AndroidInstantRuntime.support accepts a method's string key, each method that checks it
     * hands its arguments to ipc$dispatch and skips its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Receives row taps from setItems, and is kept so onCreate can replay a setItems call made
     * before the views existed.
     */
    private DialogInterface.OnClickListener itemClickListener;
    /**
     * Null until initView runs in onCreate; setItems uses this to tell whether it must defer
     * building rows.
     */
    private LinearLayout bottomItemsLayout;
    private TextView rightButton;
    private TextView titleView;
    private TextView tipsView;
    private TextView cancelButton;
    private ImageView iconView;
    private IconFontTextView closeView;
    private TextView subtitleView;
    private View cancelLayout;
    /**
     * Hidden when item rows are shown; it also dismisses the dialog when no confirm listener is
     * set.
     */
    private View startChatView;
    private String rightButtonText;
    private String title;
    private String subtitle;
    private String tips;
    /**
     * These four flags default to true and are read only while the dialog is being created.
     */
    private boolean titleVisible = true;
    private boolean subtitleVisible = true;
    private boolean iconVisible = true;
    private boolean closeVisible = true;
    /**
     * Applied only when greater than 0, so 0 means no image resource.
     */
    private int imageResource;
    private String imageUrl;
    /**
     * Replaces the 200 by 200 pixel size that loadImage sets, because updateViews applies it after
     * loading; a width of -1 (MATCH_PARENT) also switches the icon to FIT_XY.
     */
    private LinearLayout.LayoutParams imageViewParams;
    private View.OnClickListener closeClickListener;
    /**
     * Passed straight to setTextColor, so it is used as a color int; it stays 0 if never set.
     */
    private int closeColor;
    /**
     * Drawable id shown to the right of the title text; used only when greater than 0.
     */
    private int titleRightResource;
    private String cancelText;
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener sureClickListener;
    /**
     * String-array id saved by setItems before creation; onCreate replays it only when greater
     * than 0, so 0 means nothing pending.
     */
    private int itemsResId;
    /**
     * Written to the window's layout width in updateViews; it is 0 unless setInitialWidth was
     * called first.
     */
    private int width;

    public CustomDialogV2(Context context) {
        // The one-argument form always uses the CustomDialog theme.
        this(context, R.style.CustomDialog);
    }

    /**
     * 初始化配置
     */
    // 设置width
    public void setInitialWidth(int width) {
        // Like the other setInitial* methods, this only stores the value; it takes effect when
        // updateViews runs in onCreate, so it must be called before the dialog is first shown.
        if (AndroidInstantRuntime.support($ipChange, "62421")) {
            $ipChange.ipc$dispatch("62421", new Object[]{this, Integer.valueOf(width)});
            return;
        }
        this.width = width;
    }

    // 配置标题
    public void setInitialTitle(String string) {
        if (AndroidInstantRuntime.support($ipChange, "62407")) {
            $ipChange.ipc$dispatch("62407", new Object[]{this, string});
            return;
        }
        // A null or empty title keeps the title text that the layout supplies.
        this.title = string;
    }

    // 配置标题展示
    public void setInitialTitleVisible(boolean visible) {
        if (AndroidInstantRuntime.support($ipChange, "62417")) {
            $ipChange.ipc$dispatch("62417", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }
        // Applied in initView, which sets the title view to VISIBLE or GONE.
        this.titleVisible = visible;
    }

    // 配置副标题
    public void setInitialSubtitle(String subtitle) {
        if (AndroidInstantRuntime.support($ipChange, "62399")) {
            $ipChange.ipc$dispatch("62399", new Object[]{this, subtitle});
            return;
        }
        this.subtitle = subtitle;
    }

    // 配置副标题展示
    public void setInitialSubTitleVisible(boolean visible) {
        if (AndroidInstantRuntime.support($ipChange, "62395")) {
            $ipChange.ipc$dispatch("62395", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }
        this.subtitleVisible = visible;
    }

    // 配置具体内容
    public void setInitialTips(String string) {
        if (AndroidInstantRuntime.support($ipChange, "62404")) {
            $ipChange.ipc$dispatch("62404", new Object[]{this, string});
            return;
        }
        // A null or empty string leaves the layout's tips text in place.
        this.tips = string;
    }

    // 是否显示图标
    public void setInitialIconVisible(boolean visible) {
        if (AndroidInstantRuntime.support($ipChange, "62372")) {
            $ipChange.ipc$dispatch("62372", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }
        this.iconVisible = visible;
    }

    // 配置图片
    public void setInitialImageResource(int resource) {
        if (AndroidInstantRuntime.support($ipChange, "62378")) {
            $ipChange.ipc$dispatch("62378", new Object[]{this, Integer.valueOf(resource)});
            return;
        }
        this.imageResource = resource;
    }

    // 配置样式
    public void setInitialImageViewParams(LinearLayout.LayoutParams layoutParams) {
        if (AndroidInstantRuntime.support($ipChange, "62387")) {
            $ipChange.ipc$dispatch("62387", new Object[]{this, layoutParams});
            return;
        }
        this.imageViewParams = layoutParams;
    }

    // 配置url
    public void setInitialImageUrl(String imageUrl) {
        if (AndroidInstantRuntime.support($ipChange, "62382")) {
            $ipChange.ipc$dispatch("62382", new Object[]{this, imageUrl});
            return;
        }
        // A non-empty URL is loaded after any imageResource has been applied, into the same view.
        this.imageUrl = imageUrl;
    }

    // 配置显示关闭icon
    public void setInitialImgCloseVisiable(boolean visible) {
        if (AndroidInstantRuntime.support($ipChange, "62391")) {
            $ipChange.ipc$dispatch("62391", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }
        // false makes updateViews set the close icon to GONE.
        this.closeVisible = visible;
    }

    // 配置关闭点击事件
    public void setInitialCloseClickListener(View.OnClickListener onClickListener) {
        if (AndroidInstantRuntime.support($ipChange, "62362")) {
            $ipChange.ipc$dispatch("62362", new Object[]{this, onClickListener});
            return;
        }
        this.closeClickListener = onClickListener;
    }

    // 配置关闭按钮颜色
    public void setInitialCloseColor(int colorResource) {
        if (AndroidInstantRuntime.support($ipChange, "62366")) {
            $ipChange.ipc$dispatch("62366", new Object[]{this, Integer.valueOf(colorResource)});
            return;
        }
        this.closeColor = colorResource;
    }

    // 配置标题后面的icon
    public void setInitialTitleRightResource(int titleRightResource) {
        if (AndroidInstantRuntime.support($ipChange, "62412")) {
            $ipChange.ipc$dispatch("62412", new Object[]{this, Integer.valueOf(titleRightResource)});
            return;
        }
        this.titleRightResource = titleRightResource;
    }

    // 配置cancel字
    public void setInitialCancelText(String cancelText) {
        if (AndroidInstantRuntime.support($ipChange, "62359")) {
            $ipChange.ipc$dispatch("62359", new Object[]{this, cancelText});
            return;
        }
        // A null or empty text hides both the cancel button and its container.
        this.cancelText = cancelText;
    }

    // 配置cancel监听
    public void setInitialCancelClickListener(View.OnClickListener cancelClickListener) {
        if (AndroidInstantRuntime.support($ipChange, "62356")) {
            $ipChange.ipc$dispatch("62356", new Object[]{this, cancelClickListener});
            return;
        }
        this.cancelClickListener = cancelClickListener;
    }

    // 配置默认btn字
    public void setInitialBtnText(String rightButtonText) {
        if (AndroidInstantRuntime.support($ipChange, "62351")) {
            $ipChange.ipc$dispatch("62351", new Object[]{this, rightButtonText});
            return;
        }
        // A null or empty text keeps the confirm button's text from the layout.
        this.rightButtonText = rightButtonText;
    }

    // 配置确认btn
    public void setInitialSureClickListener(View.OnClickListener sureClickListener) {
        if (AndroidInstantRuntime.support($ipChange, "62402")) {
            $ipChange.ipc$dispatch("62402", new Object[]{this, sureClickListener});
            return;
        }
        // When this stays null, the confirm button gets no listener here, and the start-chat area
        // dismisses the dialog instead.
        this.sureClickListener = sureClickListener;
    }

    // 配置底部列表项
    public void setItems(int resID, DialogInterface.OnClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "62427")) {
            $ipChange.ipc$dispatch("62427", new Object[]{this, Integer.valueOf(resID), listener});
            return;
        }
        // Stored before the null check so that both the deferred path and the immediate path use
        // this listener.
        this.itemClickListener = listener;
        // Before onCreate the views do not exist yet, so the id is kept and onCreate calls this
        // method again.
        if (this.bottomItemsLayout == null) {
            this.itemsResId = resID;
            return;
        }
        String[] arr = getContext().getResources().getStringArray(resID);
        // An empty array leaves the layout and the tips text untouched.
        if (arr.length == 0) {
            return;
        }
        View view = this.startChatView;
        if (view != null) {
            // The list of items takes the place of the start-chat area, and the
            // tips text drops to 14sp.
            view.setVisibility(View.GONE);
        }
        // Text sizes here use dip units: 14 for the tips text and 17 for each row.
        this.tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        this.bottomItemsLayout.setVisibility(View.VISIBLE);
        // For three strings this adds item 0, a divider, item 1, a divider and item 2, five
        // children in all, each item 48dp tall and only the last with rounded bottom corners. Rows
        // are appended to whatever the layout already holds.
        for (int i = 0; i < arr.length; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(arr[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
            textView.setTextColor(getContext().getResources().getColor(R.color.dialog_btn_text_color));
            textView.setGravity(Gravity.CENTER);
            // 最后一个底部为圆角
            if (i == arr.length - 1) {
                textView.setBackgroundResource(R.drawable.label_selector_radius_bottom);
            } else {
                textView.setBackgroundResource(R.drawable.label_selector_radius_none);
            }
            // The index counts only strings, not dividers, so the listener gets the array
            // position.
            textView.setOnClickListener(new ItemOnClickListener(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndTools.dp2px(getContext(), 48.0f));
            bottomItemsLayout.addView(textView, params);
            if (i != arr.length - 1) {
                View view2 = new View(getContext());
                view2.setBackgroundResource(R.color.divider_line_color);
                // The divider height is 1 pixel, not 1dp.
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                bottomItemsLayout.addView(view2, params2);

            }
        }
    }

    /**
     * Not static, so each tap reads the dialog's itemClickListener as it is at that moment.
     */
    public class ItemOnClickListener implements View.OnClickListener {
        private static transient IpChange $ipChange;
        private int position;

        public ItemOnClickListener(int currentPosition) {
            position = currentPosition;
        }

        @Override
        public void onClick(View view) {
            if (AndroidInstantRuntime.support($ipChange, "62305")) {
                $ipChange.ipc$dispatch("62305", new Object[]{this, view});
            } else if (itemClickListener != null) {
                // The DialogInterface argument is null, so listeners can only rely on the
                // position.
                itemClickListener.onClick(null, position);
            }
        }
    }

    public interface OnDialogClickListener {
        void onClick(View view);
    }

    /**
     * Copies the stored settings onto the views. It needs initView to have run first, because it
     * uses the view fields without null checks.
     */
    private void updateViews() {
        if (!AndroidInstantRuntime.support($ipChange, "62331")) {
            // 设置dialog的宽
            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // 17 is the value of Gravity.CENTER; the width comes from setInitialWidth.
                lp.gravity = 17;
                lp.width = this.width;
                dialogWindow.setAttributes(lp);
            }
            // 配置默认按钮内容
            if (!TextUtils.isEmpty(this.rightButtonText)) {
                rightButton.setText(this.rightButtonText);
            }
            // 配置标题内容
            if (!TextUtils.isEmpty(this.title)) {
                titleView.setText(this.title);
            }
            // 配置图片
            if (this.iconVisible) {
                iconView.setVisibility(View.VISIBLE);
                if (this.imageResource > 0) {
                    iconView.setImageResource(this.imageResource);
                }
                // Runs after the resource is set, so with both present the view first holds the
                // resource and is then handed to the loader with the URL.
                if (!TextUtils.isEmpty(this.imageUrl)) {
                    // 加载图片
                    loadImage(this.iconView, this.imageUrl);
                }
                // Comes after loadImage, so these params replace the 200 by 200 size that
                // loadImage set.
                if (this.imageViewParams != null) {
                    this.iconView.setLayoutParams(this.imageViewParams);
                    if (this.imageViewParams.width == -1) {
                        this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                }
            } else {
                iconView.setVisibility(View.GONE);
            }
            // 配置标题后面图标
            if (this.titleRightResource > 0) {
                Drawable titleImg = DingtalkBase.getInstance().getApplication().getResources().getDrawable(this.titleRightResource);
                // setCompoundDrawables draws with the drawable's current bounds, so the intrinsic
                // size must be set here or nothing would show; the gap to the text is 3dp.
                titleImg.setBounds(0, 0, titleImg.getIntrinsicWidth(), titleImg.getIntrinsicHeight());
                this.titleView.setCompoundDrawables(null, null, titleImg, null);
                this.titleView.setCompoundDrawablePadding(AndTools.dp2px(DingtalkBase.getInstance().getApplication(), 3.0f));
            }
            // 配置subTitle内容
            if (!TextUtils.isEmpty(this.subtitle)) {
                subtitleView.setText(this.subtitle);
            }
            // 配置dialog内容
            if (!TextUtils.isEmpty(this.tips)) {
                tipsView.setText(this.tips);
            }
            // 配置cancel字
            if (TextUtils.isEmpty(this.cancelText)) {
                cancelButton.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.GONE);
            } else {
                cancelLayout.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(this.cancelText);
            }
            // Set even when null, which leaves the cancel button without a click listener.
            cancelButton.setOnClickListener(this.cancelClickListener);
            // Exactly one of the two views gets a listener: the confirm button when a sure
            // listener exists, otherwise the start-chat area, which then closes the dialog.
            if (this.sureClickListener != null) {
                rightButton.setOnClickListener(this.sureClickListener);
            } else {
                startChatView.setOnClickListener(new View.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(View v) {
                        if (AndroidInstantRuntime.support($ipChange, "62300")) {
                            $ipChange.ipc$dispatch("62300", new Object[]{this, v});
                            return;
                        }
                        dismiss();
                    }
                });
            }
            // 设置关闭点击事件
            this.closeView.setOnClickListener(this.closeClickListener);
            // 0 and 8 are View.VISIBLE and View.GONE.
            this.closeView.setVisibility(this.closeVisible ? 0 : 8);
            this.closeView.setTextColor(this.closeColor);
            return;
        }
        $ipChange.ipc$dispatch("62331", new Object[]{this});
    }

    /**
     * Sizes the view to a fixed 200 by 200 pixels, centered and stretched with FIT_XY, then hands
     * the view and URL to the Doraemon IMAGE artifact; a null view is skipped.
     */
    private void loadImage(ImageView mImageView, String str) {
        if (AndroidInstantRuntime.support($ipChange, "62347")) {
            $ipChange.ipc$dispatch("62347", new Object[]{this, mImageView, str});
        } else if (mImageView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 200);
            params.gravity = 17;
            mImageView.setLayoutParams(params);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(mImageView, str, null, 8, true, false, null);
        }
    }

    /**
     * Looks up the layout's views, makes the subtitle italic and applies the two visibility flags;
     * it must run after setContentView.
     */
    private void initView() {
        TextView subTitle;
        if (!AndroidInstantRuntime.support($ipChange, "62338")) {
            this.startChatView = findViewById(R.id.ll_start_chat);
            this.rightButton = (TextView) findViewById(R.id.btn_right_text);
            this.titleView = (TextView) findViewById(R.id.tv_tip_title);
            this.tipsView = (TextView) findViewById(R.id.tv_tips);
            this.subtitleView = (TextView) findViewById(R.id.tv_tip_title_1);
            this.iconView = (ImageView) findViewById(R.id.img);
            this.cancelButton = (TextView) findViewById(R.id.btn_left_text);
            this.cancelLayout = findViewById(R.id.ll_cancel);
            this.closeView = (IconFontTextView) findViewById(R.id.img_close);
            this.bottomItemsLayout = (LinearLayout) findViewById(R.id.ll_bottom_items);
            // 设置字体为斜体
            TextView subTitle2 = (TextView) findViewById(R.id.tv_tip_title_1);
            SpannableString tpString = new SpannableString(subTitle2.getText());
            // 34 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE; the span covers the subtitle text from the
            // layout as it stands at this point.
            tpString.setSpan(new StyleSpan(Typeface.ITALIC), 0, subTitle2.getText().length(), 34);
            subTitle2.setText(tpString);
            // subTitle, subTitle2 and subtitleView all refer to the same view.
            if (this.titleVisible) {
                this.titleView.setVisibility(View.VISIBLE);
                subTitle = subTitle2;
            } else {
                this.titleView.setVisibility(View.GONE);
                subTitle = subTitle2;
            }
            if (this.subtitleVisible) {
                subTitle.setVisibility(View.VISIBLE);
                return;
            } else {
                subTitle.setVisibility(View.GONE);
                return;
            }
        } else {
            $ipChange.ipc$dispatch("62338", new Object[]{this});
        }
    }

    public CustomDialogV2(Context context, int themeResId) {
        // Lets callers pick a theme other than the default CustomDialog style.
        super(context, themeResId);
    }

    @Override
    // android.app.Dialog
    protected void onCreate(Bundle savedInstanceState) {
        if (!AndroidInstantRuntime.support($ipChange, "62342")) {
            // 1 is Window.FEATURE_NO_TITLE; window features must be requested before
            // setContentView adds content.
            requestWindowFeature(1);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.custom_dialog_v2);
            Window window = getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
            }
            // initView has to come first because updateViews writes to the fields it fills.
            initView();
            updateViews();
            // Replays a setItems call made before creation; bottomItemsLayout is now set, so this
            // time the rows are built.
            if (this.itemsResId > 0) {
                setItems(this.itemsResId, this.itemClickListener);
                return;
            }
            return;
        }
        $ipChange.ipc$dispatch("62342", new Object[]{this, savedInstanceState});
    }
}

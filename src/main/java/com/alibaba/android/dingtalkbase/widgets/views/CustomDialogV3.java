package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

/**
 * custom dialog
 *
 */
public class CustomDialogV3 extends DDDialog {

    /**
     * Holds everything set through the dialog's setters. The views exist only after onCreate, so
     * values are stored here first and copied to the views by bindViews.
     */
    public class Controller {
        private int imageVisibility = View.GONE;
        private int imageResId;
        private String imageUrl;
        private CharSequence title;
        private CharSequence message;
        private CharSequence negativeText;
        private CharSequence positiveText;
        private View.OnClickListener negativeListener;
        private View.OnClickListener positiveListener;

        private Controller() {}

        private void bindViews() {
            // A local resource id above 0 wins over a URL. The URL is used only when no such id is
            // set. If neither is set, the icon keeps what the layout gives it.
            if (this.imageResId > 0) {
                iconView.setImageResource(imageResId);
            } else if (!TextUtils.isEmpty(imageUrl)) {
                ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                // imageVisibility stays View.GONE unless setImage(String, int) changed it.
                imageMagician.setImageDrawable(iconView, imageUrl, null, imageVisibility, true, false, null);
            }
            titleView.setText(title);
            messageView.setText(message);
            leftButton.setText(negativeText);
            leftButton.setOnClickListener(negativeListener);
            rightButton.setText(positiveText);
            rightButton.setOnClickListener(positiveListener);

            leftButton.setVisibility(TextUtils.isEmpty(negativeText) ? View.GONE : View.VISIBLE);
            rightButton.setVisibility(TextUtils.isEmpty(positiveText) ? View.GONE : View.VISIBLE);
            // The final visibility is worked out from the text the buttons now hold. A null or
            // empty label hides its button even if a listener was given.
            updateButtonVisibility();
        }

        /**
         * A button is shown only when it has text. The divider is shown only when both buttons are
         * shown, and the button row only when at least one is. Example: positive text only gives
         * the right button, no divider, and a visible row.
         */
        private void updateButtonVisibility() {
            leftButton.setVisibility(TextUtils.isEmpty(leftButton.getText()) ? View.GONE : View.VISIBLE);
            rightButton.setVisibility(TextUtils.isEmpty(rightButton.getText()) ? View.GONE : View.VISIBLE);

            if (leftButton.getVisibility() == View.VISIBLE && rightButton.getVisibility() == View.VISIBLE) {
                buttonDivider.setVisibility(View.VISIBLE);
            } else {
                buttonDivider.setVisibility(View.GONE);
            }

            if (leftButton.getVisibility() == View.VISIBLE || rightButton.getVisibility() == View.VISIBLE) {
                buttonLayout.setVisibility(View.VISIBLE);
            } else {
                buttonLayout.setVisibility(View.GONE);
            }
        }
    }

    private Controller controller;
    private ImageView iconView;
    private TextView titleView;//Title
    private TextView messageView; //content
    private TextView leftButton;//negative button
    private TextView rightButton;//positive button
    private View buttonLayout;
    private View buttonDivider;

    public CustomDialogV3(Context context) {
        this(context, R.style.CustomDialog);
    }

    public CustomDialogV3(Context context, int theme) {
        super(context, theme);
        // The controller is made here, not in onCreate, so setters called before the dialog is
        // shown have somewhere to store their values.
        initController();
    }

    private void initController() {
        controller = new Controller();
    }

    /**
     * Centres the dialog and stretches it to the full width of the screen. With no window, nothing
     * is changed.
     */
    private void configureWindow() {
        Window window = getWindow();

        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams winParameters = window.getAttributes();
            if (winParameters != null) {
                winParameters.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            window.setAttributes(winParameters);
        }
    }

    private void initViews() {
        iconView = this.findViewById(R.id.iv);
        titleView = this.findViewById(R.id.tv_title);
        messageView = this.findViewById(R.id.tv_message);
        leftButton = this.findViewById(R.id.btn_left);
        rightButton = this.findViewById(R.id.btn_right);
        buttonLayout = this.findViewById(R.id.btn_layout);
        buttonDivider = this.findViewById(R.id.btn_divider);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_dialog_v3);

        configureWindow();
        // The views can only be looked up after setContentView has inflated the layout.
        initViews();

        // The views are bound only here. Setters called after onCreate only update the controller.
        controller.bindViews();
    }

    /**
     * If imageResId > 0, display image by local resource id
     *
     * @param imageResId The local resource id
     */
    public void setImage(int imageResId) {
        controller.imageResId = imageResId;
    }

    /**
     * If no local resource id is set, display image by url
     *
     * @param imageUrl   The image url that will be displayed
     * @param visibility The visibility that image will be set
     */
    public void setImage(String imageUrl, int visibility) {
        controller.imageUrl = imageUrl;
        controller.imageVisibility = visibility;
    }

    /**
     * @param imageUrl The image url that will be displayed
     */
    public void setImage(String imageUrl) {
        controller.imageUrl = imageUrl;
    }

    /**
     * @param messageId The message id that will be set
     */
    public void setMessage(int messageId) {
        // The text is resolved at once, using the dialog's context.
        controller.message = getContext().getText(messageId);
    }

    /**
     * @param message The message string that will be set
     */
    public void setMessage(CharSequence message) {
        controller.message = message;
    }

    /**
     * @param negativeTextId       The negative text id that will be set
     * @param negativeOnClickLister The negative button click lister that will be set
     */
    public void setNegativeButton(int negativeTextId, View.OnClickListener negativeOnClickLister) {
        setNegativeButton(getContext().getResources().getText(negativeTextId), negativeOnClickLister);
    }

    /**
     * @param positiveTextId       The positive text id that will be set
     * @param positiveOnClickLister The positive button click lister that will be set
     */
    public void setPositiveButton(int positiveTextId, View.OnClickListener positiveOnClickLister) {
        setPositiveButton(getContext().getResources().getText(positiveTextId), positiveOnClickLister);
    }

    /**
     * @param titleId The title id that will be set
     */
    @Override
    public void setTitle(int titleId) {
        controller.title = getContext().getText(titleId);
    }

    /**
     * @param title The title string that will be set
     */
    @Override
    public void setTitle(CharSequence title) {
        controller.title = title;
    }

    /**
     * @param negativeText       The negative text that will be set
     * @param negativeOnClickLister The negative button click lister that will be set
     */
    public void setNegativeButton(CharSequence negativeText, View.OnClickListener negativeOnClickLister) {
        // A null or empty text hides this button when the views are bound.
        controller.negativeText = negativeText;
        controller.negativeListener = negativeOnClickLister;
    }

    /**
     * @param positiveText       The positive text that will be set
     * @param positiveOnClickLister The positive button click lister that will be set
     */
    public void setPositiveButton(CharSequence positiveText, View.OnClickListener positiveOnClickLister) {
        controller.positiveText = positiveText;
        controller.positiveListener = positiveOnClickLister;
    }
}

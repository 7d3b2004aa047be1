/*
 * A bottom-anchored comment input dialog whose layout is built in code. onCreate calls
 * setupWindow, which builds the cancel button, publish button, hidden count label and
 * BackEditText, pre-fills them from the InputCommentContext and then wires the listeners. Each
 * text change turns the publish button on or off and refreshes the count. The back key, a tap on
 * the frame outside the panel, cancel and publish all end in dismissWithResult, which passes the
 * trimmed text and a cancel flag to the context. Publishing dismisses first, then checks the
 * network and for non-empty text before calling sendMessage.
 */
package com.alibaba.android.uc.framework.ui.widget.input;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalk.permission.compat.util.common.ToastUtils;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * Description : 评论输入框
 *
 */
public class InputDialog extends AlertDialog
    implements IInputDialog, View.OnClickListener, BackEditText.OnBackListener, TextWatcher {
    private static final String TAG = InputDialog.class.getSimpleName();
    /**
     * Stays -1 until setMaxNum is called, and updateInputCount prints it as is, so the count reads
     * like 3/-1 until then.
     */
    private int maxNum = -1;
    /**
     * Caps the edit field's visible height at four lines.
     */
    private static int maxLines = 4;
    /**
     * The hint comes from remote config, falling back to a string resource. applyInputContext
     * replaces it when the context supplies a non-empty hint.
     */
    private String defaultHint = AguaUtils.getCommentHint("ugc_comment_send_place_holder",
        ResHelper.getString(
            R.string.st_feeds_comment_better_first_comment));

    private BackEditText editText;
    private TextView publishButton;
    private IViewStateListener viewStateListener;
    private InputCommentContext inputContext;
    private TextView inputNumView;
    private TextView cancelButton;

    public InputDialog(Context context) {
        this(context, R.style.st_comment_input_theme);
    }

    /**
     * The private constructor lets the public one always apply the comment input theme.
     */
    private InputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Calls super.dismiss because dismiss() is overridden to call this method, and calling it here
     * would recurse forever. The context receives the trimmed text even on cancel. The text is
     * null if the views were never built because the dialog was never shown.
     */
    private void dismissWithResult(boolean cancel) {
        super.dismiss();
        if (inputContext != null) {
            String fullText = editText != null ? editText.getEditableText().toString() : null;
            inputContext.onDismiss(new CommentInputBean(CommentInputBean.trimText(fullText)), cancel);
        }
    }

    /**
     * Dismisses before checking anything, so the dialog closes even when the send is refused.
     * onDismiss therefore receives the unsent text with cancel false before sendMessage runs.
     */
    private void sendComment() {
        dismiss();
        if (inputContext != null && editText != null) {
            // When offline this only shows a toast and returns, leaving the text in the field.
            if (!NetworkUtil.isNetworkConnected()) {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
                return;
            }

            String fullText = editText != null ? editText.getEditableText().toString() : null;
            String text = CommentInputBean.trimText(fullText);
            // Text that is empty after trimming, such as only spaces, is refused with a hint toast
            // instead of being sent.
            if (StringUtil.isEmpty(text)) {
                ToastUtils.show(getContext(), ResHelper.getString(R.string.st_comment_forbid_send_hint));
            } else {
                inputContext.sendMessage(new CommentInputBean(text));
                // Clearing the field fires onTextChanged, which greys out publish again and resets
                // the count to 0.
                editText.setText("");
            }
        }
    }

    private Drawable createInputBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ResHelper.getColor(R.color.common_default_gray10_color));
        drawable.setCornerRadius(ResHelper.dpToPxI(1));
        return drawable;
    }

    /**
     * bindListeners must run after createContentView, because it uses the views that method
     * assigns. The window attributes are set after setContentView so the panel spans the full
     * width, wraps its content and sits at the bottom.
     */
    private void setupWindow(Context context) {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        View content = createContentView(context);
        bindListeners();
        setContentView(content);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attributes);
    }

    /**
     * Runs inside createContentView before the text watcher is added, so setText here does not
     * reach onTextChanged. That is why the publish button is enabled directly, and why the count
     * is not refreshed for pre-filled text. This method does nothing if setInputContext was not
     * called before the first show.
     */
    private void applyInputContext() {
        if (inputContext == null) {
            return;
        }

        // input text
        CommentInputBean defaultText = inputContext.defaultTextContent();
        if (defaultText != null && defaultText.isTextValid()) {
            editText.setText(defaultText.text);
            // Places the cursor after the pre-filled text. For example, a 5-character draft puts
            // the cursor at index 5.
            editText.setSelection(defaultText.text.length());
            updateSendButtonState(true);
        }

        if (StringUtil.isNotEmpty(inputContext.defaultHint())) {
            editText.setHint(inputContext.defaultHint());
        }

        // The comment length limit from config is added as a length filter. setMaxNum may add a
        // second one later.
        UgcUtils.appendInputFilter(editText,
            new InputFilter.LengthFilter(STFeedsConfigHelper.instance().getCommentLengthLimit()));
    }

    private void bindListeners() {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Clearing FLAG_ALT_FOCUSABLE_IM lets this window work with the soft keyboard.
                    // ALWAYS_VISIBLE with ADJUST_PAN then shows the keyboard and pans the window
                    // so the field stays in view.
                    InputDialog.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    InputDialog.this.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        // Only cancel gets a fixed listener; updateSendButtonState attaches and removes publish's
        // listener.
        cancelButton.setOnClickListener(this);

        editText.setBackListener(this);
    }

    /**
     * The panel is a RelativeLayout with cancel at the top left, publish on the right, the count
     * label to the left of publish and the edit field below cancel. It sits at the bottom of a
     * FrameLayout that fills the window. Cancel and publish get generated ids before the rules
     * that point to them are built.
     */
    private View createContentView(Context context) {
        RelativeLayout editContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        editContainer.setLayoutParams(params);
        editContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.pure_white));
        editContainer.setPadding(ResHelper.getDimenInt(R.dimen.st_comment_input_padding_left),
            ResHelper.getDimenInt(R.dimen.st_comment_input_padding_top),
            ResHelper.getDimenInt(R.dimen.st_comment_input_padding_right),
            ResHelper.getDimenInt(R.dimen.st_comment_input_padding_bottom));

        cancelButton = new TextView(context);
        //创建里边的控件的参数
        RelativeLayout.LayoutParams inputTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancelButton.setLayoutParams(inputTextParam);
        //设置id
        cancelButton.setId(ViewUtils.generateViewId());
        cancelButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        cancelButton.setText(ResHelper.getString(R.string.st_feeds_comment_input_cancel));
        cancelButton.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.st_comment_input_text_size));
        editContainer.addView(cancelButton);

        publishButton = new TextView(context);
        //创建里边的控件的参数
        RelativeLayout.LayoutParams publishParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        publishButton.setLayoutParams(publishParams);
        //设置id
        publishButton.setId(ViewUtils.generateViewId());
        publishButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        //依附在父容器右边
        publishParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        publishButton.setText(ResHelper.getString(R.string.st_feeds_comment_public));
        publishButton.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        publishButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.st_comment_input_text_size));
        editContainer.addView(publishButton);

        inputNumView = new TextView(context);
        //创建里边的控件的参数
        RelativeLayout.LayoutParams inputNumParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        inputNumView.setLayoutParams(inputNumParams);
        inputNumView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        //位于发布按钮左边
        inputNumParams.addRule(RelativeLayout.LEFT_OF, publishButton.getId());
        // Leaves a 20dp gap between the count and the publish button.
        inputNumParams.rightMargin = ResHelper.dpToPxI(20);
        inputNumView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        inputNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.st_comment_input_text_size));

        editContainer.addView(inputNumView);
        // Hidden by default; a caller can show it through getInputNum.
        inputNumView.setVisibility(View.GONE);

        editText = new BackEditText(context);
        //创建里边的控件的参数
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        //位于取消按钮下方
        layoutParams.addRule(RelativeLayout.BELOW, cancelButton.getId());
        // Pushes the edit field below the cancel and publish row.
        layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.st_comment_input_margin_top);
        //设置属性
        editText.setLayoutParams(layoutParams);
        editText.setHint(defaultHint);
        editText.setHintTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        editText.setTextColor(ResHelper.getColor(R.color.common_default_black_color));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResHelper.getDimenInt(R.dimen.st_comment_input_text_size));
        editText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        editText.setBackgroundDrawable(createInputBackground());
        editText.setMaxLines(maxLines);
        // Must come before addTextChangedListener so that pre-filling does not fire the watcher.
        applyInputContext();
        editContainer.addView(editText);
        editText.addTextChangedListener(this);
        STFeedsUtils.ignoreItemViewForceDark(editText);
        STFeedsUtils.ignoreItemViewForceDark(editContainer);

        FrameLayout frameLayout = new FrameLayout(context);
        ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(frameParams);
        FrameLayout.LayoutParams editParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        editParams.gravity = Gravity.BOTTOM;
        frameLayout.addView(editContainer, editParams);
        // The panel gets this dialog as its click listener, but onClick ignores it. Taps on the
        // panel's empty area are therefore consumed instead of reaching the frame below and
        // dismissing the dialog.
        editContainer.setOnClickListener(this);
        // Any tap on the frame outside the panel closes the dialog as a non-cancel dismissal.
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Called before setContentView, from onCreate, so the listener must be set before the
        // first show or it is never called.
        if (viewStateListener != null) {
            viewStateListener.onViewCreated(this);
        }
        return frameLayout;
    }

    /**
     * The button is only clickable while sendable. Removing the listener makes taps on the grey
     * button do nothing.
     */
    private void updateSendButtonState(boolean canSend) {
        if (canSend) {
            publishButton.setOnClickListener(this);
            publishButton.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
            publishButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        } else {
            publishButton.setOnClickListener(null);
            publishButton.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
            publishButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        }
    }

    /**
     * For example, len 12 and maxNum 200 give "12/200", with the first two characters in gray75.
     * At len 0, "0/200" keeps the label's gray50 color throughout.
     */
    private void updateInputCount(int len) {
        int alter = String.valueOf(len).length();
        Spannable span = new SpannableString(len + "/" + maxNum);
        if (len > 0) {
            span.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.common_default_gray75_color)), 0, alter,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        inputNumView.setText(span);
    }

    @Override
    public void dismiss() {
        // Plain dismissals, from back, the outer frame or publish, report cancel as false.
        dismissWithResult(false);
    }

    @Override
    public View getEditText() {
        return editText;
    }

    @Override
    public TextView getInputNum() {
        return inputNumView;
    }

    @Override
    public void onBack() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            // Only the cancel button reports cancel as true.
            dismissWithResult(true);
        } else if (v == publishButton) {
            sendComment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are created here, on first show, so getEditText and getInputNum return null
        // before then.
        setupWindow(getContext());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        new StringBuilder().append("onTextChanged s = ").append(s).append(" start = ")
                .append(start).append(" before = ").append(before).append(" count = ").append(count);
        String text = s == null ? null : s.toString();
        // The send state follows CommentInputBean's validity check on the whole text, and the
        // count uses the raw length, untrimmed.
        if (CommentInputBean.isTextValid(text)) {
            updateSendButtonState(true);
        } else {
            updateSendButtonState(false);
        }

        if (s != null) {
            updateInputCount(s.length());
        }
    }

    /**
     * Returns this for chaining. It must be set before the first show for the hint and text to be
     * pre-filled, but dismiss and send read it at call time.
     */
    public InputDialog setInputContext(InputCommentContext inputContext) {
        this.inputContext = inputContext;
        return this;
    }

    @Override
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        // Before the views exist, only the number is stored and no filter is added. Call this
        // after show for the limit to apply to typing.
        if (editText != null) {
            UgcUtils.appendInputFilter(editText, new InputFilter.LengthFilter(this.maxNum));
            updateInputCount(editText.getText() != null ? editText.getText().length() : 0);
        }
    }

    @Override
    public void setViewStateListener(IViewStateListener viewStateListener) {
        this.viewStateListener = viewStateListener;
    }

    @Override
    public void show() {
        // Exceptions from showing are reported through AssertUtil and the trace log instead of
        // being thrown. Focus is requested only after a successful show, which triggers the focus
        // listener that brings up the keyboard.
        try {
            super.show();
            if (editText != null) {
                editText.requestFocus();
            }
        } catch (Exception exception) {
            AssertUtil.fail(exception);
            STFeedsTraceUtils.error("InputDialog", TOCTrackerMsgBean.builder().setInvokeInfo("show").setMsg(exception.getMessage()).build());
        }
    }
}

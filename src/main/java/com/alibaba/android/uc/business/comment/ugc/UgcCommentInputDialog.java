/*
 * Bottom-anchored comment input dialog that wires a UgcCommentInputView to a UgcCommentInputModel
 * and reports to an InputCommentContext. onCreate builds the model first and then the window and
 * view, so the view callbacks and fillContent can reach the model. The context must be set through
 * setInputContext before the first show, or no content is filled and sending only closes the
 * dialog. Text edits and picture updates are written into the model's bean and pushed back into
 * the view. Every dismissal goes through dismissDialog, which trims the bean's text and hands it
 * to the context.
 */
package com.alibaba.android.uc.business.comment.ugc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.dingtalk.permission.compat.util.common.ToastUtils;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.framework.ui.widget.comment.IInputDialog;
import com.alibaba.android.uc.framework.ui.widget.comment.InputCommentContext;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.rlog.RLog;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.ugc.utils.UgcEditorUtils;

public class UgcCommentInputDialog extends AlertDialog implements IInputDialog {
    private UgcCommentInputView inputView;
    private InputCommentContext commentContext;
    private UgcCommentInputModel inputModel;
    private IViewStateListener viewStateListener;
    /**
     * Static, so the value is shared by every dialog instance; it is applied to the view when the
     * content view is built.
     */
    private static int maxLines = 4;

    /**
     * Character limit that drives both the length filter and the count label. It starts from the
     * feeds config and changes only through setMaxNum.
     */
    private int maxNum;

    public UgcCommentInputDialog(Context context) {
        this(context, R.style.st_comment_input_theme);
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity; the owner activity is
     * later used for the model, the window and the album and preview screens.
     */
    private UgcCommentInputDialog(Context context, int themeResId) {
        super(context, themeResId);
        setOwnerActivity((Activity) context);
        this.maxNum = STFeedsConfigHelper.instance().getCommentLengthLimit();
    }

    /**
     * clickShell is true for the back action and for taps outside the input, and false for every
     * dismiss() call. The text is trimmed before the context receives the bean.
     */
    private void dismissDialog(boolean clickShell) {
        super.dismiss();
        this.inputModel.onDismiss();

        if (commentContext != null) {
            inputModel.getCommentBean().trimText();
            commentContext.onDismiss(inputModel.getCommentBean(), clickShell);
        }
    }

    /**
     * Checks run in order: missing context or view, an invalid bean, then no network. Only the
     * first of these closes the dialog; the other two show a toast and leave it open.
     */
    private void sendComment() {
        if (commentContext == null || inputView == null) {
            this.dismiss();
            return;
        }

        CommentInputBean bean = inputModel.getCommentBean();

        if (!bean.isValid()) {
            ToastUtils.show(getContext(), ResHelper.getString(R.string.st_comment_forbid_send_hint));
            return;
        }

        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
            return;
        }


        // Dismissing first means the context gets onDismiss with the bean before sendMessage. For
        // picture comments the keyboard is hidden and the model shows loading on the owner
        // activity.
        dismiss();
        if (bean.hasPictures()) {
            UgcEditorUtils.hideSoftInput(inputView.getEditText());
            inputModel.showLoading(getOwnerActivity());
        }
        commentContext.sendMessage(bean);
    }

    /**
     * Picture updates refresh the view with mode 2, while fillContent passes 0 and text changes
     * pass 1. When publishing finishes, dismiss is called again.
     */
    private void initInputModel() {
        inputModel = new UgcCommentInputModel(getOwnerActivity(),
                new UgcCommentInputModel.OnPicUpdatedListener() {
                    @Override
                    public void onPicUpdated(CommentInputBean bean) {
                        inputView.setCommentBean(bean, 2);
                    }
                },
                new UgcCommentInputModel.OnPubFinishedListener() {
                    @Override
                    public void onPubFinished() {
                        dismiss();
                    }
                });
    }

    /**
     * The window spans the full width, wraps its content and sits at the bottom; back and outside
     * touches both cancel it.
     */
    private void initWindow(Context context) {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(createContentView(context));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    /**
     * Needs inputView and inputModel to exist already, so it runs only from createContentView.
     * Without a context it returns early, leaving the view empty and without a length filter.
     */
    private void fillContent() {
        if (commentContext == null) {
            return;
        }

        inputView.setInitConfig(commentContext.initConfig());
        CommentInputBean bean = commentContext.initContent();
        inputModel.setCommentBean(getOwnerActivity(), bean);
        inputView.setCommentBean(bean, 0);

        inputView.setFilter(new InputFilter.LengthFilter(maxNum));
    }

    private View createContentView(Context context) {
        inputView = new UgcCommentInputView(context);
        // Clickable so taps on the input are consumed and never reach the wrapper's close-on-click
        // listener.
        inputView.setClickable(true);

        inputView.setOnOperationListener(new UgcCommentInputView.OnOperationListener() {
            @Override
            public void onBack() {
                UgcCommentInputDialog.this.dismissDialog(true);
            }

            @Override
            public void onInputFocusChange(View view, boolean hasFocus) {
                // Clearing FLAG_ALT_FOCUSABLE_IM lets this window interact with the input method,
                // and the keyboard is then forced visible with pan adjustment.
                if (hasFocus) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }

            @Override
            public void onContentChanged(String s) {
                // The bean's text is replaced on every change; a null string counts as 0
                // characters.
                inputModel.getCommentBean().text = s;
                inputView.setCommentBean(inputModel.getCommentBean(), 1);
                updateInputNum(s == null ? 0 : s.length());
            }

            @Override
            public void onSend() {
                sendComment();
            }

            @Override
            public void openPhotoAlbum() {
                UgcCommentInputTracker.trackAddPicClick(commentContext == null ? null : commentContext.getStatExt());
                // With one picture allowed the album opens directly. With more, the album opens
                // only while the current picture count is below the limit.
                if (UgcCommentInputConst.MAX_IMG_COUNT == 1) {
                    inputModel.doOpenPhotoAlbum(getOwnerActivity());
                } else if (UgcCommentInputConst.MAX_IMG_COUNT > 1) {
                    if (inputModel.getCommentBean().pictures != null && inputModel.getCommentBean().pictures.size() >= UgcCommentInputConst.MAX_IMG_COUNT) {
                        ToastManager.getInstance().showToast(ResHelper.getString(R.string.choose_picture_reach_max, UgcCommentInputConst.MAX_IMG_COUNT), Toast
                                .LENGTH_SHORT);
                    } else {
                        inputModel.doOpenPhotoAlbum(getOwnerActivity());
                    }
                }
            }

            @Override
            public void openPhotoPreview(int pageIndex, View view) {
                inputModel.doOpenPreview(getOwnerActivity(), pageIndex);
            }
        });
        inputView.setMaxLines(maxLines);

        fillContent();

        // Full-screen wrapper whose own click closes the dialog; the input stays pinned to the
        // bottom.
        FrameLayout viewGroup = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        viewGroup.addView(inputView, layoutParams);
        // Tapping outside the input area closes the dialog
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UgcCommentInputDialog.this.dismissDialog(true);
            }
        });

        // The listener fires after the view is wired and filled, but before it becomes the window
        // content, so it must be set before onCreate to be called.
        if (viewStateListener != null) {
            viewStateListener.onViewCreated(this);
        }

        viewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return viewGroup;
    }


    /**
     * Example: 12 characters with maxNum 500 gives "12/500", sizeLen is 2, and the first two
     * characters are tinted gray. At 0 no span is applied.
     */
    private void updateInputNum(int eachNum) {
        final int sizeLen = String.valueOf(eachNum).length();
        String sb = eachNum + "/" + maxNum;
        SpannableString spannableString = new SpannableString(sb);
        if (eachNum > 0) {
            spannableString.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.common_default_gray75_color)),
                    0, sizeLen, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        getInputNum().setText(spannableString);
    }

    @Override
    public EditText getEditText() {
        return inputView.getEditText();
    }

    /**
     * Any exception from dismissDialog is caught and dropped, so dismiss never throws to callers.
     */
    @Override
    public void dismiss() {
        try {
            dismissDialog(false);
        } catch (Exception e) {
        }
    }

    @Override
    public TextView getInputNum() {
        return inputView.getInputNum();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initInputModel();
        initWindow(getOwnerActivity());
    }

    public UgcCommentInputDialog setInputContext(InputCommentContext context) {
        this.commentContext = context;
        return this;
    }

    /**
     * Values of 0 or less are rejected with an assertion and a log. An unchanged value is ignored.
     * Before onCreate only the field is updated, and fillContent applies it later.
     */
    @Override
    public void setMaxNum(int maxNum) {
        if (maxNum <= 0) {
            AssertUtil.fail("UgcCommentInputDialog setMaxNum illegal " + maxNum);
            RLog.e("Feed", "UgcCommentInputDialog", "setMaxNum illegal " + maxNum);
            return;
        }
        if (this.maxNum == maxNum) {
            return;
        }
        this.maxNum = maxNum;

        if (inputView != null) {
            inputView.setFilter(new InputFilter.LengthFilter(this.maxNum));
            updateInputNum(inputView.getContent() == null ? 0 : inputView.getContent().length());
        }
    }

    @Override
    public void setViewStateListener(IViewStateListener listener) {
        this.viewStateListener = listener;
    }

    /**
     * Requesting focus after showing triggers onInputFocusChange, which brings up the keyboard.
     * Failures are asserted and traced instead of thrown.
     */
    @Override
    public void show() {
        try {
            super.show();
            getEditText().requestFocus();
        } catch (Exception e) {
            AssertUtil.fail(e);
            STFeedsTraceUtils.error("InputDialog", TOCTrackerMsgBean.builder().setInvokeInfo("show").setMsg(e.getMessage()).build());
        }
    }

    /**
     * Forwarded only once the view exists, that is, after onCreate.
     */
    @Override
    public void triggerOpenPhotoAlbum() {
        if (inputView != null) {
            inputView.triggerOpenPhotoAlbum();
        }
    }
}

/*
 * Builds the comment input panel (edit box, send button, input counter, style switch bar and a
 * bottom extension area) and relays user actions to a single OnOperationListener. Callers push a
 * CommentInputBean through setCommentBean with a SetDataSource tag. That tag decides whether the
 * style is re-dispatched to InputDialogStyleHandleDispatcher, a send fires at once, or only the
 * send button is refreshed. The dispatcher reports quick comment, emotion and location choices
 * through styleHandlerCallback, which forwards them and swaps the hint. Until setInitConfig runs,
 * initConfig is null, so style dispatch receives a null config and location changes leave the hint
 * alone.
 */
package com.alibaba.android.uc.framework.ui.widget.comment;

import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.widgets.views.TextWatcherAdapter;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.IInputDialogStyleHandlerCallback;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.InputDialogStyleHandleDispatcher;
import com.alibaba.android.uc.framework.ui.widget.comment.ext.InputDialogStyleSwitchBar;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.android.uc.service.dataservice.comment.LocationCommentInfo;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.QuickComment;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.ugc.utils.UgcEditorUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class InputDialogV2View extends LinearLayout {

    /**
     * Source-retention int tag for the source argument of setCommentBean; it exists only for
     * static checks and is gone at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SetDataSource {

        /**
         * INIT and SWITCH_STYLE re-apply the style; SELECT_QUICK, SELECT_EMOTION and
         * CLICK_LOCATION send immediately; TEXT_CHANGED and LOCATION_CHANGED only refresh the send
         * button.
         */
        int INIT = 0;
        int TEXT_CHANGED = 1;
        int SWITCH_STYLE = 2;
        int SELECT_QUICK = 3;
        int SELECT_EMOTION = 4;
        int LOCATION_CHANGED = 5;
        int CLICK_LOCATION = 6;
    }

    // 样式处理分发器
    private final InputDialogStyleHandleDispatcher styleHandleDispatcher = new InputDialogStyleHandleDispatcher();
    // 样式处理结果回调
    private final IInputDialogStyleHandlerCallback styleHandlerCallback = new IInputDialogStyleHandlerCallback() {
        // The quick, emotion and location-click callbacks only forward to the listener and are
        // silently dropped when none is set.
        @Override
        public void onQuickSelected(QuickComment quickComment) {
            if (operationListener != null) {
                operationListener.onQuickSelected(quickComment);
            }
        }

        @Override
        public void onEmotionSelected(EmotionResourceItem emotionResourceItem) {
            if (operationListener != null) {
                operationListener.onEmotionSelected(emotionResourceItem);
            }
        }

        // Forwards first, then swaps the hint: a null location restores defaultHint and any
        // non-null location shows defaultLocationHint.
        @Override
        public void onLocationChanged(@Nullable LocationCommentInfo locationInfo) {
            if (operationListener != null) {
                operationListener.onLocationChanged(locationInfo);
            }
            if (commentEditText != null && initConfig != null) {
                String hint = locationInfo == null ? initConfig.defaultHint : initConfig.defaultLocationHint;
                commentEditText.setHint(hint);
            }
        }

        @Override
        public void onLocationClicked(LocationCommentInfo locationInfo) {
            if (operationListener != null) {
                operationListener.onLocationClicked(locationInfo);
            }
        }
    };

    private TextView sendButton;
    private TextView inputNumView;
    private EditText commentEditText;
    private InputDialogStyleSwitchBar styleSwitchBar;
    /**
     * Handed to the style dispatcher together with the edit box on every style switch and keyboard
     * height change.
     */
    private View bottomExtLayer;

    /**
     * Null until setInitConfig; supplies the hints and is passed to the dispatcher on each style
     * switch.
     */
    private InputCommentConfig initConfig;
    private OnOperationListener operationListener;

    /**
     * Inflation has to come before the init methods, because they look up children by id in the
     * inflated layout.
     */
    public InputDialogV2View(Context context) {
        super(context);

        setOrientation(VERTICAL);
        setPadding(0, ResHelper.dpToPxI(12), 0, 0);
        setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
        LinearLayout.inflate(context, R.layout.layout_comment_input_v2_view, this);

        initViews();
        initEditText();
        initBottomExtLayer();

        STFeedsUtils.ignoreItemViewForceDark(commentEditText);
        STFeedsUtils.ignoreItemViewForceDark(this);
    }

    private void initBottomExtLayer() {
        bottomExtLayer = findViewById(R.id.bottom_ext_layer);
    }

    private void initEditText() {
        commentEditText = findViewById(R.id.comment_txt);
        commentEditText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // NO_EXTRACT_UI stops the keyboard from taking over the screen with its own full-screen
        // editor in landscape.
        commentEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        findViewById(R.id.edittext_container).setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3), ResHelper.getColor(R.color.common_default_gray10_color)));
        // Each change is pushed as a String to onContentChanged; the send button state changes
        // only when setCommentBean runs, for example with TEXT_CHANGED.
        commentEditText.addTextChangedListener(new TextWatcherAdapter(commentEditText, new TextWatcherAdapter.TextWatcherListener() {
            @Override
            public void onTextChanged(EditText editText, String content) {
                if (operationListener != null) {
                    operationListener.onContentChanged(content);
                }
            }
        }));
        commentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (operationListener != null) {
                    operationListener.onInputFocusChange(v, hasFocus);
                }
            }
        });

    }

    private void initViews() {
        sendButton = findViewById(R.id.tv_send);
        sendButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        sendButton.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3), ResHelper.getColor(R.color.common_default_red_color)));

        inputNumView = findViewById(R.id.tv_input_num);
        inputNumView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        styleSwitchBar = findViewById(R.id.style_switch_bar);
        styleSwitchBar.setOnSwitchStyleListener(new InputDialogStyleSwitchBar.OnSwitchStyleListener() {
            @Override
            public void onSwitchStyle(int style) {
                // Style 0 is the keyboard and is handled locally by focusing the box and raising
                // the soft input, without telling the listener; any other style is only reported
                // to onSwitchStyle, and this view changes nothing itself.
                if (style == 0) {
                    // 打开键盘
                    commentEditText.requestFocus();
                    UgcEditorUtils.showSoftInput(commentEditText);
                } else {
                    if (operationListener != null) {
                        operationListener.onSwitchStyle(style);
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Runs before the IME sees the key, so back is consumed here even while the keyboard is
        // open; with no listener set it falls through to normal handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 拦截键盘回退事件
            if (operationListener != null) {
                operationListener.onBack();
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Send source codes used in this class: 0 send button, 1 quick comment, 2 emotion, 3 location
     * click.
     */
    private void notifySend(int source) {
        if (operationListener != null) {
            operationListener.onSend(source);
        }
    }

    /**
     * Reads the live text of the box, not the bean's text.
     */
    public String getContent() {
        return commentEditText.getText().toString();
    }

    public EditText getEditText() {
        return commentEditText;
    }

    public TextView getInputNum() {
        return inputNumView;
    }

    public void hideSoftInput() {
        UgcEditorUtils.hideSoftInput(commentEditText);
    }

    /**
     * The dispatcher field is final, so the same destroyed instance stays in use if this view is
     * reused afterwards.
     */
    public void onDismiss() {
        if (styleHandleDispatcher != null) {
            styleHandleDispatcher.destroy();
        }
    }

    /**
     * If the height exceeds the SoftInputAdapter threshold while the bean's style is not 0, the
     * listener is asked for style 0 and the dispatcher is skipped, even with no listener set.
     * Every other case, including any height at or below the threshold, goes to the dispatcher.
     * Example with a threshold of 200: height 800 in style 2 only calls onSwitchStyle(0); height 0
     * in style 2 is dispatched.
     */
    public void onSoftAdapterChange(@NonNull CommentInputBean commentBean, int keyboardHeight) {
        if (keyboardHeight > SoftInputAdapter.getKeyboardHeightThreshold(getContext())) {
            // 键盘弹出
            if (commentBean.style != 0) {
                if (operationListener != null) {
                    operationListener.onSwitchStyle(0);
                }
                return;
            }
        }
        styleHandleDispatcher.dispatchSoftHeightChange(commentBean.style, commentEditText, bottomExtLayer, keyboardHeight);
    }

    public void setCommentBean(CommentInputBean commentBean, @SetDataSource int source) {
        // A null bean resets the bar and the dispatcher to style 0 and disables sending, and the
        // early return keeps the field reads below from running on null.
        if (commentBean == null) {
            // commentBean为null时还原成初始样式，并禁用发送
            styleSwitchBar.setIconStyle(0);
            styleHandleDispatcher.dispatchSwitchStyle(0, initConfig, commentEditText, bottomExtLayer, styleHandlerCallback);
            setSendEnable(false);
            STFeedsTraceUtils.error("InputDialogV2View", TOCTrackerMsgBean.builder().setInvokeInfo("setCommentBean").setMsg(" commentBean is null ").build());
            return;
        }

        // 特殊的source单独处理一下，不能走通用的逻辑
        if (source == SetDataSource.SELECT_QUICK) {
            // 如果是选了快评，直接发送，不要走通用逻辑
            notifySend(1);
            STFeedsTraceUtils.error("InputDialogV2View", TOCTrackerMsgBean.builder().setInvokeInfo("setCommentBean").setMsg(" SELECT_QUICK  " + commentBean.quickMsgId).build());
            return;
        }
        // The three selection sources return before any style dispatch or button refresh, so the
        // bean's style and validity are not applied on these paths.
        if (source == SetDataSource.SELECT_EMOTION) {
            // 如果是选了表情，直接发送，不要走通用逻辑
            notifySend(2);
            STFeedsTraceUtils.error("InputDialogV2View", TOCTrackerMsgBean.builder().setInvokeInfo("setCommentBean").setMsg(" SELECT_EMOTION  " + (commentBean.emotionInfo != null ? commentBean.emotionInfo.emotionId : "")).build());
            return;
        }
        if (source == SetDataSource.CLICK_LOCATION) {
            notifySend(3);
            STFeedsTraceUtils.error("InputDialogV2View", TOCTrackerMsgBean.builder().setInvokeInfo("setCommentBean").setMsg(" LOCATION_SEND  " + (commentBean.locationInfo != null ? commentBean.locationInfo.location : "")).build());
            return;
        }

        // Only these two sources rebuild the style; TEXT_CHANGED and LOCATION_CHANGED skip it, so
        // typing never re-runs the dispatcher.
        if (source == SetDataSource.INIT || source == SetDataSource.SWITCH_STYLE) {
            // 负责样式树的初始设置以及样式树的切换更新
            styleSwitchBar.setIconStyle(commentBean.style);
            styleHandleDispatcher.dispatchSwitchStyle(commentBean.style, initConfig, commentEditText, bottomExtLayer, styleHandlerCallback);
        }
        boolean commentTextValid = commentBean.isTextValid();
        // Text is written back only on INIT; on TEXT_CHANGED the box already holds it, and setText
        // would fire the watcher again and reset the cursor.
        if (source == SetDataSource.INIT && commentTextValid) {
            // INIT时回填已有的文本
            commentEditText.setText(commentBean.text);
            // Puts the cursor after the last character; text "abc" gives position 3.
            commentEditText.setSelection(commentBean.text.length());
        }
        STFeedsTraceUtils.info("InputDialogV2View", TOCTrackerMsgBean.builder()
                .setInvokeInfo("setCommentBean")
                .setMsg(" style " + commentBean.style + " source " + source + " commentTextValid " + commentTextValid)
                .build());

        // Uses isValid, not isTextValid, so the button can be enabled by bean content other than
        // text.
        setSendEnable(commentBean.isValid());

    }

    public void setFilter(InputFilter filter) {
        UgcUtils.appendInputFilter(commentEditText, filter);
    }

    /**
     * An empty defaultHint leaves whatever hint the layout or an earlier call set.
     */
    public void setInitConfig(@NonNull InputCommentConfig initConfig) {
        this.initConfig = initConfig;
        if (StringUtil.isNotEmpty(initConfig.defaultHint)) {
            commentEditText.setHint(initConfig.defaultHint);
        }
        styleSwitchBar.setInitConfig(initConfig);
    }

    public void setMaxLines(int lines) {
        commentEditText.setMaxLines(lines);
    }

    public void setOnOperationListener(OnOperationListener listener) {
        operationListener = listener;
    }

    /**
     * The disabled state draws text at the alpha_70 variant and the background at alpha_50. It
     * also drops the click listener, so a disabled button ignores taps rather than only looking
     * dim.
     */
    private void setSendEnable(boolean enable) {
        // 针对发送按钮本身的状态设置
        sendButton.setTextColor(enable ? ResHelper.getColor(R.color.common_default_white_color) : ResHelper.getColor(R.integer.alpha_70, R.color.common_default_white_color));
        sendButton.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3), enable ? ResHelper.getColor(R.color.common_default_red_color) : ResHelper.getColor(R.integer.alpha_50, R.color.common_default_red_color)));
        sendButton.setOnClickListener(enable ? sendClickListener : null);
    }

    /**
     * Throttled so that rapid taps do not send repeatedly; reports source code 0.
     */
    private final OnClickListener sendClickListener = new ThrottleClickListener() {
        @Override
        public void onSafeClick(View v) {
            notifySend(0);
        }
    };

    /**
     * Extends the style callback, so one object receives both panel events and dispatcher
     * selections.
     */
    public interface OnOperationListener extends IInputDialogStyleHandlerCallback {
        void onBack();

        void onContentChanged(String newContent);

        void onInputFocusChange(View v, boolean hasFocus);

        void onSend(int source);

        void onSwitchStyle(int newStyle);
    }

}

/*
 * Shows a translation strip above the chat input and keeps it in step with a bound source
 * EditText. setEditText attaches a watcher that, while auto translation is on, posts
 * translateRunnable at once or debounced, and the runnable shows the spinner and hands the text to
 * OnTranslateListener.executeTranslate. The host reports back through setTranslateResult, which
 * clears the loading flag, re-posts a deferred request and fills the result or the retry row.
 * onViewCreated must run before the view methods do anything, and setEditText must come before
 * setTranslateResult or setTranslateEditText, which read sourceEditText without a null check.
 */
package com.alibaba.android.dingtalkim.activities.inputpanel.translate;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.alrebex.android.ui.inputpanel.core.RoofElement;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkim.R;

/**
 * 翻译添加到输入面板上边，或者作为RoofElement
 */
public class TranslateRoofElement extends RoofElement {

    /**
     * 最近一次输入的时间
     */
    private long lastInputTime;
    /**
     * 自动翻译开启状态
     */
    private boolean autoTranslateEnabled = false;
    /**
     * Built on first use by updateLoadingAnimation and reused afterwards, so every start and end
     * acts on one animator.
     */
    private ObjectAnimator rotateAnimator;
    private EditText sourceEditText;
    private EditText resultEditText;
    private LinearLayout translateView;
    private ImageView loadingImage;
    private TextView fromLanguageText;
    private TextView toLanguageText;
    private TextView retryText;
    private IconFontTextView refreshIcon;
    /**
     * Stored exactly as given, region suffix included; only the on-screen labels are shortened.
     */
    private String fromLanguage;
    private String toLanguage;
    /**
     * 翻译发起的时间
     */
    private long translateStartTime;
    private OnTranslateListener translateListener;
    private OnShowPickerDialogListener pickerDialogListener;
    private LinearLayout translateParent;
    private View lineView;
    /**
     * 连续输入时延迟触发翻译的间隔
     */
    private long smartDebounceMs = 200;
    /**
     * 智能的翻译窗口时间，距上次发起翻译小于此时间时，认为是连续输入
     */
    private long smartWindowMs = 2000;
    /**
     * Set while a request is out; stays set until setTranslateResult or showTranslateView with
     * loading false runs, and translateRunnable defers while it holds.
     */
    private boolean loading;
    /**
     * Records that a run was skipped during loading, so setTranslateResult posts translateRunnable
     * once more.
     */
    private boolean pendingTranslate;
    private TranslateLanguagePickerDialog languagePickerDialog;
    private View settingButton;
    /**
     * 开始的翻译指令，正常翻译和翻译失败后点击刷新按钮都执行此逻辑
     */
    private final Runnable translateRunnable = new Runnable() {
        @Override
        public void run() {
            // Only one request may be in flight. Calls made while loading is set are deferred
            // until the current result arrives, including posts from typing and refresh clicks.
            if (loading) {
                pendingTranslate = true;
                return;
            }
            pendingTranslate = false;
            updateRetryState(true, null, null);
            // Resetting both stamps starts a fresh smart window, which afterTextChanged measures
            // later keystrokes against.
            final long currentTime = System.currentTimeMillis();
            lastInputTime = currentTime;
            translateStartTime = currentTime;
            //将正在翻译显示出来
            showTranslateView(true, true);
            loading = true;
            if (translateListener != null) {
                translateListener.executeTranslate(sourceEditText.getText().toString());
            }
        }
    };

    /**
     * view是否生成
     **/
    private boolean viewCreated;

    /**
     * Shows "zh" as "cn" and passes any other code through unchanged.
     */
    private String normalizeLanguage(String language) {
        return "zh".equals(language) ? "cn" : language;
    }

    private void bindClickListeners() {
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoraemonTools.getStatistics().ctrlClicked("chat_auto_trans_switch_lang_click");
                // The dialog is built once with the current languages; later clicks only reset its
                // selection to the current pair.
                if (languagePickerDialog == null) {
                    languagePickerDialog = new TranslateLanguagePickerDialog(mView.getContext(),
                            fromLanguage, toLanguage);
                    languagePickerDialog.setOnDateSetListener(new TranslateLanguagePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(String from, String to) {
                            setTranslateLanguage(from, to);
                            if (translateListener != null) {
                                translateListener.updateLanguage(from, to);
                            }
                            // A new language pair retranslates the current text, deferred like any
                            // other run if a request is still loading.
                            mView.post(translateRunnable);
                            if (pickerDialogListener != null) {
                                pickerDialogListener.onHide();
                            }
                        }
                    });
                } else {
                    languagePickerDialog.setLanguage(fromLanguage, toLanguage);
                }
                if (pickerDialogListener != null) {
                    pickerDialogListener.onShow();
                }
                languagePickerDialog.show();
            }
        });
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoraemonTools.getStatistics().ctrlClicked("chat_auto_trans_refresh_click");
                // Shows the spinner immediately. If a request is still loading, the posted
                // runnable defers sending until that request finishes.
                updateRetryState(true, null, null);
                mView.post(translateRunnable);
            }
        });
    }

    /**
     * One linear rotation per second, repeated forever; does nothing before the loading image is
     * found.
     */
    private void updateLoadingAnimation(boolean start) {
        if (loadingImage == null) {
            return;
        }
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(loadingImage, "rotation", 0f, 360f);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setDuration(1000);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (start) {
            rotateAnimator.start();
        } else {
            // end() jumps to the final 360° value, so the image stops upright rather than at a
            // partial angle.
            rotateAnimator.end();
        }
    }

    /**
     * The loading parameter shadows the field and only chooses which views are visible; it never
     * changes the loading flag.
     */
    private void updateRetryState(boolean loading, String errorCode, String message) {
        if (refreshIcon == null || retryText == null || loadingImage == null) {
            return;
        }
        if (loading) {
            refreshIcon.setVisibility(View.GONE);
            retryText.setVisibility(View.GONE);
            loadingImage.setVisibility(View.VISIBLE);
        } else {
            refreshIcon.setVisibility(View.VISIBLE);
            retryText.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.GONE);
            // For these four codes a non-empty server message replaces the default text; any other
            // code, null included, shows the default refresh text.
            if (TextUtils.equals(errorCode, "101001")
                    || TextUtils.equals(errorCode, "440001")
                    || TextUtils.equals(errorCode, "440002")
                    || TextUtils.equals(errorCode, "440003")) {
                String showText = TextUtils.isEmpty(message)
                        ? mView.getContext().getString(R.string.dt_conversation_translate_refresh)
                        : message;
                retryText.setText(showText);
            } else {
                retryText.setText(mView.getContext().getString(R.string.dt_conversation_translate_refresh));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_layout_ipv_roof_translate;
    }

    public EditText getTranslateEditText() {
        return resultEditText;
    }

    /**
     * 是否开启自动翻译
     *
     * @return true 自动翻译已开启
     */
    public boolean isAutoTransEnable() {
        return autoTranslateEnabled;
    }

    @Override
    public void onViewCreated(@NonNull View mView) {
        // Views are looked up here, so methods that touch them do nothing, or in
        // showTranslateParent fail, if called earlier.
        super.onViewCreated(mView);
        translateParent = mView.findViewById(R.id.ll_translate_parent);
        translateView = mView.findViewById(R.id.ll_translate_view);
        lineView = mView.findViewById(R.id.v_line);
        loadingImage = mView.findViewById(R.id.img_translate_loading);
        resultEditText = mView.findViewById(R.id.edt_translate_result);
        settingButton = mView.findViewById(R.id.btn_translate_setting);
        fromLanguageText = mView.findViewById(R.id.btn_translate_setting_from);
        toLanguageText = mView.findViewById(R.id.btn_translate_setting_to);
        retryText = mView.findViewById(R.id.tv_translate_retry);
        refreshIcon = mView.findViewById(R.id.icon_translate_retry);
        loadingImage.setBackgroundResource(R.drawable.ui_translate_loading);
        // The strip starts hidden and appears only after text changes or a translation starts.
        translateView.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        viewCreated = true;
        bindClickListeners();
    }

    /**
     * 设置自动翻译开启状态
     *
     * @param enable 开关
     */
    public void setAutoTransEnable(boolean enable) {
        autoTranslateEnabled = enable;
    }

    /**
     * 设置绑定的输入框
     *
     * @param editText 输入框
     */
    public void setEditText(EditText editText) {
        // Each call adds another watcher; calling twice on one field makes every change post
        // twice.
        sourceEditText = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whenever auto translation is off the strip is hidden; when on, an empty input
                // keeps the strip open with an empty result.
                if (TextUtils.isEmpty(sourceEditText.getText().toString())) {
                    if (!autoTranslateEnabled) {
                        if (viewCreated && translateView != null) {
                            translateView.setVisibility(View.GONE);
                            lineView.setVisibility(View.GONE);
                        }
                    } else {
                        // This also clears the loading flag and stops the spinner, even if a
                        // request is still out.
                        showTranslateView(true, false);
                        if (resultEditText != null) {
                            resultEditText.setText("");
                        }
                    }
                } else {
                    if (!autoTranslateEnabled) {
                        if (viewCreated && translateView != null) {
                            translateView.setVisibility(View.GONE);
                            lineView.setVisibility(View.GONE);
                        }
                        return;
                    }
                    final long currentTime = System.currentTimeMillis();
                    // With defaults 200 and 2000: last input at 900, request started at 900, key
                    // at 1000 gives 100 < 200 and 100 < 2000, so the run is delayed to about 1200
                    // and the next quick key pushes it back again.
                    if (currentTime - lastInputTime < smartDebounceMs
                            && currentTime - translateStartTime < smartWindowMs) {
                        lastInputTime = currentTime;
                        mView.removeCallbacks(translateRunnable);
                        mView.postDelayed(translateRunnable, smartDebounceMs);
                    } else {
                        lastInputTime = currentTime;
                        // A slower key, say 500 ms after the last, sends at once; a pending
                        // delayed post is not removed here.
                        mView.post(translateRunnable);
                    }
                }
            }
        });
    }

    public void setOnShowPickerDialogListener(OnShowPickerDialogListener listener) {
        this.pickerDialogListener = listener;
    }

    public void setOnTranslateListener(OnTranslateListener listener) {
        this.translateListener = listener;
    }

    /**
     * A result arriving after the user cleared the input is dropped, leaving the result field
     * empty.
     */
    public void setTranslateEditText(String string) {
        if (resultEditText != null) {
            string = TextUtils.isEmpty(sourceEditText.getText().toString().trim()) ? "" : string;
            resultEditText.setText(string);
        }
    }

    /**
     * 更新语言设置文字
     */
    public void setTranslateLanguage(String fromLanguage, String toLanguage) {
        this.fromLanguage = fromLanguage;
        this.toLanguage = toLanguage;
        // Labels update only once the views exist; showTranslateView reapplies the stored pair
        // later.
        if (!TextUtils.isEmpty(fromLanguage) && !TextUtils.isEmpty(toLanguage)
                && fromLanguageText != null && toLanguageText != null) {
            // Example: "zh_CN" becomes "zh" and shows as "cn"; "en_US" shows as "en".
            fromLanguage = fromLanguage.split("_")[0];
            toLanguage = toLanguage.split("_")[0];
            fromLanguageText.setText(normalizeLanguage(fromLanguage));
            toLanguageText.setText(normalizeLanguage(toLanguage));
        }
    }

    /**
     * Returns early before onViewCreated, in which case a deferred request is not re-posted
     * either.
     */
    public void setTranslateResult(boolean success, String errorCode, String message, SpannableString string) {
        loading = false;
        if (!showTranslateView(true, false)) {
            return;
        }
        // The deferred run is posted before this result is applied, so it starts a new spinner as
        // soon as the queue reaches it.
        if (pendingTranslate) {
            mView.post(translateRunnable);
        }
        // With a blank input the result field is left as afterTextChanged set it; on failure the
        // previous result text stays.
        if (TextUtils.isEmpty(sourceEditText.getText().toString().trim())) {
            showTranslateView(true, false);
        } else if (TextUtils.isEmpty(sourceEditText.getText().toString().trim())) {
            resultEditText.setText("");
        } else if (success) {
            resultEditText.setText(string);
        }
        // success is passed as the loading argument, so success keeps the retry views hidden and
        // failure shows them with the error text.
        updateRetryState(success, errorCode, message);
    }

    /**
     * 动态更新智能翻译间隔时间
     *
     * @param interval 连续输入时的翻译延迟
     * @param windows  智能翻译窗口时间
     */
    public void setTranslateSmartTime(long interval, long windows) {
        // No checks: an interval of 0 makes the first condition in afterTextChanged false for a
        // non-decreasing clock, so every keystroke sends at once.
        smartDebounceMs = interval;
        smartWindowMs = windows;
    }

    /**
     * Needs onViewCreated first, since translateParent is not null-checked.
     */
    public void showTranslateParent(boolean show) {
        translateParent.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 当前展示的内容，loading、
     * retry layout、
     * translate result
     */
    public boolean showTranslateView(boolean show, boolean loading) {
        // The flag is written even when the views are missing, so calling this early still changes
        // whether translateRunnable defers.
        this.loading = loading;
        if (translateView == null) {
            return false;
        }
        translateView.setVisibility(show ? View.VISIBLE : View.GONE);
        lineView.setVisibility(show ? View.VISIBLE : View.GONE);
        setTranslateLanguage(fromLanguage, toLanguage);
        updateLoadingAnimation(loading);
        return true;
    }

    public interface OnShowPickerDialogListener {
        void onShow();

        void onHide();
    }

    /**
     * The host implements this; executeTranslate is expected to lead to setTranslateResult, since
     * nothing else in the shown code answers a request.
     */
    public interface OnTranslateListener {
        void executeTranslate(String text);

        void updateLanguage(String source, String target);
    }
}

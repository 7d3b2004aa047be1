/*
 * Hosts AI text generation for one template and switches its views between editing, loading and
 * result states from a single loading-status LiveData in the ViewModel. initView binds the views,
 * prefills the theme input from any existing text, and wires the input watcher, the parameter
 * popup, the generate button and both action bars. onViewModelReady then seeds parameter defaults,
 * renders their summary and subscribes to error text, status, streamed deltas and the
 * stream-complete event. Streamed text is printed into the result view, and the end of generation
 * is reported to the ViewModel either when the stream ends with nothing printed or when a full
 * print stops. Using a result returns it through an Intent and finishes the page.
 */
package com.alibaba.android.uc.business.ugc.ai.text;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.android.uc.business.ugc.ai.AiSeerTracker;
import com.alibaba.android.uc.business.ugc.ai.base.AiBaseActivity;
import com.alibaba.android.uc.business.ugc.ai.popwin.AiGenerateParamPopWin;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateGenParam;
import com.alibaba.android.uc.business.ugc.ai.widget.AiActionBarView;
import com.alibaba.android.uc.business.ugc.ai.widget.AiParamSummaryView;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiLoadingStateView;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiLoadingStatus;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiResultStateView;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiTextInputStateView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.ugc.utils.UgcEditorUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * AI 生成文本主页面容器，管理输入、加载、结果三种主展示状态
 *
 * */
public class AiGenerateTextActivity extends AiBaseActivity<AiGenerateTextViewModel> {
    /**
     * Checked at the start of each method: when AndroidInstantRuntime.support reports true for
     * that method's id, the call goes to ipc$dispatch and the local body is skipped.
     */
    private static transient IpChange $ipChange;

    private TextView generateButton;
    private LinearLayout bottomToolbar;

    /**
     * Serves as both the theme text box and a state view; its current text is read again on every
     * generate or regenerate tap.
     */
    private AiTextInputStateView themeInput;
    private AiResultStateView resultState;
    private AiGenerateTextResultView resultContent;
    private AiLoadingStateView loadingState;
    private AiParamSummaryView paramSummaryView;
    private AiActionBarView actionBar;
    private View paramEntry;

    /**
     * Builds a key-to-defaultValue map from the template's parameters and replaces the ViewModel's
     * values with it, so any earlier choices are discarded. With duplicate keys the later
     * parameter wins, because HashMap.put overwrites. Example: params tone="formal" and
     * length="short" give {tone=formal, length=short}.
     */
    private void prefillGenParams() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94131")) {
            ipChange.ipc$dispatch("94131", this);
            return;
        }
        Map<String, String> defaults = new HashMap<>();
        for (AiTemplateGenParam genParam : mAiTemplateInfo.getGenParams()) {
            defaults.put(genParam.key, genParam.defaultValue);
        }

        // Must run before the summary is rendered in onViewModelReady, since the summary reads
        // these values back from the ViewModel.
        mViewModel.setGenParamValues(defaults);
    }

    /**
     * Receives values from the error-description LiveData and shows them in the loading view.
     */
    private void showErrorDesc(String errorDesc) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94133")) {
            ipChange.ipc$dispatch("94133", this, errorDesc);
            return;
        }
        loadingState.setErrorDesc(errorDesc);
    }

    private void showParamPopWin() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94137")) {
            ipChange.ipc$dispatch("94137", this);
            return;
        }
        // The keyboard is hidden first, and the popup is only built in the callback passed to
        // runAfterKeyboardHidden, so it does not open while the keyboard is still on screen.
        UgcEditorUtils.hideSoftInput(paramEntry);
        runAfterKeyboardHidden(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "94118")) {
                    ipChange.ipc$dispatch("94118", this);
                    return;
                }
                // The ViewModel's current values are passed in so the popup opens with the last
                // confirmed choices.
                AiGenerateParamPopWin.show(
                    AiGenerateTextActivity.this,
                    mAiTemplateInfo.getGenParams(),
                    mViewModel.getGenParamValues(),
                    new AiGenerateParamPopWin.OnConfirmListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onConfirm(@NonNull Map<String, String> paramValues) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "94117")) {
                                ipChange.ipc$dispatch("94117", this, paramValues);
                                return;
                            }
                            // Tracking receives the newly confirmed values before they are stored.
                            AiSeerTracker.trackWritingParamSubmit(
                                mAiTemplateInfo.getGenParams(),
                                paramValues
                            );
                            mViewModel.setGenParamValues(paramValues);
                            // The summary is re-rendered from the ViewModel, not from paramValues,
                            // so it shows exactly what generation will use.
                            paramSummaryView.render(mAiTemplateInfo.getGenParams(), mViewModel.getGenParamValues());
                        }
                    }
                );
            }
        });
    }

    /**
     * In EDITING, height 0 with weight 1 lets the input fill the free vertical space of its
     * LinearLayout parent. In any other state it wraps its content so the loading or result area
     * gets the room. The cast requires the parent to be a LinearLayout.
     */
    private void adjustInputLayout(AiLoadingStatus status) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94138")) {
            ipChange.ipc$dispatch("94138", this, status);
            return;
        }
        LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams) themeInput.getLayoutParams();
        if (status == AiLoadingStatus.EDITING) {
            inputParams.height = 0;
            inputParams.weight = 1f;
        } else {
            inputParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            inputParams.weight = 0f;
        }

        // Setting the mutated params back is what requests a new layout; editing the object alone
        // would not redraw.
        themeInput.setLayoutParams(inputParams);
    }

    /**
     * Only the ViewModel is reset; the views follow through the loading-status observer.
     */
    private void returnToEditing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94139")) {
            ipChange.ipc$dispatch("94139", this);
            return;
        }
        mViewModel.resetToEditing();
    }

    /**
     * The button is enabled only when the trimmed input is non-empty; for example "   " leaves it
     * disabled.
     */
    private void updateGenerateButtonState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94140")) {
            ipChange.ipc$dispatch("94140", this);
            return;
        }
        boolean isValid = !StringUtil.isEmptyWithTrim(themeInput.getText());
        generateButton.setEnabled(isValid);
    }

    @Override
    protected int getContentLayoutId() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "94128") ? ((Integer) ipChange.ipc$dispatch("94128", this)).intValue() : R.layout.activity_ai_generate_text;
    }

    @NonNull
    @Override
    protected Class<AiGenerateTextViewModel> getViewModelClass() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "94130") ? (Class) ipChange.ipc$dispatch("94130", this) : AiGenerateTextViewModel.class;
    }

    @Override
    protected String getPageName() {
        IpChange ipChange = $ipChange;
        // Page name reported to the base class.
        return AndroidInstantRuntime.support(ipChange, "94129") ? (String) ipChange.ipc$dispatch("94129", this) : "ai_writing_page";
    }

    /**
     * Reads mAiTemplateInfo and mExistingTextContent from the base class, so both must be set
     * before this runs; mAiTemplateInfo is dereferenced without a null check.
     */
    @Override
    protected void initView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94132")) {
            ipChange.ipc$dispatch("94132", this);
            return;
        }
        themeInput = findViewById(R.id.ai_theme_input);
        resultState = findViewById(R.id.ai_result_state);
        resultContent = findViewById(R.id.ai_result_content);
        loadingState = findViewById(R.id.ai_loading_status);
        bottomToolbar = findViewById(R.id.ai_bottom_toolbar);
        paramEntry = findViewById(R.id.ai_param_entry);
        // 参数项入口
        paramEntry.setBackground(DrawableUtils.getRoundRectShapeDrawable(
            ResHelper.dpToPxI(3f),
            ResHelper.getColor(R.color.common_default_gray10_color))
        );
        paramSummaryView = findViewById(R.id.ai_param_summary_view);
        generateButton = findViewById(R.id.ai_generate_btn);

        actionBar = findViewById(R.id.ai_action_bar);

        // 主题输入框
        themeInput.setHint(mAiTemplateInfo.getInputPlaceholder());
        Typeface typeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        themeInput.setTypeface(typeface);
        generateButton.setTypeface(typeface);

        // 回显已有输入的文本
        if (mExistingTextContent != null
                && !StringUtil.isEmptyWithTrim(mExistingTextContent.content)) {
            themeInput.setText(mExistingTextContent.content);
        }

        themeInput.focusAndShowKeyboard();
        // Computed once by hand because the watcher is attached afterwards, so the prefilled text
        // never triggers it.
        updateGenerateButtonState();
        themeInput.addTextChangedListener(new AiTextInputStateView.TextWatcherAdapter() {
            private static transient IpChange $ipChange;

            @Override
            public void afterTextChanged(Editable s) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "94116")) {
                    ipChange.ipc$dispatch("94116", this, s);
                    return;
                }
                updateGenerateButtonState();
            }
        });

        // 生成结果区域
        resultContent.setPrintingEventListener(new AiGenerateTextResultView.PrintingEventAdapter() {
            private static transient IpChange $ipChange;

            @Override
            public void onPrintStop(boolean isFullPrint) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "94119")) {
                    ipChange.ipc$dispatch("94119", this, Boolean.valueOf(isFullPrint));
                    return;
                }
                // Partial stops are ignored; completion is reported only after the whole text has
                // been printed.
                if (!isFullPrint) {
                    return;
                }
                // Skipped when the status is already COMPLETE, so completion is not reported
                // twice.
                if (mViewModel.getLoadingStatus().getValue() != AiLoadingStatus.COMPLETE) {
                    // 打印完整结束但状态尚未完成时，通知打印完成
                    mViewModel.notifyPrintingComplete();
                }
            }
        });

        // 弹出参数设置弹窗
        paramEntry.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "94120")) {
                    ipChange.ipc$dispatch("94120", this, v);
                    return;
                }
                showParamPopWin();
            }
        });

        // 点生成：先把主题同步到 ViewModel 再生成
        generateButton.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "94121")) {
                    ipChange.ipc$dispatch("94121", this, v);
                    return;
                }
                // Tracking sees the parameter values before generation starts.
                AiSeerTracker.trackWritingGenerate(
                    mAiTemplateInfo.getGenParams(),
                    mViewModel.getGenParamValues()
                );
                // The theme is copied from the input at tap time, so generation uses whatever is
                // in the box at that moment.
                mViewModel.setTheme(themeInput.getText());
                mViewModel.generate(mAiTemplateInfo);
            }
        });

        // 再次编辑按钮
        resultState.setReEditVisible(true);
        resultState.setOnActionClickListener(new AiActionBarView.OnActionClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onActionClick(@NonNull AiActionBarView.Action action) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "94122")) {
                    ipChange.ipc$dispatch("94122", this, action);
                    return;
                }
                switch (action) {
                    case USE:
                        break;
                    case RE_EDIT:
                        AiSeerTracker.trackWritingReedit();
                        returnToEditing();
                        break;
                    case REGENERATE: {
                        AiSeerTracker.trackWritingRegenerate(
                            mAiTemplateInfo.getGenParams(),
                            mViewModel.getGenParamValues()
                        );
                        // Regenerate re-reads the input text, the same way as the generate button.
                        mViewModel.setTheme(themeInput.getText());
                        mViewModel.generate(mAiTemplateInfo);
                        break;
                    }
                }
            }
        });

        // 操作栏
        actionBar.setOnActionClickListener(new AiActionBarView.OnActionClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onActionClick(@NonNull AiActionBarView.Action action) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "94124")) {
                    ipChange.ipc$dispatch("94124", this, action);
                    return;
                }
                switch (action) {
                    case USE:
                        // The use is tracked before the emptiness check, so a blank result is
                        // still counted but returns without finishing.
                        AiSeerTracker.trackWritingUse();
                        // Captured as final so the Runnable below sends back the text as it was at
                        // tap time.
                        final String generatedText = resultContent.getGeneratedText();
                        if (StringUtil.isEmptyWithTrim(generatedText)) {
                            return;
                        }

                        // The finishing step is wrapped in a Runnable and handed to
                        // interceptUseAction instead of running inline.
                        interceptUseAction(new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "94123")) {
                                    ipChange.ipc$dispatch("94123", this);
                                    return;
                                }
                                Intent intent = new Intent();
                                // The extras "ai_result_type" = 1 and "ai_text_result" carry the
                                // generated text back to the caller through setResultAndFinish.
                                intent.putExtra("ai_result_type", 1);
                                intent.putExtra("ai_text_result", generatedText);
                                setResultAndFinish(intent);
                            }
                        });
                        break;
                    case RE_EDIT:
                        AiSeerTracker.trackWritingReedit();
                        returnToEditing();
                        break;
                    case REGENERATE: {
                        AiSeerTracker.trackWritingRegenerate(
                            mAiTemplateInfo.getGenParams(),
                            mViewModel.getGenParamValues()
                        );
                        mViewModel.setTheme(themeInput.getText());
                        mViewModel.generate(mAiTemplateInfo);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94134")) {
            ipChange.ipc$dispatch("94134", this);
            return;
        }
        // Clearing the listener removes the ViewModel's reference to this activity's anonymous
        // listener; the null check covers teardown before the ViewModel exists.
        if (mViewModel != null) {
            mViewModel.setDeltaListener(null);
        }
        super.onDestroy();
    }

    /**
     * Runs after the ViewModel is available. The LiveData observers are bound to this activity's
     * lifecycle, while the delta listener is a plain callback that onDestroy clears.
     */
    @Override
    protected void onViewModelReady() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94135")) {
            ipChange.ipc$dispatch("94135", this);
            return;
        }
        // Defaults are written before the summary renders and before any generation can read them.
        prefillGenParams();

        paramSummaryView.render(mAiTemplateInfo.getGenParams(), mViewModel.getGenParamValues());

        // 获取文案生成错误信息
        mViewModel.getErrorDesc().observe(this, this::showErrorDesc);
        // 监听生成状态
        mViewModel.getLoadingStatus().observe(this, new Observer<AiLoadingStatus>() {
            private static transient IpChange $ipChange;

            @Override
            public void onChanged(@Nullable AiLoadingStatus status) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "94125")) {
                    ipChange.ipc$dispatch("94125", this, status);
                    return;
                }
                // A null status, such as before any value is posted, is treated as EDITING.
                if (status == null) {
                    status = AiLoadingStatus.EDITING;
                }

                // Every state view receives the same status so they switch together; the bottom
                // toolbar is visible only in EDITING.
                loadingState.setState(status);
                resultState.setState(status);
                resultContent.setState(status);
                themeInput.setState(status);
                actionBar.setState(status);
                adjustInputLayout(status);
                bottomToolbar.setVisibility(status == AiLoadingStatus.EDITING ? View.VISIBLE : View.GONE);
            }
        });

        // 流式逐字输出
        mViewModel.setDeltaListener(new AiGenerateTextViewModel.DeltaListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onDelta(@NonNull String delta) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "94126")) {
                    ipChange.ipc$dispatch("94126", this, delta);
                    return;
                }
                // The first delta starts the printer and later ones are appended; isStarted on the
                // result view decides which.
                if (!resultContent.isStarted()) {
                    resultContent.startPrinting(delta);
                } else {
                    resultContent.appendPrinting(delta);
                }
            }
        });

        // 流式结束事件
        mViewModel.getStreamCompleteEvent().observe(this, new Observer<Boolean>() {
            private static transient IpChange $ipChange;

            @Override
            public void onChanged(@Nullable Boolean isComplete) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "94127")) {
                    ipChange.ipc$dispatch("94127", this, isComplete);
                    return;
                }
                // Null and false are ignored, including the null written below.
                if (isComplete == null || !isComplete) {
                    return;
                }

                // Resetting to null consumes the event, so a LiveData redelivering its last value
                // to a new observer does not handle the end of the stream twice.
                mViewModel.getStreamCompleteEvent().setValue(null);
                // If nothing was ever printed there is no print to wait for, so completion is
                // reported directly; otherwise the printer is told no more text is coming and
                // reports completion through onPrintStop.
                if (!resultContent.isStarted()) {
                    // 没有拿到任何数据，直接结束
                    mViewModel.notifyPrintingComplete();
                } else {
                    // 流式数据结束了，但还没有打印结束，需要通知打印View数据结束了
                    resultContent.markStreamComplete();
                }
            }
        });
    }

    /**
     * Interception applies when non-blank existing text was supplied, the same condition under
     * which initView prefills the input.
     */
    @Override
    protected boolean shouldInterceptUseAction() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "94136") ? ((Boolean) ipChange.ipc$dispatch("94136", this)).booleanValue() : mExistingTextContent != null
                 && !StringUtil.isEmptyWithTrim(mExistingTextContent.content);
    }
}

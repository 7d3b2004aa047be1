/*
 * Hosts a text-to-image screen: the user types a description, optionally adjusts generation
 * parameters in a popup, starts generation and returns the chosen images to the caller. The
 * description and parameter values are stored on the view model before each generate call. The
 * view model then drives the UI through three channels: a loading-status LiveData that switches
 * every state view, a delta listener that streams image batches into the result grid, and a
 * stream-complete event. The grid reports selection and loading progress back, which toggles the
 * USE action and the result area. onViewModelReady uses views found in initView, so initView must
 * run first.
 */
package com.alibaba.android.uc.business.ugc.ai.image;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.android.uc.business.ugc.ai.AiAguaUtils;
import com.alibaba.android.uc.business.ugc.ai.AiSeerTracker;
import com.alibaba.android.uc.business.ugc.ai.base.AiBaseActivity;
import com.alibaba.android.uc.business.ugc.ai.popwin.AiGenerateParamPopWin;
import com.alibaba.android.uc.business.ugc.ai.service.http.AiEditImageInfo;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateGenParam;
import com.alibaba.android.uc.business.ugc.ai.widget.AiActionBarView;
import com.alibaba.android.uc.business.ugc.ai.widget.AiParamSummaryView;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiLoadingStateView;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiLoadingStatus;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiResultStateView;
import com.alibaba.android.uc.business.ugc.ai.widget.status.AiTextInputStateView;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.ugc.utils.UgcEditorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AiGenerateImageActivity
        extends AiBaseActivity<AiGenerateImageViewModel> {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_ai_generate_image;
    }

    @NonNull
    @Override
    protected Class<AiGenerateImageViewModel> getViewModelClass() {
        return AiGenerateImageViewModel.class;
    }

    @Override
    protected String getPageName() {
        return "ai_text2img_page";
    }

    @Override
    protected boolean shouldInterceptUseAction() {
        // True only when existing media is present and its first item has type 1; an empty list
        // gives false. Only the first item's type is checked.
        return !CollectionUtil.isEmpty(mExistingMediaList)
                && mExistingMediaList.get(0).type == 1;
    }

    // ---- 视图引用 ----
    private AiTextInputStateView descInput;
    private AiGenerateImageResultView resultView;
    private AiLoadingStateView loadingView;
    private AiResultStateView resultStateView;
    private LinearLayout bottomToolbar;
    private View paramEntryView;
    private AiParamSummaryView paramSummaryView;
    private TextView generateButton;
    private AiActionBarView actionBarView;

    // ===== 初始化 =====

    @Override
    protected void initView() {
        descInput = findViewById(R.id.ai_desc_input);
        resultView = findViewById(R.id.ai_result_content);
        resultView.setTaskDir(getIntent().getStringExtra("ugc_task_dir"));

        // 已有素材占位，动态计算可选数量
        int maxSelectable = Math.max(0, 9 - getExistingImageCount());
        // Existing images share a nine-image cap, so the grid offers what is left, floored at
        // zero. For example, 3 existing images allow 6 picks, and 12 existing images allow 0.
        resultView.setMaxSelectable(maxSelectable);
        resultView.setOnSelectionRejected(() -> {
            // When no slot is left, the "full" tip is shown; otherwise the tip names the remaining
            // count, e.g. 6.
            String tip = maxSelectable == 0
                    ? AiAguaUtils.getImageFullTip()
                    : AiAguaUtils.getImageAddMaxTip(maxSelectable);
            ToastManager.getInstance().showToast(tip, Toast.LENGTH_SHORT);
        });
        // USE stays enabled only while at least one result image is selected.
        resultView.setOnImageSelectionChangeListener(selectedIndices ->
                actionBarView.setActionEnabled(AiActionBarView.Action.USE, !selectedIndices.isEmpty()));
        // The view model is told once all images have loaded. Cover rendering re-checks
        // visibility, so the result area and action bar appear as soon as the grid has ready
        // media.
        resultView.setOnImageLoadingListener(new OnImageLoadingListener() {
            @Override
            public void onAllImagesLoaded() {
                mViewModel.notifyAllImagesLoaded();
            }

            @Override
            public void onCoverRendered() {
                updateResultVisibility();
            }
        });
        loadingView = findViewById(R.id.ai_loading_status);
        resultStateView = findViewById(R.id.ai_result_state);
        bottomToolbar = findViewById(R.id.ai_bottom_toolbar);
        paramEntryView = findViewById(R.id.ai_param_entry);
        paramEntryView.setBackground(DrawableUtils.getRoundRectShapeDrawable(
                ResHelper.dpToPxI(3),
                ResHelper.getColor(R.color.common_default_gray10_color)));
        paramSummaryView = findViewById(R.id.ai_param_summary_view);
        generateButton = findViewById(R.id.ai_generate_btn);
        actionBarView = findViewById(R.id.ai_action_bar);

        // Disabled at start because nothing can be selected before generation.
        actionBarView.setActionEnabled(AiActionBarView.Action.USE, false);

        // 设置输入框提示文案（来自 AiTemplateInfo）
        descInput.setHint(mAiTemplateInfo.getInputPlaceholder());
        Typeface defaultTypeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        descInput.setTypeface(defaultTypeface);
        generateButton.setTypeface(defaultTypeface);

        // 从已有文案回填描述
        if (mExistingTextContent != null && !StringUtil.isEmptyWithTrim(mExistingTextContent.content)) {
            descInput.setText(mExistingTextContent.content);
        }

        // 聚焦输入框并弹出键盘
        descInput.focusAndShowKeyboard();

        // 更新按钮可用状态
        updateGenerateButtonState();

        // 监听输入变化
        descInput.addTextChangedListener(new AiTextInputStateView.TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the generate button on each edit, so clearing the text disables it
                // again.
                updateGenerateButtonState();
            }
        });

        // 参数入口
        paramEntryView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                openParamPopWin();
            }
        });

        // 生成按钮
        generateButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Tracking reads the current parameter values. The description is then copied into
                // the view model before generate, the same order every generate path here uses.
                AiSeerTracker.trackText2ImgGenerate(mAiTemplateInfo.getGenParams(), mViewModel.getGenParamValues());
                mViewModel.setDescription(descInput.getText());
                mViewModel.generate(mAiTemplateInfo);
            }
        });

        // resultStateView 操作栏（需要重新编辑按钮）
        resultStateView.setReEditVisible(true);
        // Handles the same REGENERATE and RE_EDIT actions as the action bar below. No USE branch
        // exists here, so any other action is ignored.
        resultStateView.setOnActionClickListener(action -> {
            switch (action) {
                case RE_EDIT:
                    AiSeerTracker.trackText2ImgReedit();
                    backToEditing();
                    break;
                case REGENERATE:
                    AiSeerTracker.trackText2ImgRegenerate(mAiTemplateInfo.getGenParams(), mViewModel.getGenParamValues());
                    mViewModel.setDescription(descInput.getText());
                    mViewModel.generate(mAiTemplateInfo);
                    break;
                default:
                    break;
            }
        });

        // actionBarView 操作栏（重新生成/重新编辑/使用）
        actionBarView.setOnActionClickListener(action -> {
            switch (action) {
                case REGENERATE:
                    AiSeerTracker.trackText2ImgRegenerate(mAiTemplateInfo.getGenParams(), mViewModel.getGenParamValues());
                    mViewModel.setDescription(descInput.getText());
                    mViewModel.generate(mAiTemplateInfo);
                    break;
                case RE_EDIT:
                    AiSeerTracker.trackText2ImgReedit();
                    backToEditing();
                    break;
                case USE:
                    AiSeerTracker.trackText2ImgUse();
                    // The selection is read at tap time, before interceptUseAction. The result
                    // intent carries type 2 and a fresh ArrayList copy of these items.
                    final List selectedMediaItems = resultView.getSelectedMediaItems();
                    interceptUseAction(() -> {
                        Intent intent = new Intent();
                        intent.putExtra("ai_result_type", 2);
                        intent.putParcelableArrayListExtra("ai_media_result", new ArrayList<>(selectedMediaItems));
                        setResultAndFinish(intent);
                    });
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base setup so memory is checked once the activity exists.
        UgcUtils.checkAndReleaseMemory();
    }

    @Override
    protected void onDestroy() {
        // Detaches the delta listener so streamed batches no longer reach views of a destroyed
        // activity. The null check covers destruction before the view model was created.
        if (mViewModel != null) {
            mViewModel.setDeltaListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onViewModelReady() {
        // Must run before render, because render reads the parameter values that initGenParams
        // stores.
        initGenParams();
        paramSummaryView.render(mAiTemplateInfo.getGenParams(), mViewModel.getGenParamValues());

        mViewModel.getErrorDesc().observe(this, this::showErrorDesc);

        mViewModel.getLoadingStatus().observe(this, new Observer<AiLoadingStatus>() {
            @Override
            public void onChanged(@Nullable AiLoadingStatus loadingStatus) {
                // A null status is treated as EDITING, so the editing UI is restored.
                if (loadingStatus == null) {
                    loadingStatus = AiLoadingStatus.EDITING;
                }
                // 4 个状态组件同步
                loadingView.setState(loadingStatus);
                resultStateView.setState(loadingStatus);
                descInput.setState(loadingStatus);
                resultView.setState(loadingStatus);
                // Visibility and input layout are updated after the four state views receive the
                // new status.
                updateResultVisibility();
                adjustInputLayout(loadingStatus);

                // 底部工具栏：仅 EDITING 状态显示
                bottomToolbar.setVisibility(loadingStatus == AiLoadingStatus.EDITING
                        ? View.VISIBLE : View.GONE);
                // Recomputed on every status change because resets and regeneration can change the
                // grid's selection.
                actionBarView.setActionEnabled(AiActionBarView.Action.USE,
                        !CollectionUtil.isEmpty(resultView.getSelectedMediaItems()));
            }
        });

        // 流结束后通知宫格视图转入完成态
        mViewModel.getStreamCompleteEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean complete) {
                // Boolean.TRUE.equals ignores both null and false, so only a true event marks the
                // grid complete.
                if (Boolean.TRUE.equals(complete)) {
                    resultView.markStreamComplete();
                }
            }
        });

        // 流式增量推送
        mViewModel.setDeltaListener(new AiGenerateImageViewModel.DeltaListener() {
            @Override
            public void onDelta(@NonNull List<AiEditImageInfo> images) {
                // Each batch is appended, so images accumulate across deltas until the next state
                // change.
                resultView.appendImages(images);
            }
        });
    }

    // ===== GenParams 初始化 =====

    /**
     * 从 AiTemplateInfo 初始化参数默认值
     */
    private void initGenParams() {
        // Builds defaults keyed by parameter key. If two parameters share a key, the later default
        // wins.
        Map<String, String> genParams = new HashMap<>();
        for (AiTemplateGenParam param : mAiTemplateInfo.getGenParams()) {
            genParams.put(param.key, param.defaultValue);
        }
        mViewModel.setGenParamValues(genParams);
        // Applies the default ratio immediately, so the preview shape matches before any
        // generation.
        applyRatioParam(genParams);
    }

    /**
     * 根据 ratio 参数更新预览窗口宽高比。
     */
    private void applyRatioParam(@NonNull Map<String, String> genParams) {
        // A missing or empty "ratio" leaves the preview ratio unchanged. A parsed value that is
        // zero or negative is also ignored.
        String ratio = genParams.get("ratio");
        if (StringUtil.isEmpty(ratio)) {
            return;
        }

        float ratioValue = AiGenerateImageUtils.parseRatioToFloat(ratio);
        if (ratioValue > 0) {
            resultView.setRatio(ratioValue);
        }
    }

    // ===== 已有素材数量 =====

    /**
     * 获取已有图片素材数量（用于 maxSelectable 计算）
     */
    private int getExistingImageCount() {
        // Counts images only when the first existing item has type 0. In that case, the whole list
        // size is returned; otherwise, or when the list is empty, the count is 0.
        if (!CollectionUtil.isEmpty(mExistingMediaList)
                && mExistingMediaList.get(0).type == 0) {
            return mExistingMediaList.size();
        }
        return 0;
    }

    // ===== 更新结果区域可见性 =====

    private void updateResultVisibility() {
        // The action bar and the result view are shown or hidden together, based on whether any
        // media is ready.
        boolean hasReadyMedia = resultView.hasReadyMedia();
        actionBarView.setVisibility(hasReadyMedia ? View.VISIBLE : View.GONE);
        resultView.setViewVisibility(hasReadyMedia ? View.VISIBLE : View.GONE);
    }

    // ===== 参数弹窗 =====

    private void openParamPopWin() {
        // 先收起键盘，等键盘收起后再弹出参数弹窗
        UgcEditorUtils.hideSoftInput(paramEntryView);
        // The popup opens only after the keyboard has hidden, so the two do not overlap.
        runAfterKeyboardHidden(new Runnable() {
            @Override
            public void run() {
                AiGenerateParamPopWin.show(AiGenerateImageActivity.this,
                        mAiTemplateInfo.getGenParams(),
                        mViewModel.getGenParamValues(),
                        new AiGenerateParamPopWin.OnConfirmListener() {
                            @Override
                            public void onConfirm(@NonNull Map<String, String> paramValues) {
                                // On confirm, the chosen values replace the stored ones. The
                                // summary is then re-rendered from the view model, and the ratio
                                // is reapplied to the preview.
                                AiSeerTracker.trackText2ImgParamSubmit(mAiTemplateInfo.getGenParams(), paramValues);
                                mViewModel.setGenParamValues(paramValues);
                                paramSummaryView.render(mAiTemplateInfo.getGenParams(), mViewModel.getGenParamValues());
                                applyRatioParam(paramValues);
                            }
                        });
            }
        });
    }

    // ===== 输入框布局适配 =====

    private void adjustInputLayout(AiLoadingStatus status) {
        // The parent must use LinearLayout.LayoutParams, or the casts fail. In EDITING, height 0
        // with weight 1 makes the input fill the remaining space; in other states, it wraps its
        // content with no weight.
        ViewGroup.LayoutParams lp = descInput.getLayoutParams();
        if (status == AiLoadingStatus.EDITING) {
            ((LinearLayout.LayoutParams) lp).height = 0;
            ((LinearLayout.LayoutParams) lp).weight = 1;
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ((LinearLayout.LayoutParams) lp).weight = 0;
        }
        // Reassigning the params makes the new height and weight take effect.
        descInput.setLayoutParams(lp);
    }

    // ===== 操作 =====

    private void backToEditing() {
        // The view model changes the status; the loading-status observer then restores the editing
        // UI and toolbar.
        mViewModel.resetToEditing();
    }

    private void updateGenerateButtonState() {
        // Whitespace-only text counts as empty, so a description of only spaces keeps generation
        // disabled.
        boolean hasDescription = !StringUtil.isEmptyWithTrim(descInput.getText());
        boolean enabled = hasDescription;
        generateButton.setEnabled(enabled);
    }

    private void showErrorDesc(String tip) {
        // Errors are shown through the loading view rather than as a toast.
        loadingView.setErrorDesc(tip);
    }
}

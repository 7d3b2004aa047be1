/*
 * Shows a dialog with two wheels for picking a source and a target translation language, and
 * passes their locale codes to a listener when the confirm button is pressed. onCreate builds the
 * localized label lists and a code-to-label map, styles both wheels, fills the target wheel
 * through setupTargetWheel and then calls refreshSelection to move the wheels to the constructor's
 * codes. When the source is en_US, the target wheel offers Chinese, Spanish and Russian; any other
 * source gets English alone. The wheel callbacks turn labels back into codes with toLanguageCode
 * and keep sourceLanguage and targetLanguage current for onClick.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.pnf.dex2jar6;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.AppResources2;
import unnamed.DisplayUtils;
import unnamed.OnWheelItemSelectedListener;
import unnamed.UiDimens;
import unnamed.WheelAdapter;
import unnamed.WheelStyle;

public class CustomLanguagePickerDialog extends DDDialog implements
        View.OnClickListener {
    private View cancelButton, sureButton;

    private Context context;

    private CustomLanguagePickerWheelView sourceWheel;
    private CustomLanguagePickerWheelView targetWheel;
    private WheelStyle sourceWheelStyle;
    private WheelStyle targetWheelStyle;

    private WheelAdapter<String> sourceAdapter;
    private WheelAdapter<String> targetAdapter;

    /**
     * Locale code such as "zh_CN" or "en_US". It starts as the constructor argument, is rewritten
     * by the wheel callbacks and refreshSelection, and becomes null if toLanguageCode meets a
     * label it does not know.
     */
    public String sourceLanguage;
    /**
     * Target code, reported to the listener together with sourceLanguage; refreshSelection and
     * setupTargetWheel may overwrite it so it fits the source.
     */
    public String targetLanguage;

    private final int normalTextSize = UiDimens.NORMAL_TEXT_SIZE;
    private final int dividerHeight = UiDimens.DIVIDER_HEIGHT;
    private final int dividerMargin = UiDimens.DIVIDER_HEIGHT;
    private final int targetTextSize = UiDimens.TARGET_TEXT_SIZE;
    private final int dividerWidth = UiDimens.DIVIDER_WIDTH;

    /**
     * Maps each of the four codes to its localized label so refreshSelection can find a code's
     * wheel position; stays empty unless onCreate passes its activity check.
     */
    private HashMap<String, String> languageNames = new HashMap<String, String>();
    private List<String> sourceLabels;
    /**
     * The same labels minus English, used as target choices when the source is en_US;
     * englishOnlyLabels holds just the English label for every other source.
     */
    private List<String> targetLabels;
    private List<String> englishOnlyLabels;

    /**
     * Gates the source-wheel callback: while it is false, a selection event only sets it to true
     * and is otherwise dropped. setupTargetWheel(false) presets it when the source is zh_CN.
     */
    boolean targetSelectionPending;

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(String sourceLanguage, String targetLanguage);
    }

    public CustomLanguagePickerDialog(Context context, String srcLanguage,
                                      String targetLanguage) {
        super(context);
        if (context instanceof Activity) {
            setOwnerActivity(((Activity) context));
        }
        this.context = context;
        this.sourceLanguage = srcLanguage;
        this.targetLanguage = targetLanguage;
    }

    public OnLanguageSelectedListener listener;

    /**
     * Moves both wheels to match the current codes. The target position is looked up in
     * targetLabels or reset to 0, so it has to agree with the list setupTargetWheel last gave the
     * target wheel. For example, source "en_US" with target "ru_RU" selects index 2, and source
     * "es_ES" snaps the target to position 0 as "en_US".
     */
    public void refreshSelection() {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // Returns before onCreate has built the lists and found the wheels, or when onCreate
        // skipped setup because the activity was gone.
        if (sourceLabels == null || sourceLabels.isEmpty()
                || targetLabels == null || targetLabels.isEmpty()
                || englishOnlyLabels == null || englishOnlyLabels.isEmpty()
                || sourceWheel == null || targetWheel == null) {
            return;
        }
        // An unknown code yields a null label and an index of -1, which leaves the source wheel
        // where it is.
        int index = sourceLabels.indexOf(languageNames.get(sourceLanguage));
        if (index != -1) {
            sourceWheel.setSelectionPosition(index);
        }
        if ("en_US".equals(sourceLanguage)) {
            int indexTarget = targetLabels.indexOf(languageNames
                    .get(targetLanguage));
            if (indexTarget != -1) {
                targetWheel.setSelectionPosition(indexTarget);
            } else {
                // English is not among the choices for an English source: target "en_US" finds no
                // label in targetLabels, so the first entry (Chinese) is selected and the code is
                // reset to match it.
                targetWheel.setSelectionPosition(0);
                targetLanguage = "zh_CN";
            }
        } else {
            targetWheel.setSelectionPosition(0);
            targetLanguage = "en_US";//强制只选中英文
        }
        sourceAdapter.notifyDataSetChanged();
        targetAdapter.notifyDataSetChanged();

    }

    /**
     * Wires the views and click listeners first. The lists, styles and adapters are set only when
     * the context is a live Activity, and they must exist before setupTargetWheel and
     * refreshSelection index into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(AppResources2.layout.layout_view_custom_language_picker_dialog);

        // getWindow may return null, so the wrap-content size and the animation are applied only
        // when a window exists.
        if (getWindow()!=null) {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setWindowAnimations(AppResources2.style.SelectDateDialogAnimation);
        }
        setCanceledOnTouchOutside(true);


        sourceWheel = (CustomLanguagePickerWheelView) findViewById(AppResources2.id.wheel_view_item1);
        targetWheel = (CustomLanguagePickerWheelView) findViewById(AppResources2.id.wheel_view_item2);

        cancelButton = findViewById(AppResources2.id.date_btn_cancel);
        sureButton = findViewById(AppResources2.id.date_btn_sure);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        sourceWheel.setOnWheelItemSelectedListener(new OnWheelItemSelectedListener() {
            @Override
            public final void onItemSelected(int position, Object item) {
                dex2jar6.mark(dex2jar6.check() ? 1 : 0);
                String item1 = (String) item;
                if (!targetSelectionPending) {
                    targetSelectionPending = true;
                } else {
                    // On a handled source change, the target list is rebuilt and its code reset to
                    // the new first entry: choosing English gives target "zh_CN", and choosing
                    // Spanish gives "en_US".
                    sourceLanguage = toLanguageCode(item1);
                    setupTargetWheel(true);
                }
            }
        });
        targetWheel.setOnWheelItemSelectedListener(new OnWheelItemSelectedListener() {
            @Override
            public final void onItemSelected(int position, Object item) {
                dex2jar6.mark(dex2jar6.check() ? 1 : 0);
                String item1 = (String) item;
                targetLanguage = toLanguageCode(item1);
            }
        });

        // If the context is not an Activity or is no longer alive, no lists, styles or adapters
        // are set. refreshSelection then returns at once, and confirm reports the constructor's
        // codes.
        if (context instanceof Activity && DisplayUtils.isActivityAlive((Activity) context)) {
            sourceLabels = Arrays.asList(new String[]{
                    AppContextHolder.getInstance().getContext().getString(
                            AppResources2.string.dt_common_translate_zh_CN),
                    AppContextHolder.getInstance().getContext().getString(
                            AppResources2.string.dt_common_translate_en_US),
                    AppContextHolder.getInstance().getContext().getString(
                            AppResources2.string.dt_common_translate_es_ES),
                    AppContextHolder.getInstance().getContext().getString(
                            AppResources2.string.dt_common_translate_ru_RU)});
            targetLabels = Arrays.asList(new String[]{
                    AppContextHolder.getInstance().getContext().getString(
                            AppResources2.string.dt_common_translate_zh_CN),
                    AppContextHolder.getInstance().getContext().getString(
                            AppResources2.string.dt_common_translate_es_ES),
                    AppContextHolder.getInstance().getContext().getString(
                            AppResources2.string.dt_common_translate_ru_RU)});
            englishOnlyLabels = Arrays.asList(new String[]{AppContextHolder
                    .getInstance().getContext().getString(AppResources2.string.dt_common_translate_en_US)});

            languageNames.put("zh_CN", AppContextHolder.getInstance().getContext().getString(
                    AppResources2.string.dt_common_translate_zh_CN));
            languageNames.put("en_US", AppContextHolder.getInstance().getContext().getString(
                    AppResources2.string.dt_common_translate_en_US));
            languageNames.put("es_ES", AppContextHolder.getInstance().getContext().getString(
                    AppResources2.string.dt_common_translate_es_ES));
            languageNames.put("ru_RU", AppContextHolder.getInstance().getContext().getString(
                    AppResources2.string.dt_common_translate_ru_RU));

            sourceWheelStyle = new WheelStyle();
            sourceWheelStyle.cyclic = false;
            sourceWheelStyle.visibleItemCount = 5;
            sourceWheelStyle.textSize = normalTextSize;
            sourceWheelStyle.textColor = getContext().getResources().getColor(
                    AppResources2.color.ui_common_level4_text_color);
            sourceWheelStyle.dividerHeight = dividerHeight;
            sourceWheelStyle.selectedTextColor = getContext().getResources().getColor(
                    AppResources2.color.ui_common_level1_text_color);
            sourceWheelStyle.dividerMargin = dividerMargin;
            sourceWheelStyle.highlightSelected = true;
            sourceWheelStyle.showDivider = true;
            sourceWheelStyle.dividerAlpha = 1.0f;
            sourceWheelStyle.label = "";
            sourceWheelStyle.labelColor = getContext().getResources().getColor(
                    AppResources2.color.ui_common_level1_text_color);
            sourceWheelStyle.labelMargin = dividerMargin;
            sourceWheelStyle.dividerWidth = dividerWidth;
            sourceWheel.setData(sourceLabels);
            sourceWheel.setStyle(sourceWheelStyle);
            sourceAdapter = new WheelAdapter<String>(getContext());
            sourceWheel.setAdapter(sourceAdapter);

            // The target style starts as a copy of the source style and differs only in its label,
            // text size and divider width.
            targetWheelStyle = sourceWheelStyle.copy();
            targetWheelStyle.label = "";
            targetWheelStyle.textSize = targetTextSize;
            targetWheelStyle.dividerWidth = dividerWidth;
            targetWheel.setStyle(targetWheelStyle);
            targetAdapter = new WheelAdapter<String>(getContext());
            setupTargetWheel(false);

            refreshSelection();
        }
    }

    /**
     * Turns a localized label back into its code by comparing it with each label in turn; for
     * example, the Spanish label gives "es_ES" and an unrecognized label gives null.
     */
    private static String toLanguageCode(String item) {
        return AppContextHolder
                .getInstance()
                .getContext()
                .getString(AppResources2.string.dt_common_translate_zh_CN)
                .equals(item) ? "zh_CN"
                : AppContextHolder
                .getInstance()
                .getContext()
                .getString(AppResources2.string.dt_common_translate_en_US)
                .equals(item) ? "en_US"
                : AppContextHolder
                .getInstance()
                .getContext()
                .getString(
                        AppResources2.string.dt_common_translate_es_ES)
                .equals(item) ? "es_ES"
                : AppContextHolder
                .getInstance()
                .getContext()
                .getString(
                        AppResources2.string.dt_common_translate_ru_RU)
                .equals(item) ? "ru_RU"
                : null;
    }

    /**
     * Loads the target wheel with the list allowed for the current source. updateDefault is true
     * after a source change, so the target code resets to the list's first entry. onCreate passes
     * false so the constructor's target survives until refreshSelection checks it.
     */
    private void setupTargetWheel(boolean updateDefault) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        if ("en_US".equals(sourceLanguage)) {
            targetWheel.setData(targetLabels);
            if (updateDefault) {
                targetLanguage = toLanguageCode(targetLabels.get(0));
            }
        } else {
            //强制只选中英文
            targetWheel.setData(englishOnlyLabels);
            if (updateDefault) {
                targetLanguage = toLanguageCode(englishOnlyLabels.get(0));
            } else if ("zh_CN".equals(sourceLanguage)) {
                targetSelectionPending = true;
            }
        }
        // The same adapter is set again after each setData so the wheel binds to the new list.
        targetWheel.setAdapter(targetAdapter);
    }

    @Override
    public void onClick(View v) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // Cancel dismisses without notifying; confirm first reports both codes, then dismisses.
        if (v.getId() == AppResources2.id.date_btn_cancel) {
            dismiss();
        } else if (v.getId() == AppResources2.id.date_btn_sure) {
            if (listener != null) {
                listener.onLanguageSelected(sourceLanguage, targetLanguage);
            }
            dismiss();
        }
    }
}

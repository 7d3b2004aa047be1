/*
 * Shows a two-wheel dialog for choosing a translation source and target language and reports the
 * chosen language codes. onCreate inflates the layout and sizes the window, then runs initViews,
 * bindListeners and populateWheels in that order, since each later step uses the views the first
 * one finds. The left wheel lists four display names. The right wheel lists only English when the
 * source is not English, and the three other languages when it is. fromLanguage and toLanguage
 * hold codes such as "zh_CN", are changed by both wheel listeners and by syncSelectionToWheels,
 * and go to OnDateSetListener when the confirm button is clicked.
 */
package com.alibaba.android.dingtalkim.activities.inputpanel.translate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.consts.DimenConsts;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.CustomLanguagePickerWheelAdapter;
import com.alibaba.android.dingtalkbase.widgets.CustomLanguagePickerWheelView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.dingtalkbase.widgets.views.wheelview.OnWheelItemSelectedListener;
import com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelViewStyle;
import com.alibaba.android.dingtalkim.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TranslateLanguagePickerDialog extends DDDialog implements View.OnClickListener {

    /**
     * Receives the source and target codes, for example "en_US" and "zh_CN", on confirm; these
     * come from the constructor, from setLanguage or from toLanguageCode, which returns null for a
     * name it does not match.
     */
    public interface OnDateSetListener {
        void onDateSet(String fromLanguage, String toLanguage);
    }

    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Display names for the left wheel in the order zh_CN, en_US, es_ES, ru_RU; an index into this
     * list is a left wheel position. Stays null until populateWheels runs.
     */
    private List<String> allLanguages;
    /**
     * Right wheel data when the source is English: the zh_CN, es_ES and ru_RU names, so position 0
     * is Chinese.
     */
    private List<String> nonEnglishLanguages;
    /**
     * Right wheel data for every non-English source; its single entry makes position 0 English.
     */
    private List<String> englishLanguages;

    private final int itemHeight = DimenConsts.DP_57;
    private final int textSize = DimenConsts.DP_12;
    private final int selectedTextSize = textSize;
    private final int smallAppendMargin = DimenConsts.DP_20;
    private final int largeAppendMargin = DimenConsts.DP_32;
    /**
     * Filled by populateWheels so that syncSelectionToWheels can turn stored codes back into
     * display names; an unknown code maps to null, and indexOf(null) then gives -1.
     */
    private final HashMap<String, String> codeToDisplayName = new HashMap<>();
    private CustomLanguagePickerWheelView<String> leftWheelView;
    private CustomLanguagePickerWheelView<String> rightWheelView;
    private View cancelButton;
    private View sureButton;
    private OnDateSetListener dateSetListener;
    private CustomLanguagePickerWheelAdapter<String> leftAdapter;
    private CustomLanguagePickerWheelAdapter<String> rightAdapter;
    private final Context hostContext;

    private String fromLanguage;
    private String toLanguage;
    /**
     * False until the left wheel's first selection callback, which is dropped instead of resetting
     * the target. When the source is zh_CN, refreshRightWheel(false) sets it earlier, so in that
     * case no left callback is dropped.
     */
    private boolean skipSelection;

    /**
     * The context is kept so populateWheels can check that it is a live Activity; any other
     * context leaves the wheels without data.
     */
    public TranslateLanguagePickerDialog(Context context , String fromLanguage, String toLanguage) {
        super(context);
        if(context instanceof Activity){
            setOwnerActivity((Activity) context);
        }
        this.hostContext = context;
        this.fromLanguage = fromLanguage;
        this.toLanguage = toLanguage;
    }

    /**
     * 从展示名映射到语言码
     *
     * @param languageName 展示名
     * @return 语言码
     */
    private String toLanguageCode(String languageName) {
        // When a replacement is registered for this method, the call and its arguments are
        // forwarded to it and its result is returned, so the body below does not run.
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56142")) {
            return (String) ipChange.ipc$dispatch("56142", new Object[]{this, languageName});
        }
        // Compares the name with each localized resource string in turn, so the match uses the
        // current locale's strings; a null name or one that matches none yields null.
        Context appContext = DingtalkBase.getInstance().getApplication();
        if (appContext.getString(R.string.dt_common_translate_zh_CN).equals(languageName)) {
            return "zh_CN";
        } else if (appContext.getString(R.string.dt_common_translate_en_US).equals(languageName)) {
            return "en_US";
        } else if (appContext.getString(R.string.dt_common_translate_es_ES).equals(languageName)) {
            return "es_ES";
        } else if (appContext.getString(R.string.dt_common_translate_ru_RU).equals(languageName)) {
            return "ru_RU";
        }
        return null;
    }

    /**
     * Builds the lists and the code map from string resources, styles both wheels, fills the left
     * wheel and lets refreshRightWheel choose the right wheel's data, then posts
     * syncSelectionToWheels to set both positions. Both wheel views must already have been found
     * by initViews.
     */
    private void populateWheels() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56145")) {
            ipChange.ipc$dispatch("56145", new Object[]{this});
            return;
        }
        // Returning here leaves the lists null, so later syncSelectionToWheels calls also return
        // without moving either wheel.
        if (!(hostContext instanceof Activity) || !AndTools.isActivityActive((Activity) hostContext)) {
            return;
        }
        Context appContext =  DingtalkBase.getInstance().getApplication();
        allLanguages = Arrays.asList(
                appContext.getString(R.string.dt_common_translate_zh_CN),
                appContext.getString(R.string.dt_common_translate_en_US),
                appContext.getString(R.string.dt_common_translate_es_ES),
                appContext.getString(R.string.dt_common_translate_ru_RU)
        );
        nonEnglishLanguages = Arrays.asList(
                appContext.getString(R.string.dt_common_translate_zh_CN),
                appContext.getString(R.string.dt_common_translate_es_ES),
                appContext.getString(R.string.dt_common_translate_ru_RU)
        );
        englishLanguages = Collections.singletonList(appContext.getString(R.string.dt_common_translate_en_US));
        codeToDisplayName.put("zh_CN", appContext.getString(R.string.dt_common_translate_zh_CN));
        codeToDisplayName.put("en_US", appContext.getString(R.string.dt_common_translate_en_US));
        codeToDisplayName.put("es_ES", appContext.getString(R.string.dt_common_translate_es_ES));
        codeToDisplayName.put("ru_RU", appContext.getString(R.string.dt_common_translate_ru_RU));

        WheelViewStyle style = new WheelViewStyle();
        style.setCanLoop(false);
        style.setItemNum(5);
        style.setItemHeight(itemHeight);
        style.setTextColor(getContext().getResources().getColor(R.color.ui_common_level4_text_color));
        style.setTextSize(textSize);
        style.setSelectedTextColor(getContext().getResources().getColor(R.color.ui_common_level1_text_color));
        style.setSelectedTextSize(selectedTextSize);
        style.setHasShadow(true);
        style.setShowSelectedLine(true);
        style.setTextAlpha(1f);
        style.setSelectedItemAppendText("");
        style.setSelectedItemAppendTextColor(getContext().getResources().getColor(R.color.ui_common_level1_text_color));
        style.setSelectedItemAppendTextSize(selectedTextSize);
        style.setSelectedItemAppendTextLeftMargin(largeAppendMargin);
        leftWheelView.setStyle(style);
        leftAdapter = new CustomLanguagePickerWheelAdapter<>(getContext());
        leftWheelView.setAdapter(leftAdapter);
        leftWheelView.setData(allLanguages);

        // The right wheel copies the left style but uses the smaller append margin, DP_20 instead
        // of DP_32.
        WheelViewStyle rightStyle = style.copy();
        rightStyle.setSelectedItemAppendText("");
        rightStyle.setSelectedItemAppendTextLeftMargin(smallAppendMargin);
        rightWheelView.setStyle(rightStyle);
        rightAdapter = new CustomLanguagePickerWheelAdapter<>(getContext() );
        rightWheelView.setAdapter(rightAdapter);
        // With false, toLanguage keeps its given value; only the right wheel's list is chosen
        // here.
        refreshRightWheel(false);
        // Posted, so the positions are applied only after populateWheels and onCreate have
        // returned.
        rightWheelView.post(new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                final IpChange ipChange1 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange1, "56129")) {
                    ipChange1.ipc$dispatch("56129", new Object[]{this});
                    return;
                }
                syncSelectionToWheels();
            }
        });
    }

    /**
     * Looks views up in the content layout, so it must run after setContentView.
     */
    private void initViews() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56153")) {
            ipChange.ipc$dispatch("56153", new Object[]{this});
            return;
        }
        leftWheelView = findViewById(R.id.wheel_view_item1);
        rightWheelView = findViewById(R.id.wheel_view_item2);

        cancelButton = findViewById(R.id.date_btn_cancel);
        sureButton = findViewById(R.id.date_btn_sure);
    }

    private void bindListeners() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56150")) {
            ipChange.ipc$dispatch("56150", new Object[]{this});
            return;
        }
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        leftWheelView.setOnWheelItemSelectedListener(new OnWheelItemSelectedListener<String>() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onItemSelected(int position, String item) {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56093")) {
                    ipChange.ipc$dispatch("56093", new Object[]{this, Integer.valueOf(position), item});
                    return;
                }
                // 忽略首次选中回调，不产生联动
                if(!skipSelection) {
                    skipSelection = true;
                    return;
                }
                // A real choice: store its code and reset the target to the first entry of the
                // right wheel's new list. Picking English makes the target zh_CN; picking Spanish
                // makes it en_US.
                fromLanguage = toLanguageCode(item);
                refreshRightWheel(true);
            }
        });
        rightWheelView.setOnWheelItemSelectedListener(new OnWheelItemSelectedListener<String>() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onItemSelected(int position, String item) {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "56115")) {
                    ipChange.ipc$dispatch("56115", new Object[]{this, Integer.valueOf(position), item});
                    return;
                }
                // Only the target changes; the left wheel keeps its position.
                toLanguage = toLanguageCode(item);
            }
        });
    }

    /**
     * Moves both wheels to match the stored codes and replaces toLanguage when it cannot pair with
     * the source. Before populateWheels has filled the lists it returns at once, so a setLanguage
     * call made before the dialog is created only stores the codes, and the posted sync applies
     * them later.
     */
    private void syncSelectionToWheels() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56173")) {
            ipChange.ipc$dispatch("56173", new Object[]{this});
            return;
        }
        if (allLanguages == null || allLanguages.isEmpty()) {
            return;
        }
        if(nonEnglishLanguages == null || nonEnglishLanguages.isEmpty()) {
            return;
        }
        if(englishLanguages == null || englishLanguages.isEmpty()) {
            return;
        }
        if(leftWheelView == null|| rightWheelView == null) {
            return;
        }
        // Example: "es_ES" maps to its display name at index 2. An unknown code gives -1, and the
        // left wheel stays where it was.
        int leftSelected = allLanguages.indexOf(codeToDisplayName.get(fromLanguage));
        if (leftSelected != -1) {
            leftWheelView.setSelectionPosition(leftSelected);
        }
        if ("en_US".equals(fromLanguage)) {
            // English source: the target is looked up in the three-entry list, so "ru_RU" gives
            // position 2. An absent target forces position 0 and "zh_CN".
            int rightSelected = nonEnglishLanguages.indexOf(codeToDisplayName.get(toLanguage));
            if (rightSelected != -1) {
                rightWheelView.setSelectionPosition(rightSelected);
            } else {
                rightWheelView.setSelectionPosition(0);
                toLanguage = "zh_CN";
            }
        } else {
            // Non-English source: the right wheel holds only English, so the target becomes
            // "en_US" whatever was passed in.
            rightWheelView.setSelectionPosition(0);
            toLanguage = "en_US";
        }
    }

    /**
     * Swaps the right wheel to the list that can pair with fromLanguage. With auto true, after a
     * left-wheel choice, toLanguage becomes that list's first entry. With auto false, during
     * setup, toLanguage is left for syncSelectionToWheels to check.
     */
    private void refreshRightWheel(boolean auto) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56181")) {
            ipChange.ipc$dispatch("56181", new Object[]{this, Boolean.valueOf(auto)});
            return;
        }
        if("en_US".equals(fromLanguage)) {
            rightWheelView.setData(nonEnglishLanguages);
            if(auto) {
                toLanguage = toLanguageCode(nonEnglishLanguages.get(0 ) );
            }
        } else {
            rightWheelView.setData(englishLanguages);
            if(auto) {
                toLanguage = toLanguageCode(englishLanguages.get(0 ) );
            } else {
                if("zh_CN".equals(fromLanguage)) {
                    // Raising the flag here makes the next left-wheel callback count as a user
                    // choice instead of being dropped.
                    skipSelection = true;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56155")) {
            ipChange.ipc$dispatch("56155", new Object[]{this, v});
            return;
        }
        // Cancel dismisses without notifying anyone. Confirm first passes the current codes to the
        // listener, if one is set, and then dismisses.
        if (v.getId() == R.id.date_btn_cancel) {
            this.dismiss();
        } else if (v.getId() == R.id.date_btn_sure) {
            if (dateSetListener != null) {
                dateSetListener.onDateSet(fromLanguage, toLanguage);
            }
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56162")) {
            ipChange.ipc$dispatch("56162", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_view_custom_language_picker_dialog);
        // The window is sized to wrap its content, so the dialog takes the size of its layout.
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            getWindow().setLayout(layoutParams.width, layoutParams.height);
            // 添加对话框进入退出动画
            getWindow().setWindowAnimations(R.style.SelectDateDialogAnimation);
        }

        setCanceledOnTouchOutside(true);

        // bindListeners and populateWheels both dereference the views that initViews finds, so
        // this order is required.
        initViews();
        bindListeners();

        populateWheels();
    }

    /**
     * Replaces both codes and repositions the wheels; syncSelectionToWheels may still replace
     * toLanguage so that English stays on one side of the pair.
     */
    public void setLanguage(String fromLanguage, String toLanguage) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56165")) {
            ipChange.ipc$dispatch("56165", new Object[]{this, fromLanguage, toLanguage});
            return;
        }
        this.fromLanguage = fromLanguage;
        this.toLanguage = toLanguage;
        syncSelectionToWheels();
    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops notification.
     */
    public void setOnDateSetListener(OnDateSetListener listener) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56168")) {
            ipChange.ipc$dispatch("56168", new Object[]{this, listener});
            return;
        }
        dateSetListener = listener;
    }

}

/*
 * Shows a one-line summary of the chosen template parameters as text items separated by thin
 * vertical dividers. render rebuilds the row from scratch on each call. For each parameter, it
 * looks up the chosen value by key and swaps it for the matching option label. It then adds a
 * character unit to the length parameter and appends the parameter's name when the shown value is
 * 通用.
 */
package com.alibaba.android.uc.business.ugc.ai.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateGenParam;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateOption;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;
import java.util.Map;

/**
 * AI 参数选择总览
 *
 * 字数 | 简介
 */
public class AiParamSummaryView extends LinearLayout {

    public AiParamSummaryView(Context context) {
        this(context, null);
    }

    public AiParamSummaryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AiParamSummaryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * 字数类数据加字
     */
    private String appendUnit(String text) {
        try {
            // Only whole numbers above zero get the unit: "300" becomes "300字", while "0", "-5" or
            // "long" come back unchanged; a null text also throws NumberFormatException and comes
            // back as null.
            int num = Integer.parseInt(text);
            if (num > 0) {
                return text + "字";
            }
        } catch (NumberFormatException ignored) {
            // 非数字时原样返回
        }
        return text;
    }

    private View createDivider() {
        View view = new View(getContext());
        // A bar 1dp wide and 16dp tall, with a 6dp margin on each side.
        LayoutParams layoutParams = new LayoutParams(ResHelper.dpToPxI(1.0F), ResHelper.dpToPxI(16.0F));
        layoutParams.leftMargin = ResHelper.dpToPxI(6.0F);
        layoutParams.rightMargin = ResHelper.dpToPxI(6.0F);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray_10_color));
        return view;
    }

    /**
     * 根据 gen_param 与所选 value，取选项 label；无匹配时返回 value
     */
    private String resolveOptionLabel(AiTemplateGenParam genParam, String value) {
        // With no options defined, the raw value is shown as it is.
        if (CollectionUtil.isEmpty(genParam.options)) {
            return value;
        }
        for (AiTemplateOption option : genParam.options) {
            // The comparison is made from the option's side, so a null value matches no option and
            // is returned as null.
            if (option.value.equals(value)) {
                return option.label;
            }
        }
        return value;
    }

    /**
     * 渲染模板参数汇总
     *
     * @param genParamList 模板生成参数配置列表
     * @param genParamValues 当前已选中的参数值映射
     */
    public void render(@NonNull List<AiTemplateGenParam> genParamList, @NonNull Map<String, String> genParamValues) {
        // Earlier items are cleared first, so calling render again replaces the row instead of
        // appending to it.
        removeAllViews();
        Typeface sysTypeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < genParamList.size(); i++) {
            // A divider goes before every item except the first, so n parameters give n-1
            // dividers.
            if (i > 0) {
                addView(createDivider());
            }
            AiTemplateGenParam genParam = genParamList.get(i);
            // A parameter with no chosen value yields null here, and that null passes through the
            // label, unit and name steps unchanged.
            String value = genParamValues.get(genParam.key);
            String displayValue = resolveOptionLabel(genParam, value);
            if ("length".equals(genParam.key)) {
                displayValue = appendUnit(displayValue);
            }
            // For example, a value labelled 通用 on a parameter named X shows as 通用X; a null name
            // leaves the value as it is.
            if ("通用".equals(displayValue) && genParam.name != null) {
                displayValue = displayValue + genParam.name;
            }

            // Inflated with attach set to false and then added by hand, so the item gets this
            // layout's LayoutParams without being attached twice.
            TextView textView = (TextView) inflater.inflate(R.layout.item_ai_param_summary, this, false);
            textView.setTypeface(sysTypeface);
            textView.setText(displayValue);
            addView(textView);
        }
    }
}

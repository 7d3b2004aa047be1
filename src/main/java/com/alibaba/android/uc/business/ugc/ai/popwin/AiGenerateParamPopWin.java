/*
 * Bottom sheet that lets the user pick one option for each template generation parameter and
 * reports the picks on confirm. The constructor builds one labelled section per parameter, each
 * with its own tag adapter in a four-column grid. Each section is preselected from the caller's
 * map or from the parameter's default. Adapters are stored in the same order as genParams, and
 * confirm pairs them by index to build a fresh map for the listener; the caller's map is only
 * read.
 */
package com.alibaba.android.uc.business.ugc.ai.popwin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateGenParam;
import com.alibaba.android.uc.business.ugc.popwin.AbsUgcPopWin;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AiGenerateParamPopWin extends AbsUgcPopWin {

    public interface OnConfirmListener {

        void onConfirm(@NonNull Map<String, String> selectedValues);
    }

    private final Context context;

    private final List<AiTemplateGenParam> genParams;

    /**
     * Read only while building sections, to find each parameter's current value; confirm never
     * writes back to it.
     */
    private final Map<String, String> selectedValues;

    /**
     * Index i belongs to genParams.get(i), because buildContentView creates the sections in list
     * order.
     */
    private final List<AiParamTagAdapter> tagAdapters = new ArrayList<>();

    private final OnConfirmListener confirmListener;

    public AiGenerateParamPopWin(@NonNull Activity context,
                                 @NonNull List<AiTemplateGenParam> genParams,
                                 @NonNull Map<String, String> selectedValues,
                                 @NonNull OnConfirmListener confirmListener) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(ResHelper.getDrawable(R.drawable.st_top_round_corner_bg));
        this.context = context;
        this.genParams = genParams;
        this.selectedValues = selectedValues;
        this.confirmListener = confirmListener;
        // Must come after the field assignments, since building the view reads genParams,
        // selectedValues and the listener.
        setContentView(buildContentView(context));
    }

    public static void show(@NonNull Activity context,
                            @NonNull List<AiTemplateGenParam> genParams,
                            @NonNull Map<String, String> selectedValues,
                            @NonNull OnConfirmListener confirmListener) {
        AiGenerateParamPopWin popWin = new AiGenerateParamPopWin(
            context, genParams, selectedValues, confirmListener);
        // Anchored to the activity's decor view with no offset, so the sheet sits at the bottom of
        // the window.
        popWin.showAtLocation(
            context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private View buildContentView(Context context) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popwin_ai_generate_param, null);

        Typeface fztyTypeface = TypeFaceUtil.createFZTEYS(context);
        Typeface arialTypeface = TypeFaceUtil.getSysTypeface("DEFAULT");

        TextView titleTv = popupView.findViewById(R.id.ai_param_title);
        titleTv.setTypeface(fztyTypeface);

        TextView confirmBtn = popupView.findViewById(R.id.ai_param_confirm_btn);
        confirmBtn.setTypeface(arialTypeface);

        popupView.findViewById(R.id.ai_param_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmBtn.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Every parameter key is written, and a value can be null when neither the
                // caller's map nor the default supplied one.
                dismiss();
                Map<String, String> values = new HashMap<>();
                for (int i = 0; i < genParams.size(); i++) {
                    values.put(genParams.get(i).key, tagAdapters.get(i).getSelectedValue());
                }
                confirmListener.onConfirm(values);
            }
        });

        LinearLayout sectionsContainer = popupView.findViewById(R.id.ai_param_sections);
        for (AiTemplateGenParam param : genParams) {
            sectionsContainer.addView(createSection(context, sectionsContainer, param, fztyTypeface));
        }

        return popupView;
    }

    private View createSection(Context context, ViewGroup parent, AiTemplateGenParam param,
                               Typeface fztyTypeface) {
        View section = LayoutInflater.from(context)
            .inflate(R.layout.item_ai_param_section, parent, false);

        TextView labelTv = section.findViewById(R.id.ai_param_section_label);
        labelTv.setTypeface(fztyTypeface);
        labelTv.setText(param.name);

        // Only the parameter keyed "ratio" gets ratio tags with a shape icon; every other key uses
        // plain text tags.
        int viewType = "ratio".equals(param.key) ? AiParamTagAdapter.TYPE_RATIO : AiParamTagAdapter.TYPE_TEXT;
        // Uses containsKey rather than a null check, so a key present with a null value keeps null
        // instead of falling back to the default.
        String currentValue = selectedValues.containsKey(param.key)
            ? selectedValues.get(param.key) : param.defaultValue;

        // No tag listener is passed; the choice is read through getSelectedValue when confirm is
        // tapped.
        AiParamTagAdapter adapter = new AiParamTagAdapter(param.options, currentValue, viewType, null);
        tagAdapters.add(adapter);

        RecyclerView recyclerView = section.findViewById(R.id.ai_param_section_container);
        setupRecycler(recyclerView, adapter);

        return section;
    }

    private void setupRecycler(RecyclerView recyclerView, AiParamTagAdapter adapter) {
        // The span count here and in the decoration must match, or the column offsets no longer
        // line up with the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.addItemDecoration(new AiParamGridDecoration(4,
            ResHelper.dpToPxI(8), ResHelper.dpToPxI(8)));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }
}
